/*
 * Callback for a dialog closing, receiving the dialog that closed.
 */
package vn.calnovan.payment.dialogs;

public interface DialogEventListener {
	void onDialogClose(TemplateDialog dialog);
}
