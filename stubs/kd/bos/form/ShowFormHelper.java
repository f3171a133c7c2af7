// Stand-in for the kd.bos platform: makes the parameter that opens an entity's list form.
package kd.bos.form;

import kd.bos.list.ListShowParameter;

public class ShowFormHelper {

    public static ListShowParameter createShowListForm(String formId, boolean isMultiSelect) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId(formId);
        return parameter;
    }
}
