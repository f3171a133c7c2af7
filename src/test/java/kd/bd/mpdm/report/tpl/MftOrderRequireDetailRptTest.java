/*
 * Tests the require detail report and its issue totals variant on data loaded once from one SQL
 * script. Before each test user 1 signs in to org 100, so a test that switches user needs no
 * cleanup. The open helper sets both date ranges to the same month and then the given name/value
 * pairs, so a test can override any default. Rows are compared either by field or as sorted
 * slash-joined strings, so their order does not matter unless a sort is set.
 */
package kd.bd.mpdm.report.tpl;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.list.ListShowParameter;
import kd.bos.report.ReportForm;
import kd.bos.report.events.SortAndFilterEvent;

class MftOrderRequireDetailRptTest {

    static final String RPT = "mpdm_mftorderreqdetailrpt";
    static final String AC = "mpdm_mftorderreqdetailacrpt";

    @BeforeAll
    static void load() {
        DB.reset();
        DB.runScript(new InputStreamReader(
            MftOrderRequireDetailRptTest.class.getResourceAsStream("/mpdm_mftorderreqdetailrpt.sql"), UTF_8));
    }

    @BeforeEach
    void signIn() {
        // Runs before every test, so a user switched inside one test does not reach the next.
        RequestContext.set(1L, 100L);
    }

    /** Opens the form and sets November 2026 as both date ranges, then the given values. */
    static ReportForm open(String formId, Object... values) {
        ReportForm form = ReportForm.open(formId, "mpdm", Map.of());
        for (String key : new String[] {"begintime", "finishbegin"}) {
            form.getModel().setValue(key, "2026-11-01");
        }
        for (String key : new String[] {"endtime", "finishend"}) {
            form.getModel().setValue(key, "2026-11-30");
        }
        // Pairs are applied after the default days, so a test can replace a default day or set it
        // to null.
        for (int i = 0; i < values.length; i += 2) {
            form.getModel().setValue((String) values[i], values[i + 1]);
        }
        return form;
    }

    static List<DynamicObject> search(ReportForm form) {
        form.search();
        return form.getReportList().getRows();
    }

    /**
     * Fields are joined with "/" and the strings sorted, so "11/401/30/3/6/33" reads entry,
     * material and quantities regardless of row order; BigDecimals lose trailing zeros and nulls
     * print as null.
     */
    static List<String> keys(List<DynamicObject> rows, String... fields) {
        return rows.stream().map(r -> {
            List<String> parts = new ArrayList<>();
            for (String f : fields) {
                Object v = r.get(f);
                parts.add(v instanceof BigDecimal ? ((BigDecimal) v).stripTrailingZeros().toPlainString() : String.valueOf(v));
            }
            return String.join("/", parts);
        }).sorted().collect(Collectors.toList());
    }

    static double num(DynamicObject row, String field) {
        // Throws on a null field, which is why fields expected to be empty are checked with
        // assertNull instead.
        return ((Number) row.get(field)).doubleValue();
    }

    @Test
    void openDefaultsOrgAndDates() {
        // Signed in to org 101, user 1 still gets org 100 as the default head org.
        RequestContext.set(1L, 101L);
        ReportForm form = ReportForm.open(RPT, "mpdm", Map.of());
        assertEquals(100L, ((DynamicObject) form.getModel().getValue("head_org")).getPkValue());
        Calendar now = Calendar.getInstance();
        for (String key : new String[] {"begintime", "finishbegin"}) {
            Calendar day = Calendar.getInstance();
            day.setTime((Date) form.getModel().getValue(key));
            assertEquals(1, day.get(Calendar.DAY_OF_MONTH));
            assertEquals(now.get(Calendar.MONTH), day.get(Calendar.MONTH));
        }
        // End days default to now, so each must lie within the last minute.
        for (String key : new String[] {"endtime", "finishend"}) {
            long diff = now.getTimeInMillis() - ((Date) form.getModel().getValue(key)).getTime();
            assertTrue(diff >= 0 && diff < 60_000);
        }
        // a user who may see all orgs gets the org signed in with when it is granted
        RequestContext.set(2L, 100L);
        form = ReportForm.open(RPT, "mpdm", Map.of());
        assertEquals(100L, ((DynamicObject) form.getModel().getValue("head_org")).getPkValue());
    }

    @Test
    void queryRowsOfStockEntries() {
        ReportForm form = open(RPT);
        // Sorting by demand descending gives the fixed order S1, S3, S2 that the index checks
        // below rely on.
        form.setSortInfo("stock_demandqty desc");
        List<DynamicObject> rows = search(form);
        assertEquals(List.of("S1", "S3", "S2"), rows.stream().map(r -> r.getString("stockno")).collect(Collectors.toList()));
        DynamicObject r = rows.get(0);
        assertEquals("DEM1/3/C/10", String.join("/", r.getString("requirebillno"), r.getString("requirebillseq"),
            r.getString("billstatus"), r.getString("assistantunit")));
        double[] expected = {3, 0.5, 0.5, 12, 30, 4, 90, 8, 25, 50, 45};
        String[] fields = {"ass_quainwaqty", "ass_unquainwaqty", "ass_scrinwaqty", "assistantqty", "inwarebaseqty",
            "ass_inwarebaseqty", "uninwarebaseqty", "ass_uninwarebaseqty", "completerate", "issuerate",
            "stock_issuedstockqty"};
        // Each field is checked with a tolerance of 1e-9 and named in the failure message.
        for (int i = 0; i < fields.length; i++) {
            assertEquals(expected[i], num(r, fields[i]), 1e-9, fields[i]);
        }
        // not from a plan order: its own source; from a plan order that is not found: none
        assertEquals("SO1/2", rows.get(2).getString("requirebillno") + "/" + rows.get(2).getString("requirebillseq"));
        assertNull(rows.get(2).get("issuerate"));
        // in-bills of status A alone: the other statuses count as none
        assertEquals(2, num(rows.get(2), "ass_inwarebaseqty"), 1e-9);
        assertEquals(4, num(rows.get(2), "ass_uninwarebaseqty"), 1e-9);
        // Stock entry S3 carries no require bill number.
        assertNull(rows.get(1).get("requirebillno"));
    }

    @Test
    void issueOrderTotals() {
        List<DynamicObject> rows = search(open(AC));
        assertEquals(List.of("11/401/30/3/6/33", "12/401/0/0/0/0", "21/401/4/0/0/4"), keys(rows, "mftentryid",
            "stock_materialmaster", "stock_actissueqty1", "stock_rejectedqty1", "stock_feedingqty1",
            "stock_issuedstockqty1"));
        // Sorted by entry id so the index-based checks below are stable.
        rows.sort((a, b) -> Long.compare(a.getLong("mftentryid"), b.getLong("mftentryid")));
        // The expected rate is written as issued 33 × 100 / 90; entry 12, with nothing issued,
        // gets 100.
        assertEquals(33 * 100 / 90.0, num(rows.get(0), "issuerate1"), 1e-9);
        assertEquals(100, num(rows.get(1), "issuerate1"), 1e-9);
        assertEquals("RD1/C/12", rows.get(0).getString("mftorder") + "/" + rows.get(0).getString("billstatus") + "/"
            + rows.get(0).getString("assistantqty"));
    }

    @Test
    void verifyListsMissingConditions() {
        // Clears the org and statuses and sets each finish day one day before its start day.
        ReportForm form = open(RPT, "head_org", null, "finishbegin", "2026-10-31", "finishend", "2026-11-29",
            "head_bizstatus", null, "head_planstatus", null, "head_taskstatus", null);
        assertTrue(search(form).isEmpty());
        // Unlike the material difference report, the items follow each other without separators
        // after the first line break.
        assertEquals(List.of("请填写完整的查询条件。\n“生产组织”不能为空。最早计划完工日期应晚于等于最早计划开工日期。"
            + "最晚计划完工日期应晚于等于最晚计划开工日期。“业务状态”不能为空。“计划状态”不能为空。“任务状态”不能为空。"),
            form.getMessages());
        // The issue totals form reports only the cleared start day.
        form = open(AC, "begintime", null);
        assertTrue(search(form).isEmpty());
        assertEquals(List.of("请填写完整的查询条件。\n“计划开工日期”不能为空。"), form.getMessages());
    }

    @Test
    void orderPickers() {
        ReportForm form = open(RPT, "head_org", null);
        // With no org, clicking an order field shows a tip and opens no picker.
        form.click("head_orderfrom");
        assertEquals(List.of("请先录入“生产组织”。"), form.getTips());
        assertTrue(form.getForms().isEmpty());
        form.getModel().setValue("head_org", 100L);
        form.click("head_orderto");
        ListShowParameter list = (ListShowParameter) form.getForms().get(0);
        assertEquals("pom_mftorder", list.getFormId());
        // The order list is filtered by org alone, with no bill status condition.
        assertEquals("[(\"org\" = ?) [100]]", list.getListFilterParameter().getQFilters().toString());
        ListSelectedRowCollection selected = new ListSelectedRowCollection();
        selected.add(new ListSelectedRow(1L, "RD1"));
        selected.add(new ListSelectedRow(2L, "RD2"));
        // With two orders chosen only RD1, the first, is written, and the search then covers only
        // S1 and S2.
        form.closeForm(list, selected);
        assertEquals("RD1", form.getModel().getValue("head_orderto"));
        assertEquals(List.of("S1", "S2"), keys(search(form), "stockno"));
    }

    @Test
    void orgPickerLimitedToPermittedOrgs() {
        ReportForm form = open(RPT);
        form.f7("head_org");
        ListShowParameter list = (ListShowParameter) form.getForms().get(0);
        // User 1's org list is limited to the granted orgs 100 and 101, with sub-orgs included.
        assertEquals("[(\"id\" IN (?, ?)) [100, 101]]", list.getListFilterParameter().getQFilters().toString());
        assertEquals(Boolean.TRUE, list.getCustomParams().get("isIncludeAllSub"));
        RequestContext.set(2L, 100L);
        form = open(RPT);
        form.f7("head_org");
        list = (ListShowParameter) form.getForms().get(0);
        // User 2 gets an org list with no filter and no include-all-sub flag.
        assertTrue(list.getListFilterParameter().getQFilters().isEmpty());
        assertNull(list.getCustomParams().get("isIncludeAllSub"));
    }

    @Test
    void cellStylesAndSorting() {
        ReportForm form = open(AC);
        search(form);
        // The rules are sorted before comparing, so the order in which the form adds them does not
        // matter.
        assertEquals(List.of("stock_actissueqty #FF0000 where stock_iscannegative = true",
            "stock_demandqty #FF0000 where stock_iscannegative = true",
            "stock_standqty #FF0000 where stock_iscannegative = true"),
            form.getCellStyleRules().stream().map(Object::toString).sorted().collect(Collectors.toList()));
        List<String> unsorted = form.getSortAndFilter().stream().filter(e -> !e.isSort())
            .map(SortAndFilterEvent::getColumnName).sorted().collect(Collectors.toList());
        assertEquals(List.of("biztype", "materialname", "model", "stock_model", "stock_name"), unsorted);
    }

    @Test
    void billStatusKeptAndZeroRowsDroppedOrShown() {
        // Bill status C keeps two entries; with dispalycolcheck set, rows that would be dropped
        // are shown, giving four.
        assertEquals(List.of("S1/1", "S2/1"), keys(search(open(RPT, "head_billstatus", "C")), "stockno", "stockseq"));
        assertEquals(List.of("S1/1", "S1/2", "S2/1", "S3/1"),
            keys(search(open(RPT, "dispalycolcheck", true)), "stockno", "stockseq"));
    }

    @Test
    void issueOrderOnlyRows() {
        // 400 was issued to entry 11 without a stock entry; the order of entry 21 is left out by its status
        List<DynamicObject> rows = search(open(AC, "head_billstatus", "C", "dispalycolcheck", true));
        assertEquals(List.of("11/400/RD1/S1/null", "11/401/RD1/S1/1", "11/402/RD1/S1/2", "12/401/RD1/S2/1"),
            keys(rows, "mftentryid", "stock_materialmaster", "mftorder", "stockno", "stockseq"));
        // The row for material 400 has no stock entry, so stockseq is null; its issued 7 gives a
        // rate of 100.
        DynamicObject only = rows.stream().filter(r -> r.getLong("stock_materialmaster") == 400).findFirst().get();
        assertEquals(7, num(only, "stock_issuedstockqty1"), 1e-9);
        assertEquals(100, num(only, "issuerate1"), 1e-9);
        assertEquals("C", only.getString("billstatus"));
    }
}
