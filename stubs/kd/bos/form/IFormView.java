// Stand-in for the kd.bos platform: a form's view.
package kd.bos.form;

public interface IFormView {

    void showForm(FormShowParameter parameter);
}
