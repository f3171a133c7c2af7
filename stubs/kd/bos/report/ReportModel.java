// Stand-in for the kd.bos platform: a report form's data model. setValue converts a value by the
// field's type in the layout, then tells the form plug-ins of the change.
package kd.bos.report;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.FieldProp;
import kd.bos.report.plugin.AbstractReportFormPlugin;

public class ReportModel implements IDataModel {

    private final ReportForm form;
    private final Map<String, JSONObject> fields;
    private final Map<String, Object> values = new HashMap<>();

    ReportModel(ReportForm form, Map<String, JSONObject> fields) {
        this.form = form;
        this.fields = fields;
    }

    @Override
    public Object getValue(String key) {
        return values.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        Object old = values.get(key);
        Object converted = convert(key, value);
        values.put(key, converted);
        PropertyChangedArgs args = new PropertyChangedArgs(new FieldProp(key), new ChangeData[]{new ChangeData(old, converted)});
        for (AbstractReportFormPlugin plugin : form.getPlugins()) {
            plugin.propertyChanged(args);
        }
    }

    @Override
    public MainEntityType getDataEntityType() {
        return new MainEntityType(form.getFormShowParameter().getFormId());
    }

    /** The values as a search's filter sees them. */
    Map<String, Object> getValues() {
        return new HashMap<>(values);
    }

    /** Sets a value without telling the plug-ins, as the layout's defaults are set. */
    void setDefault(String key, Object value) {
        values.put(key, convert(key, value));
    }

    private Object convert(String key, Object value) {
        JSONObject field = fields.get(key);
        if (field == null) {
            throw new IllegalArgumentException("the form has no field " + key);
        }
        String type = field.getString("type");
        String entity = field.getString("entity");
        if ("mulbasedata".equals(type)) {
            return rows(entity, value);
        }
        if (value == null || "".equals(value)) {
            return null;
        }
        switch (type) {
            case "basedata":
                return value instanceof DynamicObject ? value : DynamicObject.load(entity, Long.valueOf(value.toString().trim()));
            case "date":
                return date(value);
            case "mulcombo":
                String text = value.toString();
                return text.startsWith(",") ? text : "," + text + ",";
            case "integer":
                return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
            case "decimal":
                return new BigDecimal(value.toString().trim());
            case "checkbox":
                return Boolean.valueOf(value.toString());
            default:
                return value.toString();
        }
    }

    private static Date date(Object value) {
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        String text = value.toString().trim();
        try {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + text, e);
        }
    }

    /** Ids or base data objects become rows {fbasedataid: object, fbasedataid_id: id}. */
    private static DynamicObjectCollection rows(String entity, Object value) {
        Collection<?> items = value == null ? Collections.emptyList() : value instanceof Collection
            ? (Collection<?>) value : value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value);
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (Object item : items) {
            if (item instanceof DynamicObject && ((DynamicObject) item).containsProperty("fbasedataid")) {
                rows.add((DynamicObject) item);
                continue;
            }
            DynamicObject object = item instanceof DynamicObject ? (DynamicObject) item
                : item == null || item.toString().trim().isEmpty() ? null : DynamicObject.load(entity, Long.valueOf(item.toString().trim()));
            if (object != null) {
                DynamicObject row = new DynamicObject(null);
                row.set("fbasedataid", object);
                row.set("fbasedataid_id", object.getPkValue());
                rows.add(row);
            }
        }
        return rows;
    }
}
