// Stand-in for the kd.bos platform: queries an entity's table, one column per field path.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.SqlExpr;
import kd.bos.algo.dataset.AbstractDataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
        String orderBy) {
        List<Object> params = new ArrayList<>();
        List<String> items = new ArrayList<>();
        for (String text : SqlExpr.split(selectFields)) {
            SqlExpr.Item item = SqlExpr.item(text, SqlExpr.columns(null));
            items.add(item.sql + " AS " + SqlExpr.quote(item.name));
        }
        String sql = "SELECT " + String.join(", ", items) + " FROM " + SqlExpr.quote(entityName)
            + QFilter.where(filters, params);
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            sql += " ORDER BY " + SqlExpr.expr(orderBy, SqlExpr.columns(null));
        }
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
}
