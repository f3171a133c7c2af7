// Stand-in for the kd.bos platform: a report list column of numbers.
package kd.bos.entity.report;

public class DecimalReportColumn extends ReportColumn {

    private String fieldType;
    private String measureUnitField;
    private int summary;
    private ColumnStyle style;

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public void setMeasureUnitField(String measureUnitField) {
        this.measureUnitField = measureUnitField;
    }

    public void setSummary(int summary) {
        this.summary = summary;
    }

    public void setStyle(ColumnStyle style) {
        this.style = style;
    }
}
