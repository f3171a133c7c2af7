// Stand-in for the kd.bos platform: listens to a base data field's list being shown.
package kd.bos.form.field.events;

public interface BeforeF7SelectListener {

    void beforeF7Select(BeforeF7SelectEvent evt);
}
