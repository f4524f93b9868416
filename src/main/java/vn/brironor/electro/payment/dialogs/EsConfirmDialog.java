/*
 * Thin subclass of the confirm dialog; the constructor only forwards the activity.
 */
package vn.brironor.electro.payment.dialogs;

import android.app.Activity;

import vn.calnovan.payment.dialogs.ConfirmDialog;

public class EsConfirmDialog extends ConfirmDialog {

	public EsConfirmDialog(Activity context) {
		super(context);
	}
}
