// Stand-in for the kd.bos platform: whether the user may sort a report column.
package kd.bos.report.events;

public class SortAndFilterEvent {

    private final String columnName;
    private boolean sort;

    public SortAndFilterEvent(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return columnName;
    }

    public boolean isSort() {
        return sort;
    }

    public void setSort(boolean sort) {
        this.sort = sort;
    }
}
