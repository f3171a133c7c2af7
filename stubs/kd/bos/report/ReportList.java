// Stand-in for the kd.bos platform: a report's list; it keeps the last search's columns and rows.
package kd.bos.report;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.form.control.Control;
import kd.bos.form.events.HyperLinkClickListener;

public class ReportList extends Control {

    private final List<HyperLinkClickListener> hyperClickListeners = new ArrayList<>();
    private List<AbstractReportColumn> columns = new ArrayList<>();
    private List<DynamicObject> rows = new ArrayList<>();

    public ReportList(String key, List<AbstractReportColumn> columns) {
        super(key);
        this.columns = columns;
    }

    public void addHyperClickListener(HyperLinkClickListener listener) {
        hyperClickListeners.add(listener);
    }

    public List<HyperLinkClickListener> getHyperClickListeners() {
        return hyperClickListeners;
    }

    public List<AbstractReportColumn> getColumns() {
        return columns;
    }

    public List<DynamicObject> getRows() {
        return rows;
    }

    /** Keeps what a search gave. */
    public void show(List<AbstractReportColumn> columns, List<DynamicObject> rows) {
        this.columns = columns;
        this.rows = rows;
    }
}
