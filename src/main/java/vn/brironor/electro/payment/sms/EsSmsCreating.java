/*
 * Asks the user through a confirm dialog whether to send an SMS, sends it with SmsManager behind a
 * progress dialog, and reports the result to an ISmsListener. Call prepareDialog before
 * showSendSMSQuestion, because the question uses confirmDialog directly. Call prepareSMS before
 * any send, because the sent PendingIntent and the receiver for the result are built there. The
 * flags mIsQuestionSendSMS and mIsSendingSMS are shared by the button handlers and the receiver.
 * They are set when a question opens or a send starts, and cleared by the negative button or the
 * sent-result broadcast; while either is set, a new question is refused.
 */
package vn.brironor.electro.payment.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import vn.brironor.electro.payment.dialogs.EsConfirmDialog;
import vn.calnovan.core;
import vn.calnovan.payment.dialogs.DialogEventListener;
import vn.calnovan.payment.dialogs.TemplateDialog;
import vn.calnovan.sms.ISmsListener;

public class EsSmsCreating implements DialogEventListener{
	//dialog object
	private ProgressDialog mProgressDialog = null;
	//smsCreating object
	private String mSmsNumber;
	/**
	 * danh sach so dien thoai duoc chon thay the
	 */
	private String[] mSmsNumberList;
	private String mSmsMessage;
	private Activity mContext;
	/**
	 * Fires when the platform reports the send result. It is rebuilt by every prepareSMS call and
	 * is null until the first one.
	 */
	private PendingIntent mSentPI;
	private ISmsListener mSmsEvent;
	private String mWaitingMsg;
	/**
	 * pre-description
	 */
	private String mstrPreDescription = "";
	/**
	 * main extra broadcast code and value
	 */
	private String mExtraCode;
	/**
	 * Together with mExtraCode, tags the sent intent, so this instance's receiver acts only on
	 * results that carry its own value.
	 */
	private String mExtraValue;
	/**
	 * trang thai hien thi dialog xac nhan send
	 */
	private boolean mIsQuestionSendSMS = false;
	/**
	 * object dai dien sending status
	 */
	private boolean mIsSendingSMS = false;
	/**
	 * IntentReceiver
	 */
	private BroadcastReceiver mReceiver = null;

	/**
	 * gui sms dong thoi vs dialog
	 */
	private EsConfirmDialog confirmDialog;
	/**
	 * Number passed to onSendSMSSuccess. Only showSendSMSQuestion sets it, so a send through
	 * sendSMS reports the number from the last question.
	 */
	String              sendingNumber       = null;
	//recognize code
	private int mRecognizeCode = 0;
	/**
	 * dismiss the confirm dialog when sending starts
	 */
	private boolean mblnDimissDialogOnSend = true;
	
	/**
	 * show other button (neutral) or no,default is show
	 */
	private boolean mblnShowOtherButton = true;

	/**
	 * Only stores what it is given; no dialog or receiver exists until prepareDialog and
	 * prepareSMS run.
	 */
	public EsSmsCreating(Activity aContext, ISmsListener aSmsEvent,
			String  aExtraCode, String aExtraValue) {
        mContext = aContext;
        mSmsEvent = aSmsEvent;
        mExtraCode = aExtraCode;
        mExtraValue = aExtraValue;   
	}
	
	/**
	 * prepare dialog
	 */
	public void prepareDialog(int layoutId,int close_id,int ok_id,int cancel_id,int title_id,int desc_id){
		// The dialog is built once, so later calls keep the first dialog and ignore any new layout
		// ids.
		if(confirmDialog == null){
			confirmDialog = new EsConfirmDialog(mContext);
			confirmDialog.setEventListener(this);
			confirmDialog.prepare(layoutId, close_id, ok_id, cancel_id, title_id, desc_id);
		}
	}
	
	/**
	 * if this parameter is true that the dialog will be dismiss when send event has activated
	 * @param pblnDimiss
	 */
	public void setDimissDialogOnSend(boolean pblnDimiss){
		mblnDimissDialogOnSend = pblnDimiss;
	}
	
	/**
	 * Initialize the parameter progress dialog
	 */
	protected void initProgressDialog() {
        // Dropping the earlier dialog first means a second send never leaves an older dialog
        // showing.
        releaseProgressDialog();
        mProgressDialog = new ProgressDialog(mContext);
        // Not cancelable, so the back key cannot close it; the receiver closes it through
        // releaseProgressDialog.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setTitle(null);
    	mProgressDialog.setIndeterminate(true);
    	mProgressDialog.setMessage(mWaitingMsg);
    	mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// swallow the search key so it cannot close the dialog
				if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0)
					return true;
				return false;
			}
        });
	}
	
	public void releaseProgressDialog() {
    	// After the first call the field is null, so repeated calls do nothing.
    	if (mProgressDialog != null) {
    		if(mProgressDialog.isShowing()){
    			mProgressDialog.dismiss();
    		}
			mProgressDialog = null;
		}
    }

	public boolean isQuestionSendSMS() {
		return mIsQuestionSendSMS;
	}

	public boolean ismIsSendingSMS() {
		return mIsSendingSMS;
	}

	public EsSmsCreating setSmsEvent(ISmsListener smsEvent) {
		this.mSmsEvent = smsEvent;
		return this;
	}

	public EsSmsCreating setContext(Activity context) {
		this.mContext = context;
		return this;
	}

	public EsSmsCreating setExtraCode(String extraCode) {
		this.mExtraCode = extraCode;
		return this;
	}

	public EsSmsCreating setExtraValue(String extraValue) {
		this.mExtraValue = extraValue;
		return this;
	}

	public ISmsListener getSmsEvent() {
		return this.mSmsEvent;
	}
	/**
	 * Initialize the parameter sms
	 */
	@SuppressWarnings("deprecation")
	public void prepareSMS() {
		// Without SMS capability nothing is registered, and the positive button takes the
		// ACTION_SENDTO route instead.
		if(core.param.hasSMS()){
	    	// khởi tạo IntentReceiver
			String SENT = "SMS_SENT";
		    Intent intentSend = new Intent(SENT);
		    intentSend.putExtra(mExtraCode, mExtraValue);
		    
		    // The old PendingIntent is cancelled so getBroadcast builds a fresh one instead of
		    // only updating the extras of a live match.
		    if(mSentPI != null){
		    	mSentPI.cancel();
		    }
		    mSentPI = PendingIntent.getBroadcast(mContext, 0,intentSend, PendingIntent.FLAG_UPDATE_CURRENT);
			
		    // Removing the previous receiver keeps exactly one registered; otherwise every result
		    // would fire the callbacks once per registration.
		    if(mReceiver != null){
		    	mContext.unregisterReceiver(mReceiver);
		    	mReceiver = null;
		    }
		    
		    mReceiver = new BroadcastReceiver() {
	            @Override
	            public void onReceive(Context arg0, Intent arg1) {
	            	// Both key and value must match: with code k and value A, a broadcast carrying
	            	// k=B from another instance is ignored.
	            	if(arg1.hasExtra(mExtraCode)){
	            		String strExtraValue = arg1.getStringExtra(mExtraCode);
	            		if(mExtraValue != null && mExtraValue.equals(strExtraValue)){
	            			switch (getResultCode()) {
			                case Activity.RESULT_OK:
			                	if(mProgressDialog != null){
			                		releaseProgressDialog();
			                	}
		                		if(confirmDialog != null && confirmDialog.isShowing()){
		                			confirmDialog.forceDismiss();
		                		}
		                		
		                		// The callback runs before the flags are cleared, so a
		                		// showSendSMSQuestion call made inside it is still refused.
		                		mSmsEvent.onSendSMSSuccess(mRecognizeCode,sendingNumber);
		                		mIsSendingSMS = false;
		                    	mIsQuestionSendSMS = false;
			                    break;
			                default:
			                	// Failure is reported only when a progress dialog existed, that
			                	// is, when a send started here; otherwise the flags are reset
			                	// without a callback.
			                	if(mProgressDialog != null){
			                		releaseProgressDialog();
			                		mSmsEvent.onSendSMSFailure(mRecognizeCode);
			                	}
			                	if(confirmDialog != null){
			                		confirmDialog.forceDismiss();
			                	}
	                    		mIsSendingSMS = false;
	                    		mIsQuestionSendSMS = false;
			                    break;
			                }
	            		}
	            	}
	            }
			};
			// Registered on the Activity, so release must run before that Activity is destroyed.
			mContext.registerReceiver(mReceiver, new IntentFilter(SENT));
		}
	}
	
	/**
	 * Set the pre-description text
	 * @param strPreDescription
	 */
	public void setPreDescription(String strPreDescription) {
		mstrPreDescription = strPreDescription;
	}
    
    public void showSendSMSQuestion(String strMsg, String strMsgWaitingSMS, String strPositive,
			String strNegative, String number, String content,
			int recognizeCode) {
    	showSendSMSQuestion(strMsg,strMsgWaitingSMS, strPositive, strNegative,
    			number, content, recognizeCode, null, null);
    }
    
    public void showSendSMSQuestion(String strMsg, String strMsgWaitingSMS, String strPositive,
			String strNegative, String number, String content,
			int resultCode, String title) {
    	showSendSMSQuestion(strMsg,strMsgWaitingSMS, strPositive, strNegative,
    			number, content,  resultCode, title,null);
    }
    /**
     * Show the confirm dialog asking whether to send the sms
     * @param strMsg
     * @param strMsgWaitingSMS
     * @param strPositive
     * @param strNegative
     * @param number
     * @param content
     * @param resultCode
     * @param title
     * @param strNeural
     */
    public void showSendSMSQuestion(String strMsg, String strMsgWaitingSMS, String strPositive,
			String strNegative, String number, String content,
			int resultCode, String title,String strNeural) {
    	Log.w("SunnetAndroidCipherLib","call showSendSMSQuestion:"+mIsQuestionSendSMS+"|"+mIsSendingSMS+
    			"|"+mContext+"|"+dialogSendSMSClickListener);
    	// Refuses while a question or a send is in progress, so repeated taps cannot queue a
    	// second message. The listener test always passes, because that field is initialised when
    	// the object is built.
    	if(!mIsQuestionSendSMS && !mIsSendingSMS && mContext != null && dialogSendSMSClickListener != null){
	        // From here on the number, text and code are read by the button handlers below.
	        mIsQuestionSendSMS = true;
	        mSmsNumber = number;
	        sendingNumber = number;
	        mSmsMessage = content;
	        mRecognizeCode = resultCode;
	        mWaitingMsg = strMsgWaitingSMS;
	        // A null title leaves the dialog's current title in place.
	        if(title != null){
	        	confirmDialog.setTitle(title);
	        }
	        confirmDialog.setMessage(strMsg);
	        // Clears only the question flag and reports neutral with code 0, not mRecognizeCode.
	        confirmDialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mIsQuestionSendSMS = false;
			    	confirmDialog.forceDismiss();
			    	if(mSmsEvent != null){
			    		mSmsEvent.onSendSMSNeural(0);
			    	}
				}
			});
        	confirmDialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// When this is false, the dialog stays open until the receiver force-dismisses
					// it.
					if(mblnDimissDialogOnSend){
			        	confirmDialog.forceDismiss();
			        }
			        // Guards against a double tap starting two sends.
			        if(!mIsSendingSMS){
			            mIsSendingSMS = true;
			            if(core.param.hasSMS()){
			            	// The dialog must exist before sending, because the receiver reports
			            	// failure only when it does.
			            	initProgressDialog();
			        		mProgressDialog.show();
			        		SmsManager sms = SmsManager.getDefault();
			            	sms.sendTextMessage(mSmsNumber, null, mSmsMessage, mSentPI, null);
			            }else{
			            	// Hands the text to the messaging app instead; nothing goes through
			            	// mSentPI, so the listener gets no outcome for this route.
			            	if(core.param.canSendSMSWithoutPermission()){
			            		Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO);
					            smsIntent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
					            smsIntent.setType("vnd.android-dir/mms-sms");
					            smsIntent.setData(Uri.parse("sms:" + mSmsNumber));
					            smsIntent.putExtra("sms_body", mSmsMessage);
					            mContext.startActivity(smsIntent);
					            confirmDialog.forceDismiss();
			            	}
			            }
			        }
				}
			});
        	confirmDialog.show();
    	}
    }
    
    /**
     * Sends without asking and without checking core.param.hasSMS, and needs prepareSMS first.
     * While a send is running it does not send, but it still overwrites the number and text.
     */
    public void sendSMS(String strNumber, String strMsg){
		mSmsNumber = strNumber;
		mSmsMessage = strMsg;
		if(mblnDimissDialogOnSend){
			if(confirmDialog != null){
				confirmDialog.forceDismiss();
			}
        }
        if(!mIsSendingSMS){
            mIsSendingSMS = true;
            initProgressDialog();
    		mProgressDialog.show();
    		SmsManager sms = SmsManager.getDefault();
        	sms.sendTextMessage(mSmsNumber, null, mSmsMessage, mSentPI, null);
        }
	}
    
    /**
     * Only unregisters the receiver; a later prepareSMS registers a new one.
     */
    public void release() {
    	if(mReceiver != null){
    		mContext.unregisterReceiver(mReceiver);
    		mReceiver = null;
    	}
    }
    //---------------------------------------------------
	/**
	 * dialog event
	 */
	private DialogInterface.OnClickListener dialogSendSMSClickListener = new DialogInterface.OnClickListener()
	{
	    // The negative button reports deny and the neutral button reports neutral, each clearing
	    // only the question flag; any other button id does nothing.
	    public void onClick(DialogInterface dialog, int which){
	        switch (which){
	            //No to send sms
	            case DialogInterface.BUTTON_NEGATIVE:
	            	mIsQuestionSendSMS = false;
	            	if(mSmsEvent != null){
	            		mSmsEvent.onSendSMSDeny(mRecognizeCode);
	            	}
	                break;
	            case DialogInterface.BUTTON_NEUTRAL:
	            	mIsQuestionSendSMS = false;
	            	if(mSmsEvent != null){
	            		mSmsEvent.onSendSMSNeural(mRecognizeCode);
	            	}
	            	break;
	        }
	    }
	};

	/**
	 * hide other button
	 */
	public void hideOtherButton() {
		mblnShowOtherButton = false;
	}

	/**
	 * show other button
	 */
	public void showOtherButton() {
		mblnShowOtherButton = true;
	}

	/**
	 * Empty, so closing the dialog this way leaves both flags unchanged.
	 */
	@Override
	public void onDialogClose(TemplateDialog dialog) {
	}
	
}
