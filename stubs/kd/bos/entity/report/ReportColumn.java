// Stand-in for the kd.bos platform: a report list column.
package kd.bos.entity.report;

public class ReportColumn extends AbstractReportColumn {

    private boolean freeze;
    private String refBasedataProp;

    public boolean isFreeze() {
        return freeze;
    }

    public void setFreeze(boolean freeze) {
        this.freeze = freeze;
    }

    /** The other column and property whose base data this column shows ("e_material.name"), or null. */
    public String getRefBasedataProp() {
        return refBasedataProp;
    }

    public void setRefBasedataProp(String refBasedataProp) {
        this.refBasedataProp = refBasedataProp;
    }
}
