/*
 * Thin subclass of the card-list dialog; the constructor only forwards the activity.
 */
package vn.brironor.electro.payment.dialogs;

import android.app.Activity;

import vn.calnovan.payment.dialogs.CardListDialog;

public class EsCardListDialog extends CardListDialog {

	public EsCardListDialog(Activity context) {
		super(context);
	}

}
