/*
 * Shows a dialog of coin-bundle buttons and ties each button to an in-app purchase. prepare must
 * run first: it stores the layout and view ids, fonts and lists, and builds an InAppMain, which
 * starts billing setup right away. showOfferGoogleInApp inflates the layout, binds the buttons and
 * texts, and shows the dialog. A button click buys the bundle at the same index. The host activity
 * must pass its onActivityResult here so purchase results reach InAppMain.
 */
package com.jalrotra.inapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrotra.inapp.interfaces.InAppInterfaces;

import java.util.ArrayList;

import vn.calnovan.payment.dialogs.TemplateDialog;

public class GoogleVisaInApp extends TemplateDialog implements
		android.view.View.OnClickListener {

	private Activity act;

	private InAppMain inApp;

	private int layoutId;
	private int btnCloseId;
	private int titleId;
	private int messageId;

	private int idStringMessage;
	private int idStringTitle;

	private InAppInterfaces listeners;
	private ArrayList<Integer> listBtnId = new ArrayList<Integer>();
	private ArrayList<View> listBtn = new ArrayList<View>();
	private ArrayList<String> listBundleCoin = new ArrayList<String>();

	Typeface tfTitle;
	Typeface tfMessage;

	public GoogleVisaInApp(Activity context) {
		super(context);
	}

	/**
	 * listBtnId and listBundleCoin are matched by index, so the i-th button buys the i-th bundle.
	 * keyPayLoad is the developer payload that purchases are checked against, and base64 goes to
	 * the billing helper.
	 */
	public void prepare(Activity act, int layoutId, int titleId,
			int messageId, int idStringTitle, int idStringMessage,
			Typeface titleFont, Typeface messageFont, int btnCloseId,
			ArrayList<Integer> listBtnId, ArrayList<String> listBundleCoin,
			String keyPayLoad, String base64, InAppInterfaces listenner) {
		this.act = act;
		this.listBtnId = listBtnId;
		this.listBundleCoin = listBundleCoin;
		this.listeners = listenner;
		this.layoutId = layoutId;
		this.btnCloseId = btnCloseId;
		this.titleId = titleId;
		this.messageId = messageId;
		this.idStringMessage = idStringMessage;
		this.idStringTitle = idStringTitle;
		this.tfTitle = titleFont;
		this.tfMessage = messageFont;

		// Builds one runnable per bundle, in listBundleCoin order. InAppMain runs the runnable for
		// each owned purchase it consumes right after setup, so the listener is told which bundle
		// was credited.
		ArrayList<Runnable> listSuccessBundleCoinInFirstInit = new ArrayList<Runnable>();
		for (int i = 0; i < listBundleCoin.size(); i++) {
			final int j = i;
			listSuccessBundleCoinInFirstInit.add(new Runnable() {

				@Override
				public void run() {
					listeners.inAppSuccess(GoogleVisaInApp.this.listBundleCoin.get(j));
				}
			});
		}
		inApp = new InAppMain(act, listBundleCoin, listSuccessBundleCoinInFirstInit,
				base64, keyPayLoad);
	}

	public void showOfferGoogleInApp() {
		Log.e("google Inapp", "show offer");
		// Relies on prepare having set act and layoutId.
		View viewRoot = act.getLayoutInflater().inflate(layoutId, null);
		RelativeLayout.LayoutParams mLayoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);

		viewRoot.setLayoutParams(mLayoutParam);
		setContentView(viewRoot);

		// Rebuilt on every show so that onClick compares against views of the newly inflated
		// layout and not views from an earlier call.
		listBtn = new ArrayList<View>();
		for (int i = 0; i < listBtnId.size(); i++) {
			listBtn.add(viewRoot.findViewById(listBtnId.get(i)));
		}

		for (int i = 0; i < listBtn.size(); i++) {
			listBtn.get(i).setOnClickListener(this);
		}

		// View.NO_ID skips the title. An idStringTitle of -1 keeps the layout's own text, and a
		// null font falls back to the inherited tfBold. The message block below works the same way
		// with tfItalic.
		if (titleId != View.NO_ID) {
			TextView titleView = (TextView) viewRoot.findViewById(titleId);
			if (idStringTitle != -1) {
				titleView.setText(idStringTitle);
			}
			if (tfTitle == null) {
				titleView.setTypeface(tfBold);
			} else {
				titleView.setTypeface(tfTitle);
			}
			
		}
		if (messageId != View.NO_ID) {
			TextView messageView = (TextView) viewRoot.findViewById(messageId);
			if (idStringMessage != -1) {
				messageView.setText(idStringMessage);
			}
			
			if (tfMessage == null) {
				messageView.setTypeface(tfItalic);
			} else {
				messageView.setTypeface(tfMessage);
			}
			
		}

		// The close button only dismisses the dialog; btnCloseId must exist in the layout.
		viewRoot.findViewById(btnCloseId).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		show();

	}

	@Override
	public void onClick(View v) {
		// The index of the clicked view picks the bundle; for example, the third button buys
		// listBundleCoin.get(2). The progress dialog opens in onStart and closes on error or
		// success, and success also reports the bundle to the listener.
		for (int i = 0; i < listBtn.size(); i++) {
			if (v.equals(listBtn.get(i))) {
				Log.e("inApp", "onClick");
				final ProgressDialog pdialog = new ProgressDialog(act);
				final String coinBundle = listBundleCoin.get(i);
				inApp.onBuyCoin(listBundleCoin.get(i), new Runnable() {

					@Override
					public void run() {
						Log.e("inApp", "onStart");
						pdialog.setCancelable(false);
						pdialog.setMessage("Bạn chờ một xíu");
						pdialog.show();
					}
				}, new Runnable() {

					@Override
					public void run() {
						Log.e("inApp", "onError");
						if (pdialog != null) {
							pdialog.dismiss();
						}
					}
				}, new Runnable() {

					@Override
					public void run() {
						Log.e("inApp", "onSuccess");
						listeners.inAppSuccess(coinBundle);
						if (pdialog != null) {
							pdialog.dismiss();
						}
					}
				});
			}
		}
	}

	/**
	 * Returns true when the billing helper handled the result.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return inApp.onActivityResultForInApp(requestCode, resultCode, data);
	}
}
