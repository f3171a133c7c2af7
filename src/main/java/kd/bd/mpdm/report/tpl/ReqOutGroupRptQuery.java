/*
 * Builds a grouped report over bill entry rows, summing quantities for each chosen set of
 * dimensions and working out a picking-pair ratio. query first turns the filter panel into
 * QFilters and resolves the "grouptype" keys into aliased select fields. It then reads the entity
 * named by the custom parameter "order", groups by the dimension aliases while summing the
 * quantity aliases, and adds e_ratio, the ratio bounds and the sort. getColumns uses a parallel
 * set of alias lists to drop template columns that fall outside the chosen grouping. For
 * om_mftorder, query's path adds the purchase-audit quantity by appending it to the shared
 * qtyFieldList, so getSelectFields has to run before getGroupDataSet.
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
import kd.bos.dataentity.entity.DataEntityBase;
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

public class ReqOutGroupRptQuery  extends AbstractReportListDataPlugin {
	 
	/**
	 * Select fields for each group key, written as "path alias". The alias is taken as everything
	 * from the first "e_" onward, so each entry needs that alias and no "e_" earlier in its path.
	 */
	private final List<String> group_A = new ArrayList<String>(1) {
		private static final long serialVersionUID = 1L;
		{
			add("transactiontype.transactiontype e_biztype");
		}
	};
	private final List<String> group_B = new ArrayList<String>(2) {
		private static final long serialVersionUID = 1L;
		{
			add("transactiontype.transactiontype e_biztype");
			add("transactiontype e_transactproduct");
		}
	};
	private final List<String> group_C = new ArrayList<String>(1) {
		private static final long serialVersionUID = 1L;
		{
			add("treeentryentity.supplier e_supplier");
		}
	};
	private final List<String> group_D = new ArrayList<String>(1) {
		private static final long serialVersionUID = 1L;
		{
			add("treeentryentity.producedept e_producedept");

		}
	};
	/**
	 * Material dimension fields. getGroupFields always adds this group, so these fields are
	 * selected and grouped even when E is not chosen.
	 */
	private final List<String> group_E = new ArrayList<String>(3) {
		private static final long serialVersionUID = 1L;
		{
			add("treeentryentity.material e_material");
			add("treeentryentity.auxproperty e_auxproperty");
			add("treeentryentity.unit e_unit");
			add("treeentryentity.baseunit e_baseunit");
			add("treeentryentity.bdproject e_bdproject");
			add("treeentryentity.tracknumber e_tracknumber");
		}
	};
	
	/**
	 * Repeats fields from A, B, D and E as identical strings, so the LinkedHashSet in
	 * getGroupFields keeps one copy of each when groups are combined.
	 */
	private final List<String> group_F = new ArrayList<String>(9) {
		private static final long serialVersionUID = 1L;
		{		
			add("transactiontype.transactiontype e_biztype");
			add("transactiontype e_transactproduct");

			add("org e_org");

			add("treeentryentity.producedept e_producedept");
			add("treeentryentity.material e_material");
			add("treeentryentity.auxproperty e_auxproperty");
			add("treeentryentity.unit e_unit");

			add("billno e_order");
			add("treeentryentity.seq e_orderrow");
		}
	};
	
	/**
	 * Quantity fields, which are summed rather than grouped. e_qty and e_planqty both read
	 * treeentryentity.qty, so their sums are equal. getSelectFields appends purauditqty to this
	 * list for om_mftorder.
	 */
	private final List<String> qtyFieldList = new ArrayList<String>(1) {
		private static final long serialVersionUID = 1L;
		{
			add("treeentryentity.qty e_qty");
			add("treeentryentity.baseqty e_baseqty");
			add("treeentryentity.quainwaqty e_quainwaqty");
			add("treeentryentity.unquainwaqty e_unquainwaqty");
			add("treeentryentity.scrinwaqty e_scrinwaqty"); 
			add("treeentryentity.qty e_planqty"); 
			add("treeentryentity.pickingpairs e_pickingpairs"); 
		}
	};
	/**
	 * Selected and summed only for om_mftorder, where getGroupDataSet also compares it with
	 * e_baseqty.
	 */
	private static final String purauditqty ="treeentryentity.purauditqty e_purauditqty";
	/**
	 * Maps each "grouptype" key to its select fields. A key missing from this map makes
	 * getGroupFields fail on addAll(null).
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

			
		}
	};

	/**
	 * The custom parameter "order" must be present, since it names the entity queried. The select
	 * string from getSelectFields starts with a comma, so it is cut with substring(1).
	 * getGroupDataSet fills showFields with the group aliases and then the summed aliases, and
	 * getDataSet reads that list to build the final projection.
	 */
	@Override
	public DataSet query(ReportQueryParam queryParam, Object obj) throws Throwable {

		List<QFilter> qfList = appendFilter();
		//注意，分组默认加物料维度信息
		Set<String> groupFieldsSet = getGroupFields();
		String sql = getSelectFields(groupFieldsSet);
		DataSet queryDataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(),
				queryParam.getCustomParam().get("order").toString(), sql.substring(1),
				qfList.toArray(new QFilter[0]), null);
		List<String> showFields= new ArrayList<> (10);
		DataSet finish = getGroupDataSet(queryDataSet, groupFieldsSet,showFields);
		//处理配套率大于，小于
		
		
		return getDataSet(finish, showFields);

	}

	/**
	 * Projects the grouped data onto showFields plus e_ratio, then applies the optional ratio
	 * range and the sort. Example: with summed e_pickingpairs 50 and e_planqty 50, e_ratio is 100,
	 * which a ratio of 80 and a ratioto of 100 keep.
	 */
	private DataSet getDataSet(DataSet finish, List<String> showFields) {
		StringBuilder select = new StringBuilder();
		showFields.forEach(s->{
			select.append(',').append(s);
		});
		String str =select.toString();
		// showFields always holds the quantity aliases, so this guard passes and e_ratio exists
		// for the filters below.
		if(str.length()>1) {
		String substring = str.substring(1);
		finish = finish.select(substring+",e_pickingpairs/e_planqty*100 e_ratio");
		}
		//配套率过滤
		if(getQueryParam().getFilter().getValue("ratio")!=null) {
			finish = finish.where("e_ratio >= "+getQueryParam().getFilter().getBigDecimal("ratio"));
		}
		if(getQueryParam().getFilter().getValue("ratioto")!=null) {
			finish = finish.where("e_ratio <= "+getQueryParam().getFilter().getBigDecimal("ratioto"));
		}
		//定义排序
		if(getQueryParam().getSortInfo()!=null)
		{
			// The sort info is passed through as an orderBy expression, so it must name fields
			// that remain after the select above.
			finish = finish.orderBy(new String[] {getQueryParam().getSortInfo()});

		}
		return finish;
	}

	/**
	 * Turns each group field into its alias and adds the alias to both the group-by key and
	 * showFields. It then filters om_mftorder rows and sums every quantity alias. The
	 * LinkedHashSet keeps the order in which the groups were resolved, and that order becomes the
	 * column order in showFields.
	 */
	private DataSet getGroupDataSet(DataSet queryDataSet, Set<String> groupFieldsSet,List<String> showFields) {
		Set<String> set = new LinkedHashSet<> (10);
		groupFieldsSet.forEach(s->{
			// For "treeentryentity.material e_material" this gives "e_material".
			String substring = s.substring(s.indexOf("e_"), s.length());
			set.add(substring);
			showFields.add(substring);
		});
		
		//委外工单数量特殊处理
		if("om_mftorder".equals(getQueryParam().getCustomParam().get("order"))) {
			// For om_mftorder only, a true "purchase" flag keeps rows whose audited purchase
			// quantity differs from the base quantity, and false keeps rows where the two are
			// equal. The filter runs on raw rows before grouping, so the sums cover only the
			// matching rows.
			if(getQueryParam().getFilter().getBoolean("purchase")) {
				queryDataSet =  queryDataSet.where("e_purauditqty != e_baseqty");	
			}else {
				queryDataSet =queryDataSet.where("e_purauditqty == e_baseqty");
			}	
		}
		
		GroupbyDataSet groupBy = queryDataSet.groupBy(set.toArray(new String[0]));
		// Reads qtyFieldList after getSelectFields has changed it, so for om_mftorder
		// e_purauditqty is summed and shown as well.
		qtyFieldList.forEach(c->{
			String substring = c.substring(c.indexOf("e_"), c.length());
			groupBy.sum(substring);
			showFields.add(substring);

		});
		DataSet finish = groupBy.finish();
		
		return finish;
	}

	/**
	 * Joins the group fields and then the quantity fields into one comma-prefixed select list. The
	 * set drops any string that appears in both lists.
	 */
	private String getSelectFields(Set<String> groupFieldsSet) {
		Set<String> allFieldsSet = new LinkedHashSet<> ();
		allFieldsSet.addAll(groupFieldsSet);
		if("om_mftorder".equals(getQueryParam().getCustomParam().get("order"))) {
			// This changes the instance's own list, not a local copy, and getGroupDataSet relies
			// on it to sum e_purauditqty.
			qtyFieldList.add(purauditqty);
		}
		allFieldsSet.addAll(qtyFieldList);
		StringBuilder sql = new StringBuilder();
		allFieldsSet.forEach(field ->{
			sql.append(',').append(field);
		});
		return sql.toString();
	}

	/**
	 * The "grouptype" value must be non-null and at least two characters long. Its first and last
	 * characters are dropped before it is split on commas, so ",B,C," gives the keys B and C.
	 */
	private Set<String> getGroupFields() {
		String[] split = getQueryParam().getFilter().getString("grouptype")
				.substring(1, getQueryParam().getFilter().getString("grouptype").length() - 1).split(",");
		Set<String> groupFieldsSet = new LinkedHashSet<> ();
		for(String s:split) {
			groupFieldsSet.addAll(groupFieldsMap.get(s));
		}
		
		//多加一个物料维度信息
		groupFieldsSet.addAll(groupFieldsMap.get("E"));
		
		return groupFieldsSet;
	}
	/**
	 * Column keys for each group key, used only by getColumns. They hold alias names, which are
	 * matched against the field keys of the template columns.
	 */
	private final List<String> type_A = new ArrayList<String>(1) {
		private static final long serialVersionUID = 1L;
		{
			add("e_biztype");
		}
	};
	private final List<String> type_B = new ArrayList<String>(1) {
		private static final long serialVersionUID = 1L;
		{
			add("e_biztype");
			add("e_transactproduct");
		}
	};
	private final List<String> type_C = new ArrayList<String>(1) {
		private static final long serialVersionUID = 1L;
		{
			add("e_supplier");
			add("e_suppliername");
		}
	};
	private final List<String> type_D = new ArrayList<String>(1) {
		private static final long serialVersionUID = 1L;
		{
			add("e_producedept");

		}
	};
	private final List<String> type_E = new ArrayList<String>(1) {
		private static final long serialVersionUID = 1L;
		{
			add("e_material");
			add("e_auxproperty");
			add("e_unit");
			add("e_baseunit");
			add("e_materialname");
			add("e_materialmodel");
		}
	};
	private final List<String> type_F = new ArrayList<String>(1) {
		private static final long serialVersionUID = 1L;
		{
			add("e_biztype");
			add("e_transactproduct");
			add("e_org");
			add("e_producedept");
			add("e_material");
			add("e_auxproperty");
			add("e_unit");
			add("e_baseunit");
			add("e_materialname");
			add("e_materialmodel");
			add("e_order");
			add("e_orderrow");
		}
	};
	
	/**
	 * getColumns keeps these for every grouping. e_ratio is the column computed in getDataSet.
	 */
	private final List<String> qty_Fields = new ArrayList<String>(1) {
		private static final long serialVersionUID = 1L;
		{
			add("e_qty");
			add("e_baseqty");
			add("e_quainwaqty");
			add("e_unquainwaqty");
			add("e_scrinwaqty");
			add("e_planqty"); 
			add("e_pickingpairs");
			add("e_ratio");
		}
	};
	private static final String purauditField = "e_purauditqty";
	/**
	 * getColumns keeps these project and track number columns only for om_mftorder.
	 */
	private static final List<String> mftOrderFields = new ArrayList<String>(2) {
		private static final long serialVersionUID = 1L;
		{
			add("e_bdproject");
			add("e_tracknumber");
		}
	};
	private final Map<String, List<String>> fieldsMap = new HashMap<String, List<String>>() {
		private static final long serialVersionUID = 1L;
		{
			put("A", type_A);
			put("B", type_B);
			put("C", type_C);
			put("D", type_D);
			put("E", type_E);
			put("F", type_F);
			
		}
	};

	/**
	 * Parses "grouptype" the same way as getGroupFields and unions the matching key lists with the
	 * quantity keys and the om_mftorder extras. It then removes each column whose field key is
	 * outside the set and relabels e_order and e_orderrow for om_mftorder. Unlike getGroupFields,
	 * it does not add group E, so material columns appear only when E or F is chosen. Each column
	 * from the parent must be a ReportColumn, or the cast fails.
	 */
	@Override
	public List<AbstractReportColumn> getColumns(List<AbstractReportColumn> cols) throws Throwable {

		// 字段分类
		String[] split = getQueryParam().getFilter().getString("grouptype")
				.substring(1, getQueryParam().getFilter().getString("grouptype").length() - 1).split(",");
		Set<String> set = new HashSet<>(10);
		for (String s : split) {
			set.addAll(fieldsMap.get(s));
		}

		// 数量字段不可缺！
		set.addAll(qty_Fields);
		//委外工单特殊处理
		if("om_mftorder".equals(getQueryParam().getCustomParam().get("order"))) {
			set.add(purauditField);
			set.addAll(mftOrderFields);
		}
		List<AbstractReportColumn> columns = super.getColumns(cols);
		// Columns are removed through the iterator so the list can shrink while it is being
		// walked.
		for (Iterator<AbstractReportColumn> it = columns.iterator(); it.hasNext();) {
			ReportColumn next = (ReportColumn) it.next();
			if (!set.contains(next.getFieldKey())) {
				it.remove();

				continue;
			}
			
			//修改特殊字段的名称
			if("om_mftorder".equals(getQueryParam().getCustomParam().get("order")) && "e_order".equals(next.getFieldKey())) {
				// The caption is loaded through ResManager by resource key, so the displayed text
				// can be localized.
				next.setCaption(new LocaleString(ResManager.loadKDString("委外工单", "ReqOutGroupRptQuery_0", "bd-mpdm-report",new Object[] {})));
			}else if("om_mftorder".equals(getQueryParam().getCustomParam().get("order")) && "e_orderrow".equals(next.getFieldKey())){
				next.setCaption(new LocaleString(ResManager.loadKDString("委外工单行号", "ReqOutGroupRptQuery_1", "bd-mpdm-report",new Object[] {})));
			}
			
			

		}

		return columns;
	}

	/**
	 * Three fixed conditions come first, then one helper for each filter-panel field. The org,
	 * begin/end time and three status filters are applied unconditionally, so their values must be
	 * set. The other helpers add a condition only when their value is present.
	 */
	public List<QFilter> appendFilter() {
		FilterInfo filter = this.getQueryParam().getFilter();
		List<QFilter> qfList = new ArrayList<>();
		//数据筛选的死条件
		qfList.add(new QFilter("billstatus", "=", "C"));//审核状态
		qfList.add(new QFilter("treeentryentity.producttype", "=", "C"));//产品类型
		qfList.add(new QFilter("treeentryentity.qty", "!=", 0));
		// 公拥用过滤条件
		// 组织
		appendOrgFilter(filter, qfList);
		// 领料类型
		appendBiztypeFilter(filter, qfList);
		// 产品类型type
		appendProductTypeFilter(filter, qfList);
		// begin_time
		appendStartTimeFilter(filter, qfList);
		// end_time
		appendFinishTimeFilter(filter, qfList);
		// producedept
		appendPorductDeptFilter(filter, qfList);

		// 单据编号 billno
		appendOrderFilter(filter, qfList);
		// supplier
		appendSupplierFilter(filter, qfList);
		// material
		appendMaterialFilter(filter, qfList);
		// bizstatus
		appendBizStatusFilter(filter, qfList);
		// planstatus
		appendPlanStatusFilter(filter, qfList);
		// taskstatus
		appendTaskStatusFilter(filter, qfList);

		// bdproject项目 treeentryentity.bdproject
		appendProjectFilter(filter, qfList);
		// tracknumber 追溯号 treeentryentity.tracknumber
		appendTrackNumberFilter(filter, qfList);
		
		return qfList;
	}

	/**
	 * The value must hold at least two characters. The first and last are dropped and the rest is
	 * split on commas into the "in" list, the same rule the plan and business status helpers use.
	 */
	private void appendTaskStatusFilter(FilterInfo filter, List<QFilter> qfList) {
		qfList.add(	  new QFilter("treeentryentity.taskstatus", "in",
						filter.getString("taskstatus").substring(1, filter.getString("taskstatus").length()-1).split(",")));
	   
	}

	private void appendPlanStatusFilter(FilterInfo filter, List<QFilter> qfList) {
		qfList.add(new QFilter("treeentryentity.planstatus", "in",
	filter.getString("planstatus").substring(1, filter.getString("planstatus").length()-1).split(",")));
 
	}

	private void appendBizStatusFilter(FilterInfo filter, List<QFilter> qfList) {
		qfList.add(new QFilter("treeentryentity.bizstatus", "in",
				filter.getString("bizstatus").substring(1, filter.getString("bizstatus").length()-1).split(",")));

	}

	/**
	 * A single selected material becomes a lower bound, which together with the optional
	 * "materialto" upper bound forms an id range. Two or more materials become an "in" list, and
	 * an empty collection also takes the "in" branch, with no ids.
	 */
	private void appendMaterialFilter(FilterInfo filter, List<QFilter> qfList) {

		if (filter.getDynamicObjectCollection("material") != null) {
			if(filter.getDynamicObjectCollection("material").size() == 1) {
				qfList.add(new QFilter("treeentryentity.material", ">=", filter.getDynamicObjectCollection("material").get(0).getPkValue()));
			}else {
			Set<Object> idSet = new HashSet<>(filter.getDynamicObjectCollection("material").size());
			filter.getDynamicObjectCollection("material").forEach(obj -> {
				idSet.add(obj.getPkValue());
			});
				qfList.add(new QFilter("treeentryentity.material", "in", idSet));
			}
		}

		if (filter.getDynamicObject("materialto") != null) {
			qfList.add(new QFilter("treeentryentity.material", "<=", filter.getDynamicObject("materialto").getPkValue()));
		}

	}

	/**
	 * Bill number range compared as strings. Each bound is skipped when it is null or empty.
	 */
	private void appendOrderFilter(FilterInfo filter, List<QFilter> qfList) {

		if(filter.getString("order")!=null && !"".equals(filter.getString("order")))
		{
			qfList.add(new QFilter("billno", ">=", filter.getString("order")));
			
		}
		if(filter.getString("orderto")!=null && !"".equals(filter.getString("orderto")))
		{
			qfList.add(new QFilter("billno", "<=", filter.getString("orderto")));
			
		}
	}

	private void appendPorductDeptFilter(FilterInfo filter, List<QFilter> qfList) {
		if (filter.getDynamicObject("producedept") != null) {
			qfList.add(new QFilter("treeentryentity.producedept", "=", filter.getDynamicObject("producedept").getPkValue()));
		}
		
	}

	/**
	 * Matches any selected supplier by primary key. Repeated ids collapse in the set.
	 */
	private void appendSupplierFilter(FilterInfo filter, List<QFilter> qfList) {
		if (filter.getDynamicObjectCollection("supplier") != null) {
			 
			Set<Object> idSet = new HashSet<>(filter.getDynamicObjectCollection("supplier").size());
			filter.getDynamicObjectCollection("supplier").forEach(obj -> {
				idSet.add(obj.getPkValue());
			});
 			 
			qfList.add(new QFilter("treeentryentity.supplier", "in", idSet));
			 
		}
		
	}

	/**
	 * Applied only when both bounds are set. The start is cut to midnight, and the end moves to
	 * the next midnight with a strict "<", so the whole end day is included. For example, the 3rd
	 * at 15:00 to the 5th at 09:00 becomes [3rd 00:00, 6th 00:00), in Calendar's default time
	 * zone.
	 */
	private void appendFinishTimeFilter(FilterInfo filter, List<QFilter> qfList) {
		if (filter.getDate("finishbegin") != null && filter.getDate("finishend") != null) {
			Date beginDate = filter.getDate("finishbegin");
			Date endDate = filter.getDate("finishend");
			// 开始取当天零点，结束取次日零点
			Calendar cal = Calendar.getInstance();
			cal.setTime(beginDate);
			// HOUR_OF_DAY is set after HOUR, so Calendar uses it and the time becomes 00:00 even
			// for afternoon inputs.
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
			cal.add(Calendar.DATE, 1);
			qfList.add(new QFilter("treeentryentity.planendtime", "<", cal.getTime()));
		}
		
	}

	/**
	 * Uses the same day rounding on planbegintime but has no null check. Both begintime and
	 * endtime must be set, because setTime receives the dates directly.
	 */
	private void appendStartTimeFilter(FilterInfo filter, List<QFilter> qfList) {
		Date beginDate = filter.getDate("begintime");
		Date endDate = filter.getDate("endtime");
		// 开始取当天零点，结束取次日零点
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
		cal.add(Calendar.DATE, 1);
		qfList.add(new QFilter("treeentryentity.planbegintime", "<", cal.getTime()));
		
	}

	/**
	 * Product type ids are matched against the transactiontype field itself, while
	 * appendBiztypeFilter matches the nested transactiontype.transactiontype.
	 */
	private void appendProductTypeFilter(FilterInfo filter, List<QFilter> qfList) {
		if (filter.getDynamicObjectCollection("transactproduct") != null) {
			Set<Object> idSet = new HashSet<>(filter.getDynamicObjectCollection("transactproduct").size());
			filter.getDynamicObjectCollection("transactproduct").forEach(obj -> {
				idSet.add(obj.getPkValue());
			});
 			qfList.add(new QFilter("transactiontype", "in", idSet));
		}
		
	}

	private void appendBiztypeFilter(FilterInfo filter, List<QFilter> qfList) {
		if (filter.getDynamicObjectCollection("biztype") != null) {
			Set<Object> idSet = new HashSet<>(filter.getDynamicObjectCollection("biztype").size());

			filter.getDynamicObjectCollection("biztype").forEach(obj -> {
				idSet.add(obj.getPkValue());
			});
			qfList.add(new QFilter("transactiontype.transactiontype", "in", idSet));
		}
		
	}

	/**
	 * The org must be chosen, since its primary key is read without a null check.
	 */
	private void appendOrgFilter(FilterInfo filter, List<QFilter> qfList) {
		qfList.add(new QFilter("org", "=", filter.getDynamicObject("org").getPkValue()));
		
	}
	
	/**
	 * Applied only when the collection is present. The ids are kept in a list, so repeated ids are
	 * passed on as they are.
	 */
	private void appendProjectFilter(FilterInfo filter, List<QFilter> qfList ) {
		DynamicObjectCollection projectes = filter.getDynamicObjectCollection("bdproject");
		
        if(projectes!=null) {
        	List<Object> ids = projectes.stream().map(DataEntityBase::getPkValue).collect(Collectors.toList());
        	qfList.add(new QFilter("treeentryentity.bdproject", "in", ids));
        }
	}
	
	/**
	 * Builds the track number filter the same way appendProjectFilter builds the project filter.
	 */
	private void appendTrackNumberFilter(FilterInfo filter, List<QFilter> qfList) {
		DynamicObjectCollection trackNumbers = filter.getDynamicObjectCollection("tracknumber");
        if(trackNumbers!=null) {
        	List<Object> ids = trackNumbers.stream().map(DataEntityBase::getPkValue).collect(Collectors.toList());
        	qfList.add(new QFilter("treeentryentity.tracknumber", "in", ids));
        }
	}
}
