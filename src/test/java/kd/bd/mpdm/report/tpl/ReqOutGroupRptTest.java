/*
 * Checks the mpdm_reqoutgrouprpt report form, in its production (app "pom") and outsourcing (app
 * "om") forms, against rows seeded from its SQL script. open fills both the plan-start and
 * plan-finish windows with November and then applies the caller's pairs through set. col and
 * columns join row values or column keys for plain string comparisons, and lastForm reads the text
 * of the newest form shown. The tests cover captions, grouping and summing, ratio bounds,
 * validation, pickers, F7 limits, edits, hyperlinks and the outsourcing purchase split.
 */
package kd.bd.mpdm.report.tpl;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.stream.Collectors.joining;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.MulComboEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.report.ReportForm;

class ReqOutGroupRptTest {

    private static final String FORM = "mpdm_reqoutgrouprpt";
    /**
     * QTY is the quantity columns in the order they appear, used to check column lists.
     */
    private static final String QTY = "e_qty,e_baseqty,e_quainwaqty,e_unquainwaqty,e_scrinwaqty,e_planqty,e_pickingpairs";

    @BeforeAll
    static void load() {
        DB.reset();
        DB.runScript(new InputStreamReader(ReqOutGroupRptTest.class.getResourceAsStream("/mpdm_reqoutgrouprpt.sql"), UTF_8));
        RequestContext.set(1L, 100L);
    }

    /** Opens the form (app "om": outsourcing orders) over November 2026 with these field values. */
    private static ReportForm open(String app, Object... keyValues) {
        // Only "om" passes the order parameter. Both windows cover November, so the date checks
        // pass unless a test changes them.
        ReportForm form = ReportForm.open(FORM, app, "om".equals(app) ? Map.of("order", "om_mftorder") : Map.of());
        set(form, "begintime", "2026-11-01", "endtime", "2026-11-30", "finishbegin", "2026-11-01", "finishend", "2026-11-30");
        set(form, keyValues);
        return form;
    }

    private static void set(ReportForm form, Object... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            form.getModel().setValue((String) keyValues[i], keyValues[i + 1]);
        }
    }

    private static String col(ReportForm form, String key) {
        // Values are joined in row order, so the sort chosen decides the expected text.
        return form.getReportList().getRows().stream().map(r -> r.getString(key)).collect(joining(","));
    }

    private static String columns(ReportForm form) {
        return form.getReportList().getColumns().stream().map(AbstractReportColumn::getFieldKey).collect(joining(","));
    }

    private static String caption(ReportForm form, String key) {
        return ((TextEdit) form.getControl(key)).getCaption().toString();
    }

    private static String lastForm(ReportForm form) {
        // The text holds form id, custom parameters and then filters or show type, e.g. "bos_org
        // {isIncludeAllSub=true} [...]".
        return form.getForms().get(form.getForms().size() - 1).toString();
    }

    @Test
    void openSetsCaptionsItemsAndDefaults() {
        ReportForm form = ReportForm.open(FORM, "pom", Map.of());
        assertEquals("生产领料汇总表", form.getCaption());
        assertEquals("生产工单(从)", caption(form, "order"));
        assertEquals("生产工单(至)", caption(form, "orderto"));
        List<ComboItem> items = ((MulComboEdit) form.getControl("grouptype")).getComboItems();
        assertEquals("A,B,D,E,F,G,H", items.stream().map(ComboItem::getValue).collect(joining(",")));
        // Seven grouping items exist, and E, G and H are hidden.
        assertEquals("E,G,H", items.stream().filter(i -> !i.isItemVisible()).map(ComboItem::getValue).collect(joining(",")));
        assertFalse(form.isVisible("supplier") || form.isVisible("purchase"));
        assertEquals(100L, ((DynamicObject) form.getModel().getValue("org")).getPkValue());
        // %tF prints each Date as yyyy-MM-dd, so one comparison checks both defaults.
        assertEquals(LocalDate.now().withDayOfMonth(1) + "/" + LocalDate.now(),
            String.format("%tF/%tF", form.getModel().getValue("begintime"), form.getModel().getValue("endtime")));

        form = ReportForm.open(FORM, "om", Map.of("order", "om_mftorder"));
        assertEquals("委外领料汇总表", form.getCaption());
        assertEquals("委外工单(从)", caption(form, "order"));
        assertTrue(form.isVisible("supplier"));
    }

    @Test
    void queryGroupsSumsAndSorts() {
        ReportForm form = open("pom", "grouptype", "B,D");
        form.setSortInfo("e_qty");
        form.search();
        // Grouping by B and D shows business type, transaction type and department, then QTY and
        // e_ratio.
        assertEquals("e_biztype,e_transactproduct,e_producedept," + QTY + ",e_ratio", columns(form));
        assertEquals("301,300", col(form, "e_transactproduct"));
        // Sorted by e_qty ascending, type 301 sums 50 and type 300 sums 120.
        assertEquals("50,120", col(form, "e_qty"));
        List<DynamicObject> rows = form.getReportList().getRows();
        // compareTo ignores scale, so 120 matches whatever scale the ratio has; the second ratio
        // is rounded half up to 83.33.
        assertEquals(0, new BigDecimal(120).compareTo((BigDecimal) rows.get(0).get("e_ratio")));
        assertEquals("83.33", ((BigDecimal) rows.get(1).get("e_ratio")).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
    }

    @Test
    void verifyListsEveryMissingCondition() {
        // Org, grouping and statuses are cleared, and each finish bound is one day before its
        // start bound.
        ReportForm form = open("pom", "org", null, "grouptype", "", "bizstatus", "", "planstatus", "", "taskstatus", "",
            "finishbegin", "2026-10-31", "finishend", "2026-11-29");
        form.search();
        // The complaints come in check order; the two date-order lines end in \r\n and the rest in
        // \n.
        assertEquals("请填写完整的查询条件。\n“生产组织”不能为空。\n最早计划完工日期应晚于等于最早计划开工日期。\r\n"
            + "最晚计划完工日期应晚于等于最晚计划开工日期。\r\n“业务状态”不能为空。\n“计划状态”不能为空。\n“任务状态”不能为空。\n"
            + "“汇总维度”不能为空。\n", form.getMessages().get(0));
        set(form, "begintime", null);
        form.search();
        // Once the start date is cleared, the second message reports it empty and leaves out the
        // earliest-finish comparison.
        assertTrue(form.getMessages().get(1).contains("“计划开工日期”不能为空。"));
        assertFalse(form.getMessages().get(1).contains("最早计划完工日期"));
        assertTrue(form.getReportList().getRows().isEmpty());
    }

    @Test
    void orderPickerNeedsOrgAndSetsBillNo() {
        ReportForm form = open("pom", "org", null);
        form.click("order");
        assertEquals(List.of("请先录入“生产组织”。"), form.getTips());
        assertTrue(form.getForms().isEmpty());
        set(form, "org", 100L);
        form.click("orderto");
        // The list has no custom parameters and shows orders with billstatus C from org 100.
        assertEquals("pom_mftorder {} [(\"billstatus\" = ?) [C], (\"org\" = ?) [100]]", lastForm(form));
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        rows.add(new ListSelectedRow(6002L, "RO6002"));
        rows.add(new ListSelectedRow(6001L, "RO6001"));
        form.closeForm(form.getForms().get(0), rows);
        // The first picked bill, RO6002, is written back.
        assertEquals("RO6002", form.getModel().getValue("orderto"));
    }

    @Test
    void f7ListsAreLimited() {
        ReportForm form = open("pom");
        form.f7("org");
        assertEquals("bos_org {isIncludeAllSub=true} [(\"id\" IN (?, ?)) [100, 101]]", lastForm(form));
        form.f7("producedept");
        assertEquals("bos_org {} [(\"id\" IN (?)) [110]]", lastForm(form));
        set(form, "biztype", 200L);
        form.f7("transactproduct");
        assertEquals("bd_transactiontype {} [(\"transactproduct.domain\" = ?) [3], (\"transactiontype.id\" IN (?)) [200]]",
            lastForm(form));
        form.f7("biztype");
        assertEquals("bd_biztype {} [(\"domain\" = ?) [3]]", lastForm(form));
        set(form, "org", 101L);
        form.f7("producedept");
        assertEquals("bos_org {} [(\"id\" IN (?)) [111]]", lastForm(form));
        set(form, "org", null);
        form.f7("biztype");
        // With no org the biztype F7 shows a tip and opens nothing, so five forms remain.
        assertEquals(5, form.getForms().size());
        assertEquals(List.of("请先录入“生产组织”。"), form.getTips());
    }

    @Test
    void editsFillBiztypeAndToggleMaterialTo() {
        ReportForm form = open("pom", "transactproduct", new Long[] {300L, 301L});
        // Types 300 and 301 both give business type 200; adding 302 also brings 201.
        assertEquals("200", ids(form, "biztype"));
        set(form, "transactproduct", new Long[] {300L, 302L});
        assertEquals("200,201", ids(form, "biztype"));
        set(form, "materialto", 402L, "material", new Long[] {400L, 401L});
        // A multi-value material turns materialto off and clears it; a single value turns it back
        // on.
        assertFalse(form.isEnabled("materialto"));
        assertNull(form.getModel().getValue("materialto"));
        set(form, "material", 400L);
        assertTrue(form.isEnabled("materialto"));
    }

    private static String ids(ReportForm form, String key) {
        return ((DynamicObjectCollection) form.getModel().getValue(key)).stream()
            .map(r -> r.getString("fbasedataid_id")).sorted().collect(joining(","));
    }

    @Test
    void orderCellOpensOrderOrTellsItIsGone() {
        ReportForm form = open("pom", "grouptype", "F");
        form.search();
        String bill = form.getReportList().getRows().get(0).getString("e_order");
        form.hyperLinkClick(0, "e_order");
        // The pkId is the bill number without its first two characters, so "RO6001" gives 6001.
        assertEquals("pom_mftorder {pkId=" + bill.substring(2) + "} MainNewTabPage", lastForm(form));
        // Overwriting the cell with a bill number not in the data makes the lookup fail, so a tip
        // appears and no new form opens.
        form.getReportList().getRows().get(0).set("e_order", "RO6999");
        form.hyperLinkClick(0, "e_order");
        assertEquals(1, form.getForms().size());
        assertEquals(List.of("工单数据已被删除，请重新查询。"), form.getTips());
    }

    @Test
    void cellStyleAndSorting() {
        ReportForm form = open("pom", "grouptype", "F");
        form.search();
        assertEquals("[e_ratio #FD6C6A where e_ratio < 100]", form.getCellStyleRules().toString());
        // Every column but material name and model is sortable, in column order.
        assertEquals(columns(form).replace("e_materialname,e_materialmodel,", ""), form.getSortAndFilter().stream()
            .filter(e -> e.isSort()).map(e -> e.getColumnName()).collect(joining(",")));
    }

    @Test
    void panelFiltersKeepOnlyMatchingEntries() {
        // All filters are set to one entry's values, so only RO6201 should remain.
        ReportForm form = open("pom", "grouptype", "F", "org", 101L, "biztype", 200L, "transactproduct", 300L,
            "producedept", 110L, "order", "RO6201", "orderto", "RO6280", "supplier", 520L, "material", 400L,
            "materialto", 400L, "bdproject", 500L, "tracknumber", 510L, "bizstatus", "B", "planstatus", "B", "taskstatus", "B");
        form.search();
        assertEquals("RO6201", col(form, "e_order"));
    }

    @Test
    void ratioBoundsAreInclusiveAndOptional() {
        ReportForm form = open("pom", "grouptype", "F", "ratio", "100");
        form.setSortInfo("e_ratio");
        form.search();
        // The lower bound 100 is inclusive: the ratios for 20 and 50 pass, sorted ascending by
        // ratio.
        assertEquals("20,50", col(form, "e_qty"));
        set(form, "ratioto", "100");
        form.search();
        // With the upper bound also 100, only the row with ratio exactly 100 (qty 20) is left.
        assertEquals("20", col(form, "e_qty"));
        set(form, "ratio", null);
        form.search();
        // With only the upper bound, the 100 row, whose ratio is below 100, comes back ahead of
        // 20.
        assertEquals("100,20", col(form, "e_qty"));
    }

    @Test
    void outsourcingSplitsOnPurchaseAudit() {
        ReportForm form = open("om", "grouptype", "C,F");
        form.search();
        assertEquals("RO6101", col(form, "e_order"));
        assertEquals("30", col(form, "e_purauditqty"));
        // The om form adds e_purauditqty ahead of e_ratio.
        assertTrue(columns(form).endsWith("e_bdproject,e_tracknumber," + QTY + ",e_purauditqty,e_ratio"));
        assertEquals("[委外工单, 委外工单行号]", form.getReportList().getColumns().stream()
            .filter(c -> c.getFieldKey().startsWith("e_order")).map(c -> c.getCaption().toString()).toList().toString());
        set(form, "grouptype", "C", "purchase", true);
        form.search();
        assertEquals("520", col(form, "e_supplier"));
        assertEquals("50", col(form, "e_qty"));
        assertEquals("30", col(form, "e_purauditqty"));
    }

    @Test
    void sharedDimensionIsGroupedOnce() {
        ReportForm form = open("pom", "grouptype", "A,B,D,F");
        form.search();
        // The dimension shared by A, B, D and F is grouped once, giving one row per order line:
        // three rows.
        assertEquals("[RO6001/1/100, RO6001/2/20, RO6002/1/50]", form.getReportList().getRows().stream()
            .map(r -> r.get("e_order") + "/" + r.get("e_orderrow") + "/" + r.get("e_qty")).sorted().toList().toString());
    }
}
