/*
 * Drives the filter form of the production in-store detail report. When the form is created, it
 * sets the default production organisation from the user's permissions and the date range to the
 * current month, then resets the stored grid layout so that a fixed set of columns starts hidden.
 * Clicking either order-number field opens a list of pom_mftorder bills for the chosen
 * organisation, and the closed callback writes the picked bill number back into the field that
 * opened it. The organisation picker is limited to permitted organisations, and a query is refused
 * while no organisation is set.
 */
package kd.bd.mpdm.report.tpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.GridConfigurationRow;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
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
import kd.bos.report.ReportList;
import kd.bos.report.events.SortAndFilterEvent;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.userconfig.GridConfigDAO;

public class ProductionInStoreDetailRptPlugin extends AbstractReportFormPlugin implements BeforeF7SelectListener {
    /**
     * Wires the two order-number fields to beforeClick and the organisation field to
     * beforeF7Select; without this the order list and the organisation restriction never run.
     */
    public void registerListener(EventObject e) {
        TextEdit t = this.getControl("head_orderfrom");
        t.addClickListener(this);
        t = this.getControl("head_orderto");
        t.addClickListener(this);
        //生产组织
        BasedataEdit edit = this.getControl("head_org");
        edit.addBeforeF7SelectListener(this);
    }

    public void afterCreateNewData(EventObject e) {
        // Picks the default production organisation. A user with all-organisation permission gets
        // the current organisation when checkPermission returns 1 for it. Otherwise, and for users
        // limited to some organisations, the first permitted organisation is used, or 0 when that
        // list is null or empty.
        super.afterCreateNewData(e);
        RequestContext requestContext = RequestContext.get();
        long userID = requestContext.getCurrUserId();
        String appId = this.getView().getFormShowParameter().getAppId();
        String permId = "47150e89000000ac";
        HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(userID, appId, this.getModel().getDataEntityType().getName(), permId);
        if (result.hasAllOrgPerm()) {
            int hasPermissin = PermissionServiceHelper.checkPermission(userID, requestContext.getOrgId(), "04", appId, this.getModel().getDataEntityType().getName(), permId);
            if (hasPermissin == 1) {
                this.getModel().setValue("head_org", requestContext.getOrgId());
            } else {
                this.getModel().setValue("head_org", result.getHasPermOrgs() != null ? (result.getHasPermOrgs().size() > 0 ? result.getHasPermOrgs().get(0) : Long.valueOf(0L)) : Long.valueOf(0L));
            }
        } else {
            this.getModel().setValue("head_org", result.getHasPermOrgs() != null ? (result.getHasPermOrgs().size() > 0 ? result.getHasPermOrgs().get(0) : Long.valueOf(0L)) : Long.valueOf(0L));
        }

        // Default range: begintime is the 1st of the current month at the current time of day, and
        // endtime is now. On the 17th at 10:30, for example, the start is the 1st at 10:30, which
        // the query truncates to the 1st at 00:00.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, 0);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        this.getModel().setValue("begintime", cal.getTime());
        this.getModel().setValue("endtime", new Date());

        // Column visibility is reset each time a new filter form is created.
        this.defaultHideFields();
    }

    /**
     * Rebuilds the report grid's stored column layout and hides a default column set. The saved
     * layout for this form and reportlistap is deleted first. If the layout read back is empty,
     * one row is created for each column with a non-blank caption, with width 50, default
     * alignment and all rows visible, and it is saved. If no row in the layout is hidden, the keys
     * in the set below are hidden and the layout is saved again; a layout that already hides a
     * column is left as it is.
     */
    private void defaultHideFields() {
        // Compared with each grid row's field key; these match aliases such as price, amount and
        // remark in the query's select list and the columns added by its joins.
        Set<String> set = new HashSet<String>() {
            {
                this.add("requirebillno");
                this.add("requirebillseq");
                this.add("customer");
                this.add("customername");

                this.add("price");
                this.add("amount");

                this.add("remark");

                this.add("creator");
                this.add("createtime");
                this.add("modifier");
                this.add("modifytime");
                this.add("auditor");
                this.add("audittime");
            }
        };
        GridConfigDAO gridConfigDAO = new GridConfigDAO();
        // 重新初始化
        gridConfigDAO.deleteGridConfig(this.getView().getFormShowParameter().getFormId(), "reportlistap");
        List<GridConfigurationRow> gridConfig = gridConfigDAO.getGridConfig(this.getView().getFormShowParameter().getFormId(), "reportlistap");
        if (gridConfig.isEmpty()) {
            ReportList reportList = this.getControl("reportlistap");
            List<AbstractReportColumn> columns = reportList.getColumns();
            gridConfig = new ArrayList<>(10);
            Iterator<AbstractReportColumn> columnIterator = columns.iterator();
            while(columnIterator.hasNext()) {
                AbstractReportColumn column = columnIterator.next();
                LocaleString header;
                GridConfigurationRow gridConfigurationRow;
                // Column groups take their caption and key but are never frozen; plain columns
                // keep their own freeze setting.
                if (column instanceof ReportColumnGroup) {
                    ReportColumnGroup groupCo = (ReportColumnGroup) column;
                    header = groupCo.getCaption();
                    // A column whose caption is blank in the current locale gets no layout row, so
                    // the set below cannot hide it.
                    if (!StringUtils.isBlank(header.getLocaleValue())) {
                        gridConfigurationRow = new GridConfigurationRow();
                        gridConfigurationRow.setFieldKey(groupCo.getFieldKey());
                        gridConfigurationRow.setFieldName(header);
                        gridConfigurationRow.setColWidth(50);
                        gridConfigurationRow.setFreeze(false);
                        gridConfigurationRow.setTextAlign("default");
                        gridConfigurationRow.setHide(false);
                        gridConfig.add(gridConfigurationRow);
                    }
                } else {
                    ReportColumn rptCo = (ReportColumn) column;
                    header = rptCo.getCaption();
                    if (!StringUtils.isBlank(header.getLocaleValue())) {
                        gridConfigurationRow = new GridConfigurationRow();
                        gridConfigurationRow.setFieldKey(rptCo.getFieldKey());
                        gridConfigurationRow.setFieldName(header);
                        gridConfigurationRow.setColWidth(50);
                        gridConfigurationRow.setFreeze(rptCo.isFreeze());
                        gridConfigurationRow.setTextAlign("default");
                        gridConfigurationRow.setHide(false);
                        gridConfig.add(gridConfigurationRow);
                    }
                }
            }
            gridConfigDAO.saveGridConfig(this.getView().getFormShowParameter().getFormId(), "reportlistap", gridConfig);
        }

        // flag records whether any row is already hidden; right after a fresh build every row is
        // visible, so the default set gets hidden.
        boolean flag = false;
        Iterator<GridConfigurationRow> rowIterator = gridConfig.iterator();
        while(rowIterator.hasNext()) {
            GridConfigurationRow row = rowIterator.next();
            if (row.isHide()) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            rowIterator = gridConfig.iterator();
            while(rowIterator.hasNext()) {
                GridConfigurationRow row = rowIterator.next();
                if (set.contains(row.getFieldKey())) {
                    row.setHide(true);
                }
            }
            gridConfigDAO.saveGridConfig(this.getView().getFormShowParameter().getFormId(), "reportlistap", gridConfig);
        }
    }

    /**
     * Turns sorting on for every column except the three listed.
     */
    public void setSortAndFilter(List<SortAndFilterEvent> allColumns) {
        super.setSortAndFilter(allColumns);
        Set<String> noSortFields = new HashSet<>();
        noSortFields.add("customername");
        noSortFields.add("materialname");
        noSortFields.add("model");
        Iterator<SortAndFilterEvent> eventIterator = allColumns.iterator();

        while(eventIterator.hasNext()) {
            SortAndFilterEvent event = eventIterator.next();
            String columnName = event.getColumnName();
            if (!noSortFields.contains(columnName)) {
                event.setSort(true);
            }
        }

    }

    public void beforeClick(BeforeClickEvent evt) {
        Control source = (Control)evt.getSource();
        String fieldKey = source.getKey();
        // Only the two order-number fields open the order list; clicks on other controls pass
        // through.
        if ("head_orderfrom".equals(fieldKey) || "head_orderto".equals(fieldKey)) {
            DynamicObject org = (DynamicObject)this.getModel().getValue("head_org");
            // Cancels the click and shows a tip when no production organisation is chosen, because
            // the list below is filtered by it.
            if (org == null) {
                evt.setCancel(true);
                this.getView().showTipNotification(ResManager.loadKDString("请先录入“生产组织”。", "ProductionInStoreDetailRptPlugin_0", "bd-mpdm-report", new Object[0]));
                return;
            }

            ListShowParameter listShowParameter = ShowFormHelper.createShowListForm("pom_mftorder", false);
            // The field key travels as the callback's action id, which closedCallBack uses to know
            // which field to fill.
            listShowParameter.setCloseCallBack(new CloseCallBack(this, fieldKey));
            List<QFilter> filters = listShowParameter.getListFilterParameter().getQFilters();
            // Only pom_mftorder bills with status C that belong to the chosen organisation are
            // offered.
            filters.add(new QFilter("billstatus", "=", "C"));
            filters.add(new QFilter("org", "=", org.getPkValue()));
            this.getView().showForm(listShowParameter);
        }

    }

    /**
     * For users without all-organisation permission, limits the organisation picker to the ids
     * they hold permission for, using the same permission item as afterCreateNewData, and sets
     * isIncludeAllSub on the list. Users with all-organisation permission see the list unfiltered.
     */
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String fieldName = evt.getProperty().getName();
        if ("head_org".equals(fieldName)) {
            long userID = RequestContext.get().getCurrUserId();
            String appId = this.getView().getFormShowParameter().getAppId();
            String permId = "47150e89000000ac";
            HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(userID, appId, this.getModel().getDataEntityType().getName(), permId);
            if (!result.hasAllOrgPerm()) {
                ListShowParameter listShowParameter = (ListShowParameter)evt.getFormShowParameter();
                listShowParameter.getListFilterParameter().getQFilters().add(new QFilter("id", "in", result.getHasPermOrgs()));
                listShowParameter.setCustomParam("isIncludeAllSub", Boolean.TRUE);
            }
        }

    }

    public void closedCallBack(ClosedCallBackEvent evt) {
        String actionId = evt.getActionId();
        Object returnData = evt.getReturnData();
        // A null return means the list was closed without a pick; otherwise the bill number of the
        // first selected row goes into the field named by the action id, head_orderfrom or
        // head_orderto.
        if (returnData != null) {
            ListSelectedRowCollection list = (ListSelectedRowCollection)returnData;
            this.getModel().setValue(actionId, list.get(0).getBillNo());
        }

    }

    /**
     * Stops the query with a message when head_org is empty, since an empty head_org would leave
     * createHeadFilters with no organisation condition. When an organisation is set, the base
     * class checks decide.
     */
    public boolean verifyQuery(ReportQueryParam queryParam) {
        FilterInfo filter = queryParam.getFilter();
        if (filter.getValue("head_org") == null) {
            this.getView().showMessage(ResManager.loadKDString("请填写完整的查询条件。", "ProductionInStoreDetailRptPlugin_1", "bd-mpdm-report", new Object[0]), ResManager.loadKDString("“生产组织”不能为空。", "ProductionInStoreDetailRptPlugin_2", "bd-mpdm-report", new Object[0]), MessageTypes.Default);
            return false;
        } else {
            return super.verifyQuery(queryParam);
        }
    }
}
