/*
 * Shows a confirmation dialog with a title, a message and close, OK and cancel buttons. prepare
 * builds it only while not showing, and callers wire OK and cancel through the getters. A
 * cancelable flag, reset to true by each prepare that builds the views, decides whether the back
 * key dismisses the dialog.
 */
package vn.calnovan.payment.dialogs;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ConfirmDialog extends TemplateDialog {
	private Button btnClose;
	private Button btnOk;
	private Button btnCancel;
	private TextView txvTitle;
	private TextView txvMessage;

	private boolean cancelable;

	public ConfirmDialog(Activity context) {
		super(context);
	}

	/**
	 * A title or message id of -1 leaves that field null, and setTitle or setMessage then throw.
	 * Only close gets a listener here. A null tfMessage falls back to tf, not tfItalic.
	 */
	public ConfirmDialog prepare(int layoutId, int closeBtnId, int okBtnId, int cancelBtnId, int titleId,
			int messageId, Typeface tfTitle, Typeface tfMessage) {
		if (!isShowing()) {
			View inflatedView = View.inflate(getContext(), layoutId, null);
			RelativeLayout.LayoutParams mLayoutParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			mLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			inflatedView.setLayoutParams(mLayoutParam);
			setContentView(inflatedView);
			btnClose = (Button) findViewById(closeBtnId);
			btnOk = (Button) findViewById(okBtnId);
			btnCancel = (Button) findViewById(cancelBtnId);
			if (titleId != -1) {
				txvTitle = (TextView) findViewById(titleId);
				if (tfTitle == null)
					txvTitle.setTypeface(tfBold);
				else
					txvTitle.setTypeface(tfTitle);
			}
			if (messageId != -1) {
				txvMessage = (TextView) findViewById(messageId);
				if (tfMessage == null)
					txvMessage.setTypeface(tf);
				else
					txvMessage.setTypeface(tfMessage);
			}
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			cancelable = true;
		}
		return this;
	}

	public ConfirmDialog prepare(int layoutId, int closeBtnId, int okBtnId, int cancelBtnId,
								 int titleId, int messageId) {
		return prepare(layoutId,  closeBtnId,  okBtnId,  cancelBtnId,
								 titleId,  messageId,  null,  null);
	}

	public Button getPositiveButton() {
		return btnOk;
	}

	public Button getNegativeButton() {
		return btnCancel;
	}

	public void setMessage(String description) {
		txvMessage.setText(Html.fromHtml(description));
	}

	public void setTitle(String title) {
		txvTitle.setText(title);
	}

	/**
	 * Stores the flag instead of calling the inherited method, so only onBackPressed reads it. A
	 * later prepare run while not showing sets it back to true.
	 */
	@Override
	public void setCancelable(boolean flag) {
		cancelable = flag;
	}

	@Override
	public void onBackPressed() {
		if (cancelable)
			super.onBackPressed();
	}

	@Override
	public void forceDismiss() {
		super.forceDismiss();
	}
}
