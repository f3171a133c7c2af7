// Stand-in for the kd.bos platform: the host's runtime of an open report form. It opens the form
// from its layout (src/main/resources/<form id>.json), fires the form plug-ins' events, runs a
// search through the query plug-in, keeps what the plug-ins show, and plays the user's clicks and
// the forms that a plug-in showed closing.
package kd.bos.report;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageTypes;
import kd.bos.form.PageCache;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.MulComboEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.report.events.CellStyleRule;
import kd.bos.report.events.SortAndFilterEvent;
import kd.bos.report.filter.ReportFilter;
import kd.bos.report.plugin.AbstractReportFormPlugin;

public class ReportForm implements IReportView {

    private final JSONObject layout;
    private final FormShowParameter showParameter = new FormShowParameter();
    private final Map<String, JSONObject> fields = new LinkedHashMap<>();
    private final ReportModel model;
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, List<ClickListener>> clickListeners = new HashMap<>();
    private final List<AbstractReportFormPlugin> plugins = new ArrayList<>();
    private final PageCache pageCache = new PageCache();
    private final List<String> tips = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();
    private final List<FormShowParameter> forms = new ArrayList<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private List<CellStyleRule> cellStyleRules = new ArrayList<>();
    private List<SortAndFilterEvent> sortAndFilter = new ArrayList<>();
    private String sortInfo;

    private ReportForm(JSONObject layout) {
        this.layout = layout;
        for (Object field : layout.getJSONArray("fields")) {
            fields.put(((JSONObject) field).getString("key"), (JSONObject) field);
        }
        model = new ReportModel(this, fields);
    }

    /** Opens a report form, as the host does when a user opens it from an app. */
    public static ReportForm open(String formId, String appId, Map<String, Object> customParams) {
        ReportForm form = new ReportForm(layout(formId));
        form.showParameter.setFormId(formId);
        form.showParameter.setAppId(appId);
        form.showParameter.setCaption(form.layout.getString("caption"));
        form.showParameter.getCustomParams().putAll(customParams);
        form.fields.forEach((key, field) -> {
            String type = field.getString("type");
            form.controls.put(key, "basedata".equals(type) || "mulbasedata".equals(type) ? new BasedataEdit(key)
                : "mulcombo".equals(type) ? new MulComboEdit(key) : new TextEdit(key));
        });
        form.controls.put("reportlistap", new ReportList("reportlistap", form.columns()));
        form.controls.put("reportfilterap", new ReportFilter("reportfilterap", form::search));
        try {
            for (Object name : form.layout.getJSONArray("plugins")) {
                AbstractReportFormPlugin plugin =
                    (AbstractReportFormPlugin) Class.forName(name.toString()).getDeclaredConstructor().newInstance();
                plugin.setForm(form);
                form.plugins.add(plugin);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        EventObject event = new EventObject(form);
        form.plugins.forEach(p -> p.preOpenForm(new PreOpenFormEventArgs(form, form.showParameter)));
        form.plugins.forEach(p -> p.registerListener(event));
        form.fields.forEach((key, field) -> {
            if (field.containsKey("default")) {
                form.model.setDefault(key, field.get("default"));
            }
        });
        form.plugins.forEach(p -> p.afterCreateNewData(event));
        form.plugins.forEach(p -> p.afterBindData(event));
        return form;
    }

    private static JSONObject layout(String formId) {
        try (InputStream in = ReportForm.class.getResourceAsStream("/" + formId + ".json")) {
            if (in == null) {
                throw new IllegalArgumentException("no report form " + formId);
            }
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A fresh copy of the layout's columns. */
    private List<AbstractReportColumn> columns() {
        return columns(layout.getJSONArray("columns"));
    }

    private static List<AbstractReportColumn> columns(JSONArray layoutColumns) {
        List<AbstractReportColumn> columns = new ArrayList<>();
        for (Object item : layoutColumns) {
            JSONObject c = (JSONObject) item;
            AbstractReportColumn column;
            if (c.containsKey("children")) {
                ReportColumnGroup group = new ReportColumnGroup();
                group.getChildren().addAll(columns(c.getJSONArray("children")));
                column = group;
            } else {
                ReportColumn plain = new ReportColumn();
                plain.setFreeze(c.getBooleanValue("freeze"));
                plain.setRefBasedataProp(c.getString("refBasedataProp"));
                column = plain;
            }
            column.setFieldKey(c.getString("key"));
            column.setCaption(new LocaleString(c.getString("caption")));
            columns.add(column);
        }
        return columns;
    }

    /** Runs the report: verify, before query, the query plug-in, then the list's rules. */
    public void search() {
        ReportQueryParam param = new ReportQueryParam(new FilterInfo(model.getValues()), sortInfo);
        for (AbstractReportFormPlugin plugin : plugins) {
            if (!plugin.verifyQuery(param)) {
                return;
            }
        }
        plugins.forEach(p -> p.beforeQuery(param));
        List<DynamicObject> rows = new ArrayList<>();
        List<AbstractReportColumn> columns;
        try {
            AbstractReportListDataPlugin query = (AbstractReportListDataPlugin)
                Class.forName(layout.getString("query")).getDeclaredConstructor().newInstance();
            query.setQueryParam(param);
            DataSet dataSet = query.query(param, null);
            if (dataSet != null) {
                rows.addAll(DynamicObjectCollection.of(dataSet));
            }
            columns = query.getColumns(columns());
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        getReportList().show(columns, rows);
        cellStyleRules = new ArrayList<>();
        for (AbstractReportFormPlugin plugin : plugins) {
            plugin.setCellStyleRules(cellStyleRules);
        }
        sortAndFilter = new ArrayList<>();
        addSortEvents(columns);
        for (AbstractReportFormPlugin plugin : plugins) {
            plugin.setSortAndFilter(sortAndFilter);
        }
    }

    private void addSortEvents(List<AbstractReportColumn> columns) {
        for (AbstractReportColumn column : columns) {
            if (column instanceof ReportColumnGroup) {
                addSortEvents(((ReportColumnGroup) column).getChildren());
            } else {
                sortAndFilter.add(new SortAndFilterEvent(column.getFieldKey()));
            }
        }
    }

    /** The user's click on a control: beforeClick on each listener, then click unless cancelled. */
    public void click(String key) {
        Control control = controls.get(key);
        List<ClickListener> listeners = new ArrayList<>(clickListeners.getOrDefault(key, new ArrayList<>()));
        if (control instanceof TextEdit) {
            listeners.addAll(((TextEdit) control).getClickListeners());
        }
        BeforeClickEvent before = new BeforeClickEvent(control);
        for (ClickListener listener : listeners) {
            listener.beforeClick(before);
        }
        if (!before.isCancel()) {
            for (ClickListener listener : listeners) {
                listener.click(new EventObject(control));
            }
        }
    }

    /** The user's F7 on a base data field: its list is shown unless a listener cancels. */
    public void f7(String key) {
        BasedataEdit edit = getControl(key);
        ListShowParameter list = ShowFormHelper.createShowListForm(fields.get(key).getString("entity"), false);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(edit, new FieldProp(key), list);
        for (BeforeF7SelectListener listener : edit.getBeforeF7SelectListeners()) {
            listener.beforeF7Select(event);
        }
        if (!event.isCancel()) {
            showForm(list);
        }
    }

    /** The user's click on a report cell. */
    public void hyperLinkClick(int row, String fieldName) {
        ReportList list = getReportList();
        HyperLinkClickEvent event = new HyperLinkClickEvent(list, fieldName, list.getRows().get(row));
        for (HyperLinkClickListener listener : list.getHyperClickListeners()) {
            listener.hyperLinkClick(event);
        }
    }

    /** A form that a plug-in showed closes with return data: its close callback is called. */
    public void closeForm(FormShowParameter shown, Object returnData) {
        CloseCallBack callBack = shown.getCloseCallBack();
        if (callBack != null && callBack.getPlugin() instanceof AbstractReportFormPlugin) {
            ((AbstractReportFormPlugin) callBack.getPlugin())
                .closedCallBack(new ClosedCallBackEvent(this, callBack.getActionId(), returnData));
        }
    }

    public void addClickListener(String key, ClickListener listener) {
        clickListeners.computeIfAbsent(key, k -> new ArrayList<>()).add(listener);
    }

    /** The sort the user chose for the next search ("e_order desc"), or null. */
    public void setSortInfo(String sortInfo) {
        this.sortInfo = sortInfo;
    }

    /** A field's type in the layout (text, date, basedata, mulbasedata, mulcombo, ...). */
    public String getFieldType(String key) {
        return fields.get(key).getString("type");
    }

    public IDataModel getModel() {
        return model;
    }

    public PageCache getPageCache() {
        return pageCache;
    }

    List<AbstractReportFormPlugin> getPlugins() {
        return plugins;
    }

    public ReportList getReportList() {
        return getControl("reportlistap");
    }

    public String getCaption() {
        return showParameter.getCaption();
    }

    public List<String> getTips() {
        return tips;
    }

    public List<String> getMessages() {
        return messages;
    }

    public List<FormShowParameter> getForms() {
        return forms;
    }

    public List<CellStyleRule> getCellStyleRules() {
        return cellStyleRules;
    }

    public List<SortAndFilterEvent> getSortAndFilter() {
        return sortAndFilter;
    }

    /** Whether a control is visible (true until a plug-in hides it). */
    public boolean isVisible(String key) {
        return visible.getOrDefault(key, true);
    }

    /** Whether a control is enabled (true until a plug-in disables it). */
    public boolean isEnabled(String key) {
        return enabled.getOrDefault(key, true);
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    /**
     * In this stub the tip is only added to tips for a caller to read, while the kd.bos platform
     * shows it to the user as a notification on the page.
     */
    @Override
    public void showTipNotification(String tip) {
        tips.add(tip);
    }

    @Override
    public void showMessage(String msg, String detail, MessageTypes type) {
        messages.add(detail == null ? msg : msg + "\n" + detail);
    }

    /**
     * Nothing opens in this stub: the parameter is only added to forms, and the caller closes it
     * later through closeForm, while the kd.bos platform opens the form for the user.
     */
    @Override
    public void showForm(FormShowParameter parameter) {
        forms.add(parameter);
    }

    /**
     * Only recorded here, for isVisible to read, while the kd.bos platform shows or hides the
     * controls on the page.
     */
    @Override
    public void setVisible(Boolean flag, String... keys) {
        for (String key : keys) {
            visible.put(key, flag);
        }
    }

    @Override
    public void setEnable(Boolean flag, String... keys) {
        for (String key : keys) {
            enabled.put(key, flag);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return (T) controls.get(key);
    }
}
