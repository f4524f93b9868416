/*
 * Shows the account login page in a web view inside a dialog and relays the result to a listener
 * the caller supplies. The constructor fills the login address from load parameters, builds the
 * web view and a centred progress bar, and passes itself to the web view as that view's listener.
 * The page's script bridge calls back into this dialog. On success it stores the id and email in
 * preferences before forwarding them. On failure or close it forwards the event, then posts a
 * message so the dialog finishes on the thread that created it.
 */
package vn.calnovan.splaylogin.weblogin;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import vn.calnovan.security.SqplaySplayLoginPreferenceManager;
import vn.calnovan.ui.SplayDialog;
import vn.calnovan.ui.SplayLoadParam;

public class SplayAccountDialog extends SplayDialog implements ISplayAccountEvent {

	/**
	 * Template whose two placeholder tokens the constructor replaces with the channel id and the
	 * level-one payment content from SplayLoadParam.
	 */
	private static final String LOGIN_URL = "https://social.example/mobile?channel_id=<chanel_id>&sms_code=<sms_code>";
	private static final String LOGIN_PARAM_CHANNEL_ID = "<chanel_id>";
	private static final String LOGIN_PARAM_SMS_CODE = "<sms_code>";

	private static final int MSG_CODE_FINISH = 0;

	SplayAccountWebView mWebView;

	String mUrl;
	ISplayAccountEvent mAccountEvent;

	private SqplaySplayLoginPreferenceManager prepference;

	/**
	 * This handler is bound to the looper of the thread that builds the dialog, so finish runs
	 * there even when a bridge callback arrives on another thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CODE_FINISH:
				finish();
				break;
			}
		}
	};

	public SplayAccountDialog(Activity context, ISplayAccountEvent listener) {
		super(context);

		mAccountEvent = listener;

		SplayLoadParam loadParam = new SplayLoadParam(context);

		mUrl = LOGIN_URL.replace(LOGIN_PARAM_CHANNEL_ID, loadParam.getChannelID()).replace(
				LOGIN_PARAM_SMS_CODE, loadParam.getPaymentContentLevel1());

		ProgressBar bar = new ProgressBar(getActivity());

		// The dialog passes itself as the listener, so the page's bridge calls land in the
		// callback methods below.
		mWebView = new SplayAccountWebView(this, getActivity(), bar, mUrl);

		addCustomView(mWebView);

		GradientDrawable mBackground = new GradientDrawable();
		mBackground.setColor(Color.parseColor("#333333"));
		mBackground.setCornerRadius(5);
		mBackground.setStroke(2, Color.parseColor("#dddddd"));
		mMainView.setBackgroundDrawable(mBackground);

		RelativeLayout.LayoutParams mLayoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		bar.setLayoutParams(mLayoutParam);

		addCustomView(bar);

		mWebView.requestFocus(View.FOCUS_DOWN);
		// Taking focus on touch down and up lets the page's input fields receive the keyboard.
		// Returning false leaves the event for the web view to handle.
		mWebView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Back first steps through the page history. It counts as a failed login and closes the
		// dialog only when no history is left.
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			if (mAccountEvent != null) {
				mAccountEvent.onLoginFailure();
			}
			super.onBackPressed();
		}
	}

	@Override
	public void onLoginSuccess(String SngId, String email) {
		// Save data
		if (prepference == null) {
			prepference = SqplaySplayLoginPreferenceManager
					.getSunnetPreference(getActivity());
		}
		prepference.saveValue(SqplaySplayLoginPreferenceManager.DATA_FIELD_SNG_ID,
				SngId);
		prepference.saveValue(SqplaySplayLoginPreferenceManager.DATA_FIELD_EMAIL,
				email);
		
		if (mAccountEvent != null) {
			mAccountEvent.onLoginSuccess(SngId, email);
		}
	}

	@Override
	public void onLoginFailure() {

		if (mAccountEvent != null) {
			mAccountEvent.onLoginFailure();
		}
		// Posting instead of calling finish directly moves the close onto the handler's thread.
		mHandler.sendEmptyMessage(MSG_CODE_FINISH);
	}

	@Override
	public void onWebClose() {
		if (mAccountEvent != null) {
			mAccountEvent.onWebClose();
		}
		mHandler.sendEmptyMessage(MSG_CODE_FINISH);
	}

}
