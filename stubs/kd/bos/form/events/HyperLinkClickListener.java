// Stand-in for the kd.bos platform: listens to clicks on report cells.
package kd.bos.form.events;

public interface HyperLinkClickListener {

    void hyperLinkClick(HyperLinkClickEvent evt);
}
