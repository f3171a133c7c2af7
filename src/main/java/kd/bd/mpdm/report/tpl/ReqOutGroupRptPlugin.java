/*
 * Drives the filter form of a requisition summary report that serves either production orders or
 * outsourced orders, chosen by the "order" custom parameter that getOrderEntity reads (default
 * pom_mftorder). On a new form it sets the default org from permission results and both date
 * ranges from the month start to now. Binding then relabels the order fields and, for the
 * production case, swaps the grouping options and hides supplier and purchase. The order pickers
 * and every F7 other than org need an org first and are filtered by it. Before a query runs,
 * verifyQuery gathers all missing or inconsistent filters into one message, and beforeQuery passes
 * the order entity on to the query side.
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
 * Listens for clicks on the two order text fields, F7 selection on four basedata fields and
 * hyperlink clicks in the report grid, all wired in registerListener. It keeps no fields of its
 * own, so each handler rereads the model and the form's custom parameters.
 */
public class ReqOutGroupRptPlugin extends AbstractReportFormPlugin implements BeforeF7SelectListener, HyperLinkClickListener {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The order range fields are plain text; their clicks go to beforeClick, which opens an
        // order list for the user to pick from.
        TextEdit t = this.getControl("order");
        t.addClickListener(this);
        t = this.getControl("orderto");
        t.addClickListener(this);

        // All four fields route to beforeF7Select, which branches on the property name; org is
        // handled apart from the three that depend on it.
        BasedataEdit edit = this.getControl("producedept");
        edit.addBeforeF7SelectListener(this);
        edit = this.getControl("transactproduct");
        edit.addBeforeF7SelectListener(this);
        edit = this.getControl("biztype");
        edit.addBeforeF7SelectListener(this);
        edit = this.getControl("org");
        edit.addBeforeF7SelectListener(this);

        // Needed for hyperLinkClick, which opens the order behind an e_order cell.
        ReportList reportList = this.getControl("reportlistap");
        reportList.addHyperClickListener(this);
    }

    @Override
    public void afterBindData(EventObject e) {
        // Only the outsourced entity keeps the designed grouping options and the supplier and
        // purchase fields. Any other value, including the default, gets production captions and
        // the list from getComboItem.
        if ("om_mftorder".equals(getOrderEntity())) {
            TextEdit control = this.getControl("order");
            control.setCaption(new LocaleString(ResManager.loadKDString("委外工单(从)", "ReqOutGroupRptPlugin_2", "bd-mpdm-report", new Object[0])));
            control = this.getControl("orderto");
            control.setCaption(new LocaleString(ResManager.loadKDString("委外工单(至)", "ReqOutGroupRptPlugin_3", "bd-mpdm-report", new Object[0])));
        } else {
            TextEdit control = this.getControl("order");
            control.setCaption(new LocaleString(ResManager.loadKDString("生产工单(从)", "ReqOutGroupRptPlugin_4", "bd-mpdm-report", new Object[0])));
            control = this.getControl("orderto");
            control.setCaption(new LocaleString(ResManager.loadKDString("生产工单(至)", "ReqOutGroupRptPlugin_5", "bd-mpdm-report", new Object[0])));

            MulComboEdit mol = this.getControl("grouptype");
            mol.setComboItems(getComboItem());
            this.getView().setVisible(false, "supplier", "purchase");
        }

    }

    /**
     * Builds the grouping choices for production orders with values A, B, D, E, F, G and H; E, G
     * and H are added but hidden, so they stay in the list without being offered. No item with
     * value C is created.
     */
    private List<ComboItem> getComboItem() {
        List<ComboItem> items = new ArrayList<>(7);
        ComboItem item1 = new ComboItem();
        item1.setCaption(new LocaleString(ResManager.loadKDString("业务类型", "ReqOutGroupRptPlugin_6", "bd-mpdm-report", new Object[0])));
        item1.setValue("A");
        items.add(item1);
        item1 = new ComboItem();
        item1.setCaption(new LocaleString(ResManager.loadKDString("生产事务类型", "ReqOutGroupRptPlugin_7", "bd-mpdm-report", new Object[0])));
        item1.setValue("B");
        items.add(item1);

        item1 = new ComboItem();
        item1.setCaption(new LocaleString(ResManager.loadKDString("生产部门", "ReqOutGroupRptPlugin_8", "bd-mpdm-report", new Object[0])));
        item1.setValue("D");
        items.add(item1);

        item1 = new ComboItem();
        item1.setCaption(new LocaleString(ResManager.loadKDString("产品编码", "ReqOutGroupRptPlugin_9", "bd-mpdm-report", new Object[0])));
        item1.setValue("E");
        item1.setItemVisible(false);
        items.add(item1);

        item1 = new ComboItem();
        item1.setCaption(new LocaleString(ResManager.loadKDString("生产工单行", "ReqOutGroupRptPlugin_10", "bd-mpdm-report", new Object[0])));
        item1.setValue("F");
        items.add(item1);

        item1 = new ComboItem();
        item1.setCaption(new LocaleString(ResManager.loadKDString("计划开工日期", "ReqOutGroupRptPlugin_11", "bd-mpdm-report", new Object[0])));
        item1.setValue("G");
        item1.setItemVisible(false);
        items.add(item1);

        item1 = new ComboItem();
        item1.setCaption(new LocaleString(ResManager.loadKDString("计划完工日期", "ReqOutGroupRptPlugin_12", "bd-mpdm-report", new Object[0])));
        item1.setValue("H");
        item1.setItemVisible(false);
        items.add(item1);
        return items;
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        RequestContext requestContext = RequestContext.get();
        long userID = requestContext.getCurrUserId();
        String appId = this.getView().getFormShowParameter().getAppId();
        HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(userID, appId, this.getModel().getDataEntityType().getName(), "47150e89000000ac");
        // Picks the default org. With all-org permission, the current org is used when
        // checkPermission returns 1 for it; otherwise the first permitted org is used. A null or
        // empty permitted list gives 0L.
        if (result.hasAllOrgPerm()) {
            int hasPermissin = PermissionServiceHelper.checkPermission(userID, requestContext.getOrgId(), "04", appId, this.getModel().getDataEntityType().getName(), "47150e89000000ac");
            if (hasPermissin == 1) {
                this.getModel().setValue("org", requestContext.getOrgId());
            } else {
                // Example: permitted orgs [101, 205] give 101.
                this.getModel().setValue("org", result.getHasPermOrgs() != null ? result.getHasPermOrgs().size() > 0 ? result.getHasPermOrgs().get(0) : Long.valueOf(0L) : Long.valueOf(0L));
            }
        } else {
            this.getModel().setValue("org", result.getHasPermOrgs() != null ? result.getHasPermOrgs().size() > 0 ? result.getHasPermOrgs().get(0) : Long.valueOf(0L) : Long.valueOf(0L));
        }
        Calendar cal = Calendar.getInstance();
        // This moves the date to the first of the current month and keeps the time of day. If
        // today is the 17th at 09:30, begintime and finishbegin become the 1st at 09:30, and
        // endtime and finishend become now.
        cal.add(Calendar.MONTH, 0);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        this.getModel().setValue("begintime", cal.getTime());
        this.getModel().setValue("endtime", new Date());

        // Both ranges get the same defaults, so a fresh form passes the finish-date checks in
        // verifyQueryImp: equal dates are not before each other, and finishend is created after
        // endtime.
        this.getModel().setValue("finishbegin", cal.getTime());
        this.getModel().setValue("finishend", new Date());
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        Control source = (Control) evt.getSource();
        String fieldKey = source.getKey();
        // Other controls that raise click events pass through untouched.
        if ("order".equals(fieldKey) || "orderto".equals(fieldKey)) {
            DynamicObject org = (DynamicObject) this.getModel().getValue("org");
            // Without an org the order list cannot be filtered, so the click is cancelled and a
            // tip is shown.
            if (org == null) {
                evt.setCancel(true);
                this.getView().showTipNotification(ResManager.loadKDString("请先录入“生产组织”。","ReqOutGroupRptPlugin_1",
                    "bd-mpdm-report", new Object[0]));
                return;
            }

            // The field key becomes the callback action id, so closedCallBack knows whether to
            // fill order or orderto.
            ListShowParameter listShowParameter = ShowFormHelper.createShowListForm(getOrderEntity(), false);
            listShowParameter.setCloseCallBack(new CloseCallBack(this, fieldKey));

            List<QFilter> filters = listShowParameter.getListFilterParameter().getQFilters();
            // Only orders of the chosen org whose billstatus is C are listed.
            filters.add(new QFilter("billstatus", "=", "C"));
            filters.add(new QFilter("org", "=", org.getPkValue()));

            this.getView().showForm(listShowParameter);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        String actionId = evt.getActionId();
        Object returnData = evt.getReturnData();
        // When nothing is returned, the field keeps its current value.
        if (null == returnData) {
            return;
        }

        ListSelectedRowCollection list = (ListSelectedRowCollection) returnData;
        // Only the first selected row is used; its bill number, not its id, is stored in the text
        // field named by the action id.
        this.getModel().setValue(actionId, list.get(0).getBillNo());
    }

    @Override
    public void beforeQuery(ReportQueryParam queryParam) {
        // Uses the same key, order, that this form reads from its own custom params, so the query
        // side sees the same entity as the pickers.
        queryParam.getCustomParam().put("order", getOrderEntity());
    }

    @Override
    public boolean verifyQuery(ReportQueryParam queryParam) {
        return verifyQueryImp(queryParam);
    }

    /**
     * Collects every failing check into one newline-separated text rather than stopping at the
     * first one. It then shows that text once and returns false; it returns true only when nothing
     * was appended.
     */
    private boolean verifyQueryImp(ReportQueryParam queryParam) {
        FilterInfo filter = queryParam.getFilter();
        StringBuilder sb = new StringBuilder();

        if (filter.getValue("org") == null) {
            sb.append(ResManager.loadKDString("“生产组织”不能为空。\n", "ReqOutGroupRptPlugin_13", "bd-mpdm-report",
                new Object[0]));
        }

        // flag guards the date comparisons so that before() is never called with a null start or
        // end.
        boolean flag = true;
        if (filter.getValue("begintime") == null || filter.getValue("endtime") == null) {
            sb.append(ResManager.loadKDString("“计划开工日期”不能为空。\n", "ReqOutGroupRptPlugin_14", "bd-mpdm-report",
                new Object[0]));
            flag = false;
        }

        if (flag) {
            Date begintime = filter.getDate("begintime");
            Date endtime = filter.getDate("endtime");

            // Finish dates are optional, and each bound is compared only when present. Example:
            // begintime on the 1st with finishbegin on the last day of the prior month adds the
            // first message. finishend equal to endtime passes, since before() is strict.
            if (filter.getValue("finishbegin") != null || filter.getValue("finishend") != null) {
                Date finishbegin = filter.getDate("finishbegin");
                Date finishend = filter.getDate("finishend");
                if (finishbegin != null && finishbegin.before(begintime)) {
                    sb.append(ResManager.loadKDString("最早计划完工日期应晚于等于最早计划开工日期。\r\n", "ReqOutGroupRptPlugin_15",
                        "bd-mpdm-report", new Object[0]));
                }
                if (finishend != null && finishend.before(endtime)) {
                    sb.append(ResManager.loadKDString("最晚计划完工日期应晚于等于最晚计划开工日期。\r\n", "ReqOutGroupRptPlugin_16",
                        "bd-mpdm-report", new Object[0]));
                }
            }
        }

        // The three status filters and the grouping filter are required; each null value adds one
        // line.
        if (filter.getValue("bizstatus") == null) {
            sb.append(ResManager.loadKDString("“业务状态”不能为空。\n", "ReqOutGroupRptPlugin_17", "bd-mpdm-report",
                new Object[0]));
        }

        if (filter.getValue("planstatus") == null) {
            sb.append(ResManager.loadKDString("“计划状态”不能为空。\n", "ReqOutGroupRptPlugin_18", "bd-mpdm-report",
                new Object[0]));
        }

        if (filter.getValue("taskstatus") == null) {
            sb.append(ResManager.loadKDString("“任务状态”不能为空。\n", "ReqOutGroupRptPlugin_19", "bd-mpdm-report",
                new Object[0]));
        }

        if (filter.getValue("grouptype") == null) {
            sb.append(ResManager.loadKDString("“汇总维度”不能为空。\n", "ReqOutGroupRptPlugin_20", "bd-mpdm-report",
                new Object[0]));
        }

        if (sb.length() != 0) {
            this.getView().showMessage(
                ResManager.loadKDString("请填写完整的查询条件。", "ReqOutGroupRptPlugin_21", "bd-mpdm-report",
                    new Object[0]),
                sb.toString(), MessageTypes.Default);
            return false;

        }
        return true;
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String fieldName = evt.getProperty().getName();
        // The org picker is the only F7 that opens without an org already chosen.
        if ("org".equals(fieldName)) {
            long userID = RequestContext.get().getCurrUserId();
            String appId = this.getView().getFormShowParameter().getAppId();
            HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(userID, appId,
                this.getModel().getDataEntityType().getName(), "47150e89000000ac");
            // Users with all-org permission see the unfiltered list. Others are limited to their
            // permitted org ids, with isIncludeAllSub set on the list.
            if (!result.hasAllOrgPerm()) {
                ListShowParameter listShowParameter = (ListShowParameter) evt.getFormShowParameter();

                listShowParameter.getListFilterParameter().getQFilters()
                    .add(new QFilter("id", "in", result.getHasPermOrgs()));
                listShowParameter.setCustomParam("isIncludeAllSub", Boolean.TRUE);
            }
        } else {

            // Every other F7 needs the org first, the same check as in beforeClick.
            DynamicObject org = (DynamicObject) this.getModel().getValue("org");
            if (org == null) {
                evt.setCancel(true);
                this.getView().showTipNotification(ResManager.loadKDString("请先录入“生产组织”。","ReqOutGroupRptPlugin_1",
                    "bd-mpdm-report", new Object[0]));
                return;
            }
            // The org key is taken as a Long for the department lookup.
            Long orgId = (Long) org.getPkValue();
            if ("producedept".equals(fieldName)) {
                beforeProduceDeptSelected(evt, orgId);
            } else if ("transactproduct".equals(fieldName)) {
                ListShowParameter listShowParameter = (ListShowParameter) evt.getFormShowParameter();
                listShowParameter.setF7ClickByFilter(false);
                // The domain value follows the order entity with the same split as the biztype
                // branch below, so products and business types are filtered alike.
                if ("om_mftorder".equals(getOrderEntity())) {
                    listShowParameter.getListFilterParameter().getQFilters()
                        .add(new QFilter("transactproduct.domain", "=", '5'));
                } else {
                    listShowParameter.getListFilterParameter().getQFilters()
                        .add(new QFilter("transactproduct.domain", "=", '3'));
                }

                // When business types are already chosen, products are further limited to those
                // whose transaction type is among them. The ids come from each row's
                // fbasedataid_id.
                if (this.getModel().getValue("biztype") != null
                    && ((DynamicObjectCollection) this.getModel().getValue("biztype")).size() != 0) {
                    DynamicObjectCollection col = (DynamicObjectCollection) this.getModel().getValue("biztype");
                    Set<Object> idSet = new HashSet<>(col.size());
                    col.forEach(obj -> idSet.add(obj.getLong("fbasedataid_id")));

                    listShowParameter.getListFilterParameter().getQFilters()
                        .add(new QFilter("transactiontype.id", "in", idSet));
                }
            } else if ("biztype".equals(fieldName)) {
                ListShowParameter listShowParameter = (ListShowParameter) evt.getFormShowParameter();
                if ("om_mftorder".equals(getOrderEntity())) {
                    listShowParameter.getListFilterParameter().getQFilters()
                        .add(new QFilter("domain", "=", '5'));
                } else {
                    listShowParameter.getListFilterParameter().getQFilters()
                        .add(new QFilter("domain", "=", '3'));
                }

            }
        }
    }

    /**
     * Narrows the department picker. It first tries workshop orgs from mpdm_workshopsetup rows
     * visible to the org with status C and enable 1. If none match, it uses the orgs that
     * getAllToOrg returns for the org. If that is also empty, no filter is added.
     */
    private void beforeProduceDeptSelected(BeforeF7SelectEvent evt, Long orgId) {
        QFilter qFilter = BaseDataServiceHelper.getBaseDataFilter("mpdm_workshopsetup", orgId);
        qFilter.and(new QFilter("status", "=", "C"));
        qFilter.and(new QFilter("enable", "=", "1"));
        ListShowParameter listShowParameter = (ListShowParameter) evt.getFormShowParameter();
        DynamicObjectCollection col = QueryServiceHelper.query("mpdm_workshopsetup", "workshoporg", new QFilter[] {qFilter});
        if (!col.isEmpty()) {
            Set<Long> idSet = new HashSet<>(col.size());
            col.forEach(o -> {
                // workshoporg comes back as a field value, is read as a string and is converted to
                // Long for the id filter.
                idSet.add(Long.valueOf(o.getString("workshoporg")));
            });
            listShowParameter.getListFilterParameter().getQFilters().add(new QFilter("id", "in", idSet));
        } else {
            List<Long> toOrg = OrgUnitServiceHelper.getAllToOrg("15", "01", orgId);
            if (!toOrg.isEmpty()) {
                listShowParameter.getListFilterParameter().getQFilters().add(new QFilter("id", "in", toOrg));
            }
        }
    }

    /**
     * Reads the order custom parameter on each call and uses any non-null value through toString.
     * Without it the method returns pom_mftorder, which every caller treats as the production
     * case.
     */
    private String getOrderEntity() {
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        if (customParams.get("order") != null) {
            return customParams.get("order").toString();
        }
        return "pom_mftorder";
    }

    @Override
    public void setSortAndFilter(List<SortAndFilterEvent> allColumns) {
        ReportList li = this.getControl("reportlistap");
        @SuppressWarnings("unchecked")
        List<AbstractReportColumn> columns = li.getColumns();
        Set<String> set = new HashSet<>(columns.size());
        for (AbstractReportColumn co : columns) {
            if (co instanceof ReportColumnGroup) {
                ReportColumnGroup groupCo = (ReportColumnGroup) co;
                for (AbstractReportColumn childCo : groupCo.getChildren()) {
                    if (childCo instanceof ReportColumn) {
                        ReportColumn rptCo = (ReportColumn) childCo;
                        String refBasedataProp = rptCo.getRefBasedataProp();
                        if (refBasedataProp == null) {
                            set.add(rptCo.getFieldKey());
                        }
                    }
                }
            } else {
                ReportColumn rptCo = (ReportColumn) co;
                String refBasedataProp = rptCo.getRefBasedataProp();
                if (refBasedataProp == null) {
                    set.add(rptCo.getFieldKey());
                }
            }
        }
        // Columns not in the set keep the sort setting they already had.
        for (SortAndFilterEvent sort : allColumns) {
            if (set.contains(sort.getColumnName())) {
                sort.setSort(true);
            }
        }
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        String appId = e.getFormShowParameter().getAppId();
        // The caption follows the app id, while the order entity follows the custom parameter. The
        // two are read separately: om gives the outsourcing title and any other app gives the
        // production one.
        if ("om".equals(appId)) {
            e.getFormShowParameter().setCaption(ResManager.loadKDString("委外领料汇总表", "ReqOutGroupRptPlugin_22",
                "bd-mpdm-report", new Object[0]));
        } else {
            e.getFormShowParameter().setCaption(ResManager.loadKDString("生产领料汇总表", "ReqOutGroupRptPlugin_23",
                "bd-mpdm-report", new Object[0]));
        }
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent e) {
        // Only e_order cells react. The cell holds a bill number, which is looked up in the
        // current order entity to get the id needed to open the bill.
        if ("e_order".equals(e.getFieldName())) {
            Map<String, Object> para = new HashMap<>();
            para.put("formId", getOrderEntity());
            DynamicObject obj = QueryServiceHelper.queryOne(getOrderEntity(), "id",
                new QFilter[] {new QFilter("billno", "=", e.getRowData().get(e.getFieldName()))});
            // A null result means no row with that bill number exists any more, so the user is
            // told to query again instead of getting a form to open.
            if (obj == null) {
                this.getView().showTipNotification(
                    ResManager.loadKDString("工单数据已被删除，请重新查询。", "ReqOutGroupRptPlugin_24", "bd-mpdm-report",
                        new Object[0]));
                return;
            }
            para.put("pkId", obj.getString("id"));
            FormShowParameter showParameter = FormShowParameter.createFormShowParameter(para);
            // The order opens in a new main tab and the report stays open.
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            this.getView().showForm(showParameter);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String propertyName = e.getProperty().getName();
        // Choosing products fills biztype with the distinct transaction types of those products,
        // deduplicated through the set. Clearing products leaves biztype as it was.
        if ("transactproduct".equals(propertyName)) {
            ChangeData[] changeArr = e.getChangeSet();
            for (int j = 0; j < changeArr.length; j++) {
                ChangeData changedata = changeArr[j];
                @SuppressWarnings("unchecked")
                DynamicObjectCollection col = (DynamicObjectCollection) changedata.getNewValue();
                if (col != null && col.size() != 0) {
                    Set<Object> idSet = new HashSet<>(col.size());
                    col.forEach(obj -> idSet.add(obj.get("fbasedataid.transactiontype")));

                    DynamicObjectCollection co = new DynamicObjectCollection();
                    idSet.forEach(o -> {
                        co.add((DynamicObject) o);
                    });

                    this.getModel().setValue("biztype", co);
                }
            }
        } else if ("material".equals(propertyName)) {
            ChangeData[] changeArr = e.getChangeSet();
            for (int j = 0; j < changeArr.length; j++) {
                ChangeData changedata = changeArr[j];
                @SuppressWarnings("unchecked")
                DynamicObjectCollection col = (DynamicObjectCollection) changedata.getNewValue();
                // Selecting more than one material disables and clears materialto, so a range end
                // applies only when a single start material is chosen. Zero or one material
                // re-enables it.
                if (col != null && col.size() > 1) {
                    this.getView().setEnable(false, "materialto");
                    this.getModel().setValue("materialto", null);
                } else {
                    this.getView().setEnable(true, "materialto");
                }
            }
        }
    }

    @Override
    public void setCellStyleRules(List<CellStyleRule> cellStyleRules) {
        // Colours e_ratio cells below 100 with the given foreground; values of 100 or more keep
        // the default style.
        CellStyleRule cellStyleRule = new CellStyleRule();
        cellStyleRule.setFieldKey("e_ratio");
        cellStyleRule.setForeColor("#FD6C6A");
        cellStyleRule.setDegree(100);
        cellStyleRule.setCondition("e_ratio < 100");
        cellStyleRules.add(cellStyleRule);
    }

}
