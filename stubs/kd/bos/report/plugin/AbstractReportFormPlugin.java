// Stand-in for the kd.bos platform: the base of a report form plug-in. The host calls its events;
// each does nothing until a plug-in overrides it.
package kd.bos.report.plugin;

import java.util.EventObject;
import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.PageCache;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.report.IReportView;
import kd.bos.report.ReportForm;
import kd.bos.report.events.CellStyleRule;
import kd.bos.report.events.SortAndFilterEvent;

public abstract class AbstractReportFormPlugin implements ClickListener {

    private ReportForm form;

    public AbstractReportFormPlugin() {
    }

    /** The host hands the plug-in its form. */
    public void setForm(ReportForm form) {
        this.form = form;
    }

    public IReportView getView() {
        return form;
    }

    public IDataModel getModel() {
        return form.getModel();
    }

    public <T> T getControl(String key) {
        return form.getControl(key);
    }

    public PageCache getPageCache() {
        return form.getPageCache();
    }

    public void addClickListeners(String... keys) {
        for (String key : keys) {
            form.addClickListener(key, this);
        }
    }

    public void preOpenForm(PreOpenFormEventArgs e) {
    }

    public void registerListener(EventObject e) {
    }

    public void afterCreateNewData(EventObject e) {
    }

    public void afterBindData(EventObject e) {
    }

    public void propertyChanged(PropertyChangedArgs e) {
    }

    public boolean verifyQuery(ReportQueryParam queryParam) {
        return true;
    }

    public void beforeQuery(ReportQueryParam queryParam) {
    }

    public void setCellStyleRules(List<CellStyleRule> cellStyleRules) {
    }

    public void setSortAndFilter(List<SortAndFilterEvent> allColumns) {
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
    }

    @Override
    public void click(EventObject evt) {
    }

    public void closedCallBack(ClosedCallBackEvent e) {
    }
}
