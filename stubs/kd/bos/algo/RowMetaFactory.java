// Stand-in for the kd.bos platform: makes row metas.
package kd.bos.algo;

public class RowMetaFactory {

    public static RowMeta createRowMeta(String[] names, DataType[] types) {
        Field[] fields = new Field[names.length];
        for (int i = 0; i < names.length; i++) {
            fields[i] = new Field(names[i], types[i].getSqlType());
        }
        return new RowMeta(fields);
    }
}
