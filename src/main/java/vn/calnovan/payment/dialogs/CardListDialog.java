/*
 * Shows a card-selection dialog. prepare inflates a layout, sets it as the content view straight
 * away, styles optional text views and wires the close button. Callers then attach a click
 * listener to each card button and show or hide buttons. Every setter and show or hide method uses
 * a button field that prepare fills, so prepare must run before any of them.
 */
package vn.calnovan.payment.dialogs;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CardListDialog extends TemplateDialog {
	private View btnVina;
	private View btnMobi;
	private View btnViettel;
	private View btnQplay;
	private View btnClose;

	public CardListDialog(Activity context) {
		super(context);
	}

	/**
	 * Unlike the other dialogs here, this inflates on every call without checking isShowing, so
	 * each call replaces the content view. A null typeface falls back to the inherited tf, tfBold
	 * or tfItalic. A text id of -1 skips styling that view, but the button ids are always looked
	 * up and the close id must resolve to a view.
	 */
	public CardListDialog prepare(int layoutId, int closeBtnId, int vinaBtnId, int mobiBtnId, int viettelBtnId,
			int qplayBtnId, int titleId, int vinaTextId, int mobiTextId, int viettelTextId, int qplayTextId,
			int captionId, Typeface tf, Typeface tfTitle, Typeface tfMessage) {
		if (tf == null)
			tf = this.tf;
		if (tfTitle == null)
			tfTitle = tfBold;
		if (tfMessage == null)
			tfMessage = tfItalic;

		View inflatedView = View.inflate(getContext(), layoutId, null);
		RelativeLayout.LayoutParams mLayoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		mLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		inflatedView.setLayoutParams(mLayoutParam);

		// The content view is set before the lookups because they go through the dialog's
		// findViewById, which searches the current content.
		setContentView(inflatedView);
		btnClose = findViewById(closeBtnId);
		btnVina = findViewById(vinaBtnId);
		btnMobi = findViewById(mobiBtnId);
		btnViettel = findViewById(viettelBtnId);
		btnQplay = findViewById(qplayBtnId);

		if (vinaTextId != -1)
			((TextView) findViewById(vinaTextId)).setTypeface(tf);
		if (mobiTextId != -1)
			((TextView) findViewById(mobiTextId)).setTypeface(tf);
		if (viettelTextId != -1)
			((TextView) findViewById(viettelTextId)).setTypeface(tf);
		if (qplayTextId != -1)
			((TextView) findViewById(qplayTextId)).setTypeface(tf);
		if (titleId != -1)
			((TextView) findViewById(titleId)).setTypeface(tfTitle);
		if (captionId != -1)
			((TextView) findViewById(captionId)).setTypeface(tfMessage);

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return this;
	}
	/**
	 * Delegates with null typefaces, so every styled view gets its inherited default.
	 */
	public CardListDialog prepare(int layoutId, int closeBtnId, int vinaBtnId, int mobiBtnId, int viettelBtnId,
								  int qplayBtnId, int titleId, int vinaTextId, int mobiTextId, int viettelTextId, int qplayTextId,
								  int captionId){
		return prepare(layoutId,  closeBtnId,  vinaBtnId,  mobiBtnId,  viettelBtnId,
				 qplayBtnId,  titleId,  vinaTextId,  mobiTextId,  viettelTextId,  qplayTextId,
								  captionId,  null,  null, null);
	}

	public void setMobiClickListener(View.OnClickListener listener) {
		btnMobi.setOnClickListener(listener);
	}

	public void setVinaClickListener(View.OnClickListener listener) {
		btnVina.setOnClickListener(listener);
	}

	public void setViettelClickListener(View.OnClickListener listener) {
		btnViettel.setOnClickListener(listener);
	}

	public void setQplayClickListener(View.OnClickListener listener) {
		btnQplay.setOnClickListener(listener);
	}

	/**
	 * Hides all four card buttons; follow with the single show methods to leave only the offered
	 * types visible.
	 */
	public void hideAll() {
		hideMobi();
		hideVina();
		hideViettel();
		hideQplay();
	}

	public void hideMobi() {
		btnMobi.setVisibility(View.GONE);
	}

	public void hideVina() {
		btnVina.setVisibility(View.GONE);
	}

	public void hideViettel() {
		btnViettel.setVisibility(View.GONE);
	}

	public void hideQplay() {
		btnQplay.setVisibility(View.GONE);
	}

	public void showMobi() {
		btnMobi.setVisibility(View.VISIBLE);
	}

	public void showVina() {
		btnVina.setVisibility(View.VISIBLE);
	}

	public void showViettel() {
		btnViettel.setVisibility(View.VISIBLE);
	}

	public void showQplay() {
		btnQplay.setVisibility(View.VISIBLE);
	}
}
