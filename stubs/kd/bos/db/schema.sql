-- Part of the stand-in for the kd.bos platform. This is not the real platform.
-- The stand-in runs this script at its first connection to the H2 database
-- (MODE=Oracle, CASE_INSENSITIVE_IDENTIFIERS=TRUE). Every statement may run again
-- on a database that already has the tables.
--
-- What it holds:
-- 1. Base data tables that report form fields point at, keyed by "id". A column that
--    refers to other base data has a foreign key to it, so that loading a row gives a
--    DynamicObject for it (for example fbasedataid.transactiontype, masterid.id).
-- 2. One table per entity the report plug-ins query, named by the entity. Each field
--    path the plug-ins select, filter or sort on is one column named by the whole path
--    (a path through a reference such as transactiontype.transactiontype is a plain
--    column, no joins). Entries are flattened: one row per entry, head fields repeated; a
--    query of head fields alone still gives one row per bill (QueryServiceHelper).
-- 3. The physical table that the given SQL of HistoryProjectHourRptQuery reads.
-- 4. The tables that the stand-in's services read: permission grants and org relations.
--
-- Types: ids and references BIGINT, quantities, hours, prices, amounts and rates
-- DECIMAL(23,10), times TIMESTAMP, statuses, numbers, names and text VARCHAR, entry
-- seq INT (VARCHAR where the plug-ins treat a seq as text), flags BOOLEAN (a flag
-- compared with the string '0' or '1' matches FALSE or TRUE in H2).

-- ===================================================================
-- Base data
-- ===================================================================

-- Organisations: org, head_org, head_storeorg, producedept, head_producedept and the
-- workshoporg of mpdm_workshopsetup.
CREATE TABLE IF NOT EXISTS "bos_org" (
  "id" BIGINT PRIMARY KEY,
  "number" VARCHAR,
  "name" VARCHAR
);

-- Users: creator, modifier, auditor and the page modifier of a work card.
CREATE TABLE IF NOT EXISTS "bos_user" (
  "id" BIGINT PRIMARY KEY,
  "number" VARCHAR,
  "name" VARCHAR
);

-- Business types. The biztype F7 filters its list by "domain" ('3' production, '5' outsourcing).
CREATE TABLE IF NOT EXISTS "bd_biztype" (
  "id" BIGINT PRIMARY KEY,
  "number" VARCHAR,
  "name" VARCHAR,
  "domain" VARCHAR
);

-- Production transaction types. The plug-ins read fbasedataid.transactiontype (the business
-- type) from chosen rows, and the transactproduct F7 filters by the domain code.
CREATE TABLE IF NOT EXISTS "bd_transactiontype" (
  "id" BIGINT PRIMARY KEY,
  "number" VARCHAR,
  "name" VARCHAR,
  "transactiontype" BIGINT,
  "domain" VARCHAR,
  FOREIGN KEY ("transactiontype") REFERENCES "bd_biztype" ("id")
);

-- Materials and products. "masterid" is the master material row (often the row itself).
CREATE TABLE IF NOT EXISTS "bd_material" (
  "id" BIGINT PRIMARY KEY,
  "number" VARCHAR,
  "name" VARCHAR,
  "masterid" BIGINT,
  "model" VARCHAR,
  FOREIGN KEY ("masterid") REFERENCES "bd_material" ("id")
);

-- Measure units. "roundtype" is the rounding type code: '1' half up, '2' up, '3' down.
CREATE TABLE IF NOT EXISTS "bd_measureunits" (
  "id" BIGINT PRIMARY KEY,
  "number" VARCHAR,
  "name" VARCHAR,
  "precision" INT,
  "roundtype" VARCHAR
);

CREATE TABLE IF NOT EXISTS "bd_supplier" (
  "id" BIGINT PRIMARY KEY,
  "number" VARCHAR,
  "name" VARCHAR
);

CREATE TABLE IF NOT EXISTS "bd_customer" (
  "id" BIGINT PRIMARY KEY,
  "number" VARCHAR,
  "name" VARCHAR
);

CREATE TABLE IF NOT EXISTS "bd_project" (
  "id" BIGINT PRIMARY KEY,
  "number" VARCHAR,
  "name" VARCHAR
);

CREATE TABLE IF NOT EXISTS "bd_tracknumber" (
  "id" BIGINT PRIMARY KEY,
  "number" VARCHAR,
  "name" VARCHAR
);

-- ===================================================================
-- Entities queried by the plug-ins
-- ===================================================================

-- Production orders, one row per treeentryentity entry. Read by OrderExecuteDetailRptQuery and
-- ReqOutGroupRptQuery (as the custom param "order"), MftOrderRequireDetailRptQuery,
-- MftOrderRequireDetailRptACQuery, ProductionInSotreDetailRptQuery and the e_order hyperlinks.
CREATE TABLE IF NOT EXISTS "pom_mftorder" (
  "id" BIGINT,
  "billno" VARCHAR,
  "billstatus" VARCHAR,
  "org" BIGINT,
  "transactiontype" BIGINT,
  "transactiontype.transactiontype" BIGINT,
  "creator" BIGINT,
  "createtime" TIMESTAMP,
  "modifier" BIGINT,
  "modifytime" TIMESTAMP,
  "auditor" BIGINT,
  "auditdate" TIMESTAMP,
  "remark" VARCHAR,
  "treeentryentity.id" BIGINT,
  "treeentryentity.seq" INT,
  "treeentryentity.producttype" VARCHAR,
  "treeentryentity.material" BIGINT,
  "treeentryentity.materielmasterid" BIGINT,
  "treeentryentity.auxproperty" BIGINT,
  "treeentryentity.unit" BIGINT,
  "treeentryentity.baseunit" BIGINT,
  "treeentryentity.auxptyunit" BIGINT,
  "treeentryentity.qty" DECIMAL(23,10),
  "treeentryentity.baseqty" DECIMAL(23,10),
  "treeentryentity.auxptyqty" DECIMAL(23,10),
  "treeentryentity.reportqty" DECIMAL(23,10),
  "treeentryentity.purauditqty" DECIMAL(23,10),
  "treeentryentity.quainwaqty" DECIMAL(23,10),
  "treeentryentity.unquainwaqty" DECIMAL(23,10),
  "treeentryentity.scrinwaqty" DECIMAL(23,10),
  "treeentryentity.pickingpairs" DECIMAL(23,10),
  "treeentryentity.supplier" BIGINT,
  "treeentryentity.producedept" BIGINT,
  "treeentryentity.planbegintime" TIMESTAMP,
  "treeentryentity.startworktime" TIMESTAMP,
  "treeentryentity.planendtime" TIMESTAMP,
  "treeentryentity.endworktime" TIMESTAMP,
  "treeentryentity.bizstatus" VARCHAR,
  "treeentryentity.planstatus" VARCHAR,
  "treeentryentity.taskstatus" VARCHAR,
  "treeentryentity.pickstatus" VARCHAR,
  "treeentryentity.sourcebilltype" VARCHAR,
  "treeentryentity.sourcebillnumber" VARCHAR,
  "treeentryentity.sourceentryseq" VARCHAR,
  "treeentryentity.bdproject" BIGINT,
  "treeentryentity.tracknumber" BIGINT
);

-- Outsourcing orders: the twin of pom_mftorder, same columns.
CREATE TABLE IF NOT EXISTS "om_mftorder" AS SELECT * FROM "pom_mftorder" WITH NO DATA;

-- Production stock bills (components of an order entry), one row per stockentry entry.
-- Read by MaterialDifferenceRptQuery (as the custom param "stock"), MftOrderRequireDetailRptQuery
-- and MftOrderRequireDetailRptACQuery. "orderentryid" and "orderentryid.id" both hold the
-- production order entry id.
CREATE TABLE IF NOT EXISTS "pom_mftstock" (
  "id" BIGINT,
  "billno" VARCHAR,
  "billstatus" VARCHAR,
  "org" BIGINT,
  "transactiontypeid" BIGINT,
  "transactiontypeid.transactiontype" BIGINT,
  "bdproject" BIGINT,
  "tracknumber" BIGINT,
  "orderentryid" BIGINT,
  "orderentryid.id" BIGINT,
  "orderentryid.headbillno" VARCHAR,
  "orderentryid.entryseq" INT,
  "orderentryid.producttype" VARCHAR,
  "orderentryid.bizstatus" VARCHAR,
  "orderentryid.planstatus" VARCHAR,
  "orderentryid.taskstatus" VARCHAR,
  "orderentryid.pickstatus" VARCHAR,
  "orderentryid.material" BIGINT,
  "orderentryid.material.masterid" BIGINT,
  "orderentryid.auxproperty" BIGINT,
  "orderentryid.unit" BIGINT,
  "orderentryid.baseunit" BIGINT,
  "orderentryid.qty" DECIMAL(23,10),
  "orderentryid.baseqty" DECIMAL(23,10),
  "orderentryid.supplier" BIGINT,
  "orderentryid.producedept" BIGINT,
  "orderentryid.planbegintime" TIMESTAMP,
  "orderentryid.planendtime" TIMESTAMP,
  "stockentry.seq" INT,
  "stockentry.materialid" BIGINT,
  "stockentry.materielmasterid" BIGINT,
  "stockentry.materielmasterid.number" VARCHAR,
  "stockentry.materialunitid" BIGINT,
  "stockentry.standqty" DECIMAL(23,10),
  "stockentry.demandqty" DECIMAL(23,10),
  "stockentry.actissueqty" DECIMAL(23,10),
  "stockentry.rejectedqty" DECIMAL(23,10),
  "stockentry.feedingqty" DECIMAL(23,10),
  "stockentry.unissueqty" DECIMAL(23,10),
  "stockentry.iscannegative" BOOLEAN,
  "stockentry.sourcetype" VARCHAR
);

-- Outsourcing stock bills: the twin of pom_mftstock, same columns.
CREATE TABLE IF NOT EXISTS "om_mftstock" AS SELECT * FROM "pom_mftstock" WITH NO DATA;

-- Maintenance orders, one row per treeentryentity entry and device of its project.
-- HistoryProjectHourRptQuery reads the recent projects of a work card page from it.
CREATE TABLE IF NOT EXISTS "pom_mroorder" (
  "id" BIGINT,
  "treeentryentity.workcard" BIGINT,
  "treeentryentity.pageseq" VARCHAR,
  "treeentryentity.project" BIGINT,
  "treeentryentity.project.number" VARCHAR,
  "treeentryentity.project.prjstate" BIGINT,
  "treeentryentity.project.devices.name" VARCHAR,
  "treeentryentity.endworktime" TIMESTAMP
);

-- Work cards. Its two entry lists are separate rows: a pageentity row fills the pageentity
-- columns, a processentry row the processentry columns. Read by HistoryProjectHourRptPlugin
-- (pages) and HistoryProjectHourRptQuery (process rows).
CREATE TABLE IF NOT EXISTS "mpdm_mrocardroute" (
  "id" BIGINT,
  "pageentity.seq" INT,
  "pageentity.pageseq" VARCHAR,
  "pageentity.pagesumhours" DECIMAL(23,10),
  "pageentity.salehours" DECIMAL(23,10),
  "pageentity.customesumhours" DECIMAL(23,10),
  "pageentity.pageremark" VARCHAR,
  "pageentity.pagemodifier" BIGINT,
  "pageentity.pagemodifydate" TIMESTAMP,
  "processentry.pageseq1" VARCHAR,
  "processentry.professiona" BIGINT,
  "processentry.standardhours" DECIMAL(23,10)
);

-- Maintenance process plans, one row per oprentryentity entry. HistoryProjectHourRptQuery sums
-- the effective hours per project and profession.
CREATE TABLE IF NOT EXISTS "sfc_mromanuftech" (
  "id" BIGINT,
  "workcard" BIGINT,
  "pageseq" VARCHAR,
  "project" BIGINT,
  "oprentryentity.oprprofessiona" BIGINT,
  "oprentryentity.opreffectivehours" DECIMAL(23,10)
);

-- Plan orders: the demand bill and seq behind an order entry sourced from a plan order.
-- "demandseq" is numeric (OrderExecuteDetailRptQuery tests demandseq = 0 and casts it to text).
CREATE TABLE IF NOT EXISTS "mrp_planorder" (
  "id" BIGINT,
  "billno" VARCHAR,
  "demandbill" VARCHAR,
  "demandseq" INT
);

-- Sales orders, one row per billentry entry. Read by OrderExecuteDetailRptQuery and
-- ProductionInSotreDetailRptQuery.
CREATE TABLE IF NOT EXISTS "sm_salorder" (
  "id" BIGINT,
  "billno" VARCHAR,
  "customer" BIGINT,
  "address" VARCHAR,
  "receiveaddress" VARCHAR,
  "billentry.seq" INT,
  "billentry.deliverydate" TIMESTAMP,
  "billentry.remark" VARCHAR
);

-- Production in-store bills, one row per billentry entry. Read by ProductionInSotreDetailRptQuery,
-- MftOrderRequireDetailRptQuery and OrderExecuteDetailRptQuery (for pom_mftorder).
-- "billentry.manubill" is the order bill number and "billentry.manuentry" its row number as text.
CREATE TABLE IF NOT EXISTS "im_mdc_mftmanuinbill" (
  "id" BIGINT,
  "billno" VARCHAR,
  "billstatus" VARCHAR,
  "productiondomain" VARCHAR,
  "creator" BIGINT,
  "createtime" TIMESTAMP,
  "modifier" BIGINT,
  "modifytime" TIMESTAMP,
  "auditor" BIGINT,
  "auditdate" TIMESTAMP,
  "invscheme" BIGINT,
  "org" BIGINT,
  "productionorg" BIGINT,
  "biztime" TIMESTAMP,
  "settlecurrency" BIGINT,
  "billentry.seq" INT,
  "billentry.material.masterid" BIGINT,
  "billentry.producttype" VARCHAR,
  "billentry.qualitystatus" VARCHAR,
  "billentry.qty" DECIMAL(23,10),
  "billentry.unit" BIGINT,
  "billentry.baseunit" BIGINT,
  "billentry.baseqty" DECIMAL(23,10),
  "billentry.unit2nd" BIGINT,
  "billentry.qtyunit2nd" DECIMAL(23,10),
  "billentry.price" DECIMAL(23,10),
  "billentry.amount" DECIMAL(23,10),
  "billentry.manubill" VARCHAR,
  "billentry.manuentry" VARCHAR,
  "billentry.manuentryid" BIGINT,
  "billentry.warehouse" BIGINT,
  "billentry.location" BIGINT,
  "billentry.entrycomment" VARCHAR,
  "billentry.project" BIGINT,
  "billentry.tracknumber" BIGINT
);

-- Outsourcing completion in-store bills, one row per billentry entry. Read by
-- OrderExecuteDetailRptQuery for any order entity other than pom_mftorder.
CREATE TABLE IF NOT EXISTS "im_mdc_omcmplinbill" (
  "id" BIGINT,
  "billentry.manuentryid" BIGINT,
  "billentry.qualitystatus" VARCHAR,
  "billentry.producttype" VARCHAR,
  "billentry.qtyunit2nd" DECIMAL(23,10)
);

-- Production issue, return and feed bills (told apart by billtype.billformid), one row per
-- billentry entry. Read by MftOrderRequireDetailRptACQuery.
CREATE TABLE IF NOT EXISTS "im_mdc_mftproorder" (
  "id" BIGINT,
  "billstatus" VARCHAR,
  "ischargeoff" BOOLEAN,
  "ischargeoffed" BOOLEAN,
  "billtype.billformid" VARCHAR,
  "billentry.materialmasterid" BIGINT,
  "billentry.manuentryid" BIGINT,
  "billentry.baseqty" DECIMAL(23,10),
  "billentry.baseunit" BIGINT
);

-- Workshop setups: the producedept F7 lists the workshoporg of enabled setups the org may use.
-- "useorg" is the column of the stand-in's BaseDataServiceHelper.getBaseDataFilter.
CREATE TABLE IF NOT EXISTS "mpdm_workshopsetup" (
  "id" BIGINT,
  "useorg" BIGINT,
  "status" VARCHAR,
  "enable" BOOLEAN,
  "workshoporg" BIGINT
);

-- ===================================================================
-- Physical table read by the given SQL of HistoryProjectHourRptQuery.getProjectSql
-- ===================================================================

CREATE TABLE IF NOT EXISTS "t_mpdm_mrocardroute" (
  "fid" BIGINT
);

-- ===================================================================
-- Tables of the stand-in's services
-- ===================================================================

-- Whether a user may see all orgs (PermissionServiceHelper).
CREATE TABLE IF NOT EXISTS "perm_user" (
  "userid" BIGINT PRIMARY KEY,
  "allorg" BOOLEAN
);

-- Orgs granted to a user, in seq order (PermissionServiceHelper).
CREATE TABLE IF NOT EXISTS "perm_org" (
  "userid" BIGINT,
  "orgid" BIGINT,
  "seq" INT
);

-- Org relations between two views (OrgUnitServiceHelper.getAllToOrg).
CREATE TABLE IF NOT EXISTS "org_relation" (
  "fromview" VARCHAR,
  "toview" VARCHAR,
  "fromorg" BIGINT,
  "toorg" BIGINT
);
