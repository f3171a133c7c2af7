// Stand-in for the kd.bos platform: what a search hands to the query plug-in.
package kd.bos.entity.report;

import java.util.HashMap;
import java.util.Map;

public class ReportQueryParam {

    private final FilterInfo filter;
    private final Map<String, Object> customParam = new HashMap<>();
    private final String sortInfo;

    public ReportQueryParam(FilterInfo filter, String sortInfo) {
        this.filter = filter;
        this.sortInfo = sortInfo;
    }

    public FilterInfo getFilter() {
        return filter;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    /** The sort the user chose ("e_order desc"), or null. */
    public String getSortInfo() {
        return sortInfo;
    }
}
