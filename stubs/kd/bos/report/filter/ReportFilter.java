// Stand-in for the kd.bos platform: a report's filter panel; search runs the report.
package kd.bos.report.filter;

import kd.bos.form.control.Control;

public class ReportFilter extends Control {

    private final Runnable search;

    public ReportFilter(String key, Runnable search) {
        super(key);
        this.search = search;
    }

    public void search() {
        search.run();
    }
}
