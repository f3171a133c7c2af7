// Stand-in for the kd.bos platform: a data set being grouped; each sum adds a summed field.
package kd.bos.algo;

public interface GroupbyDataSet {

    GroupbyDataSet sum(String field);

    GroupbyDataSet sum(String field, String alias);

    DataSet finish();
}
