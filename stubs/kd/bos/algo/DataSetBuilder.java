// Stand-in for the kd.bos platform: builds a data set from rows appended one by one.
package kd.bos.algo;

public interface DataSetBuilder {

    DataSetBuilder append(Object[] row);

    DataSet build();
}
