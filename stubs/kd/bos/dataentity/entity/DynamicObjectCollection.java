// Stand-in for the kd.bos platform: a list of data entities.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private static final long serialVersionUID = 1L;

    public DynamicObjectCollection() {
        super();
    }

    /** Reads a data set: one DynamicObject a row, keyed by its field names. */
    public static DynamicObjectCollection of(DataSet dataSet) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        String[] names = dataSet.getRowMeta().getFieldNames();
        for (Row row : dataSet) {
            DynamicObject object = new DynamicObject(null);
            for (String name : names) {
                object.set(name, row.get(name));
            }
            rows.add(object);
        }
        return rows;
    }
}
