// Stand-in for the kd.bos platform: a data set field, its name and the H2 type it is kept as.
package kd.bos.algo;

public class Field {

    private final String name;
    private final String sqlType;

    public Field(String name, String sqlType) {
        this.name = name;
        this.sqlType = sqlType;
    }

    public String getName() {
        return name;
    }

    public String getSqlType() {
        return sqlType;
    }

    @Override
    public String toString() {
        return name;
    }
}
