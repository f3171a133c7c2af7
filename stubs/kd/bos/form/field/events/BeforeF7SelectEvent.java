// Stand-in for the kd.bos platform: a base data field's list is about to be shown; cancel stops it.
package kd.bos.form.field.events;

import java.util.EventObject;

import kd.bos.entity.property.FieldProp;
import kd.bos.form.FormShowParameter;

public class BeforeF7SelectEvent extends EventObject {

    private static final long serialVersionUID = 1L;
    private final FieldProp property;
    private final FormShowParameter formShowParameter;
    private boolean cancel;

    public BeforeF7SelectEvent(Object source, FieldProp property, FormShowParameter formShowParameter) {
        super(source);
        this.property = property;
        this.formShowParameter = formShowParameter;
    }

    public FieldProp getProperty() {
        return property;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
