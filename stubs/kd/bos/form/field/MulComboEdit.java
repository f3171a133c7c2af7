// Stand-in for the kd.bos platform: a multi-choice combo field's control; it keeps its items.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;

public class MulComboEdit extends Control {

    private List<ComboItem> comboItems = new ArrayList<>();

    public MulComboEdit(String key) {
        super(key);
    }

    public List<ComboItem> getComboItems() {
        return comboItems;
    }

    public void setComboItems(List<ComboItem> comboItems) {
        this.comboItems = comboItems;
    }
}
