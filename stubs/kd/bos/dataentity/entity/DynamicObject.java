// Stand-in for the kd.bos platform: a data entity, its property values by name (whatever their
// case). One loaded from a base data table resolves each column that has a foreign key to that
// row's DynamicObject when it is read; get("a.b") follows such references.
package kd.bos.dataentity.entity;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import kd.bos.algo.SqlExpr;
import kd.bos.db.DB;

public class DynamicObject extends DataEntityBase {

    private final String entityName;
    private final Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, String> references = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    /** The row of a table with that id, or null. */
    public static DynamicObject load(String entityName, Object pk) {
        Connection con = DB.getConnection();
        String sql = "SELECT * FROM " + SqlExpr.quote(entityName) + " WHERE \"id\" = ?";
        try (PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setObject(1, pk);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }
                DynamicObject object = new DynamicObject(entityName);
                ResultSetMetaData md = rs.getMetaData();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    object.values.put(md.getColumnLabel(i), rs.getObject(i));
                }
                DatabaseMetaData meta = con.getMetaData();
                try (ResultSet keys = meta.getImportedKeys(null, null, entityName)) {
                    while (keys.next()) {
                        object.references.put(keys.getString("FKCOLUMN_NAME"), keys.getString("PKTABLE_NAME"));
                    }
                }
                return object;
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A name that is neither a column nor a dotted path gives null in this stub, unlike the kd.bos
     * platform, whose DynamicObject throws for a property its entity type lacks.
     */
    public Object get(String prop) {
        if (!values.containsKey(prop) && prop.contains(".")) {
            int dot = prop.indexOf('.');
            Object head = get(prop.substring(0, dot));
            return head instanceof DynamicObject ? ((DynamicObject) head).get(prop.substring(dot + 1)) : null;
        }
        Object value = values.get(prop);
        String table = references.get(prop);
        if (table != null && value != null && !(value instanceof DynamicObject)) {
            value = load(table, value);
            values.put(prop, value);
        }
        return value;
    }

    /**
     * This stub stores a value under any name, unlike the platform, whose set throws for a
     * property the entity type lacks.
     */
    public void set(String prop, Object value) {
        values.put(prop, value);
    }

    public boolean containsProperty(String prop) {
        return values.containsKey(prop);
    }

    public String getString(String prop) {
        Object value = get(prop);
        return value == null ? null : value.toString();
    }

    public long getLong(String prop) {
        Object value = get(prop);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        return value == null ? 0L : value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public int getInt(String prop) {
        return (int) getLong(prop);
    }

    @Override
    public Object getPkValue() {
        return values.get("id");
    }

    /** Rows of one table are equal when their ids are. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DynamicObject) || entityName == null) {
            return this == o;
        }
        DynamicObject other = (DynamicObject) o;
        return entityName.equals(other.entityName) && getPkValue() != null && getPkValue().equals(other.getPkValue());
    }

    @Override
    public int hashCode() {
        return entityName == null ? System.identityHashCode(this) : Objects.hash(entityName, getPkValue());
    }

    @Override
    public String toString() {
        Map<String, Object> shown = new HashMap<>();
        values.forEach((k, v) -> shown.put(k, v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v));
        return (entityName == null ? "" : entityName) + new TreeMap<>(shown);
    }
}
