// Stand-in for the kd.bos platform: a data set, a query that runs when its rows are read.
package kd.bos.algo;

public interface DataSet extends Iterable<Row>, AutoCloseable {

    @Override
    void close();

    boolean hasNext();

    Row next();

    RowMeta getRowMeta();

    DataSet copy();

    DataSet select(String exprs);

    DataSet select(String[] exprs);

    DataSet union(DataSet other);

    DataSet distinct();

    JoinDataSet leftJoin(DataSet right);

    JoinDataSet join(DataSet right, JoinType type);

    GroupbyDataSet groupBy(String[] fields);

    DataSet addField(String expr, String alias);

    DataSet updateField(String field, String expr);

    DataSet where(String expr);

    DataSet filter(String expr);

    DataSet orderBy(String[] fields);
}
