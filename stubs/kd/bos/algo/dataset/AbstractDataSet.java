// Stand-in for the kd.bos platform: a data set over H2. It is a SELECT and its parameters; each
// operation wraps it in a new SELECT, and nothing runs until rows are read. Reading runs the query
// once and consumes this data set; copy() gives a fresh one over the same query. A SELECT reads its
// input data sets by name: the query that runs lists them once each in a WITH clause, since H2 takes
// time exponential in the depth of nested subqueries in FROM.
package kd.bos.algo.dataset;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.UnaryOperator;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.algo.JoinDataSet;
import kd.bos.algo.JoinType;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.SqlExpr;
import kd.bos.db.DB;

public abstract class AbstractDataSet implements DataSet {

    private static final AtomicLong NAMES = new AtomicLong();

    /** This data set's own SELECT; it reads its inputs by their names. */
    private final String sql;
    /** The parameters of this SELECT alone. */
    private final List<Object> params;
    private final List<AbstractDataSet> inputs;
    private final String name = "algo_ds_" + NAMES.incrementAndGet();
    private RowMeta rowMeta;
    private List<Row> rows;
    private int position;

    protected AbstractDataSet(String sql, List<Object> params) {
        this(sql, params, Collections.emptyList());
    }

    private AbstractDataSet(String sql, List<Object> params, List<AbstractDataSet> inputs) {
        this.sql = sql;
        this.params = params;
        this.inputs = inputs;
    }

    /** A data set over a SELECT and its parameters. */
    public static AbstractDataSet of(String sql, List<Object> params) {
        return of(sql, params, Collections.emptyList());
    }

    private static AbstractDataSet of(String sql, List<Object> params, List<AbstractDataSet> inputs) {
        return new AbstractDataSet(sql, params, inputs) {
        };
    }

    /** The query that runs: every input (and theirs) once in a WITH clause, then this SELECT. */
    private String query(List<Object> all) {
        Map<String, AbstractDataSet> named = new LinkedHashMap<>();
        for (AbstractDataSet input : inputs) {
            input.collect(named);
        }
        List<String> with = new ArrayList<>();
        for (AbstractDataSet input : named.values()) {
            with.add(input.name + " AS (" + input.sql + ")");
            all.addAll(input.params);
        }
        all.addAll(params);
        return with.isEmpty() ? sql : "WITH " + String.join(", ", with) + " " + sql;
    }

    /** Adds this data set after its inputs, unless it is there already. */
    private void collect(Map<String, AbstractDataSet> named) {
        if (!named.containsKey(name)) {
            for (AbstractDataSet input : inputs) {
                input.collect(named);
            }
            named.put(name, this);
        }
    }

    private PreparedStatement prepare() throws SQLException {
        List<Object> params = new ArrayList<>();
        String sql = query(params);
        Connection con = DB.getConnection();
        PreparedStatement ps = con.prepareStatement(sql);
        for (int i = 0; i < params.size(); i++) {
            ps.setObject(i + 1, params.get(i));
        }
        return ps;
    }

    @Override
    public RowMeta getRowMeta() {
        if (rowMeta == null) {
            try (PreparedStatement ps = prepare()) {
                ResultSetMetaData md = ps.getMetaData();
                Field[] fields = new Field[md.getColumnCount()];
                for (int i = 0; i < fields.length; i++) {
                    String type = md.getColumnTypeName(i + 1);
                    // Decimals keep any scale when a builder stores them again.
                    if (type.contains("DEC") || type.contains("NUMERIC")) {
                        type = "DECFLOAT";
                    } else if (type.contains("CHAR")) {
                        type = "VARCHAR";
                    }
                    fields[i] = new Field(md.getColumnLabel(i + 1), type);
                }
                rowMeta = new RowMeta(fields);
            } catch (SQLException e) {
                throw new IllegalStateException(e.getMessage() + "\n" + query(new ArrayList<>()), e);
            }
        }
        return rowMeta;
    }

    private void run() {
        if (rows != null) {
            return;
        }
        RowMeta meta = getRowMeta();
        rows = new ArrayList<>();
        try (PreparedStatement ps = prepare(); ResultSet rs = ps.executeQuery()) {
            int n = meta.getFields().length;
            while (rs.next()) {
                Object[] values = new Object[n];
                for (int i = 0; i < n; i++) {
                    values[i] = rs.getObject(i + 1);
                }
                rows.add(new SqlRow(meta, values));
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage() + "\n" + query(new ArrayList<>()), e);
        }
    }

    @Override
    public boolean hasNext() {
        run();
        return position < rows.size();
    }

    @Override
    public Row next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return rows.get(position++);
    }

    @Override
    public Iterator<Row> iterator() {
        return new Iterator<Row>() {
            @Override
            public boolean hasNext() {
                return AbstractDataSet.this.hasNext();
            }

            @Override
            public Row next() {
                return AbstractDataSet.this.next();
            }
        };
    }

    /** Closes only this data set's own cursor: data sets built from it still work. */
    @Override
    public void close() {
        rows = Collections.emptyList();
        position = 0;
    }

    private DataSet wrap(String select, String tail) {
        return of("SELECT " + select + " FROM " + name + " t" + tail, Collections.emptyList(), List.of(this));
    }

    private static String items(List<String> texts, UnaryOperator<String> resolver) {
        List<String> items = new ArrayList<>();
        for (String text : texts) {
            SqlExpr.Item item = SqlExpr.item(text, resolver);
            items.add(item.sql + " AS " + SqlExpr.quote(item.name));
        }
        return String.join(", ", items);
    }

    @Override
    public DataSet copy() {
        return of(sql, params, inputs);
    }

    @Override
    public DataSet select(String exprs) {
        return wrap(items(SqlExpr.split(exprs), SqlExpr.columns("t")), "");
    }

    @Override
    public DataSet select(String[] exprs) {
        List<String> texts = new ArrayList<>();
        for (String expr : exprs) {
            texts.add(expr.trim());
        }
        return wrap(items(texts, SqlExpr.columns("t")), "");
    }

    @Override
    public DataSet union(DataSet other) {
        AbstractDataSet o = (AbstractDataSet) other;
        return of("SELECT * FROM " + name + " t1 UNION ALL SELECT * FROM " + o.name + " t2", Collections.emptyList(),
            List.of(this, o));
    }

    @Override
    public DataSet distinct() {
        return wrap("DISTINCT *", "");
    }

    @Override
    public JoinDataSet leftJoin(DataSet right) {
        return join(right, JoinType.LEFT);
    }

    @Override
    public JoinDataSet join(DataSet right, JoinType type) {
        return new Join(this, (AbstractDataSet) right, type);
    }

    @Override
    public GroupbyDataSet groupBy(String[] fields) {
        return new Groupby(this, fields);
    }

    @Override
    public DataSet addField(String expr, String alias) {
        return wrap("t.*, " + SqlExpr.expr(expr, SqlExpr.columns("t")) + " AS " + SqlExpr.quote(alias), "");
    }

    @Override
    public DataSet updateField(String field, String expr) {
        List<String> items = new ArrayList<>();
        for (String name : getRowMeta().getFieldNames()) {
            String value = name.equalsIgnoreCase(field) ? SqlExpr.expr(expr, SqlExpr.columns("t")) : "t." + SqlExpr.quote(name);
            items.add(value + " AS " + SqlExpr.quote(name));
        }
        return wrap(String.join(", ", items), "");
    }

    @Override
    public DataSet where(String expr) {
        return wrap("*", " WHERE " + SqlExpr.expr(expr, SqlExpr.columns("t")));
    }

    @Override
    public DataSet filter(String expr) {
        return where(expr);
    }

    @Override
    public DataSet orderBy(String[] fields) {
        List<String> items = new ArrayList<>();
        for (String field : fields) {
            items.add(SqlExpr.expr(field, SqlExpr.columns("t")));
        }
        return wrap("*", " ORDER BY " + String.join(", ", items));
    }

    /** A row: values by field name, whatever its case. */
    private static final class SqlRow implements Row {
        private final RowMeta meta;
        private final Object[] values;

        SqlRow(RowMeta meta, Object[] values) {
            this.meta = meta;
            this.values = values;
        }

        @Override
        public Object get(String field) {
            int i = meta.indexOf(field);
            if (i < 0) {
                throw new IllegalArgumentException("no field " + field + " in row");
            }
            return values[i];
        }

        @Override
        public String getString(String field) {
            Object value = get(field);
            return value == null ? null : value.toString();
        }

        @Override
        public Long getLong(String field) {
            Object value = get(field);
            if (value == null) {
                return null;
            }
            return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString().trim());
        }
    }

    /** A join: SELECT the chosen fields FROM left l JOIN right r ON all the pairs. */
    private static final class Join implements JoinDataSet {
        private final AbstractDataSet left;
        private final AbstractDataSet right;
        private final JoinType type;
        private final List<String> on = new ArrayList<>();
        private final Map<String, String> items = new LinkedHashMap<>();

        Join(AbstractDataSet left, AbstractDataSet right, JoinType type) {
            this.left = left;
            this.right = right;
            this.type = type;
        }

        @Override
        public JoinDataSet on(String leftField, String rightField) {
            on.add("l." + SqlExpr.quote(leftField) + " = r." + SqlExpr.quote(rightField));
            return this;
        }

        private void add(String text, UnaryOperator<String> resolver) {
            SqlExpr.Item item = SqlExpr.item(text, resolver);
            // A name already taken keeps its first field.
            items.putIfAbsent(item.name.toLowerCase(), item.sql + " AS " + SqlExpr.quote(item.name));
        }

        @Override
        public JoinDataSet select(String[] fields) {
            RowMeta leftMeta = left.getRowMeta();
            for (String field : fields) {
                add(field, name -> (leftMeta.indexOf(name) >= 0 ? "l." : "r.") + SqlExpr.quote(name));
            }
            return this;
        }

        @Override
        public JoinDataSet select(String[] leftFields, String[] rightFields) {
            for (String field : leftFields) {
                add(field, SqlExpr.columns("l"));
            }
            for (String field : rightFields) {
                add(field, SqlExpr.columns("r"));
            }
            return this;
        }

        @Override
        public DataSet finish() {
            if (items.isEmpty()) {
                select(left.getRowMeta().getFieldNames(), right.getRowMeta().getFieldNames());
            }
            return of("SELECT " + String.join(", ", items.values()) + " FROM " + left.name + " l "
                + (type == JoinType.INNER ? "INNER" : "LEFT") + " JOIN " + right.name + " r ON "
                + String.join(" AND ", on), Collections.emptyList(), List.of(left, right));
        }
    }

    /** A group: the group fields, then each sum, named by its alias or field. */
    private static final class Groupby implements GroupbyDataSet {
        private final AbstractDataSet source;
        private final List<String> groups = new ArrayList<>();
        private final List<String> sums = new ArrayList<>();

        Groupby(AbstractDataSet source, String[] fields) {
            this.source = source;
            for (String field : fields) {
                groups.add("t." + SqlExpr.quote(field));
            }
        }

        @Override
        public GroupbyDataSet sum(String field) {
            return sum(field, field);
        }

        @Override
        public GroupbyDataSet sum(String field, String alias) {
            sums.add("SUM(" + SqlExpr.expr(field, SqlExpr.columns("t")) + ") AS " + SqlExpr.quote(alias));
            return this;
        }

        @Override
        public DataSet finish() {
            List<String> select = new ArrayList<>();
            for (String group : groups) {
                select.add(group + " AS " + group.substring(2));
            }
            select.addAll(sums);
            String tail = " GROUP BY " + String.join(", ", groups);
            return source.wrap(String.join(", ", select), tail);
        }
    }
}
