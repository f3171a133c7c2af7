// Stand-in for the kd.bos platform: listens to clicks on a control.
package kd.bos.form.control.events;

import java.util.EventObject;

public interface ClickListener {

    void beforeClick(BeforeClickEvent evt);

    void click(EventObject evt);
}
