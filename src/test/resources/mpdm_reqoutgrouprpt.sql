INSERT INTO "bos_org" ("id") VALUES (100), (101), (110), (111);
INSERT INTO "perm_user" ("userid", "allorg") VALUES (1, FALSE);
INSERT INTO "perm_org" ("userid", "orgid", "seq") VALUES (1, 100, 1), (1, 101, 2);
INSERT INTO "org_relation" ("fromview", "toview", "fromorg", "toorg") VALUES ('15', '01', 101, 111);
INSERT INTO "mpdm_workshopsetup" ("id", "useorg", "status", "enable", "workshoporg") VALUES (1, 100, 'C', TRUE, 110);
INSERT INTO "bd_biztype" ("id") VALUES (200), (201);
INSERT INTO "bd_transactiontype" ("id", "transactiontype") VALUES (300, 200), (301, 200), (302, 201);
INSERT INTO "bd_material" ("id") VALUES (400), (401), (402);
INSERT INTO "bd_supplier" ("id") VALUES (520);
INSERT INTO "bd_project" ("id") VALUES (500);
INSERT INTO "bd_tracknumber" ("id") VALUES (510);
-- org 100: the jobs; org 101: one kept entry (RO6201) and entries that one panel filter each drops
INSERT INTO "pom_mftorder" ("id", "billno", "billstatus", "org", "transactiontype", "transactiontype.transactiontype",
  "treeentryentity.seq", "treeentryentity.producttype", "treeentryentity.material", "treeentryentity.qty",
  "treeentryentity.pickingpairs", "treeentryentity.producedept", "treeentryentity.supplier",
  "treeentryentity.planbegintime", "treeentryentity.planendtime", "treeentryentity.bizstatus",
  "treeentryentity.planstatus", "treeentryentity.taskstatus", "treeentryentity.bdproject", "treeentryentity.tracknumber") VALUES
  (6001,'RO6001','C',100,300,200,1,'C',400,100,80,110,NULL,'2026-11-03','2026-11-20','B','B','B',500,510),
  (6001,'RO6001','C',100,300,200,2,'C',400,20,20,110,NULL,'2026-11-04','2026-11-21','B','B','B',500,510),
  (6002,'RO6002','C',100,301,200,1,'C',401,50,60,111,NULL,'2026-11-10','2026-11-25','C','C','C',NULL,NULL),
  (6201,'RO6201','C',101,300,200,1,'C',400,10,5,110,520,'2026-11-30 23:00:00','2026-11-30 23:00:00','B','B','B',500,510),
  (6202,'RO6202','B',101,300,200,1,'C',400,10,5,110,520,'2026-11-10','2026-11-20','B','B','B',500,510),
  (6203,'RO6203','C',101,300,200,1,'A',400,10,5,110,520,'2026-11-10','2026-11-20','B','B','B',500,510),
  (6204,'RO6204','C',101,300,200,1,'C',400,0,5,110,520,'2026-11-10','2026-11-20','B','B','B',500,510),
  (6205,'RO6205','C',101,300,201,1,'C',400,10,5,110,520,'2026-11-10','2026-11-20','B','B','B',500,510),
  (6206,'RO6206','C',101,301,200,1,'C',400,10,5,110,520,'2026-11-10','2026-11-20','B','B','B',500,510),
  (6207,'RO6207','C',101,300,200,1,'C',400,10,5,110,520,'2026-12-01','2026-12-01','B','B','B',500,510),
  (6208,'RO6208','C',101,300,200,1,'C',400,10,5,110,520,'2026-11-10','2026-12-01','B','B','B',500,510),
  (6209,'RO6209','C',101,300,200,1,'C',400,10,5,111,520,'2026-11-10','2026-11-20','B','B','B',500,510),
  (6210,'RO6290','C',101,300,200,1,'C',400,10,5,110,520,'2026-11-10','2026-11-20','B','B','B',500,510),
  (6211,'RO6211','C',101,300,200,1,'C',400,10,5,110,NULL,'2026-11-10','2026-11-20','B','B','B',500,510),
  (6212,'RO6212','C',101,300,200,1,'C',401,10,5,110,520,'2026-11-10','2026-11-20','B','B','B',500,510),
  (6213,'RO6213','C',101,300,200,1,'C',400,10,5,110,520,'2026-11-10','2026-11-20','A','B','B',500,510),
  (6214,'RO6214','C',101,300,200,1,'C',400,10,5,110,520,'2026-11-10','2026-11-20','B','A','B',500,510),
  (6215,'RO6215','C',101,300,200,1,'C',400,10,5,110,520,'2026-11-10','2026-11-20','B','B','A',500,510),
  (6216,'RO6216','C',101,300,200,1,'C',400,10,5,110,520,'2026-11-10','2026-11-20','B','B','B',NULL,510),
  (6217,'RO6217','C',101,300,200,1,'C',400,10,5,110,520,'2026-11-10','2026-11-20','B','B','B',500,NULL);
INSERT INTO "om_mftorder" ("id", "billno", "billstatus", "org", "treeentryentity.producttype", "treeentryentity.qty",
  "treeentryentity.baseqty", "treeentryentity.purauditqty", "treeentryentity.supplier", "treeentryentity.planbegintime",
  "treeentryentity.planendtime", "treeentryentity.bizstatus", "treeentryentity.planstatus", "treeentryentity.taskstatus") VALUES
  (6101,'RO6101','C',100,'C',30,30,30,520,'2026-11-05','2026-11-22','B','B','B'),
  (6102,'RO6102','C',100,'C',40,40,25,520,'2026-11-06','2026-11-23','B','B','B'),
  (6102,'RO6102','C',100,'C',10,10,5,520,'2026-11-06','2026-11-23','B','B','B');
