-- Data of MaterialDifferenceRptTest. Users: 1 granted 100, 101; 2 all orgs, granted 101, 100; 3 none;
-- 4 all orgs, none granted.
INSERT INTO "bos_org" ("id") VALUES (100), (101), (110), (111);
INSERT INTO "perm_user" ("userid", "allorg") VALUES (1, FALSE), (2, TRUE), (3, FALSE), (4, TRUE);
INSERT INTO "perm_org" ("userid", "orgid", "seq") VALUES (1, 100, 1), (1, 101, 2), (2, 101, 1), (2, 100, 2);
INSERT INTO "org_relation" ("fromview", "toview", "fromorg", "toorg") VALUES ('15', '01', 101, 111);
INSERT INTO "mpdm_workshopsetup" ("id", "useorg", "status", "enable", "workshoporg") VALUES
  (1, 100, 'C', TRUE, 110), (2, 100, 'A', TRUE, 111), (3, 100, 'C', FALSE, 112);
INSERT INTO "bd_biztype" ("id") VALUES (200), (201);
INSERT INTO "bd_transactiontype" ("id", "transactiontype") VALUES (300, 200), (301, 200), (302, 201);
INSERT INTO "bd_material" ("id") VALUES (400), (401), (402), (403);
INSERT INTO "bd_project" ("id") VALUES (500);
INSERT INTO "bd_tracknumber" ("id") VALUES (510);
INSERT INTO "bd_supplier" ("id") VALUES (520);
INSERT INTO "pom_mftorder" ("id", "billno") VALUES (2001, 'MO-1');

-- Stock rows: id, transaction type, order, dept, plan start and finish, component, the six quantities.
-- March (1-23): rows 1 and 2 pass every filter of everyFilterOfThePanelApplies (their plan days at the bounds),
-- the others fail one each. May: MO-1 (component 401 twice, 402 without demand), MO-2 (deleted).
INSERT INTO "pom_mftstock" ("id", "billstatus", "org", "transactiontypeid", "transactiontypeid.transactiontype",
  "bdproject", "tracknumber", "orderentryid.headbillno", "orderentryid.entryseq", "orderentryid.producttype",
  "orderentryid.bizstatus", "orderentryid.planstatus", "orderentryid.taskstatus", "orderentryid.pickstatus",
  "orderentryid.material", "orderentryid.supplier", "orderentryid.producedept", "orderentryid.planbegintime",
  "orderentryid.planendtime", "stockentry.materialid", "stockentry.standqty", "stockentry.demandqty",
  "stockentry.actissueqty", "stockentry.rejectedqty", "stockentry.feedingqty", "stockentry.unissueqty")
  SELECT I, 'B', 100, T, 200, 500, 510, O, 1, 'C', 'B', 'B', 'B', 'B', 400, 520, D, S, E, M, Q1, Q2, Q3, Q4, Q5, Q6
  FROM (SELECT X, 300, 'MO-5', 110, TIMESTAMP '2026-03-10 00:00:00', TIMESTAMP '2026-03-20 00:00:00', 401, 0, X, 0, 0, 0, 0
    FROM SYSTEM_RANGE(1, 23) UNION ALL VALUES
    (31, 300, 'MO-1', 110, TIMESTAMP '2026-05-10 00:00:00', NULL, 401, 10, 200, 180, 5, 170, 25),
    (32, 300, 'MO-1', 110, TIMESTAMP '2026-05-11 00:00:00', NULL, 401, 5, 100, 96, 1, 90, 5),
    (33, 300, 'MO-1', 110, TIMESTAMP '2026-05-10 00:00:00', NULL, 402, 1, 0, 0, 0, 0, 5),
    (34, 301, 'MO-2', 111, TIMESTAMP '2026-05-12 00:00:00', NULL, 401, 1, 50, 55, 0, 55, -5)) V(I, T, O, D, S, E, M, Q1, Q2, Q3, Q4, Q5, Q6);
UPDATE "pom_mftstock" SET "orderentryid.planbegintime" = '2026-03-01 00:00:00', "orderentryid.planendtime" = '2026-03-25 23:59:59' WHERE "id" = 1;
UPDATE "pom_mftstock" SET "orderentryid.planbegintime" = '2026-03-20 23:59:59', "orderentryid.planendtime" = '2026-03-15 00:00:00',
  "stockentry.materialid" = 402 WHERE "id" = 2;
UPDATE "pom_mftstock" SET "org" = 101 WHERE "id" = 3;
UPDATE "pom_mftstock" SET "transactiontypeid.transactiontype" = 201 WHERE "id" = 4;
UPDATE "pom_mftstock" SET "transactiontypeid" = 301 WHERE "id" = 5;
UPDATE "pom_mftstock" SET "orderentryid.planbegintime" = '2026-02-28 23:59:59' WHERE "id" = 6;
UPDATE "pom_mftstock" SET "orderentryid.planbegintime" = '2026-03-21 00:00:00' WHERE "id" = 7;
UPDATE "pom_mftstock" SET "orderentryid.planendtime" = '2026-03-14 23:59:59' WHERE "id" = 8;
UPDATE "pom_mftstock" SET "orderentryid.planendtime" = '2026-03-26 00:00:00' WHERE "id" = 9;
UPDATE "pom_mftstock" SET "orderentryid.producedept" = 111 WHERE "id" = 10;
UPDATE "pom_mftstock" SET "orderentryid.headbillno" = 'MO-3' WHERE "id" = 11;
UPDATE "pom_mftstock" SET "orderentryid.headbillno" = 'MO-7' WHERE "id" = 12;
UPDATE "pom_mftstock" SET "orderentryid.supplier" = 521 WHERE "id" = 13;
UPDATE "pom_mftstock" SET "orderentryid.material" = 401 WHERE "id" = 14;
UPDATE "pom_mftstock" SET "stockentry.materialid" = 403 WHERE "id" = 15;
UPDATE "pom_mftstock" SET "billstatus" = 'A' WHERE "id" = 16;
UPDATE "pom_mftstock" SET "orderentryid.bizstatus" = 'A' WHERE "id" = 17;
UPDATE "pom_mftstock" SET "orderentryid.planstatus" = 'A' WHERE "id" = 18;
UPDATE "pom_mftstock" SET "orderentryid.taskstatus" = 'A' WHERE "id" = 19;
UPDATE "pom_mftstock" SET "orderentryid.pickstatus" = 'A' WHERE "id" = 20;
UPDATE "pom_mftstock" SET "bdproject" = 501 WHERE "id" = 21;
UPDATE "pom_mftstock" SET "tracknumber" = 511 WHERE "id" = 22;
UPDATE "pom_mftstock" SET "orderentryid.producttype" = 'A' WHERE "id" = 23;
INSERT INTO "om_mftstock" ("id", "billstatus", "org", "orderentryid.headbillno", "orderentryid.producttype",
  "orderentryid.bizstatus", "orderentryid.planstatus", "orderentryid.taskstatus", "orderentryid.pickstatus",
  "orderentryid.planbegintime", "stockentry.demandqty", "stockentry.unissueqty") VALUES
  (61, 'C', 100, 'OO-1', 'C', 'B', 'B', 'B', 'B', '2026-05-10 00:00:00', 40, 10);
