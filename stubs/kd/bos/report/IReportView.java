// Stand-in for the kd.bos platform: a report form's view.
package kd.bos.report;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageTypes;

public interface IReportView extends IFormView {

    FormShowParameter getFormShowParameter();

    void showTipNotification(String tip);

    void showMessage(String msg, String detail, MessageTypes type);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    <T> T getControl(String key);
}
