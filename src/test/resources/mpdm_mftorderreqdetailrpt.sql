INSERT INTO "bos_org" ("id", "number", "name") VALUES (100, 'ORG01', 'O1'), (101, 'ORG02', 'O2');
INSERT INTO "perm_user" ("userid", "allorg") VALUES (1, FALSE), (2, TRUE);
INSERT INTO "perm_org" ("userid", "orgid", "seq") VALUES (1, 100, 1), (1, 101, 2), (2, 101, 1), (2, 100, 2);
INSERT INTO "bd_material" ("id", "number", "name", "masterid") VALUES (400, 'P1', 'P1', 400), (401, 'C1', 'C1', 401), (402, 'C2', 'C2', 402);
-- orders: 1 (status C) entries 11 (from plan order PO1) and 12 (from SO1), 2 (status A) entry 21 (plan order missing)
INSERT INTO "pom_mftorder" ("id", "billno", "billstatus", "org", "treeentryentity.id", "treeentryentity.auxptyunit",
  "treeentryentity.auxptyqty", "treeentryentity.quainwaqty", "treeentryentity.unquainwaqty", "treeentryentity.scrinwaqty",
  "treeentryentity.sourcebilltype", "treeentryentity.sourcebillnumber", "treeentryentity.sourceentryseq") VALUES
  (1, 'RD1', 'C', 100, 11, 10, 12, 20, 5, 5, 'mrp_planorder', 'PO1', '9'),
  (1, 'RD1', 'C', 100, 12, 10, 6, 0, 0, 0, 'sm_salorder', 'SO1', '2'),
  (2, 'RD2', 'A', 100, 21, 10, 1, 0, 0, 0, 'mrp_planorder', 'PO9', '1');
INSERT INTO "mrp_planorder" ("id", "billno", "demandbill", "demandseq") VALUES (1, 'PO1', 'DEM1', 3);
INSERT INTO "im_mdc_mftmanuinbill" ("id", "billentry.manuentryid", "billentry.qualitystatus", "billentry.qtyunit2nd") VALUES
  (1, 11, 'A', 2), (1, 11, 'A', 1), (2, 11, 'B', 0.5), (3, 11, 'D', 0.5), (4, 12, 'A', 2);
-- stock entries: id, org, entry, order no, product type, base qty, plan begin, seq, material, demand, issued, rejected, fed, negative
INSERT INTO "pom_mftstock" ("id", "billno", "org", "orderentryid", "orderentryid.id", "orderentryid.headbillno",
  "orderentryid.producttype", "orderentryid.baseqty", "orderentryid.planbegintime", "stockentry.seq",
  "stockentry.materialid", "stockentry.materielmasterid", "stockentry.demandqty", "stockentry.actissueqty",
  "stockentry.rejectedqty", "stockentry.feedingqty", "stockentry.iscannegative", "orderentryid.planendtime",
  "orderentryid.bizstatus", "orderentryid.planstatus", "orderentryid.taskstatus", "orderentryid.pickstatus") VALUES
  (1, 'S1', 100, 11, 11, 'RD1', 'C', 120, '2026-11-10 08:00:00', 1, 401, 401, 90, 40, 5, 10, TRUE, '2026-11-20 00:00:00', 'A', 'A', 'A', 'A'),
  (1, 'S1', 100, 11, 11, 'RD1', 'C', 120, '2026-11-10 08:00:00', 2, 402, 402, 0, 0, 0, 0, FALSE, '2026-11-20 00:00:00', 'A', 'A', 'A', 'A'),
  (2, 'S2', 100, 12, 12, 'RD1', 'C', 50, '2026-11-10 08:00:00', 1, 401, 401, 0, 5, 0, 0, FALSE, '2026-11-20 00:00:00', 'A', 'A', 'A', 'A'),
  (3, 'S3', 100, 21, 21, 'RD2', 'C', 10, '2026-11-10 08:00:00', 1, 401, 401, 10, 0, 0, 0, FALSE, '2026-11-20 00:00:00', 'A', 'A', 'A', 'A'),
  (4, 'S4', 101, 31, 31, 'RD3', 'C', 10, '2026-11-10 08:00:00', 1, 401, 401, 10, 0, 0, 0, FALSE, '2026-11-20 00:00:00', 'A', 'A', 'A', 'A'),
  (5, 'S5', 100, 41, 41, 'RD4', 'A', 10, '2026-11-10 08:00:00', 1, 401, 401, 10, 0, 0, 0, FALSE, '2026-11-20 00:00:00', 'A', 'A', 'A', 'A'),
  (6, 'S6', 100, 51, 51, 'RD5', 'C', 0, '2026-11-10 08:00:00', 1, 401, 401, 10, 0, 0, 0, FALSE, '2026-11-20 00:00:00', 'A', 'A', 'A', 'A'),
  (7, 'S7', 100, 61, 61, 'RD6', 'C', 10, '2026-10-10 08:00:00', 1, 401, 401, 10, 0, 0, 0, FALSE, '2026-11-20 00:00:00', 'A', 'A', 'A', 'A');
-- issue orders: 401 on entry 11 issued 30, returned 3, fed 6 (plus one unaudited and one charged off); 400 on entry 11 has no stock entry
INSERT INTO "im_mdc_mftproorder" ("id", "billstatus", "ischargeoff", "ischargeoffed", "billtype.billformid",
  "billentry.materialmasterid", "billentry.manuentryid", "billentry.baseqty", "billentry.baseunit") VALUES
  (1, 'C', FALSE, FALSE, 'im_mdc_mftproorder', 401, 11, 30, 10), (2, 'C', FALSE, FALSE, 'im_mdc_mftreturnorder', 401, 11, 3, 10),
  (3, 'C', FALSE, FALSE, 'im_mdc_mftfeedorder', 401, 11, 6, 10), (4, 'A', FALSE, FALSE, 'im_mdc_mftproorder', 401, 11, 100, 10),
  (5, 'C', TRUE, FALSE, 'im_mdc_mftproorder', 401, 11, 100, 10), (6, 'C', FALSE, FALSE, 'im_mdc_mftproorder', 400, 11, 7, 10),
  (7, 'C', FALSE, FALSE, 'im_mdc_mftproorder', 401, 21, 4, 10);
