// Stand-in for the kd.bos platform: the type of a data set field, with the H2 type it is kept as.
package kd.bos.algo;

public enum DataType {
    LongType("BIGINT"),
    StringType("VARCHAR");

    private final String sqlType;

    DataType(String sqlType) {
        this.sqlType = sqlType;
    }

    public String getSqlType() {
        return sqlType;
    }
}
