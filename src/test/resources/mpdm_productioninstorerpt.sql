-- Data of ProductionInStoreDetailRptTest. Users: 5001 may see all orgs (granted 101, then 100),
-- 5002 may not (granted 101, then 100). Material 410 has the master material 400.
INSERT INTO "bos_org" ("id", "number", "name") VALUES (100, 'ORG01', '一号工厂'), (101, 'ORG02', '二号工厂');
INSERT INTO "perm_user" ("userid", "allorg") VALUES (5001, TRUE), (5002, FALSE);
INSERT INTO "perm_org" ("userid", "orgid", "seq") VALUES (5001, 101, 1), (5001, 100, 2), (5002, 101, 1), (5002, 100, 2);
INSERT INTO "bd_material" ("id", "number", "name", "masterid") VALUES
  (400, 'P001', '减速机', 400), (401, 'C001', '齿轮', 401), (402, 'C002', '轴承', 402), (410, 'P001B', '减速机B', 400);
INSERT INTO "bd_project" ("id", "number", "name") VALUES (500, 'PRJ01', '一号项目');
INSERT INTO "bd_tracknumber" ("id", "number", "name") VALUES (510, 'TN01', '跟踪号一');
INSERT INTO "bd_customer" ("id", "number", "name") VALUES (530, 'CU01', '东方机械'), (531, 'CU02', '西方重工');
INSERT INTO "sm_salorder" ("id", "billno", "customer", "billentry.seq") VALUES (5001, 'SO1', 530, 1), (5001, 'SO1', 530, 2),
  (5002, 'SO2', 531, 3);
INSERT INTO "mrp_planorder" ("id", "billno", "demandbill", "demandseq") VALUES (5001, 'PL1', 'SO1', 2);
INSERT INTO "pom_mftorder" ("id", "billno", "treeentryentity.id", "treeentryentity.sourcebilltype",
  "treeentryentity.sourcebillnumber", "treeentryentity.sourceentryseq") VALUES
  (5001, 'MO1', 5101, 'mrp_planorder', 'PL1', '1'), (5002, 'MO2', 5102, 'sm_salorder', 'SO2', '3');
INSERT INTO "im_mdc_mftmanuinbill" ("id", "billno", "billstatus", "productiondomain", "org", "productionorg", "biztime",
  "billentry.seq", "billentry.material.masterid", "billentry.qty", "billentry.manubill", "billentry.manuentryid",
  "billentry.project", "billentry.tracknumber") VALUES
  (5001, 'PI1', 'C', 'A', 100, 100, '2026-11-10', 1, 400, 10, 'MO1', 5101, 500, NULL),
  (5001, 'PI1', 'C', 'A', 100, 100, '2026-11-10', 2, 401, 20, 'MO2', 5102, NULL, NULL),
  (5002, 'PI2', 'C', 'A', 101, 100, '2026-11-20', 1, 402, 3, 'MO9', 5199, NULL, 510),
  (5003, 'PI3', 'A', 'A', 100, 100, '2026-11-10', 1, 400, 7, 'MO1', 5101, NULL, NULL),
  (5004, 'PI4', 'C', 'B', 100, 100, '2026-11-10', 1, 400, 6, 'MO1', 5101, NULL, NULL),
  (5005, 'PI5', 'C', 'A', 101, 101, '2026-11-10', 1, 400, 4, 'MO1', 5101, NULL, NULL),
  (5006, 'PI6', 'C', 'A', 100, 100, '2026-10-31', 1, 400, 5, 'MO1', 5101, NULL, NULL),
  (5007, 'PI7', 'C', 'A', 100, 100, '2026-11-21', 1, 400, 2, 'MO1', 5101, NULL, NULL);
