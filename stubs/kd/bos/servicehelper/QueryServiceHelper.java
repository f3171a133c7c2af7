// Stand-in for the kd.bos platform: queries an entity's table, one column per field path. A table
// holds one row per entry; a query of head fields alone gives one row per bill, as on the platform.
package kd.bos.servicehelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.UnaryOperator;

import kd.bos.algo.DataSet;
import kd.bos.algo.SqlExpr;
import kd.bos.algo.dataset.AbstractDataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    /** The entry lists of the entities: a field path that starts with one is an entry field. */
    private static final Set<String> ENTRIES =
        Set.of("treeentryentity", "stockentry", "billentry", "pageentity", "processentry", "oprentryentity");

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
        String orderBy) {
        List<Object> params = new ArrayList<>();
        List<String> items = new ArrayList<>();
        Set<String> firstNames = new HashSet<>();
        UnaryOperator<String> columns = name -> {
            firstNames.add(name.split("\\.")[0]);
            return SqlExpr.quote(name);
        };
        for (String text : SqlExpr.split(selectFields)) {
            SqlExpr.Item item = SqlExpr.item(text, columns);
            items.add(item.sql + " AS " + SqlExpr.quote(item.name));
        }
        String order = orderBy == null || orderBy.trim().isEmpty() ? "" : " ORDER BY " + SqlExpr.expr(orderBy, columns);
        String table = SqlExpr.quote(entityName);
        String where = QFilter.where(filters, params);
        if (Collections.disjoint(firstNames, ENTRIES) && hasEntries(entityName)) {
            // Head fields alone: the first row of each bill among those that pass the filters.
            table = "(SELECT t.*, ROW_NUMBER() OVER (PARTITION BY t.\"id\") AS \"algo_rn\" FROM " + table + " t" + where
                + ") b";
            where = " WHERE \"algo_rn\" = 1";
        }
        String sql = "SELECT " + String.join(", ", items) + " FROM " + table + where + order;
        return AbstractDataSet.of(sql, params);
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        try (DataSet dataSet = queryDataSet(QueryServiceHelper.class.getName(), entityName, selectFields, filters, null)) {
            return DynamicObjectCollection.of(dataSet);
        }
    }

    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entityName, selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static boolean hasEntries(String entityName) {
        try (ResultSet rs = DB.getConnection().getMetaData().getColumns(null, null, entityName, null)) {
            while (rs.next()) {
                if (ENTRIES.contains(rs.getString("COLUMN_NAME").split("\\.")[0])) {
                    return true;
                }
            }
            return false;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
