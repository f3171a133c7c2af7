/*
 * Builds a material-difference report for one organisation: it turns the report's filter panel
 * into query conditions, reads stock-entry rows from the entity named by the custom parameter
 * "stock", sums six quantity columns per chosen set of dimensions and derives an
 * unprocessed-to-demand ratio. query runs the steps in a fixed order: appendFilter, then
 * getGroupFields, getSelectFields, getGroupDataSet and getDataSet. getGroupDataSet fills the
 * showFields list that getDataSet later selects, so the two share that list. getColumns is a
 * separate entry point that uses the same "grouptype" filter value. It keeps only the columns
 * whose keys belong to the chosen dimension groups, the always-present group F and the measures.
 */
package kd.bd.mpdm.report.tpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class MaterialDifferenceRptQuery extends AbstractReportListDataPlugin {

	/**
	 * The query string from getSelectFields starts with a comma, so substring(1) strips it before
	 * the field list reaches queryDataSet.
	 */
	@Override
	public DataSet query(ReportQueryParam queryParam, Object obj) throws Throwable {
		// 步骤1：根据过滤参数生成查询条件
		List<QFilter> qfList = appendFilter();
		// 步骤2：获取参与分组的维度字段
		Set<String> groupFieldsSet = getGroupFields();
		// 步骤3：生成查询字段
		String sql = getSelectFields(groupFieldsSet);
		// The entity to query comes from the custom parameter "stock", and toString fails if that
		// parameter is absent.
		DataSet queryDataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(),
				queryParam.getCustomParam().get("stock").toString(), sql.substring(1), qfList.toArray(new QFilter[0]),
				null);
		// 步骤4：汇总
		List<String> showFields = new ArrayList<>(10);
		// showFields starts empty and is filled inside getGroupDataSet with the dimension aliases
		// first, then the summed aliases. getDataSet relies on that content.
		DataSet finish = getGroupDataSet(queryDataSet, groupFieldsSet, showFields);
		// 步骤5：计算领料未处理比、返回数据集
		return getDataSet(finish, showFields);
	}

	/**
	 * Re-selects the grouped columns by alias and appends the ratio column, then applies the
	 * report's sort string if one is set.
	 */
	private DataSet getDataSet(DataSet finish, List<String> showFields) {
		// 步骤1：计算查询结果的列表字段
		StringBuilder select = new StringBuilder();
		showFields.forEach(s -> select.append(',').append(s));
		String selectFields = select.toString();
		// A length of one or less means showFields was empty, so the select and ratio step is
		// skipped and the grouped set is returned as is.
		if (selectFields.length() > 1) {
			// The ratio is e_difference divided by e_demandqty times 100. A difference of 5 on a
			// demand of 20 gives 25, and a zero demand gives 0 instead of a division by zero.
			selectFields = selectFields.substring(1);
			// 计算领料未处理比 e_differenceratio
			selectFields += ",(case when e_demandqty=0 then 0 else e_difference/e_demandqty * 100 end) e_differenceratio";
			// 步骤2：生成列表字段
			finish = finish.select(selectFields);
		}
		if (this.getQueryParam().getSortInfo() != null) {
			finish = finish.orderBy(new String[] { this.getQueryParam().getSortInfo() });
		}
		return finish;
	}

	/**
	 * Groups the raw rows by the alias part of every dimension entry and sums each quantity alias.
	 * As a side effect it appends each alias to showFields.
	 */
	private DataSet getGroupDataSet(DataSet queryDataSet, Set<String> groupFieldsSet, List<String> showFields) {
		// 步骤1：获取参与分组的维度字段
		Set<String> set = new LinkedHashSet<>(10);
		groupFieldsSet.forEach(s -> {
			// The alias is everything from the first "e_" onward, so "orderentryid.material
			// e_product" yields "e_product". This holds only while no field path before the alias
			// contains "e_".
			String substring = s.substring(s.indexOf("e_"), s.length());
			set.add(substring);
			showFields.add(substring);
		});
		// 步骤2：按照字段分组
		GroupbyDataSet groupBy = queryDataSet.groupBy(set.toArray(new String[0]));
		// 步骤3：生成过程列字段
		selectQtyList.forEach(c -> {
			String substring = c.substring(c.indexOf("e_"), c.length());
			// Each measure in selectQtyList becomes a sum over its alias, for example
			// stockentry.demandqty, aliased e_demandqty, is summed per group.
			groupBy.sum(substring);
			showFields.add(substring);
		});
		// 步骤4：生成字段
		return groupBy.finish();
	}

	// 组装sql
	private String getSelectFields(Set<String> groupFieldsSet) {
		// A LinkedHashSet keeps the dimensions ahead of the measures in insertion order and drops
		// exact duplicates.
		Set<String> allFieldsSet = new LinkedHashSet<>();
		allFieldsSet.addAll(groupFieldsSet);
		allFieldsSet.addAll(selectQtyList);
		StringBuilder sql = new StringBuilder();
		// Each field is written as "path alias" with a leading comma, for example ",org
		// e_org,stockentry.standqty e_standqty". The caller removes the first comma.
		allFieldsSet.forEach(field -> sql.append(',').append(field));
		return sql.toString();
	}

	/**
	 * Collects every condition that the report query ANDs together. The conditions for org, begin
	 * and end time, and the five status lists are always added, so those filter values must be
	 * present.
	 */
	private List<QFilter> appendFilter() {
		FilterInfo filter = this.getQueryParam().getFilter();
		List<QFilter> qfList = new ArrayList<QFilter>();
		// A fixed condition on orderentryid.producttype that applies whatever the user selects.
		qfList.add(new QFilter("orderentryid.producttype", "=", "C"));
		appendOrgFilter(filter, qfList);// 组织
		appendBiztypeFilter(filter, qfList);// 业务类型
		appendProductTypeFilter(filter, qfList);// 交易产品
		appendStartTimeFilter(filter, qfList);// 工单开工日期
		appendFinishTimeFilter(filter, qfList);// 工单完工日期
		appendPorductDeptFilter(filter, qfList);// 生产部门
		appendOrderFilter(filter, qfList);// 工单编号
		appendSupplierFilter(filter, qfList);// 供应商
		appendMaterialFilter(filter, qfList);// 工单物料
		appendBizStatusFilter(filter, qfList);// 业务状态
		appendPlanStatusFilter(filter, qfList);// 计划状态
		appendTaskStatusFilter(filter, qfList);// 工单任务执行状态
		appendBillStatusFilter(filter, qfList);// 单据状态
		appendPickStatusFilter(filter, qfList);// 领料状态
		appendStockFilter(filter, qfList);// 出库对象物料
		appendProjectFilter(filter, qfList);// 项目
		appendTrackNumberFilter(filter, qfList);// 跟踪号
		return qfList;
	}

	// 生成维度字段，分组字段+选择其他字段必须
	private Set<String> getGroupFields() {
		// 解析分组类型
		String[] split = this.getQueryParam().getFilter().getString("grouptype")
				.substring(1, this.getQueryParam().getFilter().getString("grouptype").length() - 1).split(",");
		// The first and last characters of "grouptype" are cut off before splitting on commas, so
		// a value such as ",A,C," yields A and C. Each key must exist in groupFieldsMap, because a
		// missing key gives null and addAll then throws a NullPointerException.
		Set<String> groupFieldsSet = new LinkedHashSet<>();
		for (String s : split) {
			// The LinkedHashSet merges overlapping groups. Choosing A and B adds
			// "transactiontypeid.transactiontype e_biztype" only once.
			groupFieldsSet.addAll(groupFieldsMap.get(s));
		}
		// Group F, the issued material with its unit, project and track number, is added whatever
		// the user chose.
		groupFieldsSet.addAll(groupFieldsMap.get("F"));
		return groupFieldsSet;
	}

	// 出库对象的物料
	private void appendStockFilter(FilterInfo filter, List<QFilter> qfList) {
		// One selected material becomes a lower bound on stockentry.materialid. Several selected
		// materials become an "in" set. "materialto" adds an upper bound in either case.
		if (filter.getDynamicObjectCollection("material") != null) {
			if (filter.getDynamicObjectCollection("material").size() == 1) {
				qfList.add(new QFilter("stockentry.materialid", ">=",
						filter.getDynamicObjectCollection("material").get(0).getPkValue()));
			} else {
				// Primary keys go into a set, so the same material selected twice is sent only
				// once.
				Set<Object> idSet = new HashSet<>(filter.getDynamicObjectCollection("material").size());
				filter.getDynamicObjectCollection("material").forEach(obj -> {
					idSet.add(obj.getPkValue());
				});
				qfList.add(new QFilter("stockentry.materialid", "in", idSet));
			}
		}
		if (filter.getDynamicObject("materialto") != null) {
			qfList.add(new QFilter("stockentry.materialid", "<=", filter.getDynamicObject("materialto").getPkValue()));
		}
	}

	/**
	 * 组织
	 * @param filter
	 * @param qfList
	 */
	private void appendOrgFilter(FilterInfo filter, List<QFilter> qfList) {
		// Unlike the other filters this has no null check, so the "org" filter must always be
		// filled in.
		qfList.add(new QFilter("org", "=", filter.getDynamicObject("org").getPkValue()));
	}

	/**
	 * 业务类型
	 * @param filter
	 * @param qfList
	 */
	private void appendBiztypeFilter(FilterInfo filter, List<QFilter> qfList) {
		// When the collection is present, its primary keys filter
		// transactiontypeid.transactiontype. The same pattern is used for transaction products and
		// suppliers.
		if (filter.getDynamicObjectCollection("biztype") != null) {
			Set<Object> idSet = new HashSet<>(filter.getDynamicObjectCollection("biztype").size());
			filter.getDynamicObjectCollection("biztype").forEach(obj -> {
				idSet.add(obj.getPkValue());
			});
			qfList.add(new QFilter("transactiontypeid.transactiontype", "in", idSet));
		}
	}

	/**
	 * 交易产品
	 * @param filter
	 * @param qfList
	 */
	private void appendProductTypeFilter(FilterInfo filter, List<QFilter> qfList) {
		if (filter.getDynamicObjectCollection("transactproduct") != null) {
			Set<Object> idSet = new HashSet<>(filter.getDynamicObjectCollection("transactproduct").size());
			filter.getDynamicObjectCollection("transactproduct").forEach(obj -> {
				idSet.add(obj.getPkValue());
			});
			qfList.add(new QFilter("transactiontypeid", "in", idSet));
		}
	}

	/**
	 * 供应商
	 * @param filter
	 * @param qfList
	 */
	private void appendSupplierFilter(FilterInfo filter, List<QFilter> qfList) {
		if (filter.getDynamicObjectCollection("supplier") != null) {
			Set<Object> idSet = new HashSet<>(filter.getDynamicObjectCollection("supplier").size());
			filter.getDynamicObjectCollection("supplier").forEach(obj -> {
				idSet.add(obj.getPkValue());
			});
			qfList.add(new QFilter("orderentryid.supplier", "in", idSet));
		}
	}

	/**
	 * 工单编号范围
	 * @param filter
	 * @param qfList
	 */
	private void appendOrderFilter(FilterInfo filter, List<QFilter> qfList) {
		// Order numbers are compared as strings, and a null or empty bound is left out, so either
		// end of the range can be open.
		if (filter.getString("order") != null && !"".equals(filter.getString("order"))) {
			qfList.add(new QFilter("orderentryid.headbillno", ">=", filter.getString("order")));
		}
		if (filter.getString("orderto") != null && !"".equals(filter.getString("orderto"))) {
			qfList.add(new QFilter("orderentryid.headbillno", "<=", filter.getString("orderto")));
		}
	}

	/**
	 * 工单计划开工时间范围
	 * @param filter
	 * @param qfList
	 */
	private void appendStartTimeFilter(FilterInfo filter, List<QFilter> qfList) {
		// Both dates are read without a null check, so "begintime" and "endtime" are required.
		Date beginDate = filter.getDate("begintime");
		Date endDate = filter.getDate("endtime");
		Calendar cal = Calendar.getInstance();
		// The start is cut to midnight of its day in the default time zone. Setting HOUR and
		// HOUR_OF_DAY together clears the hour in both the 12-hour and 24-hour fields.
		cal.setTime(beginDate);
		cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		qfList.add(new QFilter("orderentryid.planbegintime", ">=", cal.getTime()));
		cal.setTime(endDate);
		cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// Moving the cut end date forward one day and using "<" makes the whole end day count. An
		// end time at any hour of a given day becomes "before midnight of the next day".
		cal.add(Calendar.DAY_OF_MONTH, 1);
		qfList.add(new QFilter("orderentryid.planbegintime", "<", cal.getTime()));
	}

	/**
	 * 工单计划完工时间范围
	 * @param filter
	 * @param qfList
	 */
	private void appendFinishTimeFilter(FilterInfo filter, List<QFilter> qfList) {
		// The completion range is applied only when both ends are set. One date on its own adds no
		// condition.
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
			qfList.add(new QFilter("orderentryid.planendtime", ">=", cal.getTime()));
			cal.setTime(endDate);
			cal.set(Calendar.HOUR, 0);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			cal.add(Calendar.DAY_OF_MONTH, 1);
			qfList.add(new QFilter("orderentryid.planendtime", "<", cal.getTime()));
		}
	}

	/**
	 * 生产部门
	 * @param filter
	 * @param qfList
	 */
	private void appendPorductDeptFilter(FilterInfo filter, List<QFilter> qfList) {
		if (filter.getDynamicObject("producedept") != null) {
			qfList.add(new QFilter("orderentryid.producedept", "=",
					filter.getDynamicObject("producedept").getPkValue()));
		}
	}

	/**
	 * 工单物料范围
	 * @param filter
	 * @param qfList
	 */
	private void appendMaterialFilter(FilterInfo filter, List<QFilter> qfList) {
		if (filter.getDynamicObjectCollection("product") != null) {
			if (filter.getDynamicObjectCollection("product").size() == 1) {
				qfList.add(new QFilter("orderentryid.material", ">=",
						filter.getDynamicObjectCollection("product").get(0).getPkValue()));
			} else {
				Set<Object> idSet = new HashSet<>(filter.getDynamicObjectCollection("product").size());
				filter.getDynamicObjectCollection("product").forEach(obj -> {
					idSet.add(obj.getPkValue());
				});
				qfList.add(new QFilter("orderentryid.material", "in", idSet));
			}
		}
		if (filter.getDynamicObject("productto") != null) {
			qfList.add(new QFilter("orderentryid.material", "<=", filter.getDynamicObject("productto").getPkValue()));
		}
	}

	/**
	 * 单据状态
	 * @param filter
	 * @param qfList
	 */
	private void appendBillStatusFilter(FilterInfo filter, List<QFilter> qfList) {
		// The status string is cut by its first and last characters and split on commas, as in
		// getGroupFields. Its pieces are matched with "in". The same format is expected for task,
		// plan, business and pick status.
		qfList.add(new QFilter("billstatus", "in", filter.getString("billstatus")
				.substring(1, filter.getString("billstatus").length() - 1).split(",")));
	}

	/**
	 * 工单任务执行状态
	 * @param filter
	 * @param qfList
	 */
	private void appendTaskStatusFilter(FilterInfo filter, List<QFilter> qfList) {
		qfList.add(new QFilter("orderentryid.taskstatus", "in", filter.getString("taskstatus")
				.substring(1, filter.getString("taskstatus").length() - 1).split(",")));
	}

	/**
	 * 工单计划执行状态
	 * @param filter
	 * @param qfList
	 */
	private void appendPlanStatusFilter(FilterInfo filter, List<QFilter> qfList) {
		qfList.add(new QFilter("orderentryid.planstatus", "in", filter.getString("planstatus")
				.substring(1, filter.getString("planstatus").length() - 1).split(",")));
	}

	/**
	 * 业务状态
	 * @param filter
	 * @param qfList
	 */
	private void appendBizStatusFilter(FilterInfo filter, List<QFilter> qfList) {
		qfList.add(new QFilter("orderentryid.bizstatus", "in", filter.getString("bizstatus")
				.substring(1, filter.getString("bizstatus").length() - 1).split(",")));
	}

	/**
	 * 领料状态
	 * @param filter
	 * @param qfList
	 */
	private void appendPickStatusFilter(FilterInfo filter, List<QFilter> qfList) {
		qfList.add(new QFilter("orderentryid.pickstatus", "in", filter.getString("pickstatus")
				.substring(1, filter.getString("pickstatus").length() - 1).split(",")));
	}

	/**
	 * 项目
	 * @param filter
	 * @param qfList
	 */
	private void appendProjectFilter(FilterInfo filter, List<QFilter> qfList) {
		DynamicObjectCollection projects = filter.getDynamicObjectCollection("bdproject");
		if (projects != null) {
			// An empty selection still adds an "in" condition with an empty list. Only a null
			// collection skips it.
			List<Object> ids = projects.stream().map(DynamicObject::getPkValue).collect(Collectors.toList());
			qfList.add(new QFilter("bdproject", "in", ids));
		}
	}
	/**
	 * 跟踪号
	 * @param filter
	 * @param qfList
	 */
	private void appendTrackNumberFilter(FilterInfo filter, List<QFilter> qfList) {
		DynamicObjectCollection trackNumber = filter.getDynamicObjectCollection("tracknumber");
		if (trackNumber != null) {
			List<Object> ids = trackNumber.stream().map(DynamicObject::getPkValue).collect(Collectors.toList());
			qfList.add(new QFilter("tracknumber", "in", ids));
		}
	}

	// 维度分组字段
	// 业务类型
	private final List<String> group_A = new ArrayList<String>(1) {
		private static final long serialVersionUID = 1L;

		{
			add("transactiontypeid.transactiontype e_biztype");
		}
	};

	//交易产品
	private final List<String> group_B = new ArrayList<String>(2) {
		private static final long serialVersionUID = 1L;

		{
			add("transactiontypeid.transactiontype e_biztype");
			add("transactiontypeid e_transactproduct");
		}
	};

	//供应商
	private final List<String> group_C = new ArrayList<String>(1) {
		private static final long serialVersionUID = 1L;

		{
			add("orderentryid.supplier e_supplier");
		}
	};

	//部门
	private final List<String> group_D = new ArrayList<String>(1) {
		private static final long serialVersionUID = 1L;

		{
			add("org e_org");
			add("orderentryid.producedept e_producedept");
		}
	};

	//工单物料
	private final List<String> group_E = new ArrayList<String>(3) {
		private static final long serialVersionUID = 1L;

		{
			add("orderentryid.material e_product");
			add("orderentryid.unit e_unit");
			add("orderentryid.baseunit e_baseunit");
		}
	};

	//出库物料
	private final List<String> group_F = new ArrayList<String>(9) {
		private static final long serialVersionUID = 1L;

		{
			// Group F is merged into every query, so each row is always keyed at least by issued
			// material, its unit, project and track number.
			add("stockentry.materialid e_material");
			add("stockentry.materialunitid e_materialbaseunit");
		    add("bdproject e_bdproject");
		    add("tracknumber e_tracknumber");
		}
	};

	//工单单号
	private final List<String> group_I = new ArrayList<String>(1) {
		private static final long serialVersionUID = 1L;

		{
			add("transactiontypeid.transactiontype e_biztype");
			add("transactiontypeid e_transactproduct");
			add("org e_org");
			add("orderentryid.producedept e_producedept");
			add("orderentryid.material e_product");
			add("orderentryid.unit e_unit");
			add("orderentryid.baseunit e_baseunit");
			add("orderentryid.headbillno e_order");
			add("orderentryid.entryseq e_orderrow");
		}
	};

	// 过程量
	private final List<String> selectQtyList = new ArrayList<String>(1) {
		private static final long serialVersionUID = 1L;

		{
			//标准用量
			add("stockentry.standqty e_standqty");
			//需求量
			add("stockentry.demandqty e_demandqty");
			//已领料量
			add("stockentry.actissueqty e_actissueqty");
			//已退料量
			add("stockentry.rejectedqty e_rejectedqty");
			//已耗用量
			add("stockentry.feedingqty e_feedingqty");
			//未处理量
			add("stockentry.unissueqty e_difference");
		}
	};

	/**
	 * This map is declared after the group lists because instance initializers run in textual
	 * order. Placed above them, it would store nulls.
	 */
	private final Map<String, List<String>> groupFieldsMap = new HashMap<String, List<String>>() {
		private static final long serialVersionUID = 1L;

		{
			put("A", group_A);
			put("B", group_B);
			put("C", group_C);
			put("D", group_D);
			put("E", group_E);
			put("F", group_F);
			put("I", group_I);
		}
	};

	// 获取列，根据所需维度字段过滤
	@Override
	public List<AbstractReportColumn> getColumns(List<AbstractReportColumn> columns) throws Throwable {
		// The "grouptype" string is parsed here exactly as in getGroupFields. These two methods
		// must accept the same keys.
		String[] split = this.getQueryParam().getFilter().getString("grouptype")
				.substring(1, this.getQueryParam().getFilter().getString("grouptype").length() - 1).split(",");
		Set<String> set = new HashSet<>(10);
		for (String s : split) {
			set.addAll(fieldsMap.get(s));
		}
		set.addAll(fieldsMap.get("F"));
		set.addAll(otherFields);
		// Columns come from the base class and are pruned in place with the iterator, because
		// removing during a for-each loop would throw a ConcurrentModificationException.
		List<AbstractReportColumn> reportColumns = super.getColumns(columns);
		Iterator<AbstractReportColumn> iterator = reportColumns.iterator();
		while (iterator.hasNext()) {
			// The cast assumes every column is a ReportColumn. Any other AbstractReportColumn
			// would throw a ClassCastException.
			ReportColumn next = (ReportColumn) iterator.next();
			// A column survives only if its field key is in the set built from fieldsMap, group F
			// and otherFields. Other columns are dropped.
			if (!set.contains(next.getFieldKey())) {
				// 删除不参与分组的字段
				iterator.remove();
			} else if ("om_mftorder".equals(this.getQueryParam().getCustomParam().get("order"))
					&& "e_order".equals(next.getFieldKey())) {//当前是委外工单时，修改名称
				// When the custom parameter "order" is "om_mftorder", only the captions of e_order
				// and e_orderrow change. Their data is untouched.
				next.setCaption(
						new LocaleString(ResManager.loadKDString("委外工单", "MaterialDifferenceRptQuery_0", "bd-mpdm-report", new Object[0])));
			} else if ("om_mftorder".equals(this.getQueryParam().getCustomParam().get("order"))
					&& "e_orderrow".equals(next.getFieldKey())) {
				next.setCaption(
						new LocaleString(ResManager.loadKDString("委外工单行号", "MaterialDifferenceRptQuery_1", "bd-mpdm-report", new Object[0])));
			}
		}
		return reportColumns;
	}

	// 业务类型
	private final List<String> type_A = new ArrayList<String>(1) {
		private static final long serialVersionUID = 1L;

		{
			add("e_biztype");
		}
	};
	//交易产品
	private final List<String> type_B = new ArrayList<String>(1) {
		private static final long serialVersionUID = 1L;

		{
			add("e_biztype");
			add("e_transactproduct");
		}
	};
	//供应商
	private final List<String> type_C = new ArrayList<String>(1) {
		private static final long serialVersionUID = 1L;

		{
			add("e_supplier");
			add("e_suppliername");
		}
	};

	//部门
	private final List<String> type_D = new ArrayList<String>(1) {
		private static final long serialVersionUID = 1L;

		{
			add("e_org");
			add("e_producedept");
		}
	};
	//工单物料
	private final List<String> type_E = new ArrayList<String>(1) {
		private static final long serialVersionUID = 1L;

		{
			add("e_product");
			add("e_productnumber");
			add("e_productname");
			add("e_productmodel");
			add("e_unit");
			add("e_baseunit");
		}
	};

	//出库物料
	private final List<String> type_F = new ArrayList<String>(1) {
		private static final long serialVersionUID = 1L;

		{
			// The column keys for group F include every alias from group_F, so those grouped
			// values keep a visible column. The extra keys only decide which existing report
			// columns stay.
			add("e_material");
			add("e_materialnumber");
			add("e_materialname");
			add("e_materialmodel");
			add("e_materialbaseunit");
			add("e_bdproject");
			add("e_tracknumber");
		}
	};

	//工单单号
	private final List<String> type_I = new ArrayList<String>(1) {
		private static final long serialVersionUID = 1L;

		{
			add("e_org");
			add("e_producedept");
			add("e_product");
			add("e_productname");
			add("e_productmodel");
			add("e_unit");
			add("e_baseunit");
			add("e_order");
			add("e_orderrow");
			add("e_biztype");
			add("e_transactproduct");
		}
	};

	// 过程量
	private final List<String> otherFields = new ArrayList<String>(1) {
		private static final long serialVersionUID = 1L;

		{
			add("e_standqty");
			add("e_demandqty");
			add("e_actissueqty");
			add("e_rejectedqty");
			add("e_feedingqty");
			add("e_difference");
			// The ratio column has no source field. getDataSet computes it, and it must stay in
			// this list or getColumns removes it.
			add("e_differenceratio"); //领料未处理比
		}
	};

	/**
	 * Like groupFieldsMap, this map sits below the type lists it references. Its keys must match
	 * those of groupFieldsMap, or getColumns and getGroupFields would disagree about the chosen
	 * dimensions.
	 */
	private final Map<String, List<String>> fieldsMap = new HashMap<String, List<String>>() {
		private static final long serialVersionUID = 1L;

		{
			put("A", type_A);
			put("B", type_B);
			put("C", type_C);
			put("D", type_D);
			put("E", type_E);
			put("F", type_F);
			put("I", type_I);
		}
	};

}
