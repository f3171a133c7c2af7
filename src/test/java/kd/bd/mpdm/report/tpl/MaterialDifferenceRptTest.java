/*
 * Tests the material difference report in its production form and its outsourcing form. Opening
 * under app "om" passes the outsourcing order and stock entities as custom params, which changes
 * captions, pickers, visibility and query sources. Helpers set filter values on the model in
 * name/value pairs and search, then flatten rows, columns, shown forms and the head panel into
 * single strings so each check is one comparison. The data comes from one SQL script loaded once.
 * Tests that switch user restore user 1 in org 100 in a finally block, since the context is set
 * only in load.
 */
package kd.bd.mpdm.report.tpl;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.field.MulComboEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.report.ReportForm;

class MaterialDifferenceRptTest {

    @BeforeAll
    static void load() {
        DB.reset();
        DB.runScript(new InputStreamReader(MaterialDifferenceRptTest.class.getResourceAsStream("/mpdm_materialdiffrpt.sql"), UTF_8));
        RequestContext.set(1L, 100L);
    }

    /**
     * Only app "om" adds the order and stock params; any other id, null included, opens the
     * production form with no params.
     */
    private static ReportForm open(String appId, String sortInfo) {
        Map<String, Object> params = new HashMap<>();
        if ("om".equals(appId)) {
            params.put("order", "om_mftorder");
            params.put("stock", "om_mftstock");
        }
        ReportForm form = ReportForm.open("mpdm_materialdiffrpt", appId, params);
        form.setSortInfo(sortInfo);
        return form;
    }

    /** Sets the grouping, the start days, no finish days and the given values, then searches. */
    private static ReportForm search(ReportForm form, String grouptype, String begin, String end, Object... values) {
        // The finish days are reset to null on every call so no earlier search leaks into this
        // one; because the caller's values are applied after these, they can set finish days
        // again.
        Object[] all = {"grouptype", grouptype, "begintime", begin, "endtime", end, "finishbegin", null, "finishend", null};
        // The defaults are set first and the given pairs second, so for a key in both, the
        // caller's value is the one searched with.
        for (Object[] pairs : new Object[][]{all, values}) {
            for (int i = 0; i < pairs.length; i += 2) {
                form.getModel().setValue((String) pairs[i], pairs[i + 1]);
            }
        }
        form.search();
        return form;
    }

    private static String rows(ReportForm form, String... keys) {
        // Each row's values are joined by spaces and rows by " | "; BigDecimals lose trailing
        // zeros, so 30.00 prints as 30 and 10.00 as 10, not 1E+1; a null prints as null.
        return form.getReportList().getRows().stream().map(row -> List.of(keys).stream().map(k -> row.get(k))
            .map(v -> v instanceof BigDecimal ? ((BigDecimal) v).stripTrailingZeros().toPlainString() : String.valueOf(v))
            .collect(Collectors.joining(" "))).collect(Collectors.joining(" | "));
    }

    private static String columns(ReportForm form) {
        return form.getReportList().getColumns().stream().map(c -> c.getFieldKey() + "=" + c.getCaption())
            .collect(Collectors.joining(" "));
    }

    private static String shown(ReportForm form) {
        return form.getForms().stream().map(Object::toString).collect(Collectors.joining(" | "));
    }

    /**
     * Builds one line from the caption, the two order field captions, the org pk or null, and four
     * dates as yyyy-MM-dd.
     */
    private static String panel(ReportForm form) {
        IDataModel m = form.getModel();
        // The dates go in the order begin, finish begin, end, finish end, which the days string in
        // the open test follows.
        return String.format("%s %s %s org=%s %tF %tF %tF %tF", form.getCaption(), ((TextEdit) form.getControl("order")).getCaption(),
            ((TextEdit) form.getControl("orderto")).getCaption(), m.getValue("org") == null ? null : ((DynamicObject) m.getValue("org")).getPkValue(),
            m.getValue("begintime"), m.getValue("finishbegin"), m.getValue("endtime"), m.getValue("finishend"));
    }

    @Test
    void openShowsTheProductionOrOutsourcingPanel() {
        // The first of the current month twice, then today twice, matching the default start and
        // finish ranges of the panel.
        String days = " " + LocalDate.now().withDayOfMonth(1) + " " + LocalDate.now().withDayOfMonth(1) + " " + LocalDate.now() + " " + LocalDate.now();
        ReportForm form = open(null, null);
        assertEquals("生产领料差异表 生产工单(从) 生产工单(至) org=100" + days, panel(form));
        // Each combo value is followed by "-" when hidden, so F, G and H are hidden in the
        // production form.
        assertEquals("A B D E F- G- H- I", ((MulComboEdit) form.getControl("grouptype")).getComboItems().stream()
            .map(i -> i.getValue() + (i.isItemVisible() ? "" : "-")).collect(Collectors.joining(" ")));
        assertFalse(form.isVisible("supplier") || form.isVisible("purchase"));
        form = open("om", null);
        assertEquals("委外领料差异表 委外工单(从) 委外工单(至) org=100" + days, panel(form));
        assertTrue(form.isVisible("supplier"));
        // The org: the current one for a user who sees all orgs, granted or not, else the first granted, else none.
        try {
            RequestContext.set(4L, 100L);
            assertTrue(panel(open(null, null)).contains("org=100 "));
            RequestContext.set(1L, 110L);
            assertTrue(panel(open(null, null)).contains("org=100 "));
            RequestContext.set(3L, 100L);
            assertTrue(panel(open(null, null)).contains("org=null "));
        } finally {
            // Restores the context for later tests, which rely on user 1 in org 100 set once in
            // load.
            RequestContext.set(1L, 100L);
        }
    }

    @Test
    void querySumsStockEntriesPerDimension() {
        // Sorted by ratio descending; the expected ratios equal difference × 100 / demand: 30 ×
        // 100 / 300 = 10 and -5 × 100 / 50 = -10.
        ReportForm form = search(open(null, "e_differenceratio desc"), "A,B,D,E,I", "2026-05-01", "2026-05-20");
        // MO-1's component 402 has no demand: its ratio is 0.
        assertEquals("MO-1 401 15 300 276 6 260 30 10 | MO-1 402 1 0 0 0 0 5 0 | MO-2 401 1 50 55 0 55 -5 -10",
            rows(form, "e_order", "e_material", "e_standqty", "e_demandqty", "e_actissueqty", "e_rejectedqty",
                "e_feedingqty", "e_difference", "e_differenceratio"));
        assertTrue(columns(form).contains("e_order=生产工单 e_orderrow=生产工单行号"));

        form = search(open("om", null), "I", "2026-05-01", "2026-05-20");
        // The outsourcing row follows the same ratio: 10 × 100 / 40 = 25.
        assertEquals("OO-1 40 10 25", rows(form, "e_order", "e_demandqty", "e_difference", "e_differenceratio"));
        assertTrue(columns(form).contains("e_order=委外工单 e_orderrow=委外工单行号"));
    }

    @Test
    void everyFilterOfThePanelApplies() {
        // Rows 1 and 2 start and finish on the first and last days of the ranges; the times of day do not count.
        ReportForm form = open(null, "e_material");
        // Set before search because the search helper sets only grouping, dates and the given
        // pairs.
        form.getModel().setValue("transactproduct", 300L);
        search(form, "A", "2026-03-01 15:00:00", "2026-03-20 08:00:00", "finishbegin", "2026-03-15 10:00:00",
            "finishend", "2026-03-25 09:00:00", "producedept", 110L, "order", "MO-4", "orderto", "MO-6", "supplier", 520L,
            "product", 400L, "productto", 400L, "material", new Long[]{401L, 402L}, "billstatus", "B", "bizstatus", "B",
            "planstatus", "B", "taskstatus", "B", "pickstatus", "B", "bdproject", 500L, "tracknumber", 510L);
        assertEquals("401 1 | 402 2", rows(form, "e_material", "e_demandqty"));
        // One finish day alone filters nothing: rows 8 and 9 come back.
        assertEquals("401 18 | 402 2", again(form, "finishend", null));
        // One material starts a range (to materialto when set), several make a list.
        assertEquals("402 2 | 403 15", again(form, "material", 402L));
        // With material 402 also as the end of the range, only 402 is left.
        assertEquals("402 2", again(form, "materialto", 402L));
        assertEquals("401 18 | 403 15", again(form, "material", new Long[]{401L, 403L}));
    }

    /**
     * Changes one filter, keeps the others and searches again, returning material and demand pairs
     * for a one-line check.
     */
    private static String again(ReportForm form, String key, Object value) {
        form.getModel().setValue(key, value);
        form.search();
        return rows(form, "e_material", "e_demandqty");
    }

    @Test
    void verifyListsEveryMissingConditionInOneMessage() {
        ReportForm form = open(null, null);
        for (String key : new String[]{"org", "begintime", "bizstatus", "planstatus", "taskstatus", "grouptype"}) {
            // Six required conditions are cleared together to show they are all reported in one
            // message, not one at a time.
            form.getModel().setValue(key, null);
        }
        form.search();
        assertEquals(List.of("请填写完整的查询条件。\n“生产组织”不能为空。\n“计划开工日期”不能为空。\n“业务状态”不能为空。\n"
            + "“计划状态”不能为空。\n“任务状态”不能为空。\n“汇总维度”不能为空。\n"), form.getMessages());

        // Each finish day is one day before its start day, which breaks both order rules at once.
        form = search(open(null, null), "A", "2026-05-10", "2026-05-20", "finishbegin", "2026-05-09", "finishend", "2026-05-19");
        // The missing-field lines end with \n and the date order lines with \r\n, and this exact
        // comparison depends on both.
        assertEquals(List.of("请填写完整的查询条件。\n最早计划完工日期应晚于等于最早计划开工日期。\r\n最晚计划完工日期应晚于等于最晚计划开工日期。\r\n"),
            form.getMessages());
        assertTrue(form.getReportList().getRows().isEmpty());
    }

    @Test
    void orderPickersListAuditedOrdersOfTheOrg() {
        ReportForm form = open(null, null);
        // With no org, clicking an order field only shows a tip and opens no picker.
        form.getModel().setValue("org", null);
        form.click("order");
        assertEquals(List.of("请先录入“生产组织”。"), form.getTips());
        assertTrue(form.getForms().isEmpty());

        form.getModel().setValue("org", 100L);
        form.click("orderto");
        // The picker lists audited orders (billstatus C) of the chosen org.
        assertEquals("pom_mftorder {} [(\"billstatus\" = ?) [C], (\"org\" = ?) [100]]", shown(form));
        ListSelectedRowCollection selected = new ListSelectedRowCollection();
        selected.add(new ListSelectedRow(2001L, "MO-1"));
        selected.add(new ListSelectedRow(2002L, "MO-9"));
        // With two orders chosen, only the first one's number is written to the field.
        form.closeForm(form.getForms().get(0), selected);
        assertEquals("MO-1", form.getModel().getValue("orderto"));

        form = open("om", null);
        form.click("order");
        assertEquals("om_mftorder", form.getForms().get(0).getFormId());
    }

    @Test
    void f7ListsAreLimitedByOrgAndPermissions() {
        ReportForm form = open(null, null);
        // Shown forms accumulate across these calls, so the expected string lists each picker in
        // call order.
        form.f7("org");
        form.getModel().setValue("biztype", 200L);
        form.f7("transactproduct");
        form.f7("biztype");
        form.f7("producedept");
        form.getModel().setValue("org", 101L);
        form.f7("producedept");
        form.getModel().setValue("org", null);
        // With no org the department picker opens nothing and only adds the tip, so five forms are
        // expected from six calls.
        form.f7("producedept");
        assertEquals("bos_org {isIncludeAllSub=true} [(\"id\" IN (?, ?)) [100, 101]]"
            + " | bd_transactiontype {} [(\"transactproduct.domain\" = ?) [3], (\"transactiontype.id\" IN (?)) [200]]"
            + " | bd_biztype {} [(\"domain\" = ?) [3]] | bos_org {} [(\"id\" IN (?)) [110]] | bos_org {} [(\"id\" IN (?)) [111]]",
            shown(form));
        assertEquals(List.of("请先录入“生产组织”。"), form.getTips());

        form = open("om", null);
        form.f7("transactproduct");
        form.f7("biztype");
        // The outsourcing form uses domain 5 where production uses domain 3.
        assertEquals("bd_transactiontype {} [(\"transactproduct.domain\" = ?) [5]] | bd_biztype {} [(\"domain\" = ?) [5]]", shown(form));
        try {
            // User 2 gets an org list with no id filter and no include-all-sub flag.
            RequestContext.set(2L, 100L);
            form = open(null, null);
            form.f7("org");
            assertEquals("bos_org {} []", shown(form));
        } finally {
            RequestContext.set(1L, 100L);
        }
    }

    @Test
    void editsFillBiztypeAndToggleRangeEnds() {
        ReportForm form = open(null, null);
        IDataModel model = form.getModel();
        // Choosing transaction types fills biztype with their distinct biz types: 300 and 301 give
        // 200 only, 300 and 302 give 200 and 201.
        model.setValue("transactproduct", new Long[]{300L, 301L});
        assertEquals(List.of(200L), ids(model.getValue("biztype")));
        model.setValue("transactproduct", new Long[]{300L, 302L});
        assertEquals(List.of(200L, 201L), ids(model.getValue("biztype")));
        for (String key : new String[]{"product", "material"}) {
            model.setValue(key + "to", 400L);
            // Several ids turn the field into a list, which clears and disables the matching "to"
            // field; one id enables it again.
            model.setValue(key, new Long[]{400L, 401L});
            assertFalse(form.isEnabled(key + "to"));
            assertNull(model.getValue(key + "to"));
            model.setValue(key, 401L);
            assertTrue(form.isEnabled(key + "to"));
        }
    }

    private static List<Object> ids(Object rows) {
        // Reads the id of each multi-basedata row and sorts them, so the order the model keeps
        // does not matter.
        return ((DynamicObjectCollection) rows).stream().map(r -> r.get("fbasedataid_id")).sorted().collect(Collectors.toList());
    }

    @Test
    void orderCellOpensTheOrder() {
        ReportForm form = search(open(null, "e_order"), "I", "2026-05-01", "2026-05-20");
        // The first row's order opens as order 2001 in a new tab.
        form.hyperLinkClick(0, "e_order");
        assertEquals("pom_mftorder {pkId=2001} MainNewTabPage", shown(form));
        // The third row's order no longer exists, so only a tip appears and no second form opens.
        form.hyperLinkClick(2, "e_order");
        assertEquals(1, form.getForms().size());
        assertEquals(List.of("工单数据已被删除，请重新查询。"), form.getTips());
    }

    @Test
    void differencesAreRedAndPlainColumnsSortable() {
        ReportForm form = search(open(null, null), "E", "2026-05-01", "2026-05-20");
        assertEquals("[e_difference #FD6C6A where e_difference > 0, e_differenceratio #FD6C6A where e_differenceratio > 0]",
            form.getCellStyleRules().toString());
        // Every column is sortable except the number, name and model columns of product and
        // material.
        form.getSortAndFilter().forEach(e -> assertEquals(!e.getColumnName().matches("e_(product|material)(number|name|model)"), e.isSort()));
    }

    @Test
    void dimensionsSharedByTwoGroupsAreKeptOnce() {
        // Groups A and B share dimension columns, and each appears once in the column list below.
        ReportForm form = search(open(null, "e_transactproduct, e_material"), "A,B", "2026-05-01", "2026-05-20");
        assertEquals("200 300 401 300 | 200 300 402 0 | 200 301 401 50",
            rows(form, "e_biztype", "e_transactproduct", "e_material", "e_demandqty"));
        assertEquals("e_biztype e_transactproduct e_material e_materialnumber e_materialname e_materialmodel e_materialbaseunit"
            + " e_bdproject e_tracknumber e_standqty e_demandqty e_actissueqty e_rejectedqty e_feedingqty e_difference"
            + " e_differenceratio", columns(form).replaceAll("=\\S+", ""));
        // Searching again on the same form with another grouping rebuilds the rows with the org,
        // department and order dimensions.
        search(form, "D,I", "2026-05-01", "2026-05-20");
        assertEquals("100 110 MO-1 401 | 100 110 MO-1 402 | 100 111 MO-2 401", rows(form, "e_org", "e_producedept", "e_order", "e_material"));
    }
}
