-- Data for the example (and the tests may load it too): a small plant, loaded into the stand-in's
-- database by whoever plays the host. Each report adds its own section below the shared base data.

-- Shared base data
INSERT INTO "bos_org" ("id", "number", "name") VALUES
  (100, 'ORG01', '一号工厂'), (101, 'ORG02', '二号工厂'), (110, 'DEPT01', '机加车间'), (111, 'DEPT02', '装配车间');
INSERT INTO "bos_user" ("id", "number", "name") VALUES (1, 'U01', '张三'), (2, 'U02', '李四');
INSERT INTO "perm_user" ("userid", "allorg") VALUES (1, FALSE), (2, TRUE);
INSERT INTO "perm_org" ("userid", "orgid", "seq") VALUES (1, 100, 1), (1, 101, 2), (2, 101, 1);
INSERT INTO "org_relation" ("fromview", "toview", "fromorg", "toorg") VALUES ('15', '01', 101, 111);
INSERT INTO "mpdm_workshopsetup" ("id", "useorg", "status", "enable", "workshoporg") VALUES (1, 100, 'C', TRUE, 110);
INSERT INTO "bd_measureunits" ("id", "number", "name", "precision", "roundtype") VALUES (10, 'H', '小时', 2, '1'), (11, 'PCS', '件', 0, '1');
INSERT INTO "bd_biztype" ("id", "number", "name", "domain") VALUES (200, 'BT01', '普通生产', '3'), (201, 'BT02', '委外加工', '5');
INSERT INTO "bd_transactiontype" ("id", "number", "name", "transactiontype", "domain") VALUES
  (300, 'TT01', '标准生产', 200, '3'), (301, 'TT02', '返工生产', 200, '3'), (302, 'TT03', '标准委外', 201, '5');
INSERT INTO "bd_material" ("id", "number", "name", "masterid", "model") VALUES
  (400, 'P001', '减速机', 400, 'RV-40'), (401, 'C001', '齿轮', 401, 'Z20'), (402, 'C002', '轴承', 402, '6204');
INSERT INTO "bd_project" ("id", "number", "name") VALUES (500, 'PRJ01', '一号项目');
INSERT INTO "bd_tracknumber" ("id", "number", "name") VALUES (510, 'TN01', '跟踪号一');
INSERT INTO "bd_supplier" ("id", "number", "name") VALUES (520, 'S01', '协作厂');
INSERT INTO "bd_customer" ("id", "number", "name") VALUES (530, 'CU01', '东方机械');
