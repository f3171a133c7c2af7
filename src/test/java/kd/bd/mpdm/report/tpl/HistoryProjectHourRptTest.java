/*
 * Tests the history project hour report against data loaded once from an SQL script, signed in as
 * user 1 in org 100. Each test opens the form through a helper that turns alternating name/value
 * arguments into custom params. It then checks three things: the head fields filled from the
 * chosen work card page, the rows keyed by profession id, and the trailing project columns. Those
 * columns form one group of per-project columns, or a single plain column when only one project is
 * left.
 */
package kd.bd.mpdm.report.tpl;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.report.ReportForm;

class HistoryProjectHourRptTest {

    private static final String FORM = "mpdm_historyprojecthourrpt";

    @BeforeAll
    static void load() {
        DB.reset();
        DB.runScript(new InputStreamReader(
            HistoryProjectHourRptTest.class.getResourceAsStream("/mpdm_historyprojecthourrpt.sql"), UTF_8));
        // Signs in once for the whole class; no test here switches the context, so every form sees
        // user 1 in org 100.
        RequestContext.set(1L, 100L);
    }

    private static ReportForm open(String... params) {
        Map<String, Object> custom = new HashMap<>();
        // Arguments come in name/value pairs, so open("workcardid", "1001", "workcardpageseq",
        // "2") gives {workcardid=1001, workcardpageseq=2}; an odd count throws on params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            custom.put(params[i], params[i + 1]);
        }
        return ReportForm.open(FORM, "mpdm", custom);
    }

    /** The rows by profession id. */
    private static Map<Long, DynamicObject> rows(ReportForm form) {
        Map<Long, DynamicObject> rows = new HashMap<>();
        // The profession id goes through Number so any numeric type works as a key.
        form.getReportList().getRows().forEach(r -> rows.put(((Number) r.get("professiona")).longValue(), r));
        // Two rows with the same profession id would collapse into one entry, so this size check
        // fails on duplicates instead of silently losing a row.
        assertEquals(form.getReportList().getRows().size(), rows.size());
        return rows;
    }

    private static void num(String expected, Object actual) {
        // Compares by compareTo so scale does not count: "2.51" matches 2.510, and any Number or
        // numeric String is accepted through toString; a null actual throws.
        assertEquals(0, new BigDecimal(expected).compareTo(new BigDecimal(actual.toString())), expected + " != " + actual);
    }

    /**
     * The project range column sits last: a ReportColumnGroup when several projects are shown, a
     * plain column when one is.
     */
    private static AbstractReportColumn last(ReportForm form) {
        List<AbstractReportColumn> columns = form.getReportList().getColumns();
        return columns.get(columns.size() - 1);
    }

    @Test
    void openTakesThePassedPageElseTheFirstAndSearches() {
        ReportForm form = open("workcardid", "1001", "workcardpageseq", "2");
        // The form keeps the card's pages as a JSON list under pageSeqMapList; here two pages, the
        // first with spageseq 1.
        List<?> cached = (List<?>) JSON.parse(form.getPageCache().get("pageSeqMapList"));
        assertEquals(2, cached.size());
        assertEquals("1", ((Map<?, ?>) cached.get(0)).get("spageseq").toString());
        assertPage2(form);
        assertEquals(1, form.getReportList().getRows().size());
        num("2", form.getReportList().getRows().get(0).get("pageseq"));

        // Both a missing page and page 9, which the card does not have, fall back to page 1 with
        // its three rows.
        for (ReportForm first : List.of(open("workcardid", "1001"), open("workcardid", "1001", "workcardpageseq", "9"))) {
            assertEquals("1", first.getModel().getValue("spageseq"));
            num("10", first.getModel().getValue("pagesumhours"));
            assertEquals("P1", first.getModel().getValue("pageremark"));
            assertEquals(1L, ((DynamicObject) first.getModel().getValue("pagemodifier")).getPkValue());
            assertEquals(3, first.getReportList().getRows().size());
        }
    }

    @Test
    void queryGivesAProfessionRowWithAColumnPerRecentProject() {
        ReportForm form = open("workcardid", "1001");
        Map<Long, DynamicObject> rows = rows(form);
        assertEquals(3, rows.size());
        DynamicObject row = rows.get(1101L);
        assertTrue(row.get("pageseq") instanceof Number);
        num("1", row.get("pageseq"));
        num("4", row.get("standardhours"));
        num("10", row.get("unitid"));
        // Each project column holds the profession's hours for that project; a project with none
        // shows 0, as F1203 does here.
        num("4", row.get("F1201"));
        num("1.001", row.get("F1202"));
        num("0", row.get("F1203"));
        // (4 + 1.001) / 2 rounded up to 2 places, as unit 10 says
        num("2.51", row.get("avghours"));
        num("3", rows.get(1102L).get("standardhours"));
        num("0", rows.get(1102L).get("F1202"));

        ReportColumnGroup group = (ReportColumnGroup) last(form);
        assertEquals("历史项目范围", group.getCaption().toString());
        Map<String, String> captions = new HashMap<>();
        group.getChildren().forEach(c -> captions.put(c.getFieldKey(), c.getCaption().toString().trim()));
        // One column a project; of a project's two devices, the row read first gives the caption.
        assertTrue(captions.remove("F1203").matches("H-P1203/D[34]"));
        assertEquals(Map.of("F1201", "H-P1201/D1", "F1202", "H-P1202"), captions);
    }

    @Test
    void pagePickerChangesThePageAndSearchesAgain() {
        ReportForm form = open("workcardid", "1001");
        // Clicking the page field opens a modal picker that lists the cached pages and reports
        // back under action id workcardpageseqf7.
        form.click("spageseq");
        assertEquals(1, form.getForms().size());
        FormShowParameter picker = form.getForms().get(0);
        assertEquals("mpdm_workcardpageseq_f7", picker.getFormId());
        assertEquals(ShowType.Modal, picker.getOpenStyle().getShowType());
        assertEquals("workcardpageseqf7", picker.getCloseCallBack().getActionId());
        assertEquals(JSON.parse(form.getPageCache().get("pageSeqMapList")), picker.getCustomParams().get("list"));

        List<DynamicObject> before = form.getReportList().getRows();
        // Closing with no data keeps page 1 and does not search again; the identity check on the
        // row list proves no new rows were built.
        form.closeForm(picker, null);
        assertEquals("1", form.getModel().getValue("spageseq"));
        num("10", form.getModel().getValue("pagesumhours"));
        assertTrue(before == form.getReportList().getRows());

        form.closeForm(picker, Map.of("pageseq", "2"));
        assertPage2(form);
        DynamicObject row = rows(form).get(1101L);
        assertEquals(1, form.getReportList().getRows().size());
        num("2", row.get("pageseq"));
        num("6", row.get("standardhours"));
        num("7", row.get("F1201"));
        // With one project left, the average equals its hours: 7 / 1 = 7.
        num("7", row.get("avghours"));
        AbstractReportColumn column = last(form);
        assertFalse(column instanceof ReportColumnGroup);
        assertEquals("F1201", column.getFieldKey());
        assertEquals("H-P1201/D1", column.getCaption().toString());
    }

    @Test
    void blankPageOrNoCardGivesNoRows() {
        ReportForm form = open("workcardid", "1001");
        List<DynamicObject> before = form.getReportList().getRows();
        // A page of only a space is treated as blank: search shows the tip and keeps the earlier
        // row list object.
        form.getModel().setValue("spageseq", " ");
        form.search();
        assertEquals(List.of("页码不允许为空。"), form.getTips());
        assertTrue(before == form.getReportList().getRows());

        // Without a work card the tip appears at open; even after a page is set, the search
        // returns no rows and the tips stay at one entry.
        ReportForm noCard = open();
        assertEquals(List.of("页码不允许为空。"), noCard.getTips());
        noCard.getModel().setValue("spageseq", "1");
        noCard.search();
        assertEquals(1, noCard.getTips().size());
        assertTrue(noCard.getReportList().getRows().isEmpty());
    }

    @Test
    void averageLeavesZerosOutAndProcessOnlyProfessionsAndRangeZero() {
        ReportForm form = open("workcardid", "1001");
        Map<Long, DynamicObject> rows = rows(form);
        // Profession 1102 has 0 in every project, so its average is 0 rather than a division by a
        // zero count.
        num("0", rows.get(1102L).get("avghours"));
        DynamicObject processOnly = rows.get(1103L);
        // Profession 1103 has no standard hours yet still gets a row with its project hours and an
        // average of 2 / 1 = 2.
        assertNull(processOnly.get("standardhours"));
        num("1", processOnly.get("pageseq"));
        num("10", processOnly.get("unitid"));
        num("0", processOnly.get("F1201"));
        num("2", processOnly.get("F1202"));
        num("0", processOnly.get("F1203"));
        num("2", processOnly.get("avghours"));

        // A range of 1 keeps only project F1201, so 1101's average becomes 4 / 1 = 4.
        form.getModel().setValue("projectrange", 1);
        form.search();
        assertEquals("F1201", last(form).getFieldKey());
        num("4", rows(form).get(1101L).get("avghours"));

        // A range of 0 leaves the group empty, drops the project values from the rows, and the
        // three rows become two.
        form.getModel().setValue("projectrange", 0);
        form.search();
        rows = rows(form);
        assertEquals(2, rows.size());
        assertFalse(rows.get(1101L).containsProperty("F1201"));
        assertTrue(((ReportColumnGroup) last(form)).getChildren().isEmpty());
    }

    /** Page 2 is chosen, with its details. */
    private static void assertPage2(ReportForm form) {
        assertEquals("2", form.getModel().getValue("spageseq"));
        num("6", form.getModel().getValue("pagesumhours"));
        num("7", form.getModel().getValue("salehours"));
        num("8", form.getModel().getValue("customesumhours"));
        assertEquals("P2", form.getModel().getValue("pageremark"));
        assertEquals(2L, ((DynamicObject) form.getModel().getValue("pagemodifier")).getPkValue());
        // The modify date is compared as epoch milliseconds, so the exact Date subtype the model
        // returns does not matter.
        assertEquals(Timestamp.valueOf("2026-02-10 00:00:00").getTime(), ((Date) form.getModel().getValue("pagemodifydate")).getTime());
    }
}
