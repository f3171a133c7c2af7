// Stand-in for the kd.bos platform: the filter panel's values when a search starts, by field key.
package kd.bos.entity.report;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class FilterInfo {

    private final Map<String, Object> values;

    public FilterInfo(Map<String, Object> values) {
        this.values = values;
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    public int getInt(String key) {
        Object value = values.get(key);
        return value == null || "".equals(value) ? 0 : value instanceof Number ? ((Number) value).intValue()
            : Integer.parseInt(value.toString().trim());
    }

    public boolean getBoolean(String key) {
        Object value = values.get(key);
        return value != null && Boolean.parseBoolean(value.toString());
    }

    public BigDecimal getBigDecimal(String key) {
        Object value = values.get(key);
        return value == null ? null : new BigDecimal(value.toString());
    }

    public Date getDate(String key) {
        return (Date) values.get(key);
    }

    public DynamicObject getDynamicObject(String key) {
        return (DynamicObject) values.get(key);
    }

    /** The base data objects of a mulbasedata field; null when none is chosen. */
    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        DynamicObjectCollection rows = (DynamicObjectCollection) values.get(key);
        if (rows == null || rows.isEmpty()) {
            return null;
        }
        DynamicObjectCollection objects = new DynamicObjectCollection();
        rows.forEach(row -> objects.add((DynamicObject) row.get("fbasedataid")));
        return objects;
    }
}
