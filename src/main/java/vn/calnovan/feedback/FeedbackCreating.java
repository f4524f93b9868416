/*
 * Shows a modal dialog asking the user for free-text feedback, sends it with device and app
 * details through FeedbackAdapter, and reports each outcome to an IFeedbackEvent. Two flags
 * coordinate the flow: mIsQuestionFeedback stops a second dialog while one is open, and
 * mIsRequesting stops a second send while one is in flight. A send starts from the dialog's
 * positive button or from request(). It shows a non-cancelable progress dialog and gathers values
 * from SplayLoadParam. The adapter answers through onReceiveSuccess or onReceiveFailure, which
 * clear the flags, drop the progress dialog and forward to the event. The negative and neutral
 * buttons report deny or neutral instead.
 */
package vn.calnovan.feedback;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Scroller;
import android.widget.Toast;

import vn.calnovan.httpclient.HttpEventListener;
import vn.calnovan.ui.SplayLoadParam;

public class FeedbackCreating implements HttpEventListener {
	private IFeedbackEvent mFeedbackEvent;
	private Context mContext;
	private String mstrPreDescription = "";
	/**
	 * Set when the dialog opens and cleared by the negative or neutral button or by a reply. While
	 * it is true, showFeedbackQuestion does nothing.
	 */
	private boolean mIsQuestionFeedback = false;
	private boolean mIsRequesting = false;
	private boolean mblnShowOtherButton = true;
	/**
	 * When false, the input dialog stays open during the send, and onReceiveSuccess closes it
	 * later.
	 */
	private boolean mblnDimissDialogOnSend = true;
	private ProgressDialog mProgressDialog;
	private String mWaitingMsg;
	/**
	 * This object is the adapter's listener, so replies come back to onReceiveSuccess and
	 * onReceiveFailure.
	 */
	FeedbackAdapter mAdapter;
	private AlertDialog alertBox;

	public FeedbackCreating(Context context, IFeedbackEvent event) {
		mContext = context;
		mFeedbackEvent = event;
		mAdapter = new FeedbackAdapter(FeedbackCreating.this);
	}
	
	public void setDimissDialogOnSend(boolean pblnDimiss) {
		mblnDimissDialogOnSend = pblnDimiss;
	}
	
	/**
	 * Replaces any existing progress dialog and uses the last waiting message stored by
	 * showFeedbackQuestion. It is not cancelable, so only a reply removes it.
	 */
	protected void initProgressDialog() {
		releaseProgressDialog();

		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage(mWaitingMsg);
		mProgressDialog.setOnKeyListener(new ProgressDialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Swallow the search key so it cannot interrupt the request
				if (keyCode == KeyEvent.KEYCODE_SEARCH
						&& event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Clearing the reference also means a later reply skips its event callback, because both reply
	 * handlers act only while mProgressDialog is non-null.
	 */
	public void releaseProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	public boolean isQuestionFeedback() {
		return mIsQuestionFeedback;
	}

	public boolean ismIsRequesting() {
		return mIsRequesting;
	}

	public void setFeedbackEvent(IFeedbackEvent event) {
		this.mFeedbackEvent = event;
	}

	public IFeedbackEvent getFeedbackEvent() {
		return mFeedbackEvent;
	}

	public void setPreDescription(String strPreDescription) {
		this.mstrPreDescription = strPreDescription;
	}

	/***
	 * Show dialog to confirm get feedback
	 * @param message - message confirm get feedback
	 * @param strPositive - label of positive button
	 * @param strNegative - label of negative button
	 * */
	public void showFeedbackQuestion(String message, String waitingMsg,
			String strPositive, String strNegative) 
	{
		// Delegates with no title and no neutral button.
		showFeedbackQuestion(message, waitingMsg, strPositive, strNegative, null, null);
	}
	
	/***
	 * Show dialog to confirm get feedback
	 * @param message - message confirm get feedback
	 * @param strPositive - label of positive button
	 * @param strNegative - label of negative button
	 * @param title - title of dialog
	 * */
	public void showFeedbackQuestion(String message, String waitingMsg,
			String strPositive, String strNegative,
			String title) 
	{
		// Delegates with a title but no neutral button.
		showFeedbackQuestion(message, waitingMsg, strPositive, strNegative, title, null);
	}
	
	/***
	 * Show dialog to confirm get feedback
	 * @param message - message confirm get feedback
	 * @param strPositive - label of positive button
	 * @param strNegative - label of negative button
	 * @param strNeural - label of neural button
	 * @param title - title of dialog
	 * */
	public void showFeedbackQuestion(String message, String waitingMsg,
			String strPositive, String strNegative,
			String title,
			String strNeural) 
	{
		// Opens nothing while a dialog is already up, while a request is in flight, or without a
		// context.
		if (mIsQuestionFeedback || mIsRequesting || mContext == null
				|| dialogOnClickListener == null)
			return;

		mIsQuestionFeedback = true;
		this.mWaitingMsg = waitingMsg;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(message);
		final EditText input = new EditText(mContext);
		input.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		input.setLines(3);
		input.setSingleLine(false);
		input.setVerticalScrollBarEnabled(true);
		input.setScroller(new Scroller(mContext));

		// Caps the typed feedback at 1000 characters.
		InputFilter.LengthFilter filter = new InputFilter.LengthFilter(1000);
		input.setFilters(new InputFilter[] { filter });

		builder.setView(input);

		// The positive button gets no dialog listener here because such a listener closes the
		// dialog on every click. Its real handler is attached after show(), so empty input can
		// keep the dialog open.
		builder.setPositiveButton(strPositive, null);
		builder.setNegativeButton(strNegative, dialogOnClickListener);

		// The neutral button appears only when a label is given and hideOtherButton has not been
		// called.
		if (strNeural != null && mblnShowOtherButton)
			builder.setNeutralButton(strNeural, dialogOnClickListener);

		if (title != null)
			builder.setTitle(title);

		// Back cannot close it, so the flag is reset only through the buttons or a reply.
		builder.setCancelable(false);

		alertBox = builder.create();
		alertBox.show();

		// getButton returns the button only after show(), which is why this follows
		// alertBox.show().
		Button okButton = alertBox
				.getButton(AlertDialog.BUTTON_POSITIVE);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input is trimmed, so whitespace-only text counts as empty and shows a toast
				// instead of sending.
				String content = input.getText().toString().trim();
				if (content.length() > 0) {
					if(mblnDimissDialogOnSend)
						alertBox.dismiss();
					
					// Guards repeated taps when the dialog stays open during a send.
					if(!mIsRequesting) {
						mIsRequesting = true;
						initProgressDialog();
						mProgressDialog.show();
						doSendFeedBack(mContext, content);
					}					
				} else {
					Toast.makeText(mContext, "Bạn chưa nhập nội dung góp ý",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Device type is always sent as 1, and the other values come from the platform build info and
	 * SplayLoadParam.
	 */
	private void doSendFeedBack(Context ctx, String content) {
		if(mAdapter == null)
			mAdapter = new FeedbackAdapter(FeedbackCreating.this);
		SplayLoadParam loadParam = new SplayLoadParam(ctx);
		
		String deviceModel = Build.MODEL;
		String osVersion = Build.VERSION.RELEASE;
		String strProductId = loadParam.getProductID();
		int versionCode = loadParam.getVersionCode();
		String strVersionName = loadParam.getVersionName();
		String strSmsCode = loadParam.getPaymentContentLevel1();
		String szQplayNick = loadParam.getYocityName();
		String szSngId = loadParam.getSngId();
		String szPhoneNumber = loadParam.getPhoneNumber();
		
		// Nick, SNG id or phone number that come back null are omitted from the form by the
		// adapter.
		mAdapter.sendFeedback(ctx, 1, deviceModel,
				osVersion, strProductId, versionCode, strVersionName, strSmsCode,
				szQplayNick, szSngId, szPhoneNumber, content);
	}
	
	/**
	 * Sends content without the input dialog: it skips the empty check and mIsQuestionFeedback,
	 * and it is ignored while a request is in flight.
	 */
	public void request(String content) {
		if(mblnDimissDialogOnSend && alertBox != null)
			alertBox.dismiss();
		
		if(!mIsRequesting) {
			mIsRequesting = true;
			initProgressDialog();
			mProgressDialog.show();
			doSendFeedBack(mContext, content);
		}
	}
	
	/**
	 * Takes effect only for dialogs built after this call.
	 */
	public void hideOtherButton() {
		mblnShowOtherButton = false;
	}
	
	public void showOtherButton() {
		mblnShowOtherButton = true;
	}

	/**
	 * The positive button never reaches this listener because its click handler is replaced, so it
	 * falls to default.
	 */
	private DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEUTRAL:
				mIsQuestionFeedback = false;

				if (mFeedbackEvent != null) {
					mFeedbackEvent
							.onFeedbackNeural(FeedbackCreating.this, 0, null);
				}
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				mIsQuestionFeedback = false;

				if (mFeedbackEvent != null) {
					mFeedbackEvent
							.onFeedbackDeny(FeedbackCreating.this, 0, null);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onReceiveSuccess(int type, int resultCode, String resultString) {
		// The flag is cleared first so another send can start. The rest runs only if the progress
		// dialog has not been released.
		mIsRequesting = false;
		if (mProgressDialog != null) {
			releaseProgressDialog();
			mIsRequesting = false;

			switch (type) {
			// Only the send-feedback type is forwarded; other types just release the progress
			// dialog.
			case FeedbackFields.TYPE_SEND_FEEDBACK: {
				mIsQuestionFeedback = false;
				// Closes the input dialog left open when mblnDimissDialogOnSend is false.
				if(alertBox != null && alertBox.isShowing())
					alertBox.dismiss();

				if (mFeedbackEvent != null) {
					mFeedbackEvent.onFeedbackSuccess(FeedbackCreating.this,
							FeedbackFields.CODE_SUCCESS, resultString);
				}
			}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onReceiveFailure(int type, int resultCode, String resultString) {
		// Covers both connection errors and server rejections. The listener always receives
		// CODE_FAILURE, with a null string for a connection error. The input dialog is left as it
		// is.
		mIsRequesting = false;
		if (mProgressDialog != null) {
			releaseProgressDialog();
			mIsQuestionFeedback = false;

			if (mFeedbackEvent != null) {
				mFeedbackEvent.onFeedbackFailure(FeedbackCreating.this,
						FeedbackFields.CODE_FAILURE, resultString);
			}
		}
	}
}
