// Stand-in for the kd.bos platform: what a list form is opened with, its filters among them.
package kd.bos.list;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {

    private final ListFilterParameter listFilterParameter = new ListFilterParameter();
    private boolean f7ClickByFilter;

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }

    public void setF7ClickByFilter(boolean f7ClickByFilter) {
        this.f7ClickByFilter = f7ClickByFilter;
    }

    @Override
    public String toString() {
        return super.toString() + " " + listFilterParameter.getQFilters();
    }
}
