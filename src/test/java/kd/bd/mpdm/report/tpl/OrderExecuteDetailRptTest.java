/*
 * Checks the mpdm_orderexecutedetailrpt report form against rows seeded from its SQL script. Each
 * test builds the form with open, sets panel values through the form's model, and then checks
 * captions, defaults, saved grid layouts, result rows, validation messages, list filters,
 * written-back values and cell styles. Most tests follow one chain of helpers: open builds the
 * form, nov fills a November plan-start window plus extra values, ids searches and returns the
 * entry ids, and row and nums read single results. The database is loaded once for the whole
 * class, while the request context goes back to user 1 at org 100 before each test.
 */
package kd.bd.mpdm.report.tpl;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.sql.Timestamp;
import java.time.*;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.stream.Collectors;

import org.junit.jupiter.api.*;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.datamodel.*;
import kd.bos.entity.operate.GridConfigurationRow;
import kd.bos.form.*;
import kd.bos.form.field.TextEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.report.ReportForm;
import kd.bos.userconfig.GridConfigDAO;

class OrderExecuteDetailRptTest {
    static final String FORM = "mpdm_orderexecutedetailrpt";
    /**
     * The tip expected when an order picker or the biztype F7 is used while no org is set.
     */
    static final String NO_ORG = "\u8bf7\u5148\u5f55\u5165\u201c\u751f\u4ea7\u7ec4\u7ec7\u201d\u3002";

    @BeforeAll
    static void load() {
        // The store is reset and seeded only once for the class, so the order row that
        // orderCellOpensOrderInNewTabOrTellsItIsGone deletes stays deleted for any test that runs
        // after it.
        DB.reset();
        DB.runScript(new InputStreamReader(OrderExecuteDetailRptTest.class.getResourceAsStream("/" + FORM + ".sql"),
            java.nio.charset.StandardCharsets.UTF_8));
    }

    @BeforeEach
    void signIn() {
        // Tests that switch users call RequestContext.set themselves, and this reset keeps the
        // switch from leaking into the next test.
        RequestContext.set(1L, 100L);
    }

    static ReportForm open(String app, String order) {
        // A null order passes no custom parameters, which gives the production-order form; app
        // "om" with order "om_mftorder" gives the outsourcing form the tests compare against.
        return ReportForm.open(FORM, app, order == null ? Map.of() : Map.of("order", order));
    }

    /** Sets the November plan start dates and then each "key=value" as a user types it. */
    static ReportForm nov(ReportForm f, String... values) {
        // The fixed dates come first, so a begintime or endtime passed by the caller overrides
        // them. With no values, String.join yields "", and split drops the trailing empty piece,
        // so no blank pair is set.
        for (String kv : ("begintime=2026-11-01;endtime=2026-11-30;" + String.join(";", values)).split(";")) {
            String v = kv.substring(kv.indexOf('=') + 1);
            // The key is the text before the first '='. A value with a comma becomes a String
            // array for multi-select fields, so "material=400,402" sets ["400","402"]. Keys
            // containing "status" keep the comma text whole, because those combos store one
            // comma-joined string.
            f.getModel().setValue(kv.substring(0, kv.indexOf('=')), v.contains(",") && !kv.contains("status") ? v.split(",") : v);
        }
        return f;
    }

    static String ids(ReportForm f) {
        // ids searches by itself, so callers pass a form that has not been searched. The ids are
        // sorted, so the expected text does not depend on the report's sort, and no rows give "".
        f.search();
        return f.getReportList().getRows().stream().map(r -> r.getLong("entryid")).sorted().map(String::valueOf)
            .collect(Collectors.joining(","));
    }

    static DynamicObject row(ReportForm f, long entryId) {
        // get() throws when the entry is not among the rows, which fails the test.
        return f.getReportList().getRows().stream().filter(r -> r.getLong("entryid") == entryId).findFirst().get();
    }

    static List<Double> nums(DynamicObject row, String... keys) {
        // Each cell is read as a Number and widened to double, so decimal and integer columns both
        // compare with Double literals.
        return Arrays.stream(keys).map(k -> ((Number) row.get(k)).doubleValue()).toList();
    }

    static String filters(ReportForm f, int i) {
        // i counts the lists this form has shown, in the order they were opened; the cast expects
        // a list form.
        return ((ListShowParameter) f.getForms().get(i)).getListFilterParameter().getQFilters().toString();
    }

    static Object pk(Object value) {
        return ((DynamicObject) value).getPkValue();
    }

    static LocalDate day(Object date) {
        // The conversion uses the JVM default zone, the same zone LocalDate.now() uses in the date
        // assertions.
        return ((Date) date).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    @Test
    void openSetsCaptionsVisibilityAndDefaults() {
        ReportForm f = open(null, null);
        assertEquals("\u751f\u4ea7\u5de5\u5355\u6267\u884c\u660e\u7ec6\u8868", f.getCaption());
        assertEquals("\u751f\u4ea7\u5de5\u5355(\u4ece)", f.<TextEdit>getControl("order").getCaption().toString());
        assertEquals("\u751f\u4ea7\u5de5\u5355(\u81f3)", f.<TextEdit>getControl("orderto").getCaption().toString());
        // The supplier field is hidden for the production form and visible for the om form below.
        assertFalse(f.isVisible("supplier"));
        assertEquals(100L, pk(f.getModel().getValue("org")));
        // The default plan-start window runs from the first of the current month to today.
        assertEquals(LocalDate.now().withDayOfMonth(1), day(f.getModel().getValue("begintime")));
        assertEquals(LocalDate.now(), day(f.getModel().getValue("endtime")));

        RequestContext.set(2L, 100L);
        ReportForm om = open("om", "om_mftorder");
        assertEquals("\u59d4\u5916\u5de5\u5355\u6267\u884c\u660e\u7ec6\u8868", om.getCaption());
        assertEquals("\u59d4\u5916\u5de5\u5355(\u81f3)", om.<TextEdit>getControl("orderto").getCaption().toString());
        assertTrue(om.isVisible("supplier"));
        assertEquals(100L, pk(om.getModel().getValue("org")));
    }

    @Test
    void openSavesDefaultGridLayoutUnlessUserHidColumns() {
        // User 4900 starts with no saved layout, so opening the form writes the default layout of
        // 68 columns, ten of them hidden.
        RequestContext.set(4900L, 100L);
        GridConfigDAO dao = new GridConfigDAO();
        open(null, null);
        List<GridConfigurationRow> saved = dao.getGridConfig(FORM, "reportlistap");
        assertEquals(68, saved.size());
        assertEquals(Set.of("length", "width", "e_customer", "e_customername", "e_address", "e_receiveaddress",
            "e_deliverydate", "e_orderremark", "e_saleremark", "entryfieldgroupap4"), hidden(dao));
        // Hiding e_qty alone and showing every other column stands in for a user's own layout; the
        // second open must keep it rather than restore the defaults.
        saved.forEach(r -> r.setHide("e_qty".equals(r.getFieldKey())));
        dao.saveGridConfig(FORM, "reportlistap", saved);
        open(null, null);
        assertEquals(Set.of("e_qty"), hidden(dao));
    }

    static Set<String> hidden(GridConfigDAO dao) {
        return dao.getGridConfig(FORM, "reportlistap").stream().filter(GridConfigurationRow::isHide)
            .map(GridConfigurationRow::getFieldKey).collect(Collectors.toSet());
    }

    @Test
    void openWithCustomParamsFillsPanelAndFindsProjectOrders() {
        RequestContext.set(2L, 100L);
        // The query_* parameters replace the usual defaults: dates, project 500 and org 100. The
        // finish dates are left empty and the status fields get fixed selections.
        ReportForm f = ReportForm.open(FORM, null, Map.of("query_startDate", "2026-11-01", "query_endDate", "2026-11-30",
            "query_projectid", "500", "query_productorg", "100"));
        IDataModel m = f.getModel();
        assertEquals(100L, pk(m.getValue("org")));
        assertNull(m.getValue("finishbegin"));
        assertNull(m.getValue("finishend"));
        // Multi-select combo values are stored with a comma before and after, so B and C become
        // ",B,C,".
        assertEquals(",B,C,", m.getValue("billstatus"));
        assertEquals(",A,B,C,", m.getValue("bizstatus"));
        assertEquals("4011,4012", ids(f));
    }

    @Test
    void queryGivesDaysSalesDataInboundQuantitiesSortedAndColumns() {
        ReportForm f = nov(open(null, null));
        // With plan start descending, 4021 comes before 4012 and 4012 before 4011.
        f.setSortInfo("e_planstarttime desc");
        f.search();
        assertEquals(List.of(4021L, 4012L, 4011L), f.getReportList().getRows().stream().map(r -> r.getLong("entryid")).toList());
        DynamicObject a = row(f, 4011);
        assertEquals(List.of(2, -1), List.of(a.getInt("e_starterrortime"), a.getInt("e_finisherrortime")));
        // 4021's start deviation is counted from 2026-11-20 up to today, so the expected number is
        // computed from the clock.
        assertEquals(ChronoUnit.DAYS.between(LocalDate.of(2026, 11, 20), LocalDate.now()), row(f, 4021).getLong("e_starterrortime"));
        assertEquals(List.of(530L, "East Road 1", "Dock 3", Timestamp.valueOf("2026-11-30 00:00:00"), "first line"),
            List.of(a.get("e_customer"), a.get("e_address"), a.get("e_receiveaddress"), a.get("e_deliverydate"), a.get("e_saleremark")));
        // 4011 took in 9 qualified, 0.5 unqualified and 0.5 scrap, which add up to the 10 total,
        // so nothing is left uninbound.
        assertEquals(List.of(9.0, 0.5, 0.5, 10.0, 0.0, 0.0), nums(a, "e_auxquainwaqty", "e_auxunquainwaqty", "e_auxscrinwaqty",
            "e_auxtotalqty", "e_auxuntotalqty", "e_untotalqty"));
        // 4012 has 3 of 10 in, so 7 are left in the auxiliary unit and 60 in the base unit.
        assertEquals(List.of(3.0, 3.0, 7.0, 60.0), nums(row(f, 4012), "e_auxquainwaqty", "e_auxtotalqty", "e_auxuntotalqty", "e_untotalqty"));
        Map<String, String> captions = f.getReportList().getColumns().stream()
            .collect(Collectors.toMap(c -> c.getFieldKey(), c -> c.getCaption().toString()));
        // The supplier and purchase-audit columns are added only for the om form, where entry 4111
        // shows supplier 520 and 40 audited.
        assertFalse(captions.containsKey("e_supplier") || captions.containsKey("e_suppliername") || captions.containsKey("e_purauditqty"));
        assertEquals(List.of("生产工单编号", "生产工单行号"), List.of(captions.get("e_order"), captions.get("e_orderrow")));

        ReportForm om = nov(open("om", "om_mftorder"));
        assertEquals("4111", ids(om));
        assertEquals(List.of(4.0, 520.0, 40.0), nums(row(om, 4111), "e_auxquainwaqty", "e_supplier", "e_purauditqty"));
    }

    @Test
    void everyFilterOfThePanelKeepsItsEntries() {
        // Each case is panel input plus the entries expected on top of the November window, and ""
        // means nothing matches. A single material opens a range that materialto can close, while
        // a comma list picks exact materials.
        String[][] cases = {{"order=OE002", "4021"}, {"orderto=OE001", "4011,4012"},
            {"finishbegin=2026-11-11;finishend=2026-11-30", "4012,4021"}, {"producedept=111", "4021"},
            {"material=401", "4012,4021"}, {"material=400;materialto=400", "4011"}, {"material=400,402", "4011,4021"},
            {"transactproduct=301", "4021"}, {"biztype=201", ""}, {"supplier=520", ""}, {"bdproject=500", "4011,4012"},
            {"tracknumber=510", "4011,4012"}, {"billstatus=C", "4011,4012"}, {"bizstatus=C", "4011"},
            {"planstatus=B", "4021"}, {"taskstatus=B", "4012"}, {"pickstatus=B", "4012"}};
        for (String[] c : cases) {
            // c[0] is the assertion message, so a failure names its case.
            assertEquals(c[1], ids(nov(open(null, null), c[0])), c[0]);
        }
    }

    @Test
    void verifyListsEveryMissingConditionInOneMessage() {
        String head = "\u8bf7\u586b\u5199\u5b8c\u6574\u7684\u67e5\u8be2\u6761\u4ef6\u3002\n";
        ReportForm f = open(null, null);
        // All eight required fields are cleared together to check that they are reported in one
        // message, in this order.
        for (String k : "org,begintime,billstatus,bizstatus,planstatus,taskstatus,inwarehousestatus,pickstatus".split(",")) {
            f.getModel().setValue(k, null);
        }
        f.search();
        assertEquals(List.of(head + "\u201c\u751f\u4ea7\u7ec4\u7ec7\u201d\u4e0d\u80fd\u4e3a\u7a7a\u3002"
            + "\u201c\u8ba1\u5212\u5f00\u5de5\u65e5\u671f\u201d\u4e0d\u80fd\u4e3a\u7a7a\u3002"
            + "\u201c\u5355\u636e\u72b6\u6001\u201d\u4e0d\u80fd\u4e3a\u7a7a\u3002\u201c\u4e1a\u52a1\u72b6\u6001\u201d\u4e0d\u80fd\u4e3a\u7a7a\u3002"
            + "\u201c\u8ba1\u5212\u72b6\u6001\u201d\u4e0d\u80fd\u4e3a\u7a7a\u3002\u201c\u4efb\u52a1\u72b6\u6001\u201d\u4e0d\u80fd\u4e3a\u7a7a\u3002"
            + "\u5165\u5e93\u72b6\u6001\u4e0d\u80fd\u4e3a\u7a7a\u3002\u201c\u9886\u6599\u72b6\u6001\u201d\u4e0d\u80fd\u4e3a\u7a7a\u3002"),
            f.getMessages());
        // Each finish bound is one day before its matching start bound (Oct 31 against Nov 1, Nov
        // 29 against Nov 30), so both date-order checks fail.
        ReportForm g = nov(open(null, null), "finishbegin=2026-10-31;finishend=2026-11-29");
        g.search();
        assertEquals(List.of(head + "\u6700\u65e9\u8ba1\u5212\u5b8c\u5de5\u65e5\u671f\u5e94\u665a\u4e8e\u7b49\u4e8e\u6700\u65e9\u8ba1\u5212\u5f00\u5de5\u65e5\u671f\u3002"
            + "\u6700\u665a\u8ba1\u5212\u5b8c\u5de5\u65e5\u671f\u5e94\u665a\u4e8e\u7b49\u4e8e\u6700\u665a\u8ba1\u5212\u5f00\u5de5\u65e5\u671f\u3002"),
            g.getMessages());
        // A failed check leaves the list empty.
        assertTrue(g.getReportList().getRows().isEmpty());
    }

    @Test
    void orderPickersNeedOrgAndWriteBackFirstBillNo() {
        ReportForm f = open(null, null);
        f.getModel().setValue("org", null);
        f.click("order");
        assertEquals(List.of(NO_ORG), f.getTips());
        // With no org the click shows a tip and opens no list.
        assertTrue(f.getForms().isEmpty());
        f.getModel().setValue("org", 100L);
        f.click("orderto");
        FormShowParameter list = f.getForms().get(0);
        assertEquals("pom_mftorder", list.getFormId());
        // The order list shows orders with billstatus C from the chosen org.
        assertEquals("[(\"billstatus\" = ?) [C], (\"org\" = ?) [100]]", filters(f, 0));
        ListSelectedRowCollection picked = new ListSelectedRowCollection();
        picked.add(new ListSelectedRow(4002L, "OE002"));
        picked.add(new ListSelectedRow(4001L, "OE001"));
        // Two rows are picked and the first one picked, OE002, is written back, not the lower
        // OE001.
        f.closeForm(list, picked);
        assertEquals("OE002", f.getModel().getValue("orderto"));
        // Only the clicked field is changed.
        assertNull(f.getModel().getValue("order"));

        ReportForm om = open("om", "om_mftorder");
        om.click("order");
        assertEquals("om_mftorder", om.getForms().get(0).getFormId());
    }

    @Test
    void f7ListsAreLimitedByPermissionOrgAndOrderKind() {
        ReportForm f = open(null, null);
        // Every F7 appends to getForms, so filters(f, i) reads the i-th list opened in this test.
        f.f7("org");
        // User 1 is offered orgs 100 and 101, with their subordinate orgs included.
        assertEquals("[(\"id\" IN (?, ?)) [100, 101]]", filters(f, 0));
        assertEquals(Boolean.TRUE, f.getForms().get(0).getCustomParams().get("isIncludeAllSub"));
        f.f7("producedept");
        assertEquals("[(\"id\" IN (?)) [110]]", filters(f, 1));
        f.getModel().setValue("biztype", 200L);
        f.f7("transactproduct");
        // Transaction types are limited to domain 3 and to the business type chosen, 200.
        assertEquals("[(\"transactproduct.domain\" = ?) [3], (\"transactiontype.id\" IN (?)) [200]]", filters(f, 2));
        f.f7("biztype");
        assertEquals("[(\"domain\" = ?) [3]]", filters(f, 3));
        f.getModel().setValue("org", 101L);
        f.f7("producedept");
        // After the org changes to 101, the department list follows it (111 instead of 110).
        assertEquals("[(\"id\" IN (?)) [111]]", filters(f, 4));
        f.getModel().setValue("org", null);
        f.f7("biztype");
        assertEquals(List.of(NO_ORG), f.getTips());
        // The biztype F7 with no org only shows a tip, so the count stays at the earlier five.
        assertEquals(5, f.getForms().size());

        RequestContext.set(2L, 100L);
        ReportForm om = open("om", "om_mftorder");
        om.f7("org");
        om.f7("transactproduct");
        om.f7("biztype");
        // For user 2 on the om form the org list has no filter, and domain 5 replaces domain 3.
        assertEquals(List.of("[]", "[(\"transactproduct.domain\" = ?) [5]]", "[(\"domain\" = ?) [5]]"),
            List.of(filters(om, 0), filters(om, 1), filters(om, 2)));
    }

    @Test
    void editsFillBizTypesAndLockMaterialTo() {
        ReportForm f = open(null, null);
        IDataModel m = f.getModel();
        m.setValue("transactproduct", new Object[]{300L, 301L});
        // Types 300 and 301 both map to business type 200, and the duplicate collapses; adding 302
        // brings in 201.
        assertEquals(Set.of(200L), bizTypes(m));
        m.setValue("transactproduct", new Object[]{300L, 302L});
        assertEquals(Set.of(200L, 201L), bizTypes(m));
        m.setValue("materialto", 402L);
        m.setValue("material", new Object[]{400L, 401L});
        // A multi-value material turns materialto off and clears it; a single material turns it
        // back on.
        assertFalse(f.isEnabled("materialto"));
        assertNull(m.getValue("materialto"));
        m.setValue("material", 400L);
        assertTrue(f.isEnabled("materialto"));
    }

    @SuppressWarnings("unchecked")
    static Set<Long> bizTypes(IDataModel m) {
        // Each multi base-data value is a row whose fbasedataid_id holds the picked id.
        return ((List<DynamicObject>) m.getValue("biztype")).stream().map(r -> r.getLong("fbasedataid_id")).collect(Collectors.toSet());
    }

    @Test
    void orderCellOpensOrderInNewTabOrTellsItIsGone() {
        ReportForm f = open(null, null);
        f.getModel().setValue("begintime", "2026-10-01");
        f.getModel().setValue("endtime", "2026-10-31");
        // The October window finds only entry 4051, whose order has id 4005.
        assertEquals("4051", ids(f));
        f.hyperLinkClick(0, "e_order");
        FormShowParameter shown = f.getForms().get(0);
        assertEquals("pom_mftorder", shown.getFormId());
        // The order id is passed as a string in pkId.
        assertEquals("4005", shown.getCustomParams().get("pkId"));
        assertEquals(ShowType.MainNewTabPage, shown.getOpenStyle().getShowType());
        // The order is deleted after the search, so the next click finds it gone, shows a tip and
        // opens no new form, and the count stays 1.
        DB.runScript(new StringReader("DELETE FROM \"pom_mftorder\" WHERE \"id\" = 4005;"));
        f.hyperLinkClick(0, "e_order");
        assertEquals(List.of("\u5de5\u5355\u6570\u636e\u5df2\u88ab\u5220\u9664\uff0c\u8bf7\u91cd\u65b0\u67e5\u8be2\u3002"), f.getTips());
        assertEquals(1, f.getForms().size());
    }

    @Test
    void cellStylesMarkLateAndShortColumnsAndPlainColumnsSort() {
        ReportForm f = nov(open(null, null));
        f.search();
        // Rates below 100 and positive deviations are marked in red.
        assertEquals(List.of("e_finishrate #FD6C6A where e_finishrate < 100",
            "e_conversionrate #FD6C6A where e_conversionrate < 100", "e_starterrortime #FD6C6A where e_starterrortime > 0",
            "e_finisherrortime #FD6C6A where e_finisherrortime > 0"),
            f.getCellStyleRules().stream().map(Object::toString).toList());
        Map<String, Boolean> sort = f.getSortAndFilter().stream().collect(Collectors.toMap(s -> s.getColumnName(), s -> s.isSort()));
        assertTrue(sort.get("e_order") && sort.get("e_auxtotalqty") && sort.get("e_untotalqty"));
        // e_customername is the plain column checked as not sortable.
        assertFalse(sort.get("e_customername"));
    }

    @Test
    void rulesOfInWarehouseStatusAndPlanOrderSalesOrder() {
        ReportForm f = nov(open(null, null));
        assertEquals("4011,4012,4021", ids(f));
        DynamicObject found = row(f, 4012), none = row(f, 4021);
        assertEquals(List.of("B", "OEPL01", "OESO01", "2", "second line", 530L), List.of(found.get("inwarehousestatus"),
            found.get("e_planorder"), found.get("billno"), found.get("seq"), found.get("e_saleremark"), found.get("e_customer")));
        assertEquals(Arrays.asList("A", "OEPL02", null, null), Arrays.asList(none.get("inwarehousestatus"),
            none.get("e_planorder"), none.get("billno"), none.get("e_customer")));
        // Status C goes with 4011, whose 10 are all in; B with 4012, which is partly in; A with
        // 4021.
        assertEquals("C", row(f, 4011).get("inwarehousestatus"));
        // An unknown status X matches no entry.
        String[][] cases = {{"C", "4011"}, {"B", "4012"}, {"A", "4021"}, {"X", ""}};
        for (String[] c : cases) {
            assertEquals(c[1], ids(nov(open(null, null), "inwarehousestatus=" + c[0])), c[0]);
        }
    }
}
