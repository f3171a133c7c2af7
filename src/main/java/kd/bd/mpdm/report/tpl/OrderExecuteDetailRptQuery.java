/*
 * Builds the rows of an order execution detail report and chooses its columns. The custom
 * parameter "order" names the order entity that is queried; with "om_mftorder", supplier and
 * purchase-audit fields are also selected and shown. query filters the order entries and derives
 * deviation days and an inbound status from them. It then keeps only the chosen statuses and
 * resolves each entry's source to a sales order entry, reading through a plan order where there is
 * one. Finally it left-joins sales order details and inbound quantities summed per quality status.
 * getOtherBillNo fills three sets of bill numbers and entry ids; getSourceBillNo adds to one of
 * them, and the later queries read them, so the calls must run in the order query makes them.
 */
package kd.bd.mpdm.report.tpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.algo.JoinDataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * The report framework calls query for the rows and getColumns for the column layout, and both
 * branch on the same "order" custom parameter.
 */
public class OrderExecuteDetailRptQuery extends AbstractReportListDataPlugin {

    /**
     * Order of steps: filter and read the order entries, add derived columns, apply the inbound
     * status filter, gather source bill numbers, resolve plan orders to sales orders, join the
     * sales data, then join and total the inbound quantities.
     */
    @Override
    public DataSet query(ReportQueryParam param, Object o) throws Throwable {
        List<QFilter> qfList = this.appendFilter();
        String selectFields = this.getSelectFields();
        // This value is both the entity name for the main query and the switch that picks the
        // inbound bill type in getInBillData.
        String orderBillType = this.getQueryParam().getCustomParam().get("order").toString();
        DataSet queryDataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), orderBillType,
            selectFields, qfList.toArray(new QFilter[0]), null);
        // 计算开工及完工偏差天数及入库状态
        StringBuilder sql = this.getErrorDateData(queryDataSet);
        // 入库状态过滤
        DataSet dataSet = this.appendInWarehouseStatusFilter(queryDataSet.select(sql.toString()));
        // 获取其他相关单据编号
        Set<String> planBillNoSet = new HashSet<>(16);
        // saleBillNoSet gets direct sales order numbers from getOtherBillNo and then the demand
        // bills of plan orders from getSourceBillNo, so it is complete only when getSaleOrderData
        // runs.
        Set<String> saleBillNoSet = new HashSet<>(16);
        Set<Long> orderEntrySet = new HashSet<>(16);
        // A copy is passed because getOtherBillNo iterates its rows, and dataSet itself is still
        // needed for the join below.
        DataSet billNoDataSet = this.getOtherBillNo(dataSet.copy(), planBillNoSet, saleBillNoSet, orderEntrySet);
        // 先获取源单是销售订单
        DataSet resourceDataSet = this.getSourceBillNo(planBillNoSet, saleBillNoSet, billNoDataSet);
        DataSet saleDataSet = this.getSaleOrderData(saleBillNoSet, resourceDataSet);
        // This is a left join, so an entry with no matching sales order still appears, with the
        // sales columns left null.
        DataSet orderDataSet = dataSet.leftJoin(saleDataSet).on("entryid", "e_entryid")
            .select(dataSet.getRowMeta().getFieldNames(), saleDataSet.getRowMeta().getFieldNames()).finish();
        // orderEntrySet holds the entry id of every row that passed the status filter, which
        // limits the inbound bills read.
        DataSet inBillDataSet = this.getInBillData(orderBillType, orderEntrySet);
        DataSet returnDataSet = this.calQty(orderDataSet, inBillDataSet);
        // Sorting is applied last, on the final columns, so the sort key may name any derived
        // field.
        if (this.getQueryParam().getSortInfo() != null) {
            returnDataSet = returnDataSet.orderBy(new String[] {this.getQueryParam().getSortInfo()});
        }
        return returnDataSet;
    }

    /**
     * Splits the summed inbound quantities into three columns by quality status (A, B, D) and
     * left-joins each onto the order entry id. getInBillData groups by entry and status, so each
     * split has at most one row per entry and the joins never duplicate order rows. Example: A=5,
     * D=2, no B row and e_auxptyqty=10 give e_auxtotalqty=7 and e_auxuntotalqty=3.
     */
    protected DataSet calQty(DataSet saleDataSet, DataSet inBillDataSet) {

        // The first two splits read copies; the third reads inBillDataSet itself, after which it
        // is not used again.
        DataSet auxquainwaqty = inBillDataSet.copy().select("manuentryid,qualitystatus,qtyunit2nd e_auxquainwaqty")
            .where("qualitystatus = 'A'");

        DataSet auxunquainwaqty =
            inBillDataSet.copy().select("manuentryid,qualitystatus,qtyunit2nd e_auxunquainwaqty")
                .where("qualitystatus = 'B'");

        DataSet auxscrinwaqty =
            inBillDataSet.select("manuentryid,qualitystatus,qtyunit2nd e_auxscrinwaqty").where("qualitystatus = 'D'");

        saleDataSet =
            saleDataSet.leftJoin(auxquainwaqty).on("entryid", "manuentryid").select(saleDataSet.getRowMeta().getFieldNames(),
                new String[] {"e_auxquainwaqty"}).finish();

        saleDataSet =
            saleDataSet.leftJoin(auxunquainwaqty).on("entryid", "manuentryid").select(saleDataSet.getRowMeta().getFieldNames(),
                new String[] {"e_auxunquainwaqty"}).finish();

        saleDataSet =
            saleDataSet.leftJoin(auxscrinwaqty).on("entryid", "manuentryid").select(saleDataSet.getRowMeta().getFieldNames(),
                new String[] {"e_auxscrinwaqty"}).finish();

        // The bracket-stripped text of the field array becomes the select list. This works only
        // while each field's string form is its column name.
        String fields = Arrays.toString(saleDataSet.getRowMeta().getFields());
        // NullToZero lets entries with no inbound row in a status count as 0. e_untotalqty uses
        // the base-unit totals from the order query and has no such guard.
        saleDataSet = saleDataSet.select(fields.substring(1, fields.length() - 1)
            + ",(NullToZero(e_auxquainwaqty)+NullToZero(e_auxunquainwaqty)+NullToZero(e_auxscrinwaqty)) e_auxtotalqty,(e_orderqty - e_totalqty) e_untotalqty,"
            + "(e_auxptyqty - NullToZero(e_auxquainwaqty)-NullToZero(e_auxunquainwaqty)-NullToZero(e_auxscrinwaqty)) e_auxuntotalqty");
        return saleDataSet;
    }

    /**
     * Reads inbound bill entries tied to the given order entries, limited to quality statuses A, B
     * and D and product type C. It then sums qtyunit2nd per entry and status.
     */
    protected DataSet getInBillData(String orderBillType, Set<Long> orderEntrySet) {

        QFilter qFilter = new QFilter("billentry.manuentryid", "in", orderEntrySet);
        qFilter.and(new QFilter("billentry.qualitystatus", "in", new String[] {"A", "B", "D"}));
        qFilter.and(new QFilter("billentry.producttype", "=", "C"));
        // Any order type other than "pom_mftorder" reads from im_mdc_omcmplinbill.
        String inBillType =
            "pom_mftorder".equals(orderBillType) ? "im_mdc_mftmanuinbill" : "im_mdc_omcmplinbill";
        if ("im_mdc_mftmanuinbill".equals(inBillType)) {
            qFilter.and(new QFilter("productiondomain", "=", "A"));
        }

        DataSet inBillDataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), inBillType,
            "billentry.manuentryid manuentryid,billentry.qualitystatus qualitystatus,billentry.qtyunit2nd qtyunit2nd",
            new QFilter[] {qFilter}, null);
        // calQty reads the summed column under the same name, qtyunit2nd.
        GroupbyDataSet groupBy = inBillDataSet.groupBy(new String[] {"manuentryid", "qualitystatus"});
        inBillDataSet = groupBy.sum("qtyunit2nd").finish();
        return inBillDataSet;

    }

    /**
     * Loads one row per sales order entry for the collected bill numbers. It left-joins them onto
     * the resolved source rows on three keys: type, bill number and entry sequence. Because
     * billname is the constant 'sm_salorder', only rows whose resolved source type is sm_salorder
     * can match. seq is cast to STRING so it compares with e_sourceentryseq.
     */
    private DataSet getSaleOrderData(Set<String> saleBillNoSet, DataSet resourceDataSet) {
        DataSet saleDataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), "sm_salorder",
            this.getSaleOrderFields(), new QFilter[] {new QFilter("billno", "in", saleBillNoSet)}, null);
        JoinDataSet joinDataSet = resourceDataSet.leftJoin(saleDataSet.select(getSaleArray()))
            .on("e_sourcebilltype", "billname").on("e_sourcebillnumber", "billno").on("e_sourceentryseq", "seq");
        resourceDataSet = joinDataSet.select(resourceDataSet.getRowMeta().getFieldNames(),
            saleDataSet.getRowMeta().getFieldNames()).finish();
        return resourceDataSet;
    }

    /**
     * Reads the plan orders referenced by the entries and adds each plan order's demand bill to
     * saleBillNoSet, so this must run before getSaleOrderData. It then rewrites the source columns
     * so that plan-order rows point at the sales order behind them. Example: source mrp_planorder
     * P1 with demandbill S9 and demandseq 2 becomes type sm_salorder, number S9, seq "2",
     * e_planorder P1. Other rows keep their source and get an empty e_planorder.
     */
    private DataSet getSourceBillNo(Set<String> planBillNoSet, Set<String> saleBillNoSet, DataSet billNoDataSet) {
        StringBuilder sql = new StringBuilder();
        DataSet planDataSet =
            QueryServiceHelper.queryDataSet(this.getClass().getName(), "mrp_planorder", "billno,demandbill,demandseq",
                new QFilter[] {new QFilter("billno", "in", planBillNoSet)}, null);

        // 获取销售订单编号
        DataSet copy = planDataSet.copy();
        for (Row row : copy) {
            saleBillNoSet.add(row.getString("demandbill"));
        }
        DataSet finish =
            billNoDataSet.leftJoin(planDataSet).on("e_sourcebillnumber", "billno")
                .select(new String[] {"e_entryid", "e_sourcebilltype", "e_sourcebillnumber", "e_sourceentryseq",
                    "demandbill", "demandseq"}).finish();

        sql.append("e_entryid,");
        sql.append("(case when e_sourcebilltype = 'mrp_planorder' then 'sm_salorder' else e_sourcebilltype end) e_sourcebilltype,");
        sql.append("(case when e_sourcebilltype = 'mrp_planorder' then demandbill else e_sourcebillnumber end ) e_sourcebillnumber,");
        // A demand sequence of 0 becomes an empty string rather than "0", so it cannot match a
        // sales entry sequence in getSaleOrderData.
        sql.append(
            "(case when e_sourcebilltype = 'mrp_planorder' then (case when demandseq = 0 then '' else cast(demandseq as STRING) end) else e_sourceentryseq end ) e_sourceentryseq,");
        sql.append(
            "(case when e_sourcebilltype = 'mrp_planorder' then e_sourcebillnumber else '' end ) e_planorder");
        return finish.select(sql.toString());

    }

    /**
     * Projects the entry id and source columns under e_ names for the joins. It iterates a copy to
     * record every entry id and to sort source bill numbers by type. Sources that are neither
     * mrp_planorder nor sm_salorder go into neither set, but their rows still flow on.
     */
    private DataSet getOtherBillNo(DataSet dataSet, Set<String> planBillNoSet, Set<String> saleBillNoSet,
        Set<Long> orderEntrySet) {
        DataSet billNoDataSet =
            dataSet.select("entryid e_entryid,sourcebilltype e_sourcebilltype,sourcebillnumber e_sourcebillnumber,"
                + "sourceentryseq e_sourceentryseq");

        DataSet copy = billNoDataSet.copy();
        for (Row row : copy) {
            orderEntrySet.add(row.getLong("e_entryid"));
            String billType = row.getString("e_sourcebilltype");
            if ("mrp_planorder".equals(billType)) {
                planBillNoSet.add(row.getString("e_sourcebillnumber"));
            } else if ("sm_salorder".equals(billType)) {
                saleBillNoSet.add(row.getString("e_sourcebillnumber"));
            }
        }
        return billNoDataSet;
    }

    /**
     * This projection is applied to the sales rows before the join. Its names must match the
     * aliases in getSaleOrderFields and the join keys billname, billno and seq. getSaleArray can
     * be overridden to change it.
     */
    protected static String[] saleArray =
        new String[] {"billname", "billno", "e_customer", "e_address", "e_receiveaddress", "cast(seq as STRING) seq",
            "e_deliverydate", "e_saleremark"};

    protected String[] getSaleArray() {
        return saleArray;
    }

    /**
     * Selects header and entry fields together, so each sales order entry yields one row. The
     * literal billname gives every row the type key used by the join.
     */
    protected String getSaleOrderFields() {
        StringBuilder sql = new StringBuilder();
        sql.append("'sm_salorder' billname,");
        sql.append("billno billno,");
        sql.append("customer e_customer,");
        sql.append("address e_address,");
        sql.append("receiveaddress e_receiveaddress,");
        sql.append("billentry.seq seq,");
        sql.append("billentry.deliverydate e_deliverydate,");
        sql.append("billentry.remark e_saleremark");
        return sql.toString();
    }

    /**
     * Extends the select list with all existing fields and three derived columns. The planned and
     * actual dates are cut to the day through TO_CHAR/TO_DATE, so the time of day does not change
     * the day count. A missing actual start or finish time is replaced by the current time.
     * inwarehousestatus compares the inbound total with the order quantity. Example: with
     * e_orderqty 10, a total of 10 or more gives C, 4 gives B, and 0 gives A.
     */
    private StringBuilder getErrorDateData(DataSet queryDataSet) {
        String fields = Arrays.toString(queryDataSet.getRowMeta().getFields());
        StringBuilder sql = new StringBuilder();
        sql.append(fields.substring(1, fields.length() - 1));
        sql.append(
            ",DATEDIF(TO_DATE(TO_CHAR(e_planstarttime,'yyyy-MM-dd'),'yyyy-MM-dd')");
        sql.append(
            ",TO_DATE(TO_CHAR(case when e_startworktime is null then cast(now() as Timestamp)");
        sql.append(" else e_startworktime end,'yyyy-MM-dd'),'yyyy-MM-dd'),D) e_starterrortime");

        sql.append(
            ",DATEDIF(TO_DATE(TO_CHAR(e_planfinishtime,'yyyy-MM-dd'),'yyyy-MM-dd')");
        sql.append(
            ",TO_DATE(TO_CHAR(case when e_finishtime is null then cast(now() as Timestamp)");
        sql.append(" else e_finishtime end,'yyyy-MM-dd'),'yyyy-MM-dd'),D) e_finisherrortime");

        sql.append(",(case when e_totalqty >= e_orderqty then 'C' when");
        sql.append(" e_totalqty > 0 and e_totalqty < e_orderqty then 'B' else 'A' end)  inwarehousestatus");
        return sql;
    }

    /**
     * Field list for the main order query. e_finishrate and e_conversionrate are percentages:
     * reportqty 3 of qty 12 gives 25, and inbound 6+1+1 of baseqty 10 gives 80. The aliases here
     * are the names read by getErrorDateData, calQty and getOtherBillNo, so renaming one means
     * changing those readers too.
     */
    protected String getSelectFields() {
        StringBuilder sql = new StringBuilder();
        String orderBillType = this.getQueryParam().getCustomParam().get("order").toString();
        // Supplier and purchase-audit quantity exist only for om_mftorder; getColumns hides their
        // columns for other types.
        if ("om_mftorder".equals(orderBillType)) {
            sql.append("treeentryentity.supplier e_supplier,");
        }
        sql.append("org e_org,");
        sql.append("treeentryentity.producedept e_producedept,");
        sql.append("treeentryentity.materielmasterid e_material,");
        sql.append("treeentryentity.unit e_unit,");
        sql.append("treeentryentity.baseunit e_baseunit,");
        sql.append("treeentryentity.auxptyunit e_auxptyunit,");
        sql.append("treeentryentity.auxproperty e_auxproperty,");
        sql.append("billno e_order,");
        sql.append("treeentryentity.seq e_orderrow,");
        sql.append("treeentryentity.qty e_qty,");
        if ("om_mftorder".equals(orderBillType)) {
            sql.append("treeentryentity.purauditqty e_purauditqty,");
        }
        sql.append("treeentryentity.reportqty e_reportqty,");
        sql.append("treeentryentity.qty - treeentryentity.reportqty e_unreportqty,");
        sql.append("treeentryentity.reportqty/treeentryentity.qty*100 e_finishrate,");
        sql.append("treeentryentity.pickstatus e_pickstatus,");
        sql.append("treeentryentity.baseqty e_orderqty,");
        sql.append("treeentryentity.auxptyqty e_auxptyqty,");
        sql.append("treeentryentity.quainwaqty e_quainwaqty,");
        sql.append("treeentryentity.unquainwaqty e_unquainwaqty,");
        sql.append("treeentryentity.scrinwaqty e_scrinwaqty,");
        sql.append(
            "treeentryentity.quainwaqty + treeentryentity.unquainwaqty + treeentryentity.scrinwaqty e_totalqty,");
        sql.append(
            "(treeentryentity.quainwaqty + treeentryentity.unquainwaqty + treeentryentity.scrinwaqty)/treeentryentity.baseqty*100 e_conversionrate,");
        sql.append("treeentryentity.planbegintime e_planstarttime,");
        sql.append("treeentryentity.startworktime e_startworktime,");
        sql.append("treeentryentity.planendtime e_planfinishtime,");
        sql.append("treeentryentity.endworktime e_finishtime,");
        sql.append("transactiontype.transactiontype e_biztype,");
        sql.append("transactiontype e_transactproduct,");
        sql.append("billstatus e_billstatus,");
        sql.append("treeentryentity.bizstatus e_bizstatus,");
        sql.append("treeentryentity.planstatus e_planstatus,");
        sql.append("treeentryentity.taskstatus e_taskstatus,");
        sql.append("creator e_creator,");
        sql.append("createtime e_createtime,");
        sql.append("modifier e_modifier,");
        sql.append("modifytime e_modifytime,");
        sql.append("auditor e_auditor,");
        sql.append("auditdate e_auditdate,");
        sql.append("remark e_orderremark,");
        sql.append("treeentryentity.sourcebilltype sourcebilltype,");
        sql.append("treeentryentity.sourcebillnumber sourcebillnumber,");
        sql.append("treeentryentity.sourceentryseq sourceentryseq,");
        sql.append("treeentryentity.id entryid,");
        sql.append("treeentryentity.bdproject e_bdproject,");
        sql.append("treeentryentity.tracknumber e_tracknumber");
        return sql.toString();

    }

    /**
     * Collects the filters for the main order query and hands the list over as one array. Product
     * type C, org, start time, the five status filters and the nonzero base quantity are always
     * added. The rest are added only when their filter value is set.
     */
    protected List<QFilter> appendFilter() {
        FilterInfo filter = this.getQueryParam().getFilter();
        List<QFilter> qfList = new ArrayList<>();
        // 产品类型过滤固定值：C
        qfList.add(new QFilter("treeentryentity.producttype", "=", "C"));
        this.appendOrgFilter(filter, qfList);
        this.appendBiztypeFilter(filter, qfList);
        this.appendProductTypeFilter(filter, qfList);
        this.appendSupplierFilter(filter, qfList);
        this.appendOrderFilter(filter, qfList);
        this.appendStartTimeFilter(filter, qfList);
        this.appendFinishTimeFilter(filter, qfList);
        this.appendPorductDeptFilter(filter, qfList);
        this.appendMaterialFilter(filter, qfList);
        this.appendTaskStatusFilter(filter, qfList);
        this.appendPlanStatusFilter(filter, qfList);
        this.appendBizStatusFilter(filter, qfList);
        this.appendBillStatusFilter(filter, qfList);
        this.appendPickStatusFilter(filter, qfList);
        this.appendProjectFilter(filter, qfList);
        this.appendTrackNumberFilter(filter, qfList);
        return qfList;
    }

    /**
     * No null check here, so the org filter value must always be present.
     */
    private void appendOrgFilter(FilterInfo filter, List<QFilter> qfList) {
        qfList.add(new QFilter("org", "=", filter.getDynamicObject("org").getPkValue()));
    }

    /**
     * Each collection filter adds nothing when the collection is null and otherwise matches any of
     * the selected ids.
     */
    private void appendBiztypeFilter(FilterInfo filter, List<QFilter> qfList) {
        if (filter.getDynamicObjectCollection("biztype") != null) {
            Set<Object> idSet = new HashSet<>(filter.getDynamicObjectCollection("biztype").size());
            filter.getDynamicObjectCollection("biztype")
                .forEach(obj -> idSet.add(obj.getPkValue()));
            qfList.add(new QFilter("transactiontype.transactiontype", "in", idSet));
        }
    }

    private void appendProductTypeFilter(FilterInfo filter, List<QFilter> qfList) {
        if (filter.getDynamicObjectCollection("transactproduct") != null) {
            Set<Object> idSet = new HashSet<>(filter.getDynamicObjectCollection("transactproduct").size());
            filter.getDynamicObjectCollection("transactproduct")
                .forEach(obj -> idSet.add(obj.getPkValue()));
            qfList.add(new QFilter("transactiontype", "in", idSet));
        }
    }

    private void appendSupplierFilter(FilterInfo filter, List<QFilter> qfList) {
        if (filter.getDynamicObjectCollection("supplier") != null) {
            Set<Object> idSet = new HashSet<>(filter.getDynamicObjectCollection("supplier").size());
            filter.getDynamicObjectCollection("supplier").forEach(obj -> idSet.add(obj.getPkValue()));
            qfList.add(new QFilter("treeentryentity.supplier", "in", idSet));
        }
    }

    /**
     * Bill number bounds are inclusive and compare the numbers as strings; a null or empty bound
     * is skipped.
     */
    private void appendOrderFilter(FilterInfo filter, List<QFilter> qfList) {
        if (filter.getString("order") != null && !"".equals(filter.getString("order"))) {
            qfList.add(new QFilter("billno", ">=", filter.getString("order")));
        }
        if (filter.getString("orderto") != null && !"".equals(filter.getString("orderto"))) {
            qfList.add(new QFilter("billno", "<=", filter.getString("orderto")));
        }
    }

    /**
     * Both dates are required here. The range runs from midnight of the begin day up to, but not
     * including, midnight after the end day. Example: begin on the 3rd and end on the 5th give >=
     * 3rd 00:00 and < 6th 00:00, so all of the 5th is included.
     */
    private void appendStartTimeFilter(FilterInfo filter, List<QFilter> qfList) {
        Date beginDate = filter.getDate("begintime");
        Date endDate = filter.getDate("endtime");
        Calendar cal = Calendar.getInstance();
        cal.setTime(beginDate);
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        qfList.add(new QFilter("treeentryentity.planbegintime", ">=", cal.getTime()));
        cal.setTime(endDate);
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        qfList.add(new QFilter("treeentryentity.planbegintime", "<", cal.getTime()));
    }

    /**
     * Added only when both finish dates are set, using the same whole-day range as the start time
     * filter but on planendtime.
     */
    private void appendFinishTimeFilter(FilterInfo filter, List<QFilter> qfList) {
        if (filter.getDate("finishbegin") != null && filter.getDate("finishend") != null) {
            Date beginDate = filter.getDate("finishbegin");
            Date endDate = filter.getDate("finishend");
            Calendar cal = Calendar.getInstance();
            cal.setTime(beginDate);
            cal.set(Calendar.HOUR, 0);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            qfList.add(new QFilter("treeentryentity.planendtime", ">=", cal.getTime()));
            cal.setTime(endDate);
            cal.set(Calendar.HOUR, 0);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.add(Calendar.DAY_OF_MONTH, 1);
            qfList.add(new QFilter("treeentryentity.planendtime", "<", cal.getTime()));
        }
    }

    private void appendPorductDeptFilter(FilterInfo filter, List<QFilter> qfList) {
        if (filter.getDynamicObject("producedept") != null) {
            qfList.add(new QFilter("treeentryentity.producedept", "=",
                filter.getDynamicObject("producedept").getPkValue()));
        }
    }

    /**
     * A single material becomes a lower bound (>=) on the id, and with materialto it forms an id
     * range. Several materials become an "in" list, still capped by materialto when that is set.
     */
    private void appendMaterialFilter(FilterInfo filter, List<QFilter> qfList) {
        if (filter.getDynamicObjectCollection("material") != null) {
            if (filter.getDynamicObjectCollection("material").size() == 1) {
                qfList.add(new QFilter("treeentryentity.material", ">=",
                    filter.getDynamicObjectCollection("material").get(0).getPkValue()));
            } else {
                Set<Object> idSet = new HashSet<>(filter.getDynamicObjectCollection("material").size());
                filter.getDynamicObjectCollection("material").forEach(obj -> idSet.add(obj.getPkValue()));
                qfList.add(new QFilter("treeentryentity.material", "in", idSet));
            }
        }
        if (filter.getDynamicObject("materialto") != null) {
            qfList.add(new QFilter("treeentryentity.material", "<=",
                filter.getDynamicObject("materialto").getPkValue()));
        }
    }

    /**
     * Each status filter value has its first and last characters dropped and the rest split on
     * commas. Example: ",A,B," becomes A and B.
     */
    private void appendTaskStatusFilter(FilterInfo filter, List<QFilter> qfList) {
        qfList.add(new QFilter("treeentryentity.taskstatus", "in", filter.getString("taskstatus")
            .substring(1, filter.getString("taskstatus").length() - 1).split(",")));
    }

    private void appendPlanStatusFilter(FilterInfo filter, List<QFilter> qfList) {
        qfList.add(new QFilter("treeentryentity.planstatus", "in", filter.getString("planstatus")
            .substring(1, filter.getString("planstatus").length() - 1).split(",")));
    }

    private void appendBizStatusFilter(FilterInfo filter, List<QFilter> qfList) {
        qfList.add(new QFilter("treeentryentity.bizstatus", "in",
            filter.getString("bizstatus").substring(1, filter.getString("bizstatus").length() - 1).split(",")));
    }

    private void appendBillStatusFilter(FilterInfo filter, List<QFilter> qfList) {
        qfList.add(new QFilter("billstatus", "in",
            filter.getString("billstatus").substring(1, filter.getString("billstatus").length() - 1).split(",")));
        // 剔除零数量的订单
        qfList.add(new QFilter("treeentryentity.baseqty", "!=", 0));
    }

    private void appendPickStatusFilter(FilterInfo filter, List<QFilter> qfList) {
        qfList.add(new QFilter("treeentryentity.pickstatus", "in", filter.getString("pickstatus")
            .substring(1, filter.getString("pickstatus").length() - 1).split(",")));
    }

    /**
     * These are the only status codes getErrorDateData produces and the only ones allowed into the
     * where clause.
     */
    private static final Set<String> IN_WAREHOUSE_STATUSES = new HashSet<>(Arrays.asList("A", "B", "C"));

    /**
     * Applied to the data set rather than the database query because inwarehousestatus is derived
     * in memory. Selected codes not in IN_WAREHOUSE_STATUSES are dropped. If none remain, the
     * clause becomes "in ('')" and matches no row. Example: ",A,C," gives inwarehousestatus in
     * ('A','C').
     */
    private DataSet appendInWarehouseStatusFilter(DataSet queryDataSet) {
        FilterInfo filter = this.getQueryParam().getFilter();
        String[] split = filter.getString("inwarehousestatus")
            .substring(1, filter.getString("inwarehousestatus").length() - 1).split(",");
        StringBuilder sql = new StringBuilder();
        for (String s : split) {
            if (!IN_WAREHOUSE_STATUSES.contains(s)) {
                continue;
            }
            if (sql.length() == 0) {
                sql.append('\'');
                sql.append(s);
                sql.append('\'');
            } else {
                sql.append(",'");
                sql.append(s);
                sql.append('\'');
            }
        }
        if (sql.length() == 0) {
            sql.append("''");
        }
        sql.insert(0, "inwarehousestatus in (");
        sql.append(')');
        return queryDataSet.where(sql.toString());
    }

    /**
     * Null leaves the project unfiltered; otherwise the ids of every selected project form an "in"
     * list.
     */
    private void appendProjectFilter(FilterInfo filter, List<QFilter> qfList) {
        DynamicObjectCollection bdProject = filter.getDynamicObjectCollection("bdproject");
        if (bdProject != null) {
            List<Object> ids = bdProject.stream().map(DynamicObject::getPkValue).collect(Collectors.toList());
            qfList.add(new QFilter("treeentryentity.bdproject", "in", ids));
        }
    }

    /**
     * Same pattern as the project filter, applied to tracking numbers.
     */
    private void appendTrackNumberFilter(FilterInfo filter, List<QFilter> qfList) {
        DynamicObjectCollection trackNumber = filter.getDynamicObjectCollection("tracknumber");
        if (trackNumber != null) {
            List<Object> ids = trackNumber.stream().map(DynamicObject::getPkValue).collect(Collectors.toList());
            qfList.add(new QFilter("treeentryentity.tracknumber", "in", ids));
        }
    }

    /**
     * Unless the order type is om_mftorder, removes the supplier and purchase-audit columns and
     * relabels the order number and row columns as work order captions. Only top-level columns are
     * examined; columns inside a ReportColumnGroup are left as they are.
     */
    @Override
    public List<AbstractReportColumn> getColumns(List<AbstractReportColumn> columns) throws Throwable {
        List<AbstractReportColumn> reportColumns = super.getColumns(columns);
        if (!"om_mftorder".equals(this.getQueryParam().getCustomParam().get("order"))) {
            Iterator<AbstractReportColumn> iterator = reportColumns.iterator();
            while (iterator.hasNext()) {
                AbstractReportColumn next = iterator.next();
                if (next instanceof ReportColumnGroup) {
                    continue;
                }
                ReportColumn co = (ReportColumn)next;
                // contains is called on the literal, so a column is removed when its key is
                // contained in "e_supplier" or "e_suppliername", not only when it equals them
                // exactly.
                if ("e_supplier".contains(co.getFieldKey()) || "e_suppliername".contains(co.getFieldKey())) {
                    iterator.remove();
                } else if ("e_purauditqty".contains(co.getFieldKey())) {
                    iterator.remove();
                } else if ("e_order".equals(co.getFieldKey())) {
                    next.setCaption(new LocaleString(
                        ResManager.loadKDString("生产工单编号", "OrderExecuteDetailRptQuery_0", "bd-mpdm-report",
                            new Object[0])));
                } else if ("e_orderrow".equals(co.getFieldKey())) {
                    next.setCaption(new LocaleString(
                        ResManager.loadKDString("生产工单行号", "OrderExecuteDetailRptQuery_1", "bd-mpdm-report",
                            new Object[0])));
                }
            }
        }
        return reportColumns;
    }

}
