// Stand-in for the kd.bos platform: a column's display style.
package kd.bos.entity.report;

public class ColumnStyle {

    private String textAlign;

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }
}
