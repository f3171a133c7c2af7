/*
 * Builds a production order requirement report. It reads stock bill lines tied to production order
 * entries that match the report panel, then adds to each row its demand bill data, order bill
 * status and inbound quantities. query drives the flow: createHeadFilters and getSelectFields
 * shape the first read. The entry ids collected from that read feed createOtherDataSet and
 * createMftOrderOtherDataSet, whose results are left-joined back onto the stock rows.
 * createOtherDataSet itself chains queryMftOrder, queryPlanOrder, createNewRow and
 * queryManuInBill. Rates and remaining quantities are added as computed columns, and bill status,
 * the zero-quantity switch and the requested sort then trim and order the rows.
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

/**
 * Report list data plugin: the framework calls query, and the helper methods read the same panel
 * filter through getQueryParam().
 */
public class MftOrderRequireDetailRptQuery extends AbstractReportListDataPlugin {

	/**
	 * Query key for every read here, each with a per-method suffix, and the Algo key for the row
	 * builder in createOtherDataSet.
	 */
	public static final String algoKey = MftOrderRequireDetailRptQuery.class.getName();

	/**
	 * Column names of the rows createNewRow builds; position matters, since value i of each row is
	 * stored under name i with type otherTypes[i].
	 */
	public static final String[] otherFields = new String[] { "entryid", "requirebillno", "requirebillseq" };
	/**
	 * Paired index by index with otherFields: the entry id is a long, the demand bill number and
	 * sequence are strings.
	 */
	public static final DataType[] otherTypes = new DataType[] { DataType.LongType, DataType.StringType,
			DataType.StringType };

	@Override
	public DataSet query(ReportQueryParam reportQueryParam, Object obj) throws Throwable {
		// Query the stock bills of the matching production order entries
		String selectedProperty = this.getSelectFields();
		// Panel filters come first; the two fixed filters below go into the same array, so a row
		// must meet all of them.
		List<QFilter> qFilterList = this.createHeadFilters();
		// Only product type C
		qFilterList.add(new QFilter("orderentryid.producttype", "=", "C"));
		// Only entries whose base quantity is not zero
		qFilterList.add(new QFilter("orderentryid.baseqty", "!=", 0));
		QFilter[] qFilters = qFilterList.toArray(new QFilter[0]);
		// One row per stock bill line, so a production order entry with several component lines
		// yields several rows that share one mftentryid.
		DataSet stockDataSet = QueryServiceHelper.queryDataSet(algoKey, "pom_mftstock", selectedProperty, qFilters, null);
		// Collect the production order entry ids
		Set<Long> entryIds = new HashSet<>();
		// Iterates a copy so stockDataSet itself stays unread for the join below; the set drops
		// repeated ids, so each entry is looked up once.
		stockDataSet.copy().forEach(row -> {
			entryIds.add(row.getLong("mftentryid"));
		});
		// Query the demand bill information and merge it into the result
		DataSet otherDataSet = this.createOtherDataSet(entryIds);
		// The left join keeps every stock row; where no demand data exists, the added columns stay
		// empty.
		DataSet resultDataSet = stockDataSet.leftJoin(otherDataSet).on("mftentryid", "entryid")
				.select(stockDataSet.getRowMeta().getFieldNames(),// returned fieldNames as 1st join
						otherDataSet.getRowMeta().getFieldNames())// returned fieldNames as 2nd join
				.finish();
		// Query the production order status and inbound quantities and merge them into the result
		DataSet mftOrderOtherDataSet = this.createMftOrderOtherDataSet(entryIds);
		// Joins on the unaliased column name treeentryentity.id, which createMftOrderOtherDataSet
		// keeps for this match.
		resultDataSet = resultDataSet.leftJoin(mftOrderOtherDataSet)
				.on("mftentryid", "treeentryentity.id")
				.select(resultDataSet.getRowMeta().getFieldNames(),// returned fieldNames as 1st join
						mftOrderOtherDataSet.getRowMeta().getFieldNames())// returned fieldNames as 2nd join
				.finish();
		// Computed columns
		resultDataSet = resultDataSet.addField("quainwaqty+unquainwaqty+scrinwaqty", "inwarebaseqty");
		resultDataSet = resultDataSet.addField(
				"NullToZero(ass_quainwaqty)+NullToZero(ass_unquainwaqty)+NullToZero(ass_scrinwaqty)", "ass_inwarebaseqty");
		// Quantity still to be received, for example baseqty 200 with 120 received gives 80.
		resultDataSet = resultDataSet.addField("baseqty-inwarebaseqty", "uninwarebaseqty");
		resultDataSet = resultDataSet.addField("assistantqty-ass_inwarebaseqty", "ass_uninwarebaseqty");
		// Percentage received; baseqty is never zero here, because the query excluded zero base
		// quantities. Example: 50 received of 200 gives 50*100/200 = 25.
		resultDataSet = resultDataSet.addField("inwarebaseqty*100/baseqty", "completerate");
		// Net issued quantity as a percentage of demand, left empty when demand is zero so there
		// is no division by it. Example: issued 80, fed 10, rejected 5 against a demand of 100
		// gives (80+10-5)*100/100 = 85.
		resultDataSet = resultDataSet.addField(
				"Case When stock_demandqty<>0 then ((stock_actissueqty+stock_feedingqty-stock_rejectedqty)*100/stock_demandqty) end",
				"issuerate");
		// The same net figure without the percentage: actual issue plus feeding minus rejected.
		resultDataSet = resultDataSet.addField("stock_actissueqty+stock_feedingqty-stock_rejectedqty",
				"stock_issuedstockqty");
		// Keep only the bill statuses selected by the user
		resultDataSet = this.filterResult(resultDataSet);
		// Unless requested otherwise, drop rows without any demand or execution quantity
		if (!reportQueryParam.getFilter().getBoolean("dispalycolcheck")) {
			// Keeps a row when any of the four quantities is non-zero; only rows with all four at
			// zero are dropped.
			resultDataSet = resultDataSet
					.where("stock_demandqty<>0 OR stock_actissueqty<>0 OR stock_rejectedqty<>0 OR stock_feedingqty<>0");
		}
		// Apply the requested sort
		String sort = reportQueryParam.getSortInfo();
		// The sort info string is passed whole as one orderBy expression; when it is empty, no
		// ordering is applied.
		if (StringUtils.isNotEmpty(sort)) {
			resultDataSet = resultDataSet.orderBy(new String[] { sort });
		}
		return resultDataSet;
	}

	/**
	 * Runs after the joins because billstatus only arrives from the production order query. The
	 * stored selection loses its first and last character and is split on commas: for example
	 * ",B,C," becomes "B,C" and then the expression billstatus in ('B','C').
	 */
	protected DataSet filterResult(DataSet resultDataSet) {
		FilterInfo filter = this.getQueryParam().getFilter();
		String head_billstatus = filter.getString("head_billstatus");
		String[] billstatus_arr = head_billstatus.substring(1, head_billstatus.length() - 1).split(",");
		StringBuilder filter_exp = new StringBuilder("billstatus in (");
		for (String str : billstatus_arr) {
			filter_exp.append('\'').append(str).append('\'').append(',');
		}
		// Drops the trailing comma left by the loop before closing the parenthesis.
		String exp = filter_exp.substring(0, filter_exp.length() - 1) + ")";
		return resultDataSet.filter(exp);
	}

	/**
	 * Queries the production order bill status, assistant unit and quantity and the inbound
	 * quantities of the given entries
	 */
	protected DataSet createMftOrderOtherDataSet(Set<Long> entryIds) {
		// The entry id keeps its original name so query can join on treeentryentity.id; the other
		// columns get the plain aliases that the computed fields use.
		String properties = "treeentryentity.id,"
				+ "billstatus AS billstatus,"
				+ "treeentryentity.auxptyunit AS assistantunit,"
				+ "treeentryentity.auxptyqty AS assistantqty,"
				+ "treeentryentity.quainwaqty AS quainwaqty,"
				+ "treeentryentity.unquainwaqty AS unquainwaqty,"
				+ "treeentryentity.scrinwaqty AS scrinwaqty";
		QFilter qFilter = new QFilter("treeentryentity.id", "in", entryIds);
		return QueryServiceHelper.queryDataSet(algoKey + "_createMftOrderOtherDataSet", "pom_mftorder",
				properties, new QFilter[] { qFilter }, null);
	}

	/**
	 * Resolves the demand bill number and sequence of each production order entry, taking them
	 * from the plan order when the entry comes from one, and joins the assistant inbound quantities
	 */
	protected DataSet createOtherDataSet(Set<Long> entryIds) {

		// Source bill type, number and entry sequence for each id in entryIds.
		DataSet mftOrderDataSet = this.queryMftOrder(entryIds);
		Set<String> planOrderNo = new HashSet<>(16);
		// Collect the source plan order numbers
		mftOrderDataSet.copy().forEach(row -> {
			String sourceBillType = row.getString("treeentryentity.sourcebilltype");
			String sourceBillNumber = row.getString("treeentryentity.sourcebillnumber");
			// Only plan order sources with a non-blank number are looked up; other source types
			// keep their own bill number and sequence in createNewRow.
			if (StringUtils.equals("mrp_planorder", sourceBillType) && StringUtils.isNotBlank(sourceBillNumber)) {
				planOrderNo.add(sourceBillNumber);
			}
		});
		// Plan orders are matched by bill number only; the left join below leaves demandbill and
		// demandseq empty on entries without a matching plan order.
		DataSet planOrderDataSet = this.queryPlanOrder(planOrderNo);
		// Merge the plan order demand information into the production order entries
		DataSet resultDataSet = mftOrderDataSet.leftJoin(planOrderDataSet)
				.on("treeentryentity.sourcebillnumber", "planorder")
				.select(mftOrderDataSet.getRowMeta().getFieldNames(),// returned fieldNames as 1st join
						planOrderDataSet.getRowMeta().getFieldNames())// returned fieldNames as 2nd join
				.finish();
		// The row layout comes from otherFields and otherTypes, so createNewRow must return its
		// values in that same order.
		RowMeta rowMeta = RowMetaFactory.createRowMeta(otherFields, otherTypes);
		DataSetBuilder dataSetBuilder = Algo.create(MftOrderRequireDetailRptQuery.algoKey).createDataSetBuilder(rowMeta);
		// Each joined row becomes one output row of entry id, demand bill number and demand
		// sequence; resultDataSet is not read again after this loop.
		resultDataSet.forEach(row -> {
			dataSetBuilder.append(this.createNewRow(row));
		});
		DataSet newDataSet = dataSetBuilder.build();
		// Query the assistant inbound quantities
		DataSet manuInBillDataSet = this.queryManuInBill(entryIds);
		// The left join on the entry id attaches the three assistant inbound sums; entries without
		// an inbound bill keep them empty.
		return newDataSet.leftJoin(manuInBillDataSet)
				.on("entryid", "billentry.manuentryid")
				.select(newDataSet.getRowMeta().getFieldNames(),// returned fieldNames as 1st join
						manuInBillDataSet.getRowMeta().getFieldNames())// returned fieldNames as 2nd join
				.finish();
	}

	/**
	 * Builds a row of entry id, demand bill number and demand sequence; for entries sourced from a
	 * plan order the plan order's demand bill and sequence are used
	 */
	protected Object[] createNewRow(Row row) {
		long entryId = row.getLong("treeentryentity.id");
		String sourceBillType = row.getString("treeentryentity.sourcebilltype");
		String sourceBillNumber = row.getString("treeentryentity.sourcebillnumber");
		String sourceEntrySeq = row.getString("treeentryentity.sourceentryseq");
		Object[] values = new Object[] { entryId, sourceBillNumber, sourceEntrySeq };
		// Example: an entry sourced from plan order P1 whose demand bill is D9 with sequence 3
		// yields {id, D9, 3} instead of {id, P1, its own sequence}.
		if (StringUtils.equals("mrp_planorder", sourceBillType)) {
			values[1] = row.getString("demandbill");
			values[2] = row.getString("demandseq");
		}
		return values;
	}

	protected DataSet queryPlanOrder(Set<String> planOrderNo) {
		// The bill number is aliased planorder, the key that createOtherDataSet joins on.
		String properties = "billno AS planorder,demandbill,demandseq";

		QFilter[] qFilters = new QFilter[] { new QFilter("billno", "in", planOrderNo), null };
		return QueryServiceHelper.queryDataSet(algoKey + "_queryPlanOrder", "mrp_planorder", properties, qFilters,
				null);
	}

	/**
	 * Sums the assistant inbound quantities per production order entry, split by quality status
	 */
	protected DataSet queryManuInBill(Set<Long> entryIds) {
		// qtyunit2nd is the quantity summed per quality status below.
		String properties = "billentry.manuentryid,billentry.qualitystatus,billentry.qtyunit2nd";
		// Query the inbound bills of the production order entries
		QFilter qFilter = new QFilter("billentry.manuentryid", "in", entryIds);
		DataSet manuInBillDataSet = QueryServiceHelper.queryDataSet(algoKey + "_queryManuInBill", "im_mdc_mftmanuinbill",
				properties, new QFilter[] { qFilter }, null);
		// Sum the assistant quantity for each quality status
		String[] groupFields = new String[] { "billentry.manuentryid", "billentry.qualitystatus" };
		// Statuses A, B and D feed the quality, unqualified and scrap sums. Each sum is keyed by
		// entry and status, so each sum row matches exactly one key row below.
		DataSet ass_quainwaqty = manuInBillDataSet.filter("billentry.qualitystatus = 'A'").groupBy(groupFields)
				.sum("billentry.qtyunit2nd", "ass_quainwaqty").finish();
		DataSet ass_unquainwaqty = manuInBillDataSet.filter("billentry.qualitystatus = 'B'").groupBy(groupFields)
				.sum("billentry.qtyunit2nd", "ass_unquainwaqty").finish();
		DataSet ass_scrinwaqty = manuInBillDataSet.filter("billentry.qualitystatus = 'D'").groupBy(groupFields)
				.sum("billentry.qtyunit2nd", "ass_scrinwaqty").finish();
		// Distinct entry and status pairs, including statuses other than A, B and D, which end up
		// with all three sums empty.
		DataSet groupManuInBillDataSet = manuInBillDataSet.groupBy(groupFields).finish();
		// Merge the sums and total them per production order entry
		DataSet resultDataSet = groupManuInBillDataSet.leftJoin(ass_quainwaqty)
				.on("billentry.manuentryid", "billentry.manuentryid")
				.on("billentry.qualitystatus", "billentry.qualitystatus")
				.select(groupManuInBillDataSet.getRowMeta().getFieldNames(), new String[] { "ass_quainwaqty" })
				.finish();
		resultDataSet = resultDataSet.leftJoin(ass_unquainwaqty)
				.on("billentry.manuentryid", "billentry.manuentryid")
				.on("billentry.qualitystatus", "billentry.qualitystatus")
				.select(resultDataSet.getRowMeta().getFieldNames(), new String[] { "ass_unquainwaqty" }).finish();
		resultDataSet = resultDataSet.leftJoin(ass_scrinwaqty)
				.on("billentry.manuentryid", "billentry.manuentryid")
				.on("billentry.qualitystatus", "billentry.qualitystatus")
				.select(resultDataSet.getRowMeta().getFieldNames(), new String[] { "ass_scrinwaqty" }).finish();
		resultDataSet = resultDataSet.groupBy(new String[] { "billentry.manuentryid" })
				.sum("ass_quainwaqty", "ass_quainwaqty")
				.sum("ass_unquainwaqty", "ass_unquainwaqty")
				.sum("ass_scrinwaqty", "ass_scrinwaqty")
				.finish();
		return resultDataSet;
	}

	/**
	 * Queries the source bill type, number and entry sequence of the given production order entries
	 */
	protected DataSet queryMftOrder(Set<Long> entryIds) {
		// createOtherDataSet uses these source fields to decide whether a plan order supplies the
		// demand bill.
		String properties = "treeentryentity.id,"
				+ "treeentryentity.sourcebilltype,"
				+ "treeentryentity.sourcebillnumber,"
				+ "treeentryentity.sourceentryseq";
		QFilter qFilter = new QFilter("treeentryentity.id", "in", entryIds);
		return QueryServiceHelper.queryDataSet(algoKey + "_queryMftOrder", "pom_mftorder", properties,
				new QFilter[] { qFilter }, null);
	}

	/**
	 * Fields selected from the stock bills and their production order entries
	 */
	protected String getSelectFields() {
		// The aliases here are the names that query, its joins and its computed fields refer to
		// (mftentryid, baseqty, stock_demandqty and so on), so renaming one breaks those
		// expressions. Order entry fields come through orderentryid, so each stock line row
		// carries its production order data.
		String property = "orderentryid.headbillno AS mftorder,"
				+ "orderentryid.id AS mftentryid,"
				+ "orderentryid.entryseq AS mftorderseq,"
				+ "orderentryid.bizstatus AS bizstatus,"
				+ "orderentryid.planstatus AS planstatus,"
				+ "orderentryid.taskstatus AS taskstatus,"
				+ "orderentryid.material.masterid AS material,"
				+ "orderentryid.auxproperty AS auxproperty,"
				+ "orderentryid.unit AS unit,"
				+ "orderentryid.qty AS qty,"
				+ "orderentryid.baseunit AS baseunit,"
				+ "orderentryid.baseqty AS baseqty,"
				+ "billno AS stockno,"
				+ "transactiontypeid AS transactiontype,"
				+ "stockentry.seq AS stockseq,"
				+ "stockentry.materialid AS stock_material,"
				+ "stockentry.materielmasterid.number AS stock_materialnum,"
				+ "stockentry.materialunitid AS stock_baseunit,"
				+ "stockentry.standqty AS stock_standqty,"
				+ "stockentry.demandqty AS stock_demandqty,"
				+ "stockentry.actissueqty AS stock_actissueqty,"
				+ "stockentry.rejectedqty AS stock_rejectedqty,"
				+ "stockentry.feedingqty AS stock_feedingqty,"
				+ "stockentry.unissueqty AS stock_unissueqty,"
				+ "stockentry.iscannegative AS stock_iscannegative,"
				+ "stockentry.sourcetype AS stock_sourcetype,"
				+ "bdproject,"
				+ "tracknumber";
		return property;
	}

	/**
	 * Builds the query filters from the report filter panel
	 */

	protected List<QFilter> createHeadFilters() {
		// Each helper appends nothing when its panel field is empty, except the four status
		// helpers, which always add one filter; the finish date helper needs both dates.
		FilterInfo filter = this.getQueryParam().getFilter();
		List<QFilter> qfList = new ArrayList<>();
		// organization condition
		createOrgFilter(filter, qfList);
		// transaction type category condition
		createBiztypeFilter(filter, qfList);
		// transaction type condition
		createProductTypeFilter(filter, qfList);
		// planned start time condition
		createStartTimeFilter(filter, qfList);
		// planned end time condition
		createFinishTimeFilter(filter, qfList);
		// production department condition
		createPorductDeptFilter(filter, qfList);
		// production order number range
		createOrderFilter(filter, qfList);
		// product material condition
		createMaterialFilter(filter, qfList);
		// business status condition
		createBizStatusFilter(filter, qfList);
		// plan status condition
		createPlanStatusFilter(filter, qfList);
		// task status condition
		createTaskStatusFilter(filter, qfList);
		// pick status condition
		createPickStatusFilter(filter, qfList);
		// stock material condition
		createStockFilter(filter, qfList);
		// project condition
		createProjectFilter(filter, qfList);
		// track number condition
		createTrackNumberFilter(filter, qfList);
		return qfList;
	}

	/**
	 * Material range on the stock line: a single "from" selection is a lower bound, several
	 * selections become an exact id list, and the "to" material adds an upper bound in either
	 * case. An empty collection takes the list branch with no ids.
	 */
	private void createStockFilter(FilterInfo filter, List<QFilter> qfList) {
		DynamicObjectCollection head_materialfrom = filter.getDynamicObjectCollection("head_materialfrom");
		if (head_materialfrom != null) {
			if (head_materialfrom.size() == 1)
				qfList.add(new QFilter("stockentry.materialid", ">=",
						head_materialfrom.get(0).getPkValue()));
			else {
				Set<Object> idSet = new HashSet<>(head_materialfrom.size());
				head_materialfrom.forEach(obj -> {
					idSet.add(obj.getPkValue());
				});
				qfList.add(new QFilter("stockentry.materialid", "in", idSet));
			}

		}
		DynamicObject materialto = filter.getDynamicObject("head_materialto");
		if (materialto != null)
			qfList.add(new QFilter("stockentry.materialid", "<=", materialto.getPkValue()));
	}

	private void createOrgFilter(FilterInfo filter, List<QFilter> qfList) {
		DynamicObject head_org = filter.getDynamicObject("head_org");
		if (head_org != null) {
			qfList.add(new QFilter("org", "=", head_org.getPkValue()));
		}
	}

	/**
	 * Compares the category field of the transaction type with the selected ids.
	 */
	private void createBiztypeFilter(FilterInfo filter, List<QFilter> qfList) {
		DynamicObjectCollection head_biztype = filter.getDynamicObjectCollection("head_biztype");
		if (head_biztype != null) {
			Set<Object> idSet = new HashSet<>(head_biztype.size());
			head_biztype.forEach(obj -> {
				idSet.add(obj.getPkValue());
			});
			qfList.add(new QFilter("transactiontypeid.transactiontype", "in", idSet));
		}
	}

	/**
	 * Compares the stock bill's transaction type itself with the selected ids.
	 */
	private void createProductTypeFilter(FilterInfo filter, List<QFilter> qfList) {
		DynamicObjectCollection head_transactproduct = filter.getDynamicObjectCollection("head_transactproduct");
		if (head_transactproduct != null) {
			Set<Object> idSet = new HashSet<>(head_transactproduct.size());
			head_transactproduct.forEach(obj -> {
				idSet.add(obj.getPkValue());
			});
			qfList.add(new QFilter("transactiontypeid", "in", idSet));
		}
	}

	/**
	 * Bill numbers compare as strings, and each bound applies on its own when only one end is
	 * filled.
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

	/**
	 * The begin date is cut to midnight for an inclusive lower bound. The end date is cut to
	 * midnight and moved one day forward with a strict less-than, so the whole end day counts.
	 * Example: an end date at 15:30 gives a bound of 00:00 the next day. Each bound applies on its
	 * own.
	 */
	private void createStartTimeFilter(FilterInfo filter, List<QFilter> qfList) {
		Date beginDate = filter.getDate("begintime");
		Date endDate = filter.getDate("endtime");
		Calendar cal = Calendar.getInstance();
		if (beginDate != null) {
			cal.setTime(beginDate);
			// HOUR and HOUR_OF_DAY are both cleared so neither the 12-hour nor the 24-hour field
			// keeps the time of day.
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
			cal.add(Calendar.DATE, 1);
			qfList.add(new QFilter("orderentryid.planbegintime", "<", cal.getTime()));
		}

	}

	/**
	 * Unlike the start time range, this range applies only when both dates are set; with either
	 * one missing, no finish filter is added.
	 */
	private void createFinishTimeFilter(FilterInfo filter, List<QFilter> qfList) {
		if (filter.getDate("finishbegin") == null || filter.getDate("finishend") == null) {
			return;
		}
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

	private void createPorductDeptFilter(FilterInfo filter, List<QFilter> qfList) {
		DynamicObject head_producedept = filter.getDynamicObject("head_producedept");
		if (head_producedept != null) {
			qfList.add(new QFilter("orderentryid.producedept", "=", head_producedept.getPkValue()));
		}
	}

	/**
	 * Same pattern as createStockFilter, applied to the production order entry's material.
	 */
	private void createMaterialFilter(FilterInfo filter, List<QFilter> qfList) {
		DynamicObjectCollection head_productfrom = filter.getDynamicObjectCollection("head_productfrom");
		if (head_productfrom != null) {
			if (head_productfrom.size() == 1)
				qfList.add(new QFilter("orderentryid.material", ">=",
						head_productfrom.get(0).getPkValue()));
			else{
				Set<Object> idSet = new HashSet<>(head_productfrom.size());
				head_productfrom.forEach(obj -> {
					idSet.add(obj.getPkValue());
				});
				qfList.add(new QFilter("orderentryid.material", "in", idSet));
			}

		}
		DynamicObject head_productto = filter.getDynamicObject("head_productto");
		if (head_productto != null) {
			qfList.add(new QFilter("orderentryid.material", "<=", head_productto.getPkValue()));
		}
	}

	@SuppressWarnings("unused")
	private void createBillStatusFilter(FilterInfo filter, List<QFilter> qfList) {
		String head_billstatus = filter.getString("head_billstatus");
		qfList.add(
				new QFilter("billstatus", "in", head_billstatus.substring(1, head_billstatus.length() - 1).split(",")));
	}

	/**
	 * Always adds a filter: the stored value loses its first and last character and is split on
	 * commas, as in filterResult.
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
	 * The ids of the selected projects go into an in filter; a null selection adds nothing.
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
