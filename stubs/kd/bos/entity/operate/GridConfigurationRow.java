// Stand-in for the kd.bos platform: one column of a user's saved grid layout.
package kd.bos.entity.operate;

import kd.bos.dataentity.entity.LocaleString;

public class GridConfigurationRow {

    private String fieldKey;
    private LocaleString fieldName;
    private int colWidth;
    private boolean freeze;
    private String textAlign;
    private boolean hide;

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldName(LocaleString fieldName) {
        this.fieldName = fieldName;
    }

    public LocaleString getFieldName() {
        return fieldName;
    }

    public void setColWidth(int colWidth) {
        this.colWidth = colWidth;
    }

    public void setFreeze(boolean freeze) {
        this.freeze = freeze;
    }

    public boolean isFreeze() {
        return freeze;
    }

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public boolean isHide() {
        return hide;
    }
}
