-- Data of HistoryProjectHourRptTest: work card 1001, pages 1 and 2, projects 1201-1204
-- (1203 has two devices).
INSERT INTO "bos_user" ("id", "number", "name") VALUES (1, 'U01', '张三'), (2, 'U02', '李四');
INSERT INTO "bd_measureunits" ("id", "number", "name", "precision", "roundtype") VALUES (10, 'H', '小时', 2, '2');
INSERT INTO "mpdm_mrocardroute" ("id", "pageentity.seq", "pageentity.pageseq", "pageentity.pagesumhours", "pageentity.salehours",
  "pageentity.customesumhours", "pageentity.pageremark", "pageentity.pagemodifier", "pageentity.pagemodifydate") VALUES
  (1001, 2, '2', 6, 7, 8, 'P2', 2, TIMESTAMP '2026-02-10 00:00:00'),
  (1001, 1, '1', 10, 12, 11, 'P1', 1, TIMESTAMP '2026-02-01 00:00:00'),
  (1001, 3, NULL, 1, 1, 1, NULL, NULL, NULL),
  (1002, 1, '3', 1, 1, 1, NULL, NULL, NULL);
INSERT INTO "mpdm_mrocardroute" ("id", "processentry.pageseq1", "processentry.professiona", "processentry.standardhours") VALUES
  (1001, '1', 1101, 2.5), (1001, '1', 1101, 1.5), (1001, '1', 1102, 3), (1001, '2', 1101, 6), (1002, '1', 1101, 50);
INSERT INTO "pom_mroorder" ("id", "treeentryentity.workcard", "treeentryentity.pageseq", "treeentryentity.project",
  "treeentryentity.project.number", "treeentryentity.project.prjstate", "treeentryentity.project.devices.name",
  "treeentryentity.endworktime") VALUES
  (1301, 1001, '1', 1201, 'H-P1201', 696208292405629952, 'D1', TIMESTAMP '2026-03-01 00:00:00'),
  (1302, 1001, '1', 1202, 'H-P1202', 696208292405629952, NULL, TIMESTAMP '2026-02-01 00:00:00'),
  (1303, 1001, '1', 1203, 'H-P1203', 696208292405629952, 'D3', TIMESTAMP '2026-01-01 00:00:00'),
  (1303, 1001, '1', 1203, 'H-P1203', 696208292405629952, 'D4', TIMESTAMP '2026-01-01 00:00:00'),
  (1304, 1001, '1', 1204, 'H-P1204', 1, NULL, TIMESTAMP '2026-04-01 00:00:00'),
  (1305, 1001, '2', 1201, 'H-P1201', 696208292405629952, 'D1', TIMESTAMP '2026-03-05 00:00:00'),
  (1306, 1002, '1', 1203, 'H-P1203', 696208292405629952, 'D3', TIMESTAMP '2026-05-01 00:00:00');
INSERT INTO "sfc_mromanuftech" ("id", "workcard", "pageseq", "project", "oprentryentity.oprprofessiona", "oprentryentity.opreffectivehours") VALUES
  (1401, 1001, '1', 1201, 1101, 3), (1401, 1001, '1', 1201, 1101, 1), (1402, 1001, '1', 1202, 1101, 1.001),
  (1403, 1001, '1', 1203, 1101, 0), (1404, 1001, '1', 1201, 1102, 0), (1405, 1001, '1', 1202, 1103, 2),
  (1406, 1001, '1', 1203, 1103, 0), (1407, 1001, '1', 1204, 1101, 9), (1408, 1001, '2', 1201, 1101, 7),
  (1409, 1001, '2', 1203, 1101, 8), (1410, 1002, '1', 1203, 1101, 20), (1411, 1001, '1', 1203, 0, 30);
