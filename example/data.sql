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

-- mpdm_historyprojecthourrpt
-- Work card 1001: pages 1 and 2 (entry 3 has no page number), process rows of professions 1101-1102.
INSERT INTO "mpdm_mrocardroute" ("id", "pageentity.seq", "pageentity.pageseq", "pageentity.pagesumhours", "pageentity.salehours",
  "pageentity.customesumhours", "pageentity.pageremark", "pageentity.pagemodifier", "pageentity.pagemodifydate") VALUES
  (1001, 2, '2', 6, 7, 8, '第二页', 2, TIMESTAMP '2026-02-10 00:00:00'),
  (1001, 1, '1', 10, 12, 11, '第一页', 1, TIMESTAMP '2026-02-01 00:00:00'),
  (1001, 3, NULL, 1, 1, 1, NULL, NULL, NULL);
INSERT INTO "mpdm_mrocardroute" ("id", "processentry.pageseq1", "processentry.professiona", "processentry.standardhours") VALUES
  (1001, '1', 1101, 2.5), (1001, '1', 1101, 1.5), (1001, '1', 1102, 3), (1001, '2', 1101, 6);
-- Maintenance orders of the card: finished projects 500, 1201, 1202 on page 1 (1203 is not finished), 1201 on page 2.
INSERT INTO "pom_mroorder" ("id", "treeentryentity.workcard", "treeentryentity.pageseq", "treeentryentity.project",
  "treeentryentity.project.number", "treeentryentity.project.prjstate", "treeentryentity.project.devices.name",
  "treeentryentity.endworktime") VALUES
  (1301, 1001, '1', 1201, 'H-PRJ1201', 696208292405629952, '一号机', TIMESTAMP '2026-03-01 00:00:00'),
  (1302, 1001, '1', 1202, 'H-PRJ1202', 696208292405629952, NULL, TIMESTAMP '2026-02-01 00:00:00'),
  (1303, 1001, '1', 500, 'PRJ01', 696208292405629952, '二号机', TIMESTAMP '2026-01-01 00:00:00'),
  (1304, 1001, '1', 1203, 'H-PRJ1203', 1, NULL, TIMESTAMP '2026-04-01 00:00:00'),
  (1305, 1001, '2', 1201, 'H-PRJ1201', 696208292405629952, '一号机', TIMESTAMP '2026-03-05 00:00:00');
-- Process plans: effective hours per project and profession (1103 only here, 1102 all zero).
INSERT INTO "sfc_mromanuftech" ("id", "workcard", "pageseq", "project", "oprentryentity.oprprofessiona", "oprentryentity.opreffectivehours") VALUES
  (1401, 1001, '1', 1201, 1101, 3), (1401, 1001, '1', 1201, 1101, 1), (1402, 1001, '1', 1202, 1101, 0),
  (1403, 1001, '1', 500, 1101, 5), (1404, 1001, '1', 1201, 1102, 0), (1405, 1001, '1', 1202, 1103, 2.333),
  (1406, 1001, '1', 500, 1103, 1), (1407, 1001, '1', 1203, 1101, 9), (1408, 1001, '2', 1201, 1101, 7);

-- mpdm_productioninstorerpt
INSERT INTO "bd_customer" ("id", "number", "name") VALUES (5001, 'CU5001', '西方重工');
INSERT INTO "sm_salorder" ("id", "billno", "customer", "billentry.seq") VALUES
  (5001, 'SO5001', 530, 2), (5002, 'SO5002', 5001, 1);
INSERT INTO "mrp_planorder" ("id", "billno", "demandbill", "demandseq") VALUES (5001, 'PL5001', 'SO5001', 2);
INSERT INTO "pom_mftorder" ("id", "billno", "billstatus", "org", "treeentryentity.id", "treeentryentity.seq",
  "treeentryentity.sourcebilltype", "treeentryentity.sourcebillnumber", "treeentryentity.sourceentryseq") VALUES
  (5001, 'MO5001', 'C', 100, 5101, 1, 'mrp_planorder', 'PL5001', '1'),
  (5002, 'MO5002', 'C', 100, 5102, 1, 'sm_salorder', 'SO5002', '1');
INSERT INTO "im_mdc_mftmanuinbill" ("id", "billno", "billstatus", "productiondomain", "creator", "createtime", "auditor",
  "auditdate", "invscheme", "org", "productionorg", "biztime", "billentry.seq", "billentry.material.masterid",
  "billentry.producttype", "billentry.qualitystatus", "billentry.qty", "billentry.unit", "billentry.baseunit",
  "billentry.baseqty", "billentry.price", "billentry.amount", "billentry.manubill", "billentry.manuentry",
  "billentry.manuentryid", "billentry.entrycomment", "billentry.project", "billentry.tracknumber") VALUES
  (5001, 'PI5001', 'C', 'A', 1, '2026-11-10 09:00:00', 1, '2026-11-10 10:00:00', 300, 100, 100, '2026-11-10', 1, 400,
   'A', '1', 10, 11, 11, 10, 50, 500, 'MO5001', '1', 5101, '计划订单来源', 500, 510),
  (5001, 'PI5001', 'C', 'A', 1, '2026-11-10 09:00:00', 1, '2026-11-10 10:00:00', 300, 100, 100, '2026-11-10', 2, 401,
   'A', '1', 20, 11, 11, 20, 5, 100, 'MO5002', '1', 5102, '销售订单来源', NULL, NULL),
  (5002, 'PI5002', 'C', 'A', 2, '2026-11-20 09:00:00', 2, '2026-11-20 10:00:00', 300, 100, 100, '2026-11-20', 1, 402,
   'A', '1', 3, 11, 11, 3, 8, 24, 'MO5099', '1', 5199, '订单分录不明', NULL, NULL),
  (5003, 'PI5003', 'A', 'A', 1, '2026-11-12 09:00:00', NULL, NULL, 300, 100, 100, '2026-11-12', 1, 400,
   'A', '1', 7, 11, 11, 7, 50, 350, 'MO5001', '1', 5101, '未审核', NULL, NULL),
  (5004, 'PI5004', 'C', 'B', 1, '2026-11-12 09:00:00', 1, '2026-11-12 10:00:00', 300, 100, 100, '2026-11-12', 1, 400,
   'A', '1', 6, 11, 11, 6, 50, 300, 'MO5001', '1', 5101, '其他领域', NULL, NULL),
  (5005, 'PI5005', 'C', 'A', 2, '2026-11-15 09:00:00', 2, '2026-11-15 10:00:00', 300, 101, 101, '2026-11-15', 1, 400,
   'A', '1', 4, 11, 11, 4, 50, 200, 'MO5001', '1', 5101, '二号工厂', NULL, NULL);

-- mpdm_materialdiffrpt
-- Stock bills of orders MD-001 and MD-002 (org 100; 2004 is of org 101, 2005 a by-product: both left out) and of
-- outsourcing order MD-101. Plan dates are today's, so that the default finish range (this month up to now) keeps them.
INSERT INTO "pom_mftstock" ("id", "billno", "billstatus", "org", "transactiontypeid", "transactiontypeid.transactiontype",
  "bdproject", "tracknumber", "orderentryid", "orderentryid.id", "orderentryid.headbillno", "orderentryid.entryseq",
  "orderentryid.producttype", "orderentryid.bizstatus", "orderentryid.planstatus", "orderentryid.taskstatus",
  "orderentryid.pickstatus", "orderentryid.material", "orderentryid.unit", "orderentryid.baseunit",
  "orderentryid.producedept", "orderentryid.planbegintime", "orderentryid.planendtime", "stockentry.seq",
  "stockentry.materialid", "stockentry.materialunitid", "stockentry.standqty", "stockentry.demandqty",
  "stockentry.actissueqty", "stockentry.rejectedqty", "stockentry.feedingqty", "stockentry.unissueqty") VALUES
  (2001, 'MD-S01', 'C', 100, 300, 200, 500, 510, 2101, 2101, 'MD-001', 1, 'C', 'B', 'B', 'B', 'B', 400, 11, 11, 110,
   CURRENT_DATE, CURRENT_DATE, 1, 401, 11, 20, 20, 18, 1, 16, 3),
  (2002, 'MD-S02', 'C', 100, 300, 200, 500, 510, 2101, 2101, 'MD-001', 1, 'C', 'B', 'B', 'B', 'B', 400, 11, 11, 110,
   CURRENT_DATE, CURRENT_DATE, 1, 401, 11, 10, 10, 10, 0, 10, 0),
  (2001, 'MD-S01', 'C', 100, 300, 200, 500, 510, 2101, 2101, 'MD-001', 1, 'C', 'B', 'B', 'B', 'B', 400, 11, 11, 110,
   CURRENT_DATE, CURRENT_DATE, 2, 402, 11, 40, 40, 50, 0, 50, -10),
  (2003, 'MD-S03', 'C', 100, 301, 200, NULL, NULL, 2102, 2102, 'MD-002', 1, 'C', 'C', 'B', 'C', 'B', 400, 11, 11, 111,
   CURRENT_DATE, CURRENT_DATE, 1, 401, 11, 12, 12, 6, 0, 6, 6),
  (2004, 'MD-S04', 'C', 101, 300, 200, NULL, NULL, 2103, 2103, 'MD-003', 1, 'C', 'B', 'B', 'B', 'B', 400, 11, 11, 110,
   CURRENT_DATE, CURRENT_DATE, 1, 401, 11, 5, 5, 0, 0, 0, 5),
  (2005, 'MD-S05', 'C', 100, 300, 200, NULL, NULL, 2104, 2104, 'MD-001', 2, 'A', 'B', 'B', 'B', 'B', 401, 11, 11, 110,
   CURRENT_DATE, CURRENT_DATE, 1, 402, 11, 7, 7, 0, 0, 0, 7);
INSERT INTO "om_mftstock" ("id", "billno", "billstatus", "org", "transactiontypeid", "transactiontypeid.transactiontype",
  "orderentryid", "orderentryid.id", "orderentryid.headbillno", "orderentryid.entryseq", "orderentryid.producttype",
  "orderentryid.bizstatus", "orderentryid.planstatus", "orderentryid.taskstatus", "orderentryid.pickstatus",
  "orderentryid.material", "orderentryid.unit", "orderentryid.baseunit", "orderentryid.supplier",
  "orderentryid.producedept", "orderentryid.planbegintime", "orderentryid.planendtime", "stockentry.seq",
  "stockentry.materialid", "stockentry.materialunitid", "stockentry.standqty", "stockentry.demandqty",
  "stockentry.actissueqty", "stockentry.rejectedqty", "stockentry.feedingqty", "stockentry.unissueqty") VALUES
  (2011, 'MD-S11', 'C', 100, 302, 201, 2111, 2111, 'MD-101', 1, 'C', 'B', 'B', 'B', 'B', 400, 11, 11, 520, 110,
   CURRENT_DATE, CURRENT_DATE, 1, 402, 11, 100, 100, 60, 0, 60, 40);

-- mpdm_reqoutgrouprpt
INSERT INTO "pom_mftorder" ("id", "billno", "billstatus", "org", "transactiontype", "transactiontype.transactiontype",
  "treeentryentity.id", "treeentryentity.seq", "treeentryentity.producttype", "treeentryentity.material",
  "treeentryentity.unit", "treeentryentity.baseunit", "treeentryentity.qty", "treeentryentity.baseqty",
  "treeentryentity.purauditqty", "treeentryentity.quainwaqty", "treeentryentity.unquainwaqty",
  "treeentryentity.scrinwaqty", "treeentryentity.pickingpairs", "treeentryentity.producedept",
  "treeentryentity.planbegintime", "treeentryentity.planendtime", "treeentryentity.bizstatus",
  "treeentryentity.planstatus", "treeentryentity.taskstatus", "treeentryentity.bdproject", "treeentryentity.tracknumber") VALUES
  (6001, 'RO6001', 'C', 100, 300, 200, 6011, 1, 'C', 400, 11, 11, 100, 100, 100, 60, 5, 2, 80, 110,
   '2026-11-03 08:00:00', '2026-11-20 17:00:00', 'B', 'B', 'B', 500, 510),
  (6001, 'RO6001', 'C', 100, 300, 200, 6012, 2, 'C', 400, 11, 11, 20, 20, 20, 10, 0, 0, 20, 110,
   '2026-11-04 08:00:00', '2026-11-21 17:00:00', 'B', 'B', 'B', 500, 510),
  (6002, 'RO6002', 'C', 100, 301, 200, 6021, 1, 'C', 401, 11, 11, 50, 50, 50, 50, 0, 0, 60, 111,
   '2026-11-10 08:00:00', '2026-11-25 17:00:00', 'C', 'C', 'C', NULL, NULL),
  (6002, 'RO6002', 'C', 100, 301, 200, 6022, 2, 'A', 402, 11, 11, 10, 10, 10, 0, 0, 0, 10, 111,
   '2026-11-10 08:00:00', '2026-11-25 17:00:00', 'C', 'C', 'C', NULL, NULL),
  (6003, 'RO6003', 'A', 100, 300, 200, 6031, 1, 'C', 400, 11, 11, 70, 70, 70, 0, 0, 0, 70, 110,
   '2026-11-12 08:00:00', '2026-11-26 17:00:00', 'A', 'A', 'A', NULL, NULL);
INSERT INTO "om_mftorder" ("id", "billno", "billstatus", "org", "transactiontype", "transactiontype.transactiontype",
  "treeentryentity.id", "treeentryentity.seq", "treeentryentity.producttype", "treeentryentity.material",
  "treeentryentity.unit", "treeentryentity.baseunit", "treeentryentity.qty", "treeentryentity.baseqty",
  "treeentryentity.purauditqty", "treeentryentity.quainwaqty", "treeentryentity.unquainwaqty",
  "treeentryentity.scrinwaqty", "treeentryentity.pickingpairs", "treeentryentity.supplier", "treeentryentity.producedept",
  "treeentryentity.planbegintime", "treeentryentity.planendtime", "treeentryentity.bizstatus",
  "treeentryentity.planstatus", "treeentryentity.taskstatus", "treeentryentity.bdproject", "treeentryentity.tracknumber") VALUES
  (6101, 'RO6101', 'C', 100, 302, 201, 6111, 1, 'C', 402, 11, 11, 30, 30, 30, 30, 0, 0, 15, 520, 110,
   '2026-11-05 08:00:00', '2026-11-22 17:00:00', 'B', 'B', 'B', 500, 510),
  (6102, 'RO6102', 'C', 100, 302, 201, 6121, 1, 'C', 402, 11, 11, 40, 40, 25, 20, 0, 0, 40, 520, 110,
   '2026-11-06 08:00:00', '2026-11-23 17:00:00', 'B', 'B', 'B', 500, 510);

-- mpdm_orderexecutedetailrpt
-- Orders OE001 (two entries of product type C, one by-product and one of base qty 0), OE002 (from a plan order
-- whose demand seq is 0), OE003 (org 101) and OE004 (bill status A), planned in November 2026; outsourcing order OE101.
-- Start: field.begintime=2026-11-01 field.endtime=2026-11-30, or app=om param.order=om_mftorder for outsourcing.
INSERT INTO "pom_mftorder" ("id", "billno", "billstatus", "org", "transactiontype", "transactiontype.transactiontype",
  "creator", "createtime", "remark", "treeentryentity.id", "treeentryentity.seq", "treeentryentity.producttype",
  "treeentryentity.material", "treeentryentity.materielmasterid", "treeentryentity.unit", "treeentryentity.baseunit",
  "treeentryentity.qty", "treeentryentity.baseqty", "treeentryentity.auxptyqty", "treeentryentity.reportqty",
  "treeentryentity.quainwaqty", "treeentryentity.unquainwaqty", "treeentryentity.scrinwaqty", "treeentryentity.producedept",
  "treeentryentity.planbegintime", "treeentryentity.startworktime", "treeentryentity.planendtime", "treeentryentity.endworktime",
  "treeentryentity.bizstatus", "treeentryentity.planstatus", "treeentryentity.taskstatus", "treeentryentity.pickstatus",
  "treeentryentity.sourcebilltype", "treeentryentity.sourcebillnumber", "treeentryentity.sourceentryseq",
  "treeentryentity.bdproject", "treeentryentity.tracknumber") VALUES
  (4001, 'OE001', 'C', 100, 300, 200, 1, TIMESTAMP '2026-11-01 08:00:00', 'urgent', 4011, 1, 'C', 400, 400, 11, 11,
   100, 100, 10, 80, 90, 5, 5, 110, TIMESTAMP '2026-11-02 08:00:00', TIMESTAMP '2026-11-04 09:00:00',
   TIMESTAMP '2026-11-10 18:00:00', TIMESTAMP '2026-11-09 17:00:00', 'C', 'C', 'C', 'C', 'sm_salorder', 'OESO01', '1', 500, 510),
  (4001, 'OE001', 'C', 100, 300, 200, 1, TIMESTAMP '2026-11-01 08:00:00', 'urgent', 4012, 2, 'C', 401, 401, 11, 11,
   100, 100, 10, 20, 30, 5, 5, 110, TIMESTAMP '2026-11-03 08:00:00', TIMESTAMP '2026-11-03 10:00:00',
   TIMESTAMP '2026-11-12 18:00:00', TIMESTAMP '2026-11-15 17:00:00', 'B', 'C', 'B', 'B', 'mrp_planorder', 'OEPL01', NULL, 500, 510),
  (4001, 'OE001', 'C', 100, 300, 200, 1, TIMESTAMP '2026-11-01 08:00:00', 'urgent', 4013, 3, 'A', 402, 402, 11, 11,
   100, 100, 10, 0, 0, 0, 0, 110, TIMESTAMP '2026-11-03 08:00:00', NULL, TIMESTAMP '2026-11-12 18:00:00', NULL,
   'A', 'A', 'A', 'A', NULL, NULL, NULL, 500, 510),
  (4001, 'OE001', 'C', 100, 300, 200, 1, TIMESTAMP '2026-11-01 08:00:00', 'urgent', 4014, 4, 'C', 402, 402, 11, 11,
   0, 0, 0, 0, 0, 0, 0, 110, TIMESTAMP '2026-11-03 08:00:00', NULL, TIMESTAMP '2026-11-12 18:00:00', NULL,
   'A', 'A', 'A', 'A', NULL, NULL, NULL, 500, 510),
  (4002, 'OE002', 'B', 100, 301, 200, 1, TIMESTAMP '2026-11-02 08:00:00', NULL, 4021, 1, 'C', 402, 402, 11, 11,
   50, 50, 5, 0, 0, 0, 0, 111, TIMESTAMP '2026-11-20 08:00:00', NULL, TIMESTAMP '2026-11-25 18:00:00', NULL,
   'A', 'B', 'A', 'A', 'mrp_planorder', 'OEPL02', NULL, NULL, NULL),
  (4003, 'OE003', 'C', 101, 300, 200, 2, TIMESTAMP '2026-11-02 08:00:00', NULL, 4031, 1, 'C', 400, 400, 11, 11,
   10, 10, 1, 0, 0, 0, 0, 111, TIMESTAMP '2026-11-05 08:00:00', NULL, TIMESTAMP '2026-11-06 18:00:00', NULL,
   'A', 'A', 'A', 'A', NULL, NULL, NULL, NULL, NULL),
  (4004, 'OE004', 'A', 100, 300, 200, 1, TIMESTAMP '2026-11-02 08:00:00', NULL, 4041, 1, 'C', 400, 400, 11, 11,
   10, 10, 1, 0, 0, 0, 0, 110, TIMESTAMP '2026-11-05 08:00:00', NULL, TIMESTAMP '2026-11-06 18:00:00', NULL,
   'A', 'A', 'A', 'A', NULL, NULL, NULL, NULL, NULL);
INSERT INTO "om_mftorder" ("id", "billno", "billstatus", "org", "transactiontype", "transactiontype.transactiontype",
  "treeentryentity.id", "treeentryentity.seq", "treeentryentity.producttype", "treeentryentity.material",
  "treeentryentity.materielmasterid", "treeentryentity.qty", "treeentryentity.baseqty", "treeentryentity.auxptyqty",
  "treeentryentity.reportqty", "treeentryentity.purauditqty", "treeentryentity.quainwaqty", "treeentryentity.unquainwaqty",
  "treeentryentity.scrinwaqty", "treeentryentity.supplier", "treeentryentity.planbegintime", "treeentryentity.startworktime",
  "treeentryentity.planendtime", "treeentryentity.endworktime", "treeentryentity.bizstatus", "treeentryentity.planstatus",
  "treeentryentity.taskstatus", "treeentryentity.pickstatus") VALUES
  (4101, 'OE101', 'C', 100, 302, 201, 4111, 1, 'C', 401, 401, 40, 40, 4, 40, 40, 40, 0, 0, 520,
   TIMESTAMP '2026-11-06 08:00:00', TIMESTAMP '2026-11-06 08:00:00', TIMESTAMP '2026-11-16 18:00:00',
   TIMESTAMP '2026-11-18 18:00:00', 'C', 'C', 'C', 'C');
INSERT INTO "im_mdc_mftmanuinbill" ("id", "billno", "productiondomain", "billentry.manuentryid", "billentry.qualitystatus",
  "billentry.producttype", "billentry.qtyunit2nd") VALUES
  (4201, 'OEIN01', 'A', 4011, 'A', 'C', 5), (4202, 'OEIN02', 'A', 4011, 'A', 'C', 4), (4202, 'OEIN02', 'A', 4011, 'B', 'C', 0.5),
  (4203, 'OEIN03', 'A', 4011, 'D', 'C', 0.5), (4204, 'OEIN04', 'A', 4012, 'A', 'C', 3), (4205, 'OEIN05', 'B', 4012, 'A', 'C', 7);
INSERT INTO "im_mdc_omcmplinbill" ("id", "billentry.manuentryid", "billentry.qualitystatus", "billentry.producttype",
  "billentry.qtyunit2nd") VALUES (4301, 4111, 'A', 'C', 4);
INSERT INTO "mrp_planorder" ("id", "billno", "demandbill", "demandseq") VALUES
  (4401, 'OEPL01', 'OESO01', 2), (4402, 'OEPL02', 'OESO01', 0);
INSERT INTO "sm_salorder" ("id", "billno", "customer", "address", "receiveaddress", "billentry.seq",
  "billentry.deliverydate", "billentry.remark") VALUES
  (4501, 'OESO01', 530, 'East Road 1', 'Dock 3', 1, TIMESTAMP '2026-11-30 00:00:00', 'first line'),
  (4501, 'OESO01', 530, 'East Road 1', 'Dock 3', 2, TIMESTAMP '2026-12-05 00:00:00', 'second line');

-- mpdm_mftorderreqdetailrpt (and mpdm_mftorderreqdetailacrpt)
-- Order RD-001 (org 100): entry 3011 from plan order RD-PL01 (whose demand is RD-SO09 line 4), entry 3012 from sales
-- order RD-SO01 line 2. Its stock bills: RD-S01 (two components of 3011), RD-S02 (3012; line 2 has no quantities, shown
-- only with dispalycolcheck). Issue orders: 401 issued 110, returned 10, fed 20 on 3011; 400 issued 5 on 3011 with no
-- stock entry (an issue-order-only row of the issue-order variant, shown with dispalycolcheck). Plan dates are today's.
INSERT INTO "pom_mftorder" ("id", "billno", "billstatus", "org", "treeentryentity.id", "treeentryentity.auxptyunit",
  "treeentryentity.auxptyqty", "treeentryentity.quainwaqty", "treeentryentity.unquainwaqty",
  "treeentryentity.scrinwaqty", "treeentryentity.sourcebilltype", "treeentryentity.sourcebillnumber",
  "treeentryentity.sourceentryseq") VALUES
  (3001, 'RD-001', 'C', 100, 3011, 11, 10, 40, 5, 5, 'mrp_planorder', 'RD-PL01', '1'),
  (3001, 'RD-001', 'C', 100, 3012, 11, 5, 0, 0, 0, 'sm_salorder', 'RD-SO01', '2');
INSERT INTO "mrp_planorder" ("id", "billno", "demandbill", "demandseq") VALUES (3021, 'RD-PL01', 'RD-SO09', 4);
INSERT INTO "im_mdc_mftmanuinbill" ("id", "billno", "billentry.manuentryid", "billentry.qualitystatus",
  "billentry.qtyunit2nd") VALUES (3031, 'RD-IN01', 3011, 'A', 4), (3031, 'RD-IN01', 3011, 'B', 0.5),
  (3032, 'RD-IN02', 3011, 'D', 0.5);
INSERT INTO "pom_mftstock" ("id", "billno", "billstatus", "org", "transactiontypeid", "transactiontypeid.transactiontype",
  "bdproject", "tracknumber", "orderentryid", "orderentryid.id", "orderentryid.headbillno", "orderentryid.entryseq",
  "orderentryid.producttype", "orderentryid.bizstatus", "orderentryid.planstatus", "orderentryid.taskstatus",
  "orderentryid.pickstatus", "orderentryid.material", "orderentryid.material.masterid", "orderentryid.unit",
  "orderentryid.baseunit", "orderentryid.qty", "orderentryid.baseqty", "orderentryid.planbegintime",
  "orderentryid.planendtime", "stockentry.seq", "stockentry.materialid", "stockentry.materielmasterid",
  "stockentry.materielmasterid.number", "stockentry.materialunitid", "stockentry.standqty", "stockentry.demandqty",
  "stockentry.actissueqty", "stockentry.rejectedqty", "stockentry.feedingqty", "stockentry.unissueqty",
  "stockentry.iscannegative", "stockentry.sourcetype") VALUES
  (3041, 'RD-S01', 'C', 100, 300, 200, 500, 510, 3011, 3011, 'RD-001', 1, 'C', 'B', 'B', 'B', 'B', 400, 400, 11, 11,
   100, 100, CURRENT_DATE, CURRENT_DATE, 1, 401, 401, 'C001', 11, 2, 200, 120, 10, 20, 70, TRUE, '1'),
  (3041, 'RD-S01', 'C', 100, 300, 200, 500, 510, 3011, 3011, 'RD-001', 1, 'C', 'B', 'B', 'B', 'B', 400, 400, 11, 11,
   100, 100, CURRENT_DATE, CURRENT_DATE, 2, 402, 402, 'C002', 11, 1, 100, 100, 0, 0, 0, FALSE, '1'),
  (3042, 'RD-S02', 'C', 100, 300, 200, NULL, NULL, 3012, 3012, 'RD-001', 2, 'C', 'B', 'B', 'B', 'B', 400, 400, 11, 11,
   50, 50, CURRENT_DATE, CURRENT_DATE, 1, 401, 401, 'C001', 11, 2, 100, 0, 0, 0, 100, FALSE, '1'),
  (3042, 'RD-S02', 'C', 100, 300, 200, NULL, NULL, 3012, 3012, 'RD-001', 2, 'C', 'B', 'B', 'B', 'B', 400, 400, 11, 11,
   50, 50, CURRENT_DATE, CURRENT_DATE, 2, 402, 402, 'C002', 11, 0, 0, 0, 0, 0, 0, FALSE, '1');
INSERT INTO "im_mdc_mftproorder" ("id", "billstatus", "ischargeoff", "ischargeoffed", "billtype.billformid",
  "billentry.materialmasterid", "billentry.manuentryid", "billentry.baseqty", "billentry.baseunit") VALUES
  (3051, 'C', FALSE, FALSE, 'im_mdc_mftproorder', 401, 3011, 110, 11),
  (3052, 'C', FALSE, FALSE, 'im_mdc_mftreturnorder', 401, 3011, 10, 11),
  (3053, 'C', FALSE, FALSE, 'im_mdc_mftfeedorder', 401, 3011, 20, 11),
  (3054, 'A', FALSE, FALSE, 'im_mdc_mftproorder', 401, 3011, 99, 11),
  (3055, 'C', FALSE, FALSE, 'im_mdc_mftproorder', 400, 3011, 5, 11);
