// Stand-in for the kd.bos platform: two data sets being joined.
package kd.bos.algo;

public interface JoinDataSet {

    JoinDataSet on(String leftField, String rightField);

    JoinDataSet select(String[] fields);

    JoinDataSet select(String[] leftFields, String[] rightFields);

    DataSet finish();
}
