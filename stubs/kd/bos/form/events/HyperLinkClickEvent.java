// Stand-in for the kd.bos platform: a click on a report cell.
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;

public class HyperLinkClickEvent extends EventObject {

    private static final long serialVersionUID = 1L;
    private final String fieldName;
    private final DynamicObject rowData;

    public HyperLinkClickEvent(Object source, String fieldName, DynamicObject rowData) {
        super(source);
        this.fieldName = fieldName;
        this.rowData = rowData;
    }

    public String getFieldName() {
        return fieldName;
    }

    public DynamicObject getRowData() {
        return rowData;
    }
}
