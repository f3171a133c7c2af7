/*
 * Builds a manufacturing-order material requirement report from stock-entry rows of pom_mftstock
 * and totals of issue, return and feed orders. query reads the stock rows under filters taken from
 * the report head and collects their order entry ids. That id set drives every later lookup:
 * source-bill and plan-order data, order-level fields from pom_mftorder, head fields of
 * pom_mftstock, and grouped issue-order sums. The two sides are merged into one row set by a pair
 * of joins and a union, then nulls are filled and rates are computed before the bill-status filter
 * and sort.
 */
package kd.bd.mpdm.report.tpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.DataType;
import kd.bos.algo.JoinType;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.RowMetaFactory;
import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class MftOrderRequireDetailRptACQuery extends AbstractReportListDataPlugin {
	/**
	 * Key passed to every QueryServiceHelper and Algo call here; sub-queries append a suffix such
	 * as "_queryMftOrder" to it.
	 */
	public static final String algoKey = MftOrderRequireDetailRptACQuery.class.getName();

	/**
	 * Column names of the row set built by createOtherDataSet, in the same order as otherTypes and
	 * as the array createNewRow returns.
	 */
	public static final String[] otherFields = { "entryid", "requirebillno", "requirebillseq" };
	/**
	 * Group keys for issue orders: material master, order entry id and base unit, all aliases set
	 * in createProorderDataSet.
	 */
	public static final String[] groupFields = { "stock_materialmaster", "manuentryid", "entrybaseunit" };
	public static final DataType[] otherTypes = { DataType.LongType, DataType.StringType, DataType.StringType };

	/**
	 * Returns one row per stock entry, plus one row per material and order entry that has issue
	 * orders but no stock entry, each with stock quantities, issue-order sums and rates.
	 */
	public DataSet query(ReportQueryParam reportQueryParam, Object extra) throws Throwable {
		String selectedProperty = getSelectFields();
		List<QFilter> qFilterList = createHeadFilters();
		// These two filters are added on top of the head filters for every run, so rows are
		// limited to product type "C" and to entries whose base quantity is not zero.
		qFilterList.add(new QFilter("orderentryid.producttype", "=", "C"));
		qFilterList.add(new QFilter("orderentryid.baseqty", "!=", 0));
		QFilter[] qFilters = qFilterList.toArray(new QFilter[] {});
		DataSet stockDataSet = QueryServiceHelper.queryDataSet(algoKey, "pom_mftstock", selectedProperty, qFilters,
				null);
		// Iterating a DataSet consumes it, so the ids are read from a copy and stockDataSet stays
		// usable for the joins below.
		Set<Long> entryIds = new HashSet<>();
		stockDataSet.copy().forEach(row -> {
			entryIds.add(row.getLong("mftentryid"));
		});
		// Yields one row per order entry with the requirement bill number and sequence, joined on
		// entryid below.
		DataSet otherDataSet = createOtherDataSet(entryIds);

		// Filtered only by the collected entry ids, not by the head filters. It carries head
		// columns without stock-entry columns, so distinct leaves one row per stock bill and order
		// entry.
		DataSet otherStockDataSet = QueryServiceHelper.queryDataSet(algoKey, "pom_mftstock", getSelectHeadFields(),
				new QFilter[] { new QFilter("orderentryid", "in", entryIds) }, null);

		otherStockDataSet = otherStockDataSet.distinct();

		// Left join keeps every stock row; entries with no source data get null requirebillno and
		// requirebillseq.
		DataSet resultDataSet = stockDataSet.leftJoin(otherDataSet).on("mftentryid", "entryid")
				.select(stockDataSet.getRowMeta().getFieldNames(), otherDataSet.getRowMeta().getFieldNames()).finish();
		DataSet mftOrderOtherDataSet = createMftOrderOtherDataSet(entryIds);
		// Adds billstatus and the assistant and inbound quantities of the order entry to each
		// stock row.
		resultDataSet = resultDataSet.leftJoin(mftOrderOtherDataSet).on("mftentryid", "treeentryentity.id").select(

				resultDataSet.getRowMeta().getFieldNames(), mftOrderOtherDataSet.getRowMeta().getFieldNames()).finish();
		DataSet proorderDataSet = createProorderDataSet(entryIds);
		// Together with issueOrderRowsDataSet this forms a full outer join. Here are all stock
		// rows, with issue-order totals where entry and material match.
		DataSet stockRowsDataSet = resultDataSet.leftJoin(proorderDataSet).on("mftentryid", "manuentryid")
				.on("stock_materialmaster1", "stock_materialmaster")
				.select(resultDataSet.getRowMeta().getFieldNames(), proorderDataSet.getRowMeta().getFieldNames())
				.finish();
		// Issue-order rows are the left side here, so their columns come first. The select below
		// reorders them to the column order of stockRowsDataSet, which the union needs.
		DataSet issueOrderRowsDataSet = proorderDataSet.join(resultDataSet, JoinType.LEFT).on("manuentryid", "mftentryid")
				.on("stock_materialmaster", "stock_materialmaster1")
				.select(proorderDataSet.getRowMeta().getFieldNames(), resultDataSet.getRowMeta().getFieldNames())
				.finish();
		// Column order is the stock side first and the issue-order side second, the same order
		// stockRowsDataSet has.
		String[] fieldNames = resultDataSet.getRowMeta().getFieldNames();
		String[] proorderFieldNames = proorderDataSet.getRowMeta().getFieldNames();
		StringBuilder sb = new StringBuilder();
		for (String fieldName : fieldNames) {
			sb.append(fieldName).append(",");
		}
		for (String fieldName : proorderFieldNames) {
			sb.append(fieldName).append(",");
		}
		String selectFields = sb.toString();
		// The loop leaves a trailing comma, which is cut off here. For columns a, b and c, the
		// text "a,b,c," becomes "a,b,c".
		issueOrderRowsDataSet = issueOrderRowsDataSet.select(selectFields.substring(0, selectFields.length() - 1));
		// keep issue order rows that have no matching stock entry
		issueOrderRowsDataSet = issueOrderRowsDataSet.where("stock_materialmaster1 is null and stock_materialmaster<>0");
		// Rows from issueOrderRowsDataSet have no stock-side values, and stock rows without issue
		// orders have no totals. The updates below fill those nulls.
		resultDataSet = stockRowsDataSet.union(issueOrderRowsDataSet);
		// The three issue-order sums become 0 where a stock row had no issue orders, or where one
		// form had no rows for the pair.
		resultDataSet = resultDataSet.updateField("stock_actissueqty1",
				"Case When stock_actissueqty1 is null then 0 else stock_actissueqty1 end");
		resultDataSet = resultDataSet.updateField("stock_feedingqty1",
				"Case When stock_feedingqty1 is null then 0 else stock_feedingqty1 end");
		resultDataSet = resultDataSet.updateField("stock_rejectedqty1",
				"Case When stock_rejectedqty1 is null then 0 else stock_rejectedqty1 end");
		// For issue-order-only rows, the stock material column is null and the stock-side columns
		// are refilled from the issue-order side. Here, in stock rows, stock_materialmaster1 fills
		// stock_materialmaster, so both columns then hold the same material.
		resultDataSet = resultDataSet.updateField("stock_materialmaster",
				"Case When stock_materialmaster is null then stock_materialmaster1 else stock_materialmaster end");
		resultDataSet = resultDataSet.updateField("stock_baseunit",
				"Case When stock_baseunit is null then entrybaseunit else stock_baseunit end");
		// Issue-order-only rows take their order entry id from manuentryid, so the joins below can
		// find their head and order fields.
		resultDataSet = resultDataSet.updateField("mftentryid",
				"Case When mftentryid is null then manuentryid else mftentryid end");
		// Issue rate from the stock entry's own quantities, as a percentage of demand; null when
		// demand is zero. Demand 200, issued 150, fed 20 and returned 10 give (150+20−10)×100/200
		// = 80.
		resultDataSet = resultDataSet.addField(
				"Case When stock_demandqty<>0 then ((NullToZero(stock_actissueqty)+NullToZero(stock_feedingqty)-NullToZero(stock_rejectedqty))*100/stock_demandqty) end",
				"issuerate");
		// Same percentage but from the issue-order sums; when demand is zero or null, as in
		// issue-order-only rows, the rate is 100.
		resultDataSet = resultDataSet.addField(
				"Case When (stock_demandqty<>0 and stock_demandqty is not null) then ((NullToZero(stock_actissueqty1)+NullToZero(stock_feedingqty1)-NullToZero(stock_rejectedqty1))*100/stock_demandqty) else 100 end",
				"issuerate1");
		// Unlike stock_issuedstockqty1 below, these stock columns are used without NullToZero.
		resultDataSet = resultDataSet.addField("stock_actissueqty+stock_feedingqty-stock_rejectedqty",
				"stock_issuedstockqty");
		resultDataSet = resultDataSet.addField(
				"NullToZero(stock_actissueqty1)+NullToZero(stock_feedingqty1)-NullToZero(stock_rejectedqty1)",
				"stock_issuedstockqty1");
		// Unless the report's "dispalycolcheck" box is checked, rows are dropped when all four
		// stock quantities are zero.
		boolean showall = reportQueryParam.getFilter().getBoolean("dispalycolcheck");
		if (!showall) {
			resultDataSet = resultDataSet.where(
					"stock_demandqty<>0 OR stock_actissueqty<>0 OR stock_rejectedqty<>0 OR stock_feedingqty<>0");
		}
		// The explicit list keeps only stock-entry, requirement, issue-order and computed columns.
		// Head columns such as mftorder, mftentryid and bizstatus then come from
		// otherStockDataSet, matched by the filled mftentryid, so issue-order-only rows also get
		// them.
		resultDataSet = resultDataSet.leftJoin(otherStockDataSet).on("mftentryid", "mftentryid")
				.select(
						new String[] { "stockseq", "stock_material", " stock_materialnum", " stock_materialmaster1",
								" stock_baseunit", " stock_standqty", " stock_demandqty", " stock_actissueqty",
								" stock_rejectedqty", " stock_feedingqty", " stock_unissueqty", " stock_iscannegative",
								" stock_sourcetype", " entryid", " requirebillno", " requirebillseq",
								" stock_materialmaster", " manuentryid", " entrybaseunit",
								" stock_actissueqty1", " stock_rejectedqty1", " stock_feedingqty1", " issuerate",
								" issuerate1"," stock_issuedstockqty"," stock_issuedstockqty1",},
						otherStockDataSet.getRowMeta().getFieldNames())
				.finish();

		// The earlier order-field columns were not in the select above, so they are joined again
		// here on the filled mftentryid.
		resultDataSet = resultDataSet.leftJoin(mftOrderOtherDataSet).on("mftentryid", "treeentryentity.id").select(
				resultDataSet.getRowMeta().getFieldNames(), mftOrderOtherDataSet.getRowMeta().getFieldNames()).finish();
		// Only after this join, since billstatus arrives with it, and issue-order-only rows have it
		// only from here. Filtered any earlier, the issue orders of an order left out would count as
		// having no stock entry.
		resultDataSet = filterResult(resultDataSet);

		// The sort text from the report is passed as a single order-by expression.
		String sort = reportQueryParam.getSortInfo();
		if (StringUtils.isNotEmpty(sort)) {
			resultDataSet = resultDataSet.orderBy(new String[] { sort });
		}
		return resultDataSet;
	}

	/**
	 * Reads issue, return and feed orders for the given entries that have status "C" and both
	 * charge-off flags at "0". It sums base quantities per form into one row per material, order
	 * entry and base unit.
	 */
	private DataSet createProorderDataSet(Set<Long> entryIds) {
		// The billformid of the bill type tells apart the three forms that share this entity.
		String properties = "billentry.materialmasterid as stock_materialmaster,billentry.manuentryid as manuentryid,billentry.baseqty as baseqty,billtype.billformid as billformid,billentry.baseunit as entrybaseunit";
		QFilter qFilter1 = new QFilter("billentry.manuentryid", "in", entryIds);
		QFilter qFilter2 = new QFilter("billstatus", "=", "C");
		QFilter qFilter3 = new QFilter("ischargeoff", "=", "0");
		QFilter qFilter4 = new QFilter("ischargeoffed", "=", "0");
		DataSet proorderDataSet = QueryServiceHelper.queryDataSet(algoKey + "_queryMftproorder", "im_mdc_mftproorder",
				properties, new QFilter[] { qFilter1, qFilter2, qFilter3, qFilter4 }, null);

		// Each form is grouped and summed on its own; a pair with no rows of a form is left with
		// null for that sum.
		DataSet actissueqtyDataSet = proorderDataSet.filter("billformid='im_mdc_mftproorder'").groupBy(groupFields)
				.sum("baseqty", "stock_actissueqty1").finish();
		DataSet rejectedqtyDataSet = proorderDataSet.filter("billformid='im_mdc_mftreturnorder'").groupBy(groupFields)
				.sum("baseqty", "stock_rejectedqty1").finish();
		DataSet feedingqtyDataSet = proorderDataSet.filter("billformid='im_mdc_mftfeedorder'").groupBy(groupFields)
				.sum("baseqty", "stock_feedingqty1").finish();

		// One row per material and entry, with the sums of all three forms for that pair.
		DataSet groupProOrderDataSet = proorderDataSet.groupBy(groupFields).finish();
		// These three joins match on material and order entry only; the base unit key is carried
		// from groupProOrderDataSet.
		DataSet resultDataSet = groupProOrderDataSet.leftJoin(actissueqtyDataSet)
				.on("stock_materialmaster", "stock_materialmaster").on("manuentryid", "manuentryid")
				.select(groupProOrderDataSet.getRowMeta().getFieldNames(), new String[] { "stock_actissueqty1" })
				.finish();
		resultDataSet = resultDataSet.leftJoin(rejectedqtyDataSet).on("stock_materialmaster", "stock_materialmaster")
				.on("manuentryid", "manuentryid")
				.select(resultDataSet.getRowMeta().getFieldNames(), new String[] { "stock_rejectedqty1" }).finish();
		resultDataSet = resultDataSet.leftJoin(feedingqtyDataSet).on("stock_materialmaster", "stock_materialmaster")
				.on("manuentryid", "manuentryid")
				.select(resultDataSet.getRowMeta().getFieldNames(), new String[] { "stock_feedingqty1" }).finish();
		return resultDataSet;
	}

	/**
	 * Keeps only rows whose order billstatus is among those chosen in the head filter. Call it
	 * only on a row set that already has a billstatus column.
	 */
	protected DataSet filterResult(DataSet resultDataSet) {
		FilterInfo filter = getQueryParam().getFilter();
		String head_billstatus = filter.getString("head_billstatus");
		// The first and last characters are cut off before splitting on commas. A value ",A,C,"
		// becomes "A,C" and then {A, C}; the set removes repeats.
		String[] billstatus_arr = head_billstatus.substring(1, head_billstatus.length() - 1).split(",");
		Set<String> statusSet = new HashSet<>();
		for (String str : billstatus_arr) {
			statusSet.add(str);
		}
		// A one-column in-memory row set holding the chosen statuses is built here, so the inner
		// join can act as an "in" filter.
		RowMeta statusRowMeta = RowMetaFactory.createRowMeta(new String[] { "billstatus_value" },
				new DataType[] { DataType.StringType });
		DataSetBuilder statusBuilder = Algo.create(algoKey + "_filterResult").createDataSetBuilder(statusRowMeta);
		for (String str : statusSet) {
			statusBuilder.append(new Object[] { str });
		}
		DataSet statusDataSet = statusBuilder.build();
		// Selecting no right-side columns keeps the result's columns unchanged. Rows with no
		// matching status, including rows with null billstatus, drop out.
		return resultDataSet.join(statusDataSet, JoinType.INNER).on("billstatus", "billstatus_value")
				.select(resultDataSet.getRowMeta().getFieldNames(), new String[0]).finish();
	}

	/**
	 * One row per given order entry, with its bill status and its assistant unit and quantity, and
	 * its qualified, unqualified and scrap inbound quantities.
	 */
	protected DataSet createMftOrderOtherDataSet(Set<Long> entryIds){
		String properties = "treeentryentity.id,billstatus AS billstatus,treeentryentity.auxptyunit AS assistantunit,treeentryentity.auxptyqty AS assistantqty,treeentryentity.quainwaqty AS quainwaqty,treeentryentity.unquainwaqty AS unquainwaqty,treeentryentity.scrinwaqty AS scrinwaqty";
		QFilter qFilter = new QFilter("treeentryentity.id", "in", entryIds);
		return QueryServiceHelper.queryDataSet(algoKey + "_createMftOrderOtherDataSet", "pom_mftorder",
				properties, new QFilter[] { qFilter }, null);
	}

	/**
	 * For each order entry, finds the requirement bill and sequence. For an entry sourced from a
	 * plan order, the plan order's demand bill and sequence are used; for any other entry, its own
	 * source bill number and entry sequence are used.
	 */
	protected DataSet createOtherDataSet(Set<Long> entryIds) {
		DataSet mftOrderDataSet = queryMftOrder(entryIds);
		// Only non-blank source numbers of plan-order-sourced entries are collected, so the plan
		// order query reads just those bills.
		Set<String> planOrderNo = new HashSet<>(16);
		mftOrderDataSet.copy().forEach(row -> {
			String sourceBillType = row.getString("treeentryentity.sourcebilltype");
			String sourceBillNumber = row.getString("treeentryentity.sourcebillnumber");
			if (StringUtils.equals("mrp_planorder", sourceBillType) && StringUtils.isNotBlank(sourceBillNumber)) {
				planOrderNo.add(sourceBillNumber);
			}
		});
		DataSet planOrderDataSet = queryPlanOrder(planOrderNo);
		// Left join keeps entries not sourced from plan orders; their plan-order columns stay
		// null.
		DataSet resultDataSet = mftOrderDataSet.leftJoin(planOrderDataSet)
				.on("treeentryentity.sourcebillnumber", "planorder")
				.select(mftOrderDataSet.getRowMeta().getFieldNames(), planOrderDataSet.getRowMeta().getFieldNames())
				.finish();

		// The joined rows are copied into a fixed three-column schema so that only entryid,
		// requirebillno and requirebillseq reach the report.
		RowMeta rowMeta = RowMetaFactory.createRowMeta(otherFields, otherTypes);
		DataSetBuilder dataSetBuilder = Algo.create(algoKey).createDataSetBuilder(rowMeta);
		resultDataSet.forEach(row -> dataSetBuilder.append(createNewRow(row)));
		DataSet newDataSet = dataSetBuilder.build();

		return newDataSet;
	}

	/**
	 * Maps one joined order-entry row to the three values of otherFields, in that order.
	 */
	protected Object[] createNewRow(Row row) {
		long entryId = row.getLong("treeentryentity.id");
		String sourceBillType = row.getString("treeentryentity.sourcebilltype");
		String sourceBillNumber = row.getString("treeentryentity.sourcebillnumber");
		String sourceEntrySeq = row.getString("treeentryentity.sourceentryseq");
		Object[] values = new Object[3];
		values[0] = entryId;
		values[1] = sourceBillNumber;
		values[2] = sourceEntrySeq;
		// A plan-order-sourced entry with no matching plan order row ends up with null bill and
		// sequence here.
		if (StringUtils.equals("mrp_planorder", sourceBillType)) {
			values[1] = row.getString("demandbill");
			values[2] = row.getString("demandseq");
		}
		return values;
	}

	protected DataSet queryPlanOrder(Set<String> planOrderNo) {
		// billno is renamed planorder, the key createOtherDataSet joins on against the order
		// entry's source bill number.
		String properties = "billno AS planorder,demandbill,demandseq";
		QFilter[] qFilters = new QFilter[2];
		qFilters[0] = new QFilter("billno", "in", planOrderNo);
		return QueryServiceHelper.queryDataSet(algoKey + "_queryPlanOrder", "mrp_planorder", properties,
				qFilters, null);
	}

	/**
	 * Reads source bill type, number and entry sequence for each order entry in the set.
	 */
	protected DataSet queryMftOrder(Set<Long> entryIds) {
		String properties = "treeentryentity.id,treeentryentity.sourcebilltype," + "treeentryentity.sourcebillnumber"
				+ ",treeentryentity.sourceentryseq";
		QFilter qFilter = new QFilter("treeentryentity.id", "in", entryIds);
		return QueryServiceHelper.queryDataSet(algoKey + "_queryMftOrder", "pom_mftorder", properties,
				new QFilter[] { qFilter }, null);
	}

	/**
	 * Stock query columns: order-entry head fields, stock-bill fields and one group per stock
	 * entry, giving one row per stock entry. The stock entry's material master is aliased
	 * stock_materialmaster1, which keeps it apart from the issue-order column stock_materialmaster
	 * in the joins of query.
	 */
	protected String getSelectFields() {
		String property = "orderentryid.headbillno AS mftorder,orderentryid.id AS mftentryid,orderentryid.entryseq AS mftorderseq,orderentryid.bizstatus AS bizstatus,"
				+ "orderentryid.planstatus AS planstatus,orderentryid.taskstatus AS taskstatus,"
				+ "orderentryid.material.masterid AS material,orderentryid.auxproperty AS auxproperty,orderentryid.unit AS unit,orderentryid.qty AS qty,"
				+ "orderentryid.baseunit AS baseunit,orderentryid.baseqty AS baseqty,"
				+ "billno AS stockno,transactiontypeid AS transactiontype,"
				+ "stockentry.seq AS stockseq,stockentry.materialid AS stock_material,stockentry.materielmasterid.number AS stock_materialnum,stockentry.materielmasterid AS stock_materialmaster1,stockentry.materialunitid AS stock_baseunit,stockentry.standqty AS stock_standqty,"
				+ "stockentry.demandqty AS stock_demandqty,"
				+ "stockentry.actissueqty AS stock_actissueqty,stockentry.rejectedqty AS stock_rejectedqty,stockentry.feedingqty AS stock_feedingqty,stockentry.unissueqty AS stock_unissueqty,"
				+ "stockentry.iscannegative AS stock_iscannegative,stockentry.sourcetype AS stock_sourcetype," 
				+ "bdproject,tracknumber";
		return property;
	}

	/**
	 * The same head columns as getSelectFields, up to bdproject and tracknumber, without any
	 * stockentry column.
	 */
	protected String getSelectHeadFields() {
		String property = "orderentryid.headbillno AS mftorder,orderentryid.id AS mftentryid,orderentryid.entryseq AS mftorderseq,orderentryid.bizstatus AS bizstatus,"
				+ "orderentryid.planstatus AS planstatus,orderentryid.taskstatus AS taskstatus,"
				+ "orderentryid.material.masterid AS material,orderentryid.auxproperty AS auxproperty,orderentryid.unit AS unit,orderentryid.qty AS qty,"
				+ "orderentryid.baseunit AS baseunit,orderentryid.baseqty AS baseqty,"
				+ "billno AS stockno,transactiontypeid AS transactiontype" + ","
				+ "bdproject,tracknumber";
		return property;
	}

	/**
	 * Reads the report head and returns the filters for the stock query, which queryDataSet
	 * applies together. Each helper adds nothing when its field is empty, except the four status
	 * filters, which always add an "in" filter.
	 */
	protected List<QFilter> createHeadFilters() {
		FilterInfo filter = getQueryParam().getFilter();
		List<QFilter> qfList = new ArrayList<>();
		createOrgFilter(filter, qfList);
		createBiztypeFilter(filter, qfList);
		createProductTypeFilter(filter, qfList);
		createStartTimeFilter(filter, qfList);
		createFinishTimeFilter(filter, qfList);
		createPorductDeptFilter(filter, qfList);
		createOrderFilter(filter, qfList);
		createMaterialFilter(filter, qfList);
		createBizStatusFilter(filter, qfList);
		createPlanStatusFilter(filter, qfList);
		createTaskStatusFilter(filter, qfList);
		createPickStatusFilter(filter, qfList);
		createStockFilter(filter, qfList);
		createProjectFilter(filter, qfList);
		createTrackNumberFilter(filter, qfList);
		return qfList;
	}

	/**
	 * One material chosen in the "from" field becomes a lower bound, so with head_materialto it
	 * forms a range; several chosen become an "in" list instead.
	 */
	private void createStockFilter(FilterInfo filter, List<QFilter> qfList) {
		DynamicObjectCollection head_materialfrom = filter.getDynamicObjectCollection("head_materialfrom");
		if (null != head_materialfrom) {
			if (head_materialfrom.size() == 1)
				qfList.add(new QFilter("stockentry.materialid", ">=",
						head_materialfrom.get(0).getPkValue()));
			else {
				Set<Object> idSet = new HashSet<>(head_materialfrom.size());
				head_materialfrom.forEach(obj -> idSet.add(obj.getPkValue()));
				qfList.add(new QFilter("stockentry.materialid", "in", idSet));
			}
		}
		// The upper bound is added independently, so it also narrows an "in" list or stands alone.
		DynamicObject materialto = filter.getDynamicObject("head_materialto");
		if (null != materialto) {
			qfList.add(new QFilter("stockentry.materialid", "<=", materialto.getPkValue()));
		}
	}

	private void createOrgFilter(FilterInfo filter, List<QFilter> qfList) {
		DynamicObject head_org = filter.getDynamicObject("head_org");
		if (null != head_org) {
			qfList.add(new QFilter("org", "=", head_org.getPkValue()));
		}
	}

	/**
	 * Matches on the transaction type behind the stock bill's transaction type, whereas
	 * createProductTypeFilter matches on the transaction type id itself.
	 */
	private void createBiztypeFilter(FilterInfo filter, List<QFilter> qfList) {
		DynamicObjectCollection head_biztype = filter.getDynamicObjectCollection("head_biztype");
		if (null != head_biztype) {
			Set<Object> idSet = new HashSet<>(head_biztype.size());
			head_biztype.forEach(obj -> idSet.add(obj.getPkValue()));
			qfList.add(new QFilter("transactiontypeid.transactiontype", "in", idSet));
		}
	}

	private void createProductTypeFilter(FilterInfo filter, List<QFilter> qfList) {
		DynamicObjectCollection head_transactproduct = filter.getDynamicObjectCollection("head_transactproduct");
		if (null != head_transactproduct) {
			Set<Object> idSet = new HashSet<>(head_transactproduct.size());
			head_transactproduct.forEach(obj -> idSet.add(obj.getPkValue()));
			qfList.add(new QFilter("transactiontypeid", "in", idSet));
		}
	}

	/**
	 * Bill numbers are compared as strings, so the range is lexicographic; either bound may be
	 * given alone.
	 */
	private void createOrderFilter(FilterInfo filter, List<QFilter> qfList) {
		String head_orderfrom = filter.getString("head_orderfrom");
		if (StringUtils.isNotEmpty(head_orderfrom)) {
			qfList.add(new QFilter("orderentryid.headbillno", ">=", head_orderfrom));
		}
		String head_orderto = filter.getString("head_orderto");
		if (StringUtils.isNotEmpty(head_orderto)) {
			qfList.add(new QFilter("orderentryid.headbillno", "<=", head_orderto));
		}
	}

	private void createStartTimeFilter(FilterInfo filter, List<QFilter> qfList) {
		Date beginDate = filter.getDate("begintime");
		Date endDate = filter.getDate("endtime");
		Calendar cal = Calendar.getInstance();
		if (beginDate != null) {
			cal.setTime(beginDate);
			// The date is cut to midnight.
			cal.set(Calendar.HOUR, 0);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			qfList.add(new QFilter("orderentryid.planbegintime", ">=", cal.getTime()));
		}
		if (endDate != null) {
			cal.setTime(endDate);
			cal.set(Calendar.HOUR, 0);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			// With "<" below, an end day D becomes "before midnight of D+1", which covers all of D.
			cal.add(Calendar.DATE, 1);
			qfList.add(new QFilter("orderentryid.planbegintime", "<", cal.getTime()));
		}
	}

	/**
	 * Applied only when both finish dates are given; one date alone adds no filter. Bounds are cut
	 * to midnight, and the end is moved one day forward as in createStartTimeFilter.
	 */
	private void createFinishTimeFilter(FilterInfo filter, List<QFilter> qfList) {
		if ((filter.getDate("finishbegin") != null) && (filter.getDate("finishend") != null)) {
			Date beginDate = filter.getDate("finishbegin");
			Date endDate = filter.getDate("finishend");
			Calendar cal = Calendar.getInstance();
			cal.setTime(beginDate);
			cal.set(Calendar.HOUR, 0);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			qfList.add(new QFilter("orderentryid.planendtime", ">=", cal.getTime()));
			cal.setTime(endDate);
			cal.set(Calendar.HOUR, 0);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			cal.add(Calendar.DATE, 1);
			qfList.add(new QFilter("orderentryid.planendtime", "<", cal.getTime()));
		}
	}

	private void createPorductDeptFilter(FilterInfo filter, List<QFilter> qfList) {
		DynamicObject head_producedept = filter.getDynamicObject("head_producedept");
		if (null != head_producedept) {
			qfList.add(new QFilter("orderentryid.producedept", "=", head_producedept.getPkValue()));
		}
	}

	/**
	 * Same pattern as createStockFilter, but on the order entry's product material: one choice
	 * becomes a lower bound and several become an "in" list, and head_productto adds an upper
	 * bound.
	 */
	private void createMaterialFilter(FilterInfo filter, List<QFilter> qfList) {
		DynamicObjectCollection head_productfrom = filter.getDynamicObjectCollection("head_productfrom");
		if (null != head_productfrom) {
			if (head_productfrom.size() == 1)
				qfList.add(new QFilter("orderentryid.material", ">=",
						head_productfrom.get(0).getPkValue()));
			else {
				Set<Object> idSet = new HashSet<>(head_productfrom.size());
				head_productfrom.forEach(obj -> idSet.add(obj.getPkValue()));
				qfList.add(new QFilter("orderentryid.material", "in", idSet));
			}
		}
		DynamicObject head_productto = filter.getDynamicObject("head_productto");
		if (null != head_productto) {
			qfList.add(new QFilter("orderentryid.material", "<=", head_productto.getPkValue()));
		}
	}

	private void createBillStatusFilter(FilterInfo filter, List<QFilter> qfList) {
		String head_billstatus = filter.getString("head_billstatus");
		qfList.add(new QFilter("billstatus", "in",
				head_billstatus.substring(1, head_billstatus.length() - 1).split(",")));
	}

	/**
	 * The status text is cut and split as in filterResult, and the pieces form the "in" list.
	 */
	private void createTaskStatusFilter(FilterInfo filter, List<QFilter> qfList) {
		String head_taskstatus = filter.getString("head_taskstatus");
		qfList.add(new QFilter("orderentryid.taskstatus", "in",
				head_taskstatus.substring(1, head_taskstatus.length() - 1).split(",")));
	}

	private void createPlanStatusFilter(FilterInfo filter, List<QFilter> qfList) {
		String head_planstatus = filter.getString("head_planstatus");
		qfList.add(new QFilter("orderentryid.planstatus", "in",
				head_planstatus.substring(1, head_planstatus.length() - 1).split(",")));
	}

	private void createBizStatusFilter(FilterInfo filter, List<QFilter> qfList) {
		String head_bizstatus = filter.getString("head_bizstatus");
		qfList.add(new QFilter("orderentryid.bizstatus", "in",
				head_bizstatus.substring(1, head_bizstatus.length() - 1).split(",")));
	}

	private void createPickStatusFilter(FilterInfo filter, List<QFilter> qfList) {
		String head_pickstatus = filter.getString("head_pickstatus");
		qfList.add(new QFilter("orderentryid.pickstatus", "in",
				head_pickstatus.substring(1, head_pickstatus.length() - 1).split(",")));
	}

	/**
	 * The primary keys of the chosen projects form the "in" list; createTrackNumberFilter below
	 * does the same for track numbers.
	 */
	private void createProjectFilter(FilterInfo filter, List<QFilter> qfList) {
		DynamicObjectCollection projects = filter.getDynamicObjectCollection("head_bdproject");
		if (projects != null) {
			List<Object> ids = projects.stream().map(DataEntityBase::getPkValue).collect(Collectors.toList());
			qfList.add(new QFilter("bdproject", "in", ids));
		}
	}

	private void createTrackNumberFilter(FilterInfo filter, List<QFilter> qfList) {
		DynamicObjectCollection trackNumber = filter.getDynamicObjectCollection("head_tracknumber");
		if (trackNumber != null) {
			List<Object> ids = trackNumber.stream().map(DataEntityBase::getPkValue).collect(Collectors.toList());
			qfList.add(new QFilter("tracknumber", "in", ids));
		}
	}
}
