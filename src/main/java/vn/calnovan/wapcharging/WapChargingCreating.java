package vn.calnovan.wapcharging;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;

import vn.calnovan.httpclient.CustomHttpClient;
import vn.calnovan.network.TelephonyUtil;

/**
 * Payment from the phone account over WAP, the twin of SmsCreating: a question dialog, then a
 * charge request to the WAP charging gateway (WapChargingFields), its result going to the
 * IWapChargingListener on the main thread.
 */
public class WapChargingCreating implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
	private Activity mContext;
	private IWapChargingListener mEvent;
	private ProgressDialog mProgressDialog;
	private AlertDialog mQuestionDialog;
	private boolean mIsQuestion = false;
	private boolean mIsCharging = false;
	private int mResultCode;
	private int mValue;
	private String mContent;
	private String mType;
	private int mGameValue;
	private String mWaitingMsg;

	// Close the question when the charge starts
	private boolean mblnDimissDialogOnSend = true;

	// Show the neutral (other method) button
	private boolean mblnShowOtherButton = true;

	/**
	 * extraCode and extraValue match SmsCreating's; a WAP charge has no broadcast to tag with them.
	 */
	public WapChargingCreating(Activity context, IWapChargingListener event, String extraCode, String extraValue) {
		mContext = context;
		mEvent = event;
	}

	public void setWapChargingEvent(IWapChargingListener event) {
		mEvent = event;
	}

	public void setDimissDialogOnSend(boolean pblnDimiss) {
		mblnDimissDialogOnSend = pblnDimiss;
	}

	public void hideOtherButton() {
		mblnShowOtherButton = false;
	}

	public void showOtherButton() {
		mblnShowOtherButton = true;
	}

	public void showWapChargingQuestion(String message, String waitingMsg, String strPositive, String strNegative,
			int value, String content, int resultCode, String title, String type, int gameValue) {
		showWapChargingQuestion(message, waitingMsg, strPositive, strNegative, value, content, resultCode, title, null, type, gameValue);
	}

	/**
	 * Ignored while a question or a charge is under way. Negative reports deny, neutral (shown
	 * when strNeural is set and hideOtherButton was not called) and back report neutral.
	 * @param value the amount to charge
	 * @param content the payment content sent with the charge
	 */
	public void showWapChargingQuestion(String message, String waitingMsg, String strPositive, String strNegative,
			int value, String content, int resultCode, String title, String strNeural, String type, int gameValue) {
		if (mIsQuestion || mIsCharging || mContext == null)
			return;
		mIsQuestion = true;
		mWaitingMsg = waitingMsg;
		mValue = value;
		mContent = content;
		mResultCode = resultCode;
		mType = type;
		mGameValue = gameValue;

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		if (title != null)
			builder.setTitle(title);
		builder.setMessage(Html.fromHtml(message));
		builder.setPositiveButton(strPositive, null);
		builder.setNegativeButton(strNegative, this);
		if (strNeural != null && mblnShowOtherButton)
			builder.setNeutralButton(strNeural, this);
		builder.setOnCancelListener(this);
		mQuestionDialog = builder.show();
		// Replacing the listener keeps the dialog open unless it is to close on send.
		mQuestionDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mblnDimissDialogOnSend)
					mQuestionDialog.dismiss();
				charge();
			}
		});
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		mIsQuestion = false;
		if (mEvent == null)
			return;
		if (which == DialogInterface.BUTTON_NEGATIVE)
			mEvent.onWapChargingDeny(this, 0, mResultCode, null);
		else
			mEvent.onWapChargingNeural(this, 0, mResultCode, null);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		mIsQuestion = false;
		if (mEvent != null)
			mEvent.onWapChargingNeural(this, 0, mResultCode, null);
	}

	private void charge() {
		if (mIsCharging)
			return;
		if (!TelephonyUtil.haveMobileNetwork(mContext)) {
			finish();
			if (mEvent != null)
				mEvent.onStartWapChargingFailure(this, 0, mResultCode, null);
			return;
		}
		mIsCharging = true;
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage(mWaitingMsg);
		mProgressDialog.show();

		final CustomHttpClient httpClient = new CustomHttpClient(WapChargingFields.CHARGE_URL);
		httpClient.addParam(WapChargingFields.PAR_VALUE, mValue + "");
		httpClient.addParam(WapChargingFields.PAR_CONTENT, mContent);
		httpClient.addParam(WapChargingFields.PAR_TYPE, mType);
		httpClient.addParam(WapChargingFields.PAR_GAME_VALUE, mGameValue + "");
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					return httpClient.request(CustomHttpClient.RequestMethod.POST);
				} catch (Exception ex) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String result) {
				finish();
				if (mEvent == null)
					return;
				if (result == null) {
					mEvent.onWapChargingFailure(WapChargingCreating.this, 0, 3, null);
					return;
				}
				String[] res = result.split("\\|");
				if (WapChargingFields.RESULT_SUCCESS.equals(res[0]))
					mEvent.onWapChargingSuccess(WapChargingCreating.this, Integer.parseInt(res[1]), 1, result);
				else
					mEvent.onWapChargingFailure(WapChargingCreating.this, 0, 0, result);
			}
		}.execute();
	}

	private void finish() {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		if (mQuestionDialog != null && mQuestionDialog.isShowing())
			mQuestionDialog.dismiss();
		mIsCharging = false;
		mIsQuestion = false;
	}
}
