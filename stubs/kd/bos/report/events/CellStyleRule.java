// Stand-in for the kd.bos platform: a style the report list gives the cells of a column where a
// condition holds.
package kd.bos.report.events;

public class CellStyleRule {

    private String fieldKey;
    private String foreColor;
    private int degree;
    private String condition;

    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public String getForeColor() {
        return foreColor;
    }

    public void setForeColor(String foreColor) {
        this.foreColor = foreColor;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    @Override
    public String toString() {
        return fieldKey + " " + foreColor + " where " + condition;
    }
}
