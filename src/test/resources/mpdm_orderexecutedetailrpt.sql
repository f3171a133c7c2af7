INSERT INTO "bos_org" ("id", "name") VALUES (100, 'ORG01'), (101, 'ORG02'), (110, 'DEPT01'), (111, 'DEPT02');
INSERT INTO "perm_user" ("userid", "allorg") VALUES (1, FALSE), (2, TRUE);
INSERT INTO "perm_org" ("userid", "orgid", "seq") VALUES (1, 100, 1), (1, 101, 2), (2, 101, 1);
INSERT INTO "org_relation" ("fromview", "toview", "fromorg", "toorg") VALUES ('15', '01', 101, 111);
INSERT INTO "mpdm_workshopsetup" ("id", "useorg", "status", "enable", "workshoporg") VALUES (1, 100, 'C', TRUE, 110);
INSERT INTO "bd_biztype" ("id", "domain") VALUES (200, '3'), (201, '5');
INSERT INTO "bd_transactiontype" ("id", "transactiontype", "domain") VALUES (300, 200, '3'), (301, 200, '3'), (302, 201, '5');
INSERT INTO "bd_material" ("id", "masterid") VALUES (400, 400), (401, 401), (402, 402);
INSERT INTO "bd_project" ("id") VALUES (500);
INSERT INTO "bd_tracknumber" ("id") VALUES (510);
INSERT INTO "pom_mftorder" ("id", "billno", "billstatus", "org", "transactiontype", "transactiontype.transactiontype",
  "treeentryentity.id", "treeentryentity.producttype", "treeentryentity.material", "treeentryentity.baseqty",
  "treeentryentity.auxptyqty", "treeentryentity.quainwaqty", "treeentryentity.unquainwaqty", "treeentryentity.scrinwaqty",
  "treeentryentity.producedept", "treeentryentity.planbegintime", "treeentryentity.startworktime", "treeentryentity.planendtime",
  "treeentryentity.endworktime", "treeentryentity.bizstatus", "treeentryentity.planstatus", "treeentryentity.taskstatus",
  "treeentryentity.pickstatus", "treeentryentity.sourcebilltype", "treeentryentity.sourcebillnumber",
  "treeentryentity.sourceentryseq", "treeentryentity.bdproject", "treeentryentity.tracknumber") VALUES
  (4001, 'OE001', 'C', 100, 300, 200, 4011, 'C', 400, 100, 10, 90, 5, 5, 110, '2026-11-02 08:00:00', '2026-11-04 09:00:00',
   '2026-11-10 18:00:00', '2026-11-09 17:00:00', 'C', 'C', 'C', 'C', 'sm_salorder', 'OESO01', '1', 500, 510),
  (4001, 'OE001', 'C', 100, 300, 200, 4012, 'C', 401, 100, 10, 30, 5, 5, 110, '2026-11-03', '2026-11-03',
   '2026-11-12', '2026-11-15', 'B', 'C', 'B', 'B', 'mrp_planorder', 'OEPL01', NULL, 500, 510),
  (4001, 'OE001', 'C', 100, 300, 200, 4013, 'A', 402, 100, 10, 0, 0, 0, 110, '2026-11-03', NULL,
   '2026-11-12', NULL, 'A', 'A', 'A', 'A', NULL, NULL, NULL, 500, 510),
  (4001, 'OE001', 'C', 100, 300, 200, 4014, 'C', 402, 0, 0, 0, 0, 0, 110, '2026-11-03', NULL,
   '2026-11-12', NULL, 'A', 'A', 'A', 'A', NULL, NULL, NULL, 500, 510),
  (4002, 'OE002', 'B', 100, 301, 200, 4021, 'C', 402, 50, 5, 0, 0, 0, 111, '2026-11-20', NULL,
   '2026-11-25', NULL, 'A', 'B', 'A', 'A', 'mrp_planorder', 'OEPL02', NULL, NULL, NULL),
  (4003, 'OE003', 'C', 101, 300, 200, 4031, 'C', 400, 10, 1, 0, 0, 0, 111, '2026-11-05', NULL,
   '2026-11-06', NULL, 'A', 'A', 'A', 'A', NULL, NULL, NULL, NULL, NULL),
  (4005, 'OE005', 'C', 100, 300, 200, 4051, 'C', 400, 10, 1, 0, 0, 0, 110, '2026-10-15', NULL,
   '2026-10-16', NULL, 'A', 'A', 'A', 'A', NULL, NULL, NULL, NULL, NULL);
INSERT INTO "om_mftorder" ("id", "billno", "billstatus", "org", "treeentryentity.id", "treeentryentity.producttype",
  "treeentryentity.baseqty", "treeentryentity.auxptyqty", "treeentryentity.purauditqty", "treeentryentity.supplier", "treeentryentity.planbegintime",
  "treeentryentity.bizstatus", "treeentryentity.planstatus", "treeentryentity.taskstatus", "treeentryentity.pickstatus")
  VALUES (4101, 'OE101', 'C', 100, 4111, 'C', 40, 4, 40, 520, '2026-11-06', 'C', 'C', 'C', 'C');
INSERT INTO "im_mdc_mftmanuinbill" ("id", "productiondomain", "billentry.manuentryid", "billentry.qualitystatus",
  "billentry.producttype", "billentry.qtyunit2nd") VALUES (4201, 'A', 4011, 'A', 'C', 5), (4202, 'A', 4011, 'A', 'C', 4),
  (4202, 'A', 4011, 'B', 'C', 0.5), (4203, 'A', 4011, 'D', 'C', 0.5), (4204, 'A', 4012, 'A', 'C', 3), (4205, 'B', 4012, 'A', 'C', 7),
  (4206, 'A', 4111, 'A', 'C', 8);
INSERT INTO "im_mdc_omcmplinbill" ("id", "billentry.manuentryid", "billentry.qualitystatus", "billentry.producttype",
  "billentry.qtyunit2nd") VALUES (4301, 4111, 'A', 'C', 4);
INSERT INTO "mrp_planorder" ("id", "billno", "demandbill", "demandseq") VALUES (4401, 'OEPL01', 'OESO01', 2), (4402, 'OEPL02', 'OESO01', 0);
INSERT INTO "sm_salorder" ("id", "billno", "customer", "address", "receiveaddress", "billentry.seq", "billentry.deliverydate",
  "billentry.remark") VALUES (4501, 'OESO01', 530, 'East Road 1', 'Dock 3', 1, '2026-11-30', 'first line'),
  (4501, 'OESO01', 530, 'East Road 1', 'Dock 3', 2, '2026-12-05', 'second line');
INSERT INTO "bd_supplier" ("id") VALUES (520);
