// Stand-in for the kd.bos platform: the fields of a data set.
package kd.bos.algo;

public class RowMeta {

    private final Field[] fields;

    public RowMeta(Field[] fields) {
        this.fields = fields;
    }

    public String[] getFieldNames() {
        String[] names = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            names[i] = fields[i].getName();
        }
        return names;
    }

    public Field[] getFields() {
        return fields.clone();
    }

    /** The index of a field, whatever its case, or -1. */
    public int indexOf(String name) {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getName().equalsIgnoreCase(name.trim())) {
                return i;
            }
        }
        return -1;
    }
}
