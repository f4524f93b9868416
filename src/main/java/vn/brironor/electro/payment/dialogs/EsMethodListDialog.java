package vn.brironor.electro.payment.dialogs;

import android.app.Activity;

import vn.calnovan.payment.dialogs.MethodListDialog;

/**
 * Dialog for Choose one Payment method
 * 
 */
public class EsMethodListDialog extends MethodListDialog {

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context
	 */
	public EsMethodListDialog(Activity context) {
		super(context);
	}
}
