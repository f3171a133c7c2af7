// Stand-in for the kd.bos platform: the entry to the data set engine, which here is H2.
package kd.bos.algo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.algo.dataset.AbstractDataSet;
import kd.bos.db.DB;

public class Algo {

    private static final AtomicInteger TABLES = new AtomicInteger();

    public static Algo create(String algoKey) {
        return new Algo();
    }

    /** The builder keeps its rows in a table of its own, inserted with parameters. */
    public DataSetBuilder createDataSetBuilder(RowMeta rowMeta) {
        List<Object[]> rows = new ArrayList<>();
        return new DataSetBuilder() {
            @Override
            public DataSetBuilder append(Object[] row) {
                rows.add(row);
                return this;
            }

            @Override
            public DataSet build() {
                String table = "\"algo_rows_" + TABLES.incrementAndGet() + "\"";
                Field[] fields = rowMeta.getFields();
                List<String> columns = new ArrayList<>();
                for (Field field : fields) {
                    columns.add(SqlExpr.quote(field.getName()) + " " + field.getSqlType());
                }
                Connection con = DB.getConnection();
                try (Statement st = con.createStatement()) {
                    st.execute("CREATE TABLE " + table + " (" + String.join(", ", columns) + ")");
                    if (fields.length > 0) {
                        String marks = String.join(", ", Collections.nCopies(fields.length, "?"));
                        try (PreparedStatement ps = con.prepareStatement("INSERT INTO " + table + " VALUES (" + marks + ")")) {
                            for (Object[] row : rows) {
                                for (int i = 0; i < fields.length; i++) {
                                    ps.setObject(i + 1, row[i]);
                                }
                                ps.executeUpdate();
                            }
                        }
                    }
                } catch (SQLException e) {
                    throw new IllegalStateException(e);
                }
                return AbstractDataSet.of("SELECT * FROM " + table, Collections.emptyList());
            }
        };
    }
}
