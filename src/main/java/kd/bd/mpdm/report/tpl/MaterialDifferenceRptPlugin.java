/*
 * Serves a material-requisition difference report for either production or outsourced work orders,
 * chosen by the "order" and "stock" custom parameters the form is opened with (defaults
 * pom_mftorder and pom_mftstock). On creation it picks an org from the user's permitted orgs and
 * sets both date ranges to the current month. Order-number clicks open a filtered order list whose
 * choice comes back through closedCallBack, and F7 lookups pass through beforeF7Select, which
 * needs an org first. Queries are validated, then receive both entity names; results get sortable
 * plain columns, highlighted positive differences and clickable order numbers.
 */
package kd.bd.mpdm.report.tpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageTypes;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.MulComboEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.report.ReportList;
import kd.bos.report.events.CellStyleRule;
import kd.bos.report.events.SortAndFilterEvent;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * Implements the F7 and hyperlink listener interfaces itself, and registerListener attaches this
 * instance to the relevant controls, so the callbacks below run for those controls.
 */
public class MaterialDifferenceRptPlugin extends AbstractReportFormPlugin implements BeforeF7SelectListener, HyperLinkClickListener {

    @Override
    public void registerListener(EventObject e) {
        // Keeps the base report plugin's own registration before this plugin adds its listeners.
        super.registerListener(e);
        // The two order-number fields are plain text fields with click listeners; the click
        // arrives in beforeClick, which opens the order list itself.
        TextEdit t = getControl("order");
        t.addClickListener(this);
        t = getControl("orderto");
        t.addClickListener(this);
        // Department, transaction type, business type and org lookups all go to beforeF7Select,
        // which branches on the property name.
        BasedataEdit edit = getControl("producedept");
        edit.addBeforeF7SelectListener(this);
        edit = getControl("transactproduct");
        edit.addBeforeF7SelectListener(this);
        edit = getControl("biztype");
        edit.addBeforeF7SelectListener(this);
        edit = getControl("org");
        edit.addBeforeF7SelectListener(this);
        // Cell hyperlink clicks go to hyperLinkClick, which acts only on the e_order column.
        ReportList reportList = getControl("reportlistap");
        reportList.addHyperClickListener(this);
    }

    @Override
    public void afterBindData(EventObject e) {
        // Outsourced mode is detected only by the order entity being om_mftorder; any other value,
        // including the default pom_mftorder, takes the production branch.
        if ("om_mftorder".equals(this.getOrderEntity())) {
            TextEdit control = getControl("order");
            control.setCaption(new LocaleString(ResManager.loadKDString("委外工单(从)", "MaterialDifferenceRptPlugin_0", "bd-mpdm-report", new Object[0])));
            control = getControl("orderto");
            control.setCaption(new LocaleString(ResManager.loadKDString("委外工单(至)", "MaterialDifferenceRptPlugin_1", "bd-mpdm-report", new Object[0])));
        } else {
            TextEdit control = getControl("order");
            control.setCaption(new LocaleString(ResManager.loadKDString("生产工单(从)", "MaterialDifferenceRptPlugin_2", "bd-mpdm-report", new Object[0])));
            control = getControl("orderto");
            control.setCaption(new LocaleString(ResManager.loadKDString("生产工单(至)", "MaterialDifferenceRptPlugin_3", "bd-mpdm-report", new Object[0])));
            // In production mode the summary-dimension combo gets the list from getComboItem and
            // the supplier and purchase fields are hidden; in outsourced mode the combo and those
            // fields are left as the form defines them.
            MulComboEdit mol = getControl("grouptype");
            mol.setComboItems(getComboItem());
            getView().setVisible(false, "supplier", "purchase");
        }
    }

    /**
     * Builds the production-mode summary dimensions: eight items with values A, B, D, E, F, G, H
     * and I (no C), where F, G and H are added with item visibility turned off so they stay in the
     * list but are not shown.
     */
    private List<ComboItem> getComboItem() {
        List<ComboItem> items = new ArrayList<>(7);
        ComboItem item1 = new ComboItem();
        item1.setCaption(new LocaleString(ResManager.loadKDString("业务类型", "MaterialDifferenceRptPlugin_4", "bd-mpdm-report", new Object[0])));
        item1.setValue("A");
        items.add(item1);
        item1 = new ComboItem();
        item1.setCaption(new LocaleString(ResManager.loadKDString("生产事务类型", "MaterialDifferenceRptPlugin_5", "bd-mpdm-report", new Object[0])));
        item1.setValue("B");
        items.add(item1);
        item1 = new ComboItem();
        item1.setCaption(new LocaleString(ResManager.loadKDString("生产部门", "MaterialDifferenceRptPlugin_6", "bd-mpdm-report", new Object[0])));
        item1.setValue("D");
        items.add(item1);
        item1 = new ComboItem();
        item1.setCaption(new LocaleString(ResManager.loadKDString("产品编码", "MaterialDifferenceRptPlugin_7", "bd-mpdm-report", new Object[0])));
        item1.setValue("E");
        items.add(item1);
        item1 = new ComboItem();
        item1.setCaption(new LocaleString(ResManager.loadKDString("组件编码", "MaterialDifferenceRptPlugin_8", "bd-mpdm-report", new Object[0])));
        item1.setValue("F");
        item1.setItemVisible(false);
        items.add(item1);
        item1 = new ComboItem();
        item1.setCaption(new LocaleString(ResManager.loadKDString("计划开工日期", "MaterialDifferenceRptPlugin_9", "bd-mpdm-report", new Object[0])));
        item1.setValue("G");
        item1.setItemVisible(false);
        items.add(item1);
        item1 = new ComboItem();
        item1.setCaption(new LocaleString(ResManager.loadKDString("计划完工日期", "MaterialDifferenceRptPlugin_10", "bd-mpdm-report", new Object[0])));
        item1.setValue("H");
        item1.setItemVisible(false);
        items.add(item1);
        item1 = new ComboItem();
        item1.setCaption(new LocaleString(ResManager.loadKDString("生产工单行", "MaterialDifferenceRptPlugin_11", "bd-mpdm-report", new Object[0])));
        item1.setValue("I");
        items.add(item1);
        return items;
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // The org default depends on which orgs the current user may use for this report in the
        // current app.
        RequestContext requestContext = RequestContext.get();
        long userID = requestContext.getCurrUserId();
        String appId = this.getView().getFormShowParameter().getAppId();
        // The permission result is read for this form's entity name and the given permission item;
        // it decides both the org default here and the org list filter in beforeF7Select.
        HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(userID, appId, getModel().getDataEntityType().getName(), "47150e89000000ac");
        // With all-org permission the request's current org is used only when checkPermission
        // returns 1 for it; any other return value falls back to the first permitted org.
        if (result.hasAllOrgPerm()) {
            int hasPermissin = PermissionServiceHelper.checkPermission(userID, requestContext.getOrgId(), "04", appId, getModel().getDataEntityType().getName(), "47150e89000000ac");
            if (hasPermissin == 1) {
                getModel().setValue("org", requestContext.getOrgId());
            } else {
                // The user has all-org permission but not on the current org, so the first
                // permitted org is used instead. If that list is null or empty, org is set to 0.
                getModel().setValue("org", (result.getHasPermOrgs() != null) ? ((result.getHasPermOrgs().size() > 0) ? result.getHasPermOrgs().get(0) : Long.valueOf(0L)) : Long.valueOf(0L));
            }
        } else {
            // Without all-org permission the same first-permitted-org fallback applies, so the
            // request's current org is never consulted on this path.
            getModel().setValue("org", (result.getHasPermOrgs() != null) ? ((result.getHasPermOrgs().size() > 0) ? result.getHasPermOrgs().get(0) : Long.valueOf(0L)) : Long.valueOf(0L));
        }
        Calendar cal = Calendar.getInstance();
        // 本月的开始时间
        cal.add(Calendar.MONTH, 0);
        // Setting the day to 1 moves to the first of the current month but keeps the current time
        // of day: at 14:30 on the 15th this gives 14:30 on the 1st, not midnight.
        cal.set(Calendar.DATE, 1);
        // Both the start range and the finish range run from the first of the month to now; the
        // finish end comes from a later new Date() than endtime, so the defaults pass the ordering
        // checks in verifyQueryImp.
        getModel().setValue("begintime", cal.getTime());
        getModel().setValue("endtime", new Date());
        getModel().setValue("finishbegin", cal.getTime());
        getModel().setValue("finishend", new Date());
    }

    /* 生产工单 */
    public void beforeClick(BeforeClickEvent evt) {
        // One handler serves both order fields; the field key becomes the close-callback action id
        // so closedCallBack knows which field to fill.
        Control source = (Control) evt.getSource();
        String fieldKey = source.getKey();
        if ("order".equals(fieldKey) || "orderto".equals(fieldKey)) {
            DynamicObject org = (DynamicObject) getModel().getValue("org");
            // The order list is filtered by org, so without one the click is cancelled and a tip
            // is shown instead.
            if (org == null) {
                evt.setCancel(true);
                getView().showTipNotification(ResManager.loadKDString("请先录入“生产组织”。", "MaterialDifferenceRptPlugin_12", "bd-mpdm-report", new Object[0]));
                return;
            }
            // Lists the current order entity, limited to bills with billstatus C and the chosen
            // org's primary key, so the list matches the report mode.
            ListShowParameter listShowParameter = ShowFormHelper.createShowListForm(this.getOrderEntity(), false);
            listShowParameter.setCloseCallBack(new CloseCallBack(this, fieldKey));
            List<QFilter> filters = listShowParameter.getListFilterParameter().getQFilters();
            filters.add(new QFilter("billstatus", "=", "C"));
            filters.add(new QFilter("org", "=", org.getPkValue()));
            this.getView().showForm(listShowParameter);
        }
    }

    /**
     * Fills order or orderto, whichever field key came back as actionId, with the bill number of
     * the first selected row; null return data leaves the field unchanged.
     */
    public void closedCallBack(ClosedCallBackEvent evt) {
        String actionId = evt.getActionId();
        Object returnData = evt.getReturnData();
        if (returnData == null) {
            return;
        }
        ListSelectedRowCollection list = (ListSelectedRowCollection) returnData;
        getModel().setValue(actionId, list.get(0).getBillNo());
    }

    /**
     * Passes the resolved order and stock entity names to the query through custom parameters,
     * including the defaults when the form was opened without them.
     */
    public void beforeQuery(ReportQueryParam queryParam) {
        queryParam.getCustomParam().put("order", getOrderEntity());
        queryParam.getCustomParam().put("stock", getStockEntity());
    }

    @Override
    public boolean verifyQuery(ReportQueryParam queryParam) {
        return verifyQueryImp(queryParam);
    }

    /**
     * Gathers every failed check into one message rather than stopping at the first; any text in
     * it blocks the query and is shown in a single dialog. Org, both start dates, business, plan
     * and task status and the summary dimension are required, while finish dates are optional.
     */
    private boolean verifyQueryImp(ReportQueryParam queryParam) {
        FilterInfo filter = queryParam.getFilter();
        StringBuilder sb = new StringBuilder();
        if (filter.getValue("org") == null) {
            sb.append(ResManager.loadKDString("“生产组织”不能为空。\n", "MaterialDifferenceRptPlugin_13", "bd-mpdm-report", new Object[0]));
        }
        // flag keeps the date comparisons from running when a start date is missing, so before()
        // never gets a null start or end date.
        boolean flag = true;
        if (filter.getValue("begintime") == null || filter.getValue("endtime") == null) {
            sb.append(ResManager.loadKDString("“计划开工日期”不能为空。\n", "MaterialDifferenceRptPlugin_14", "bd-mpdm-report", new Object[0]));
            flag = false;
        }
        if (flag) {
            Date begintime = filter.getDate("begintime");
            Date endtime = filter.getDate("endtime");
            //完工日期校验
            if (filter.getValue("finishbegin") != null || filter.getValue("finishend") != null) {
                Date finishbegin = filter.getDate("finishbegin");
                Date finishend = filter.getDate("finishend");
                if (finishbegin != null && finishbegin.before(begintime)) {
                    sb.append(ResManager.loadKDString("最早计划完工日期应晚于等于最早计划开工日期。\r\n",
                            "MaterialDifferenceRptPlugin_15", "bd-mpdm-report", new Object[0]));
                }
                if (finishend != null && finishend.before(endtime)) {
                    sb.append(ResManager.loadKDString("最晚计划完工日期应晚于等于最晚计划开工日期。\r\n", "MaterialDifferenceRptPlugin_16", "bd-mpdm-report", new Object[0]));
                }
            }
        }
        if (filter.getValue("bizstatus") == null) {
            sb.append(ResManager.loadKDString("“业务状态”不能为空。\n", "MaterialDifferenceRptPlugin_17", "bd-mpdm-report", new Object[0]));
        }
        if (filter.getValue("planstatus") == null) {
            sb.append(ResManager.loadKDString("“计划状态”不能为空。\n", "MaterialDifferenceRptPlugin_18", "bd-mpdm-report", new Object[0]));
        }
        if (filter.getValue("taskstatus") == null) {
            sb.append(ResManager.loadKDString("“任务状态”不能为空。\n", "MaterialDifferenceRptPlugin_19", "bd-mpdm-report", new Object[0]));
        }
        if (filter.getValue("grouptype") == null) {
            sb.append(ResManager.loadKDString("“汇总维度”不能为空。\n", "MaterialDifferenceRptPlugin_20", "bd-mpdm-report", new Object[0]));
        }
        if (sb.length() != 0) {
            this.getView().showMessage(ResManager.loadKDString("请填写完整的查询条件。", "MaterialDifferenceRptPlugin_21", "bd-mpdm-report", new Object[0]), sb.toString(), MessageTypes.Default);
            return false;
        }
        return true;
    }

    /**
     * Branches on the lookup's property name; the org lookup is the only one allowed before an org
     * is chosen.
     */
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String fieldName = evt.getProperty().getName();
        if ("org".equals(fieldName)) {
            long userID = RequestContext.get().getCurrUserId();
            String appId = this.getView().getFormShowParameter().getAppId();
            HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(userID, appId, getModel().getDataEntityType().getName(), "47150e89000000ac");
            // Users with all-org permission see the org list unfiltered; others are limited to
            // their permitted org ids, and isIncludeAllSub is set on that list.
            if (!result.hasAllOrgPerm()) {
                ListShowParameter listShowParameter = (ListShowParameter) evt.getFormShowParameter();
                listShowParameter.getListFilterParameter().getQFilters().add(new QFilter("id", "in", result.getHasPermOrgs()));
                listShowParameter.setCustomParam("isIncludeAllSub", Boolean.TRUE);
            }
        } else {
            DynamicObject org = (DynamicObject) getModel().getValue("org");
            if (org == null) {
                evt.setCancel(true);
                getView().showTipNotification(ResManager.loadKDString("请先录入“生产组织”。", "MaterialDifferenceRptPlugin_12", "bd-mpdm-report", new Object[0]));
                return;
            }
            // The cast assumes the org primary key is a Long; it is passed on to the department
            // filter.
            Long orgId = (Long) org.getPkValue();
            if ("producedept".equals(fieldName)) {
                beforeProduceDeptSelected(evt, orgId);
            } else if ("transactproduct".equals(fieldName)) {
                //只显示委外和生产的
                ListShowParameter listShowParameter = (ListShowParameter) evt.getFormShowParameter();
                listShowParameter.setF7ClickByFilter(false);
                // The domain code follows the order entity, 5 for om_mftorder and 3 otherwise,
                // matching the codes used for the business-type lookup below.
                if ("om_mftorder".equals(getOrderEntity())) {
                    listShowParameter.getListFilterParameter().getQFilters().add(new QFilter("transactproduct.domain", "=", '5'));
                } else {
                    listShowParameter.getListFilterParameter().getQFilters().add(new QFilter("transactproduct.domain", "=", '3'));
                }
                // If business types are already chosen, transaction types are narrowed to those
                // whose transactiontype id is among the chosen ids, read from each row's
                // fbasedataid_id; an empty selection adds no filter.
                if (getModel().getValue("biztype") != null) {
                    if (((DynamicObjectCollection) getModel().getValue("biztype")).size() != 0) {
                        DynamicObjectCollection col = (DynamicObjectCollection) getModel().getValue("biztype");
                        Set<Object> idSet = new HashSet<>(col.size());
                        col.forEach(obj -> idSet.add(obj.getLong("fbasedataid_id")));
                        listShowParameter.getListFilterParameter().getQFilters().add(new QFilter("transactiontype.id", "in", idSet));
                    }
                }
            } else if ("biztype".equals(fieldName)) {
                //只显示委外和生产的
                ListShowParameter listShowParameter = (ListShowParameter) evt.getFormShowParameter();
                // Uses the same domain codes as the transaction-type lookup, so both lookups
                // follow the report mode the same way.
                if ("om_mftorder".equals(getOrderEntity())) {
                    listShowParameter.getListFilterParameter().getQFilters().add(new QFilter("domain", "=", '5'));
                } else {
                    listShowParameter.getListFilterParameter().getQFilters().add(new QFilter("domain", "=", '3'));
                }
            }
        }
    }

    /**
     * Limits the department lookup to the workshoporg values of workshop setups visible to the org
     * that have status C and enable 1.
     */
    private void beforeProduceDeptSelected(BeforeF7SelectEvent evt, Long orgId) {
        QFilter qFilter = BaseDataServiceHelper.getBaseDataFilter("mpdm_workshopsetup", orgId);
        qFilter.and(new QFilter("status", "=", "C"));
        qFilter.and(new QFilter("enable", "=", "1"));
        ListShowParameter listShowParameter = (ListShowParameter) evt.getFormShowParameter();
        DynamicObjectCollection col = QueryServiceHelper.query("mpdm_workshopsetup", "workshoporg", new QFilter[]{qFilter});
        // If no workshop setup matches, the fallback is the org ids that
        // OrgUnitServiceHelper.getAllToOrg returns for this org with the given codes; if that is
        // also empty, this method adds no filter.
        if (!col.isEmpty()) {
            Set<Long> idSet = new HashSet<>(col.size());
            // workshoporg is read as a string and parsed, so a non-numeric value would throw
            // NumberFormatException.
            col.forEach(o -> idSet.add(Long.valueOf(o.getString("workshoporg"))));
            listShowParameter.getListFilterParameter().getQFilters().add(new QFilter("id", "in", idSet));
        } else {
            List<Long> toOrg = OrgUnitServiceHelper.getAllToOrg("15", "01", orgId);
            if (!toOrg.isEmpty()) {
                listShowParameter.getListFilterParameter().getQFilters().add(new QFilter("id", "in", toOrg));
            }
        }
    }

    /**
     * Reads the form's custom params on every call rather than caching them; any non-null value is
     * turned into its string, and a missing one gives pom_mftorder.
     */
    private String getOrderEntity() {
        Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
        if (customParams.get("order") != null) {
            return customParams.get("order").toString();
        }
        return "pom_mftorder";
    }

    /**
     * Same lookup for the stock entity with default pom_mftstock; only beforeQuery uses it.
     */
    private String getStockEntity() {
        Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
        if (customParams.get("stock") != null) {
            return customParams.get("stock").toString();
        }
        return "pom_mftstock";
    }

    /**
     * Makes sortable only the columns with no referenced basedata property. It walks the top-level
     * columns and one level of group children, and casts a non-group top-level column straight to
     * ReportColumn.
     */
    @Override
    public void setSortAndFilter(List<SortAndFilterEvent> allColumns) {
        ReportList li = getControl("reportlistap");
        List<AbstractReportColumn> columns = li.getColumns();
        Set<String> set = new HashSet<>(columns.size());
        for (AbstractReportColumn co : columns) {
            if (co instanceof ReportColumnGroup) {
                ReportColumnGroup groupCo = (ReportColumnGroup) co;
                for(AbstractReportColumn childCo : groupCo.getChildren()) {
                    if(childCo instanceof ReportColumn){
                        ReportColumn rptCo = (ReportColumn) childCo;
                        String refBasedataProp = rptCo.getRefBasedataProp();
                        // Example: a child column with field key e_order and no refBasedataProp
                        // joins the set, while a column that shows a basedata property stays out.
                        if (refBasedataProp == null) {
                            set.add(rptCo.getFieldKey());
                        }
                    }
                }
            }else{
                ReportColumn rptCo = (ReportColumn) co;
                String refBasedataProp = rptCo.getRefBasedataProp();
                if (refBasedataProp == null) {
                    set.add(rptCo.getFieldKey());
                }
            }
        }
        // Sorting is only switched on; events for columns not in the set keep whatever sort flag
        // they already had.
        for (SortAndFilterEvent sort : allColumns) {
            if (set.contains(sort.getColumnName())) {
                sort.setSort(true);
            }
        }
    }

    /**
     * The caption depends on the app id being om, not on the order custom parameter used elsewhere
     * in this plugin.
     */
    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        String appId = e.getFormShowParameter().getAppId();
        if ("om".equals(appId)) {
            e.getFormShowParameter().setCaption(ResManager.loadKDString("委外领料差异表", "MaterialDifferenceRptPlugin_22", "bd-mpdm-report", new Object[0]));
        } else {
            e.getFormShowParameter().setCaption(ResManager.loadKDString("生产领料差异表", "MaterialDifferenceRptPlugin_23", "bd-mpdm-report", new Object[0]));
        }
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent e) {
        // The cell value is treated as a bill number and looked up in the current order entity to
        // get the id of the bill to open.
        if ("e_order".equals(e.getFieldName())) {
            Map<String, Object> para = new HashMap<>();
            para.put("formId", this.getOrderEntity());
            DynamicObject obj = QueryServiceHelper.queryOne(this.getOrderEntity(), "id",
                    new QFilter[]{new QFilter("billno", "=", e.getRowData().get(e.getFieldName()))});
            // No row for that bill number means the report data is out of date, so the user is
            // asked to query again instead of opening a form.
            if (obj == null) {
                getView().showTipNotification(ResManager.loadKDString("工单数据已被删除，请重新查询。", "MaterialDifferenceRptPlugin_24", "bd-mpdm-report", new Object[0]));
                return;
            }
            para.put("pkId", obj.getString("id"));
            // The order form is opened from formId and pkId in a new main tab.
            FormShowParameter showParameter = FormShowParameter.createFormShowParameter(para);
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            this.getView().showForm(showParameter);
        }
    }

    public void propertyChanged(PropertyChangedArgs e) {
        String propertyName = e.getProperty().getName();
        // Choosing transaction types replaces biztype with each chosen row's transactiontype,
        // deduplicated through the set; a null or empty selection leaves biztype as it was.
        if ("transactproduct".equals(propertyName)) {
            ChangeData[] changeArr = e.getChangeSet();
            for (int j = 0; j < changeArr.length; j++) {
                ChangeData changedata = changeArr[j];
                DynamicObjectCollection col = (DynamicObjectCollection) changedata.getNewValue();
                if (col != null) {
                    if (col.size() != 0) {
                        Set<Object> idSet = new HashSet<>(col.size());
                        col.forEach(obj -> idSet.add(obj.get("fbasedataid.transactiontype")));
                        DynamicObjectCollection co = new DynamicObjectCollection();
                        idSet.forEach(o -> co.add((DynamicObject) o));
                        getModel().setValue("biztype", co);
                    }
                }
            }
        } else if ("product".equals(propertyName)) {
            ChangeData[] changeArr = e.getChangeSet();
            for (int j = 0; j < changeArr.length; j++) {
                ChangeData changedata = changeArr[j];
                DynamicObjectCollection col = (DynamicObjectCollection) changedata.getNewValue();
                if (col != null && col.size() > 1) {
                    getView().setEnable(false, "productto");
                    getModel().setValue("productto", null);
                } else {
                    getView().setEnable(true, "productto");
                }
            }
        } else if ("material".equals(propertyName)) {
            ChangeData[] changeArr = e.getChangeSet();
            for (int j = 0; j < changeArr.length; j++) {
                ChangeData changedata = changeArr[j];
                DynamicObjectCollection col = (DynamicObjectCollection) changedata.getNewValue();
                if (col != null && col.size() > 1) {
                    getView().setEnable(false, "materialto");
                    getModel().setValue("materialto", null);
                } else {
                    getView().setEnable(true, "materialto");
                }
            }
        }
    }

    //预置差异条件
    @Override
    public void setCellStyleRules(List<CellStyleRule> cellStyleRules) {
        // Colours e_difference with #FD6C6A only when it is greater than zero; zero and negative
        // differences keep the default style.
        CellStyleRule cellStyleRule = new CellStyleRule();
        cellStyleRule.setFieldKey("e_difference");
        cellStyleRule.setForeColor("#FD6C6A");
        cellStyleRule.setDegree(100);
        cellStyleRule.setCondition("e_difference > 0");
        cellStyleRules.add(cellStyleRule);

        // Applies the same colour and condition to the ratio column, so positive ratios are
        // highlighted the same way as positive differences.
        CellStyleRule cellStyleRule1 = new CellStyleRule();
        cellStyleRule1.setFieldKey("e_differenceratio");
        cellStyleRule1.setForeColor("#FD6C6A");
        cellStyleRule1.setDegree(100);
        cellStyleRule1.setCondition("e_differenceratio > 0");
        cellStyleRules.add(cellStyleRule1);
    }
}
