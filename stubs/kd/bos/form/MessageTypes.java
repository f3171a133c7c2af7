// Stand-in for the kd.bos platform: the kind of a message box.
package kd.bos.form;

public enum MessageTypes {
    Default
}
