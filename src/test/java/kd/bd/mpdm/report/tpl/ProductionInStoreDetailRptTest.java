/*
 * Checks the mpdm_productioninstorerpt report form against rows seeded from its SQL script. open
 * sets the request context before opening the form under app "mpdm", so every open also changes
 * the active user. search opens as user 5001 at org 100, sets a window from Nov 1 12:00 to Nov 20
 * 08:00, applies key and value pairs, sorts and searches. entries turns rows into sorted bill#seq
 * labels. The tests cover defaults, the rebuilt grid layout, filters, demand-bill tracing,
 * validation, order pickers, the org F7 and sort flags.
 */
package kd.bd.mpdm.report.tpl;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.GridConfigurationRow;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.report.ReportForm;
import kd.bos.report.events.SortAndFilterEvent;
import kd.bos.userconfig.GridConfigDAO;

class ProductionInStoreDetailRptTest {

    private static final String FORM = "mpdm_productioninstorerpt";

    @BeforeAll
    static void load() {
        DB.reset();
        DB.runScript(new InputStreamReader(ProductionInStoreDetailRptTest.class.getResourceAsStream("/mpdm_productioninstorerpt.sql"), UTF_8));
        RequestContext.set(5001L, 100L);
    }

    private static ReportForm open(long user, long org) {
        // Changing the context here also affects any later code in the same thread that reads it.
        RequestContext.set(user, org);
        return ReportForm.open(FORM, "mpdm", new HashMap<>());
    }

    /** Opens as user 5001 at org 100 (head_org 100), sets November's dates and the given values, and searches. */
    private static List<DynamicObject> search(String sort, Object... values) {
        ReportForm form = open(5001L, 100L);
        form.getModel().setValue("begintime", "2026-11-01 12:00:00");
        form.getModel().setValue("endtime", "2026-11-20 08:00:00");
        // Values come in key and value pairs; an odd count throws on values[i + 1].
        for (int i = 0; i < values.length; i += 2) {
            form.getModel().setValue((String) values[i], values[i + 1]);
        }
        // A null sort is allowed and is used by queryFilters.
        form.setSortInfo(sort);
        form.search();
        return form.getReportList().getRows();
    }

    private static List<String> entries(List<DynamicObject> rows) {
        // The labels are sorted, so filter checks ignore the report's row order.
        return rows.stream().map(r -> r.getString("inbill") + "#" + r.get("inbillseq")).sorted().collect(Collectors.toList());
    }

    private static long orgId(ReportForm form) {
        DynamicObject org = (DynamicObject) form.getModel().getValue("head_org");
        // A missing org reads as 0, so tests can assert that no org was chosen.
        return org == null ? 0L : (Long) org.getPkValue();
    }

    @Test
    void openSetsDefaultsAndRebuildsGridLayout() {
        RequestContext.set(5001L, 100L);
        // A saved layout with only inbill hidden is stored first. Opening must replace it with one
        // matching the report's columns and default hidden set, in which inbill is shown.
        GridConfigurationRow saved = new GridConfigurationRow();
        saved.setFieldKey("inbill");
        saved.setHide(true);
        new GridConfigDAO().saveGridConfig(FORM, "reportlistap", List.of(saved));

        ReportForm form = open(5001L, 100L);
        assertEquals(100L, orgId(form));
        Date begin = (Date) form.getModel().getValue("begintime");
        Date end = (Date) form.getModel().getValue("endtime");
        assertEquals(LocalDate.now().withDayOfMonth(1), begin.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
        // The default end is the current time, allowed to be off by up to a minute.
        assertTrue(Math.abs(end.getTime() - System.currentTimeMillis()) < 60_000);

        List<GridConfigurationRow> grid = new GridConfigDAO().getGridConfig(FORM, "reportlistap");
        List<String> keys = form.getReportList().getColumns().stream().map(AbstractReportColumn::getFieldKey).collect(Collectors.toList());
        assertEquals(keys, grid.stream().map(GridConfigurationRow::getFieldKey).collect(Collectors.toList()));
        assertEquals(Set.of("requirebillno", "requirebillseq", "customer", "customername", "price", "amount", "remark",
                "creator", "createtime", "modifier", "modifytime", "auditor", "audittime"),
            grid.stream().filter(GridConfigurationRow::isHide).map(GridConfigurationRow::getFieldKey).collect(Collectors.toSet()));
        // The first column is frozen.
        assertTrue(grid.get(0).isFreeze());

        // No all-org right: the first granted, else none.
        assertEquals(101L, orgId(open(5002L, 100L)));
        assertEquals(0L, orgId(open(5003L, 100L)));
    }

    @Test
    void queryKeepsAuditedDomainAEntriesOfOrgAndDatesSorted() {
        List<DynamicObject> rows = search("qty desc");
        // This is the qty-descending order of the rows, not the sorted order entries() would give.
        assertEquals(List.of("PI1#2", "PI1#1", "PI2#1"), rows.stream()
            .map(r -> r.getString("inbill") + "#" + r.get("inbillseq")).collect(Collectors.toList()));
    }

    @Test
    void queryFilters() {
        assertEquals(List.of("PI2#1"), entries(search(null, "head_storeorg", 101L)));
        // A list of materials by their master ids; a single one is the start of a range.
        assertEquals(List.of("PI1#1", "PI2#1"), entries(search(null, "head_materialfrom", List.of(410L, 402L))));
        // With materialto also 401, the range closes, and PI2#1 drops out.
        assertEquals(List.of("PI1#2", "PI2#1"), entries(search(null, "head_materialfrom", 401L)));
        assertEquals(List.of("PI1#2"), entries(search(null, "head_materialfrom", 401L, "head_materialto", 401L)));
        // The order range is given by bill number, MO2 to MO9.
        assertEquals(List.of("PI1#2", "PI2#1"), entries(search(null, "head_orderfrom", "MO2", "head_orderto", "MO9")));
        assertEquals(List.of("PI1#1"), entries(search(null, "head_bdproject", 500L)));
        assertEquals(List.of("PI2#1"), entries(search(null, "head_tracknumber", 510L)));
    }

    @Test
    void demandBillOfPlanOrderAndSalesOrderSources() {
        List<DynamicObject> rows = search("qty desc");
        // entries sorts a copy, so the indexes below follow qty-descending order: 0 is PI1#2, 1 is
        // PI1#1, 2 is PI2#1.
        assertEquals(List.of("PI1#1", "PI1#2", "PI2#1"), entries(rows));
        DynamicObject plan = rows.get(1);
        assertEquals("SO1", plan.getString("requirebillno"));
        assertEquals("2", plan.getString("requirebillseq"));
        assertEquals(530L, plan.getLong("customer"));
        DynamicObject sale = rows.get(0);
        assertEquals("SO2", sale.getString("requirebillno"));
        assertEquals("3", sale.getString("requirebillseq"));
        assertEquals(531L, sale.getLong("customer"));
        DynamicObject unknown = rows.get(2);
        // PI2#1 points at manufacturing entry 5199 but has no order entry, so its demand bill and
        // customer stay null.
        assertEquals(5199L, unknown.getLong("manuentryid"));
        assertNull(unknown.get("entryid"));
        assertNull(unknown.get("requirebillno"));
        assertNull(unknown.get("customer"));
    }

    @Test
    void verifyNeedsProductionOrg() {
        ReportForm form = open(5001L, 100L);
        form.getModel().setValue("head_org", null);
        form.search();
        assertEquals(List.of("请填写完整的查询条件。\n“生产组织”不能为空。"), form.getMessages());
        assertTrue(form.getReportList().getRows().isEmpty());
        // A failed check also produces no sort-and-filter events.
        assertTrue(form.getSortAndFilter().isEmpty());
    }

    @Test
    void orderPickersShowAuditedOrdersOfOrg() {
        ReportForm form = open(5001L, 100L);
        form.click("head_orderto");
        ListShowParameter list = (ListShowParameter) form.getForms().get(0);
        assertEquals("pom_mftorder", list.getFormId());
        // Only orders with billstatus C from org 100 are listed.
        assertEquals("[(\"billstatus\" = ?) [C], (\"org\" = ?) [100]]", list.getListFilterParameter().getQFilters().toString());
        ListSelectedRowCollection picked = new ListSelectedRowCollection();
        picked.add(new ListSelectedRow(5002L, "MO2"));
        picked.add(new ListSelectedRow(5001L, "MO1"));
        // The first picked bill, MO2, is written back; closing with null leaves it unchanged.
        form.closeForm(list, picked);
        assertEquals("MO2", form.getModel().getValue("head_orderto"));
        form.closeForm(list, null);
        assertEquals("MO2", form.getModel().getValue("head_orderto"));

        form.click("head_orderfrom");
        // The from-picker's list is the second form shown, at index 1.
        form.closeForm(form.getForms().get(1), picked);
        assertEquals("MO2", form.getModel().getValue("head_orderfrom"));

        form.getModel().setValue("head_org", null);
        form.click("head_orderfrom");
        // With no org, clicking opens nothing and only a tip is shown.
        assertEquals(2, form.getForms().size());
        assertEquals(List.of("请先录入“生产组织”。"), form.getTips());
    }

    @Test
    void orgF7LimitedToPermittedOrgs() {
        ReportForm form = open(5002L, 100L);
        form.f7("head_org");
        ListShowParameter list = (ListShowParameter) form.getForms().get(0);
        // User 5002 is offered 101 and then 100, with subordinate orgs included.
        assertEquals("[(\"id\" IN (?, ?)) [101, 100]]", list.getListFilterParameter().getQFilters().toString());
        assertEquals(Boolean.TRUE, list.getCustomParams().get("isIncludeAllSub"));

        form = open(5001L, 100L);
        form.f7("head_org");
        list = (ListShowParameter) form.getForms().get(0);
        // User 5001's org list has neither a filter nor custom parameters.
        assertTrue(list.getListFilterParameter().getQFilters().isEmpty());
        assertTrue(list.getCustomParams().isEmpty());
    }

    @Test
    void sortOnForAllButNameAndModelColumns() {
        ReportForm form = open(5001L, 100L);
        form.search();
        List<SortAndFilterEvent> events = form.getSortAndFilter();
        // There is one event per column, and only the three name and model columns cannot be
        // sorted.
        assertEquals(form.getReportList().getColumns().size(), events.size());
        assertEquals(Set.of("customername", "materialname", "model"),
            events.stream().filter(e -> !e.isSort()).map(SortAndFilterEvent::getColumnName).collect(Collectors.toSet()));
    }
}
