/*
 * Payment-method chooser dialog built on TemplateDialog. A prepare overload inflates a
 * caller-supplied layout by resource id, finds the close, SMS, wap charging, card, free coin and
 * Google buttons, fills their labels from HTML string resources and applies the fonts
 * TemplateDialog loaded. prepare must run before any listener, show or hide call, because those
 * methods act on the button fields it sets. The wap charging button is hidden during prepare and
 * shows again only through its listener setter or showWapCharging. The close button and the back
 * key both go through dismiss, so a registered DialogEventListener hears about the close.
 */
package vn.calnovan.payment.dialogs;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MethodListDialog extends TemplateDialog {
	/**
	 * Set by prepare; every button field stays null until then.
	 */
	private View btnClose;

	private View btnSms;
	private View btnWapCharging;
	private View btnCard;
	private View btnFreeCoin;
	private View btnGoogleVisa;

	private TextView txvSms;
	private TextView txvWapcharging;
	private TextView txvCard;
	private TextView txvFreeCoin;
	private TextView txvGoogleVisa;

	public MethodListDialog(Activity context) {
		super(context);
	}

	public MethodListDialog prepare(int layoutId, int closeBtnId, int smsBtnId, int wapChargingBtnId, int cardBtnId,
			int titleId, int smsTextId, int wapchargingTextId, int cardTextId, int captionId, int idSmsString, int idWapchargingString,
			int idCardString  ) {
		// Inflated without a parent, so the layout params are attached by hand: the root fills the
		// dialog window and is centred in it.
		View inflatedView = View.inflate(getContext(), layoutId, null);
		RelativeLayout.LayoutParams mLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		inflatedView.setLayoutParams(mLayoutParam);
		setContentView(inflatedView);

		btnClose = findViewById(closeBtnId);
		btnSms = findViewById(smsBtnId);
		btnWapCharging = findViewById(wapChargingBtnId);
		// Wap charging starts hidden; only setWapChargingClickListener or showWapCharging brings
		// it back.
		btnWapCharging.setVisibility(View.GONE);
		btnCard = findViewById(cardBtnId);
		txvSms = ((TextView) findViewById(smsTextId));
		txvWapcharging = ((TextView) findViewById(wapchargingTextId));
		txvCard = ((TextView) findViewById(cardTextId));

		// Strings go through Html.fromHtml, so the resources may carry simple markup such as bold
		// tags.
		String strSms = getContext().getResources().getString(idSmsString);
		txvSms.setTypeface(tf);
		txvSms.setText(Html.fromHtml(strSms));

		String strWapcharging = getContext().getResources().getString(idWapchargingString);
		txvWapcharging.setTypeface(tf);
		txvWapcharging.setText(Html.fromHtml(strWapcharging));

		String strCard = getContext().getResources().getString(idCardString);
		txvCard.setTypeface(tf);
		txvCard.setText(Html.fromHtml(strCard));

		((TextView) findViewById(titleId)).setTypeface(tfBold);
		((TextView) findViewById(captionId)).setTypeface(tfItalic);

		// Closing calls the overridden dismiss, which also notifies the event listener.
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		return this;
	}

	/**
	 * A value of -1 for a text view id skips that label, and -1 for a string id keeps the layout's
	 * text while still applying the typeface; the title and caption ids accept -1 as well. tfTitle
	 * and tfMessage fall back to the bold and italic defaults when null.
	 */
	public MethodListDialog prepare(int layoutId, int closeBtnId, int smsBtnId, int wapChargingBtnId, int cardBtnId,int freecoinBtnId, int googleVisaBtnId,
			int titleId, int smsTextId, int wapchargingTextId, int cardTextId, int freeCoinId, int googleVisaId, int captionId, int idSmsString,
			int idWapchargingString, int idCardString, int idFreeCoinString, int idGoogleVisaString, Typeface tf, Typeface tfTitle, Typeface tfMessage) {
		// Fall back to the default text typeface
		if(tf == null){
			tf = this.tf;
		}
		View inflatedView = View.inflate(getContext(), layoutId, null);
		RelativeLayout.LayoutParams mLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		inflatedView.setLayoutParams(mLayoutParam);
		setContentView(inflatedView);

		btnClose = findViewById(closeBtnId);
		btnSms = findViewById(smsBtnId);
		btnWapCharging = findViewById(wapChargingBtnId);
		// Null when the layout has no such button; the later show, hide and listener calls for
		// this button also check for null.
		if(btnWapCharging != null){
			btnWapCharging.setVisibility(View.GONE);
		}
		btnCard = findViewById(cardBtnId);
		// hideFreeCoin and hideGoogleVisa check these for null, while showFreeCoin, showGoogleVisa
		// and their listener setters expect the button to exist in the layout.
		btnFreeCoin = findViewById(freecoinBtnId);
		btnGoogleVisa = findViewById(googleVisaBtnId);
		if (smsTextId != -1) {
			txvSms = ((TextView) findViewById(smsTextId));

			if (idSmsString != -1) {
				String strSms = getContext().getResources().getString(idSmsString);
				txvSms.setText(Html.fromHtml(strSms));
			}
			txvSms.setTypeface(tf);
		}

		// The wap charging label is only looked up here, so it keeps the text and typeface set in
		// the layout.
		txvWapcharging = ((TextView) findViewById(wapchargingTextId));


		if (cardTextId != -1) {
			txvCard = ((TextView) findViewById(cardTextId));
			if (idCardString != -1) {
				String strCard = getContext().getResources().getString(idCardString);
				txvCard.setText(Html.fromHtml(strCard));
			}
			txvCard.setTypeface(tf);
		}

		if (freeCoinId != -1) {
			txvFreeCoin = ((TextView) findViewById(freeCoinId));

			if (idFreeCoinString != -1) {
				 String freeCoin = getContext().getResources().getString(idFreeCoinString);
				 txvFreeCoin.setText(Html.fromHtml(freeCoin));
			}
			txvFreeCoin.setTypeface(tf);
		}
		
		if (googleVisaId != -1) {
		txvGoogleVisa = (TextView) findViewById(googleVisaId);
		if (idGoogleVisaString != -1) {
			String strGoogleInApp = getContext().getResources().getString(idGoogleVisaString);				
			txvGoogleVisa.setText(Html.fromHtml(strGoogleInApp));
		}
		txvGoogleVisa.setTypeface(tf);
		}
		// A null tfTitle means the bold default from TemplateDialog.
		if (titleId != -1) {
			if (tfTitle == null) {
				((TextView) findViewById(titleId)).setTypeface(tfBold);
			}else{
				((TextView) findViewById(titleId)).setTypeface(tfTitle);
			}
		}
		if (captionId != -1) {
			if (tfMessage == null) {
				((TextView) findViewById(captionId)).setTypeface(tfItalic);
			}else{
				((TextView) findViewById(captionId)).setTypeface(tfMessage);
			}
		}

		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		return this;
	}

	/**
	 * Passes null for all three typefaces, so text uses tf, the title tfBold and the caption
	 * tfItalic.
	 */
	public MethodListDialog prepare(int layoutId, int closeBtnId, int smsBtnId, int wapChargingBtnId, int cardBtnId,int freecoinBtnId, int googleVisaBtnId,
			int titleId, int smsTextId, int wapchargingTextId, int cardTextId,int freeCoinId, int googleVisaId, int captionId, int idSmsString,
			int idWapchargingString, int idCardString, int idFreeCoinString, int idGoogleVisaString) {
		return prepare(layoutId, closeBtnId, smsBtnId, wapChargingBtnId, cardBtnId,freecoinBtnId, googleVisaBtnId, titleId, smsTextId, 
				wapchargingTextId, cardTextId, freeCoinId,googleVisaId, captionId, idSmsString, idWapchargingString, idCardString, idFreeCoinString, idGoogleVisaString, 
				null, null, null);
	}

	/**
	 * Attaching a listener also reveals the button, so a method hidden by hideAll reappears once a
	 * handler is set.
	 */
	public void setSmsClickListener(View.OnClickListener listener) {
		btnSms.setVisibility(View.VISIBLE);
		btnSms.setOnClickListener(listener);
	}

	public void setWapChargingClickListener(View.OnClickListener listener) {
		if (btnWapCharging == null) return;
		btnWapCharging.setVisibility(View.VISIBLE);
		btnWapCharging.setOnClickListener(listener);
	}

	public void setCardClickListener(View.OnClickListener listener) {
		btnCard.setVisibility(View.VISIBLE);
		btnCard.setOnClickListener(listener);
	}
	public void setFreeCoinClickListener(View.OnClickListener listener) {
		btnFreeCoin.setVisibility(View.VISIBLE);
		btnFreeCoin.setOnClickListener(listener);
	}
	// ==============Set on click - Google inapp
	public void setGoogleVisaClickListener(View.OnClickListener listener){
		btnGoogleVisa.setVisibility(View.VISIBLE);
		btnGoogleVisa.setOnClickListener(listener);
	}
	/**
	 * Hides all five methods; callers then reveal only the ones they support through the listener
	 * setters or show methods. hideSms and hideCard need those buttons to exist in the layout.
	 */
	public void hideAll() {
		hideSms();
		hideCard();
		hideFreeCoin();
		hideGoogleVisa();
		hideWapCharging();
	}

	public void hideFreeCoin() {
		if (btnFreeCoin != null) btnFreeCoin.setVisibility(View.GONE);
	}
	
	public void hideSms() {
		btnSms.setVisibility(View.GONE);
	}

	public void hideWapCharging() {
		if (btnWapCharging != null) btnWapCharging.setVisibility(View.GONE);
	}

	public void hideCard() {
		btnCard.setVisibility(View.GONE);
	}

	public void hideGoogleVisa() {
		if (btnGoogleVisa != null) btnGoogleVisa.setVisibility(View.GONE);
	}
	
	public void showSms() {
		btnSms.setVisibility(View.VISIBLE);
	}

	public void showWapCharging() {
		if (btnWapCharging != null) btnWapCharging.setVisibility(View.VISIBLE);
	}

	public void showCard() {
		btnCard.setVisibility(View.VISIBLE);
	}
	public void showFreeCoin() {
		btnFreeCoin.setVisibility(View.VISIBLE);
	}
	// ============== Show Google In App
	public void showGoogleVisa(){
		btnGoogleVisa.setVisibility(View.VISIBLE);
	}
}
