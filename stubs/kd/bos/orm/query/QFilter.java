// Stand-in for the kd.bos platform: a query condition on a field path, and the conditions
// and-ed to it. The stand-in writes it as a WHERE clause with its values as parameters.
package kd.bos.orm.query;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import kd.bos.algo.SqlExpr;

public class QFilter {

    private final String property;
    private final String compareOp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String compareOp, Object value) {
        this.property = property;
        this.compareOp = compareOp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    private static Object param(Object value) {
        if (value instanceof Date && !(value instanceof Timestamp)) {
            return new Timestamp(((Date) value).getTime());
        }
        return value instanceof Character ? value.toString() : value;
    }

    /** This condition as SQL, its values appended to params. */
    public String toSql(List<Object> params) {
        String column = SqlExpr.quote(property);
        String op = compareOp.trim().toLowerCase();
        String sql;
        if ("is not null".equals(op) || "is null".equals(op)) {
            sql = column + " " + op.toUpperCase();
        } else if ("in".equals(op)) {
            Collection<?> values = value instanceof Collection ? (Collection<?>) value
                : value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value);
            List<String> marks = new ArrayList<>();
            for (Object v : values) {
                marks.add("?");
                params.add(param(v));
            }
            // An empty list matches nothing.
            sql = marks.isEmpty() ? "1 = 0" : column + " IN (" + String.join(", ", marks) + ")";
        } else {
            sql = column + " " + ("!=".equals(op) ? "<>" : op) + " ?";
            params.add(param(value));
        }
        for (QFilter and : ands) {
            sql = sql + " AND " + and.toSql(params);
        }
        return "(" + sql + ")";
    }

    /** The WHERE clause of filters, null elements skipped; empty when none is left. */
    public static String where(QFilter[] filters, List<Object> params) {
        List<String> parts = new ArrayList<>();
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null) {
                    parts.add(filter.toSql(params));
                }
            }
        }
        return parts.isEmpty() ? "" : " WHERE " + String.join(" AND ", parts);
    }

    @Override
    public String toString() {
        List<Object> params = new ArrayList<>();
        return toSql(params) + " " + params;
    }
}
