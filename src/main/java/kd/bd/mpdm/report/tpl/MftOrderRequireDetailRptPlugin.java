/*
 * Supplies the filter defaults, pickers, validation and grid styling for a manufacturing-order
 * requirement detail report. afterCreateNewData picks a starting organization from the user's
 * permissions and fills both date ranges. beforeClick opens a manufacturing-order list limited to
 * the chosen organization. closedCallBack writes the picked bill number back into the field whose
 * key was carried as the callback action id. beforeF7Select narrows the organization picker using
 * the same permission lookup, and verifyQueryImp gathers every missing or inconsistent condition
 * into one message before the query runs.
 */
package kd.bd.mpdm.report.tpl;

import com.google.common.collect.Sets;

import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.CloseCallBack;
import kd.bos.form.MessageTypes;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.report.events.CellStyleRule;
import kd.bos.report.events.SortAndFilterEvent;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * The plugin registers itself as both click listener and F7 listener in registerListener, so both
 * kinds of events arrive at the methods below.
 */
public class MftOrderRequireDetailRptPlugin extends AbstractReportFormPlugin implements BeforeF7SelectListener {

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// Clicks on both order-number text fields go to beforeClick, which fills them by list
		// selection instead of typing.
		TextEdit t = this.getControl("head_orderfrom");
		t.addClickListener(this);
		t = this.getControl("head_orderto");
		t.addClickListener(this);
		
		// Without this registration beforeF7Select is never called and the organization picker
		// stays unfiltered.
		BasedataEdit edit = this.getControl("head_org");
		edit.addBeforeF7SelectListener(this);
	}
	
	@Override
	public void afterCreateNewData(EventObject e) {
		RequestContext requestContext = RequestContext.get();
		long userID = requestContext.getCurrUserId();
        String appId = this.getView().getFormShowParameter().getAppId();
        // The entity name and permission string here match those in beforeF7Select, so the default
        // organization and the picker's choices come from the same permission result.
        HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(userID, appId, this.getModel().getDataEntityType().getName(), "47150e89000000ac");
        // With rights to all organizations, the user's current organization is preferred when
        // checkPermission returns 1 for it.
        if(result.hasAllOrgPerm()){
        	// 优先取用户所属组织
        	int hasPermissin = PermissionServiceHelper.checkPermission(userID, requestContext.getOrgId(), "04", appId, this.getModel().getDataEntityType().getName(), "47150e89000000ac");
        	if(hasPermissin == 1) {
        		this.getModel().setValue("head_org", requestContext.getOrgId());
        	} else {
        		// Otherwise the first permitted organization is used, or 0 when the list is null
        		// or empty.
        		this.getModel().setValue("head_org", result.getHasPermOrgs()!=null? (result.getHasPermOrgs().size() >0?result.getHasPermOrgs().get(0):0l):0l);
        	}
        	
        } else {
        	this.getModel().setValue("head_org", result.getHasPermOrgs()!=null? (result.getHasPermOrgs().size() >0?result.getHasPermOrgs().get(0):0l):0l);
        }
        
		// Both date ranges run from the first day of the current month to now; opened on the 17th,
		// the start is the 1st of that month at the current time of day, since only the day field
		// is set.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, 0);
		cal.set(Calendar.DAY_OF_MONTH, 1);
        this.getModel().setValue("begintime", cal.getTime());
        this.getModel().setValue("endtime", new Date());
        this.getModel().setValue("finishbegin", cal.getTime());
        this.getModel().setValue("finishend", new Date());
	}
	
	@Override
	public void setCellStyleRules(List<CellStyleRule> cellStyleRules) {
	    // Each of the three quantity columns gets its own rule that paints its text red in rows
	    // where stock_iscannegative is true.
	    final Set<String> needModifyCellStyleFields = Sets.newHashSet();
	    needModifyCellStyleFields.add("stock_standqty");
	    needModifyCellStyleFields.add("stock_demandqty");
	    needModifyCellStyleFields.add("stock_actissueqty");
	    for (String needModifyCellStyleField : needModifyCellStyleFields) {
	        final CellStyleRule cellStyleRule = new CellStyleRule();
	        cellStyleRule.setFieldKey(needModifyCellStyleField);
	        cellStyleRule.setForeColor("#FF0000");
	        cellStyleRule.setDegree(100);
	        cellStyleRule.setCondition("stock_iscannegative = true");
	        cellStyleRules.add(cellStyleRule);
	    }
	}
	
	@Override
	public void beforeClick(BeforeClickEvent evt) {
		Control source = (Control) evt.getSource(); 
	    String fieldKey = source.getKey(); 
	    // Only the two order-number fields open the order list; clicks on other controls are
	    // ignored.
	    if("head_orderfrom".equals(fieldKey) || "head_orderto".equals(fieldKey)) {
	    	DynamicObject org = (DynamicObject) this.getModel().getValue("head_org");
	    	// With no organization the order list could not be filtered, so the click is cancelled
	    	// and a tip asks for the production organization first.
	    	if(org == null) {
	    		evt.setCancel(true);
	    		this.getView().showTipNotification(ResManager.loadKDString("请先录入“生产组织”。", "MftOrderRequireDetailRptPlugin_0", "bd-mpdm-report",
						new Object[0]));
	    		return;
	    	}
	    	
	    	ListShowParameter listShowParameter = ShowFormHelper.createShowListForm("pom_mftorder", false);
			// Passing fieldKey as the action id tells closedCallBack which of the two fields to
			// fill.
			listShowParameter.setCloseCallBack(new CloseCallBack(this, fieldKey));
			List<QFilter> filters = listShowParameter.getListFilterParameter().getQFilters();
			filters.add(new QFilter("org", "=", org.getPkValue()));
			this.getView().showForm(listShowParameter);
	    }
	}
	
	@Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        String actionId = evt.getActionId();
        Object returnData = evt.getReturnData();
        // Null return data means the list closed without a selection, so the field keeps its
        // value.
        if (returnData == null) {
            return;
        }
        //只能单据选择但返回列表选中行
        ListSelectedRowCollection list = (ListSelectedRowCollection)returnData;
        // Only the first selected row's bill number is written.
        this.getModel().setValue(actionId, list.get(0).getBillNo());
    }

	@Override
	public boolean verifyQuery(ReportQueryParam queryParam) {
		return this.verifyQueryImp(queryParam);
	}
	
	/**
	 * Each failed check appends its text, so several problems can be reported together; the method
	 * returns false and shows a single message if any text was added.
	 */
	private boolean verifyQueryImp(ReportQueryParam queryParam){
		FilterInfo filter = queryParam.getFilter();
		StringBuilder sb = new StringBuilder();
		if (filter.getValue("head_org") == null) {
            sb.append(ResManager.loadKDString("“生产组织”不能为空。", "MftOrderRequireDetailRptPlugin_1", "bd-mpdm-report",
					new Object[0]));
        }
		// flag guards the finish-date comparison, which needs both start dates to be present.
		boolean flag = true;
		if(filter.getValue("begintime") == null || filter.getValue("endtime") == null) {
			sb.append(ResManager.loadKDString("“计划开工日期”不能为空。", "MftOrderRequireDetailRptPlugin_2", "bd-mpdm-report",
					new Object[0]));
			flag = false;
		}
		if(flag) {
			Date begintime = filter.getDate("begintime");
			Date endtime = filter.getDate("endtime");
			
			// Finish dates are checked only when at least one is set, and each bound is compared
			// on its own. A finishbegin before begintime, or a finishend before endtime, adds a
			// message. For example, a start range of the 1st to the 20th with a finish end on the
			// 15th fails.
			if(filter.getValue("finishbegin") != null || filter.getValue("finishend") != null) {
				
				Date finishbegin = filter.getDate("finishbegin");
				Date finishend = filter.getDate("finishend");
				
				if(finishbegin != null && finishbegin.before(begintime)) {
					sb.append(ResManager.loadKDString("最早计划完工日期应晚于等于最早计划开工日期。", "MftOrderRequireDetailRptPlugin_3", "bd-mpdm-report",
						new Object[0]));
				}
				if(finishend != null && finishend.before(endtime)) {
					sb.append(ResManager.loadKDString("最晚计划完工日期应晚于等于最晚计划开工日期。", "MftOrderRequireDetailRptPlugin_4", "bd-mpdm-report",
						new Object[0]));
				}
			}
		}
		
		if (filter.getValue("head_bizstatus") == null) {
			sb.append(ResManager.loadKDString("“业务状态”不能为空。", "MftOrderRequireDetailRptPlugin_5", "bd-mpdm-report",
					new Object[0]));
		}
		if (filter.getValue("head_planstatus") == null) {
			sb.append(ResManager.loadKDString("“计划状态”不能为空。", "MftOrderRequireDetailRptPlugin_6", "bd-mpdm-report",
					new Object[0]));
		}
		if (filter.getValue("head_taskstatus") == null) {
			sb.append(ResManager.loadKDString("“任务状态”不能为空。", "MftOrderRequireDetailRptPlugin_7", "bd-mpdm-report",
					new Object[0]));
		}
		
		if (sb.length() != 0) {
            // 校验未通过
            this.getView().showMessage(ResManager.loadKDString("请填写完整的查询条件。", "MftOrderRequireDetailRptPlugin_8", "bd-mpdm-report",
					new Object[0]), sb.toString(), MessageTypes.Default);
            return false;
        }
		
		return true;
	}
	
	@Override
	public void setSortAndFilter(List<SortAndFilterEvent> allColumns) {
		// Columns listed here keep their default sorting; every other column passed in is made
		// sortable.
		Set<String> fieldSet = new HashSet<String>(16);  
		fieldSet.add("materialname");
		fieldSet.add("model");
		fieldSet.add("stock_name");
		fieldSet.add("stock_model");
		fieldSet.add("biztype");
        for (SortAndFilterEvent sort : allColumns) {
        	if(fieldSet.contains(sort.getColumnName())) {
        		continue;
        	}
            sort.setSort(true);
        }
	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent evt) {
		String fieldName = evt.getProperty().getName();
		if(("head_org").equals(fieldName)) {
			long userID = RequestContext.get().getCurrUserId();
	        String appId = this.getView().getFormShowParameter().getAppId();
	        HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(userID, appId, this.getModel().getDataEntityType().getName(), "47150e89000000ac");
	        // Users with rights to all organizations see the full list. Others get an id filter
	        // limited to their permitted organizations, and the list is also given the
	        // isIncludeAllSub custom parameter.
	        if(!result.hasAllOrgPerm()){
	        	ListShowParameter listShowParameter = (ListShowParameter) evt.getFormShowParameter();
        		listShowParameter.getListFilterParameter().getQFilters().add(
                        new QFilter("id", "in", result.getHasPermOrgs())
                );
        		listShowParameter.setCustomParam("isIncludeAllSub", Boolean.TRUE);
	        }
		}
	}
	
}
