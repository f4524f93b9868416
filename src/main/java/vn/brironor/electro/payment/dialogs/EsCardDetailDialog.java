/*
 * Thin subclass of the card-detail dialog whose constructor only forwards the context.
 */
package vn.brironor.electro.payment.dialogs;

import android.content.Context;

import vn.calnovan.payment.dialogs.CardDetailDialog;

public class EsCardDetailDialog extends CardDetailDialog {

	public EsCardDetailDialog(Context context) {
		super(context);
	}
}
