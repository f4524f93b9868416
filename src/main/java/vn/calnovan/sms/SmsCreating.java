/*
 * Runs a confirm-then-send SMS flow for an Activity and reports the outcome to an ISmsListener.
 * The caller first calls prepareDialog to build the ConfirmDialog and prepareSMS to create the
 * sent-status PendingIntent and register its receiver. Then showSendSMSQuestion shows the dialog,
 * and its Send button starts SmsManager while a progress dialog spins. The receiver matches the
 * sent broadcast by an extra key and value, closes the dialogs and reports success or failure. The
 * flags mIsQuestionSendSMS and mIsSendingSMS stop a second question or a second send while one is
 * in progress, and release unregisters the receiver.
 */
package vn.calnovan.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import vn.calnovan.payment.dialogs.ConfirmDialog;
import vn.calnovan.payment.dialogs.DialogEventListener;
import vn.calnovan.payment.dialogs.TemplateDialog;

public class SmsCreating implements DialogEventListener {

	/**
	 * Sent-status broadcast handed to SmsManager as its sentIntent; it stays null until
	 * prepareSMS, and showSendSMSQuestion does nothing while it is null.
	 */
	private PendingIntent 		mSentPI;
	private ProgressDialog 		mProgressDialog;
	private ISmsListener 		mSmsEvent;
	private Activity 			mContext;
	private String 				mWaitingMsg;
	/**
	 * Both number fields get the same value; mSmsNumber is the one dialled, and sendingNumber is
	 * the one passed to onSendSMSSuccess.
	 */
	private String 				mSmsNumber;
	private String[] 	        mSmsNumberList;
	private String 				mstrPreDescription		= "";
	/**
	 * Set when the question dialog is shown. It is cleared by cancel, close, neutral or negative,
	 * and by any sent result.
	 */
	private boolean 			mIsQuestionSendSMS 		= false;
	/**
	 * True from the moment a send starts until the receiver gets its result, so repeated taps or
	 * calls send only one message.
	 */
	private boolean 			mIsSendingSMS 			= false;
	private BroadcastReceiver	mReceiver 				= null;
	private ConfirmDialog 		confirmDialog;
	private String 				mSmsMessage;
	String 						sendingNumber 			= null;
	/**
	 * Echoed back in every listener callback, so the caller can tell which request an answer
	 * belongs to.
	 */
	private int 				mRequestCode 			= 0;
	/**
	 * Key and value put on the sent intent; the receiver acts only on broadcasts that carry the
	 * same value under this key, and a null value never matches.
	 */
	private String 				mExtraCode 				= null;
	private String 				mExtraValue 			= null;
	
	//Dong dialog sau khi gui SMS
	private boolean				mblnDimissDialogOnSend	= true;
	
	//Hien thi button khac
	private boolean				mblnShowOtherButton	= true;
	
	/**
	 * Handler for a DialogInterface: neutral reports undecided and negative reports deny. Other
	 * buttons are ignored, and both handled cases clear the question flag so a new question can be
	 * shown.
	 */
	private DialogInterface.OnClickListener dialogSendSMSClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEUTRAL:
				mIsQuestionSendSMS = false;
				if (mSmsEvent != null)
					mSmsEvent.onSendSMSNeural(mRequestCode);
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				mIsQuestionSendSMS = false;
				if (mSmsEvent != null)
					mSmsEvent.onSendSMSDeny(mRequestCode);
				break;
			}
		}
	};

	public SmsCreating(Activity context, ISmsListener event, String extraCode, String extraValue) {
		mContext = context;
		mSmsEvent = event;
		mExtraCode = extraCode;
		mExtraValue = extraValue;
	}
	
	/**
	 * Tao confirmDialog
	 * @param layoutId
	 * @param closeBtnId nut close
	 * @param okBtnId nut OK
	 * @param cancelBtnId
	 * @param titleId 
	 * @param messageId
	 * @param tfTitle font title
	 * @param tfMessage font message
	 */
	public void prepareDialog(int layoutId, int closeBtnId, int okBtnId, int cancelBtnId, int titleId, int messageId, Typeface tfTitle, Typeface tfMessage) {
		// Only the first call builds the dialog; later calls, even with other layout ids, keep the
		// existing one.
		if (confirmDialog == null) {
			confirmDialog = new ConfirmDialog(mContext);
			confirmDialog.setEventListener(this);
			confirmDialog.prepare(layoutId, closeBtnId, okBtnId, cancelBtnId, titleId, messageId, tfTitle, tfMessage);
		}		
	}
	
	/**
	 * Same as the full overload with both typefaces passed as null.
	 */
	public void prepareDialog(int layoutId, int closeBtnId, int okBtnId, int cancelBtnId, int titleId, int messageId) {
		prepareDialog(layoutId, closeBtnId, okBtnId, cancelBtnId, titleId, messageId, null, null);
	}
	
	/**
	 * Mac dinh khi gui xong thi se dong confrm dialog
	 * API nay can lam truoc showSendSMSQuestion
	 * @param pblnDimiss
	 */
	public void setDimissDialogOnSend(boolean pblnDimiss) {
		this.mblnDimissDialogOnSend  = pblnDimiss;
	}
	
    protected void initProgressDialog() {
		// Any earlier progress dialog is dismissed first, so at most one is held.
		releaseProgressDialog();
        mProgressDialog = new ProgressDialog(mContext);
    	// Not cancelable, so the back key cannot hide it while the sent result is pending.
    	mProgressDialog.setCancelable(false);
    	mProgressDialog.setTitle(null);   
    	mProgressDialog.setIndeterminate(true);
    	mProgressDialog.setMessage(mWaitingMsg);    	
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consumes the first press of the search key so it does not act on the progress
				// dialog; repeats return false and pass through.
				if (keyCode == KeyEvent.KEYCODE_SEARCH &&
					event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});     
    }    
    
    public void releaseProgressDialog() {
    	if (mProgressDialog != null) {
    		if (mProgressDialog.isShowing()) {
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

	public void setSmsEvent(ISmsListener smsEvent) {
		this.mSmsEvent = smsEvent;
	}
	
	public ISmsListener getSmsEvent() {
		return mSmsEvent;
	}

	/**
	 * Chuan bi tin nhan
	 */
	public void prepareSMS() {
		// The same action string serves both the broadcast intent and the receiver's IntentFilter.
		String SENT 			= "SMS_SENT"; 	   

    	/**
    	 * prepare to sent sms
    	 */
   	    Intent intentSend 		= new Intent(SENT);
    	intentSend.putExtra(mExtraCode, mExtraValue);
    	
    	// Cancels the previous PendingIntent before a new one is made for the current extras.
    	if (mSentPI != null) {
    		mSentPI.cancel();
    	}
   	    // The same action and request code 0 map to one PendingIntent slot, and
   	    // FLAG_UPDATE_CURRENT replaces its extras with the current key and value.
   	    mSentPI 				= PendingIntent.getBroadcast(mContext, 0, intentSend, PendingIntent.FLAG_UPDATE_CURRENT);
   	    
    	// Drops the old receiver so that calling prepareSMS again does not leave two receivers
    	// answering one broadcast.
    	if (mReceiver != null) {
    		mContext.unregisterReceiver(mReceiver);
    		mReceiver = null;
    	}
   	    
    	mReceiver = new BroadcastReceiver() {
    		@Override
    		public void onReceive(Context ctx, Intent intent) {
    			if (intent.hasExtra(mExtraCode)) {
    				String strExtraValue = intent.getStringExtra(mExtraCode);
    				if (mExtraValue != null && mExtraValue.equals(strExtraValue)) {
    					// The result code set by SmsManager for the sent intent: RESULT_OK counts
    					// as success, and every other code, such as a radio or service error,
    					// counts as failure.
    					switch (getResultCode()) {
    	                case Activity.RESULT_OK:
    	                    if (mProgressDialog != null) {
    	            			releaseProgressDialog();
    	            		}    
    	                    if (confirmDialog != null && confirmDialog.isShowing()) {
    	                    	confirmDialog.forceDismiss();
    	                    }
    	                	mSmsEvent.onSendSMSSuccess(mRequestCode, sendingNumber);
    						mIsSendingSMS 			= false;
    						mIsQuestionSendSMS 		= false;
    	                    break;
    	                default:
    	                    // Failure is reported only while a progress dialog exists; both send
    	                    // paths create one before sending.
    	                    if (mProgressDialog != null) {
    	                		releaseProgressDialog();
    	                		mSmsEvent.onSendSMSFailure(mRequestCode);
    	                	}
    	                    if (confirmDialog != null) {
    	                    	confirmDialog.forceDismiss();
    	                    }
    	                	// Clearing both flags lets the next showSendSMSQuestion or sendSMS
    	                	// run.
    	                	mIsSendingSMS 			= false;
    	                    mIsQuestionSendSMS 		= false;
    	                    break;
    	                }
    				}
    			}
    		}
    	};
    	mContext.registerReceiver(mReceiver, new IntentFilter(SENT));   
    }
	
	public void setPreDescription(String strPreDescription) {
		mstrPreDescription = strPreDescription;
	}
	
	public void showSendSMSQuestion(String message, String waitingMsg, String strPositive, String strNegative, String number, String content, int requestCode) {
		showSendSMSQuestion(message, waitingMsg, strPositive, strNegative, number, content, requestCode, null, null);
	}
	
	public void showSendSMSQuestion(String message, String waitingMsg, String strPositive, String strNegative, String number, String content, int requestCode, String title) {
		showSendSMSQuestion(message, waitingMsg, strPositive, strNegative,number, content, requestCode, title, null);
	}
	/**
	 * @param message
	 * @param waitingMsg
	 * @param strPositive
	 * @param strNegative
	 * @param number
	 * @param content
	 * @param requestCode
	 * @param title Tieu de
	 * @param strNeural
	 */
	public void showSendSMSQuestion(String message, String waitingMsg, String strPositive, String strNegative,String number, String content, int requestCode, String title, String strNeural) {
		// A call made while a question is open or a send is running is dropped without any
		// callback.
		if (mIsQuestionSendSMS == true) {
			return;
		}
		
		if (mIsSendingSMS == true) {
			return;
		}
		
    	// prepareSMS must already have run, and confirmDialog from prepareDialog is used without a
    	// check below.
    	if (mSentPI == null || mContext == null || dialogSendSMSClickListener == null)
    		return;
    	
		mIsQuestionSendSMS 		= true;
		mSmsNumber				= number;
		sendingNumber 			= number;
		mSmsMessage 			= content;	
		mRequestCode 			= requestCode;
		mWaitingMsg 			= waitingMsg;
		
		// A null title keeps whatever title the dialog already has.
		if (title != null) {
			confirmDialog.setTitle(title);
		}
		
		confirmDialog.setMessage(message);
		// The negative button reports onSendSMSNeural, the undecided case, rather than
		// onSendSMSDeny.
		confirmDialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIsQuestionSendSMS = false;
				confirmDialog.forceDismiss();
				if (mSmsEvent != null)
					mSmsEvent.onSendSMSNeural(mRequestCode);
			}
		});
		
		Button btnSend = confirmDialog.getPositiveButton();
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// By default the dialog closes on tap; after setDimissDialogOnSend(false) it stays
				// open until the receiver force-dismisses it.
				if(mblnDimissDialogOnSend) {
					confirmDialog.forceDismiss();
				}
				
				if(mIsSendingSMS == false) {
					mIsSendingSMS = true;
					initProgressDialog();
					mProgressDialog.show();
					
					SmsManager sms = SmsManager.getDefault();
					// No service centre and no delivery intent; only mSentPI brings back a result.
					sms.sendTextMessage(mSmsNumber, null, mSmsMessage, mSentPI, null);
				}		
			}
		});
		
		confirmDialog.show();
	}
	
	/**
	 * Sends without asking. It relies on prepareSMS having set mSentPI and the receiver, since
	 * only the receiver clears mIsSendingSMS.
	 */
	public void sendSMS(String strNumber, String strMsg) {
		mSmsNumber				= strNumber;
		sendingNumber 			= strNumber;
		mSmsMessage 			= strMsg;
		if(mblnDimissDialogOnSend && confirmDialog != null) {
			confirmDialog.forceDismiss();
		}
		
		// If a send is already running this does nothing more, though the number and message
		// fields above have already been overwritten.
		if(mIsSendingSMS == false) {
			mIsSendingSMS = true;
			initProgressDialog();
			mProgressDialog.show();
			
			SmsManager sms = SmsManager.getDefault();
			
			sms.sendTextMessage(mSmsNumber, null, mSmsMessage, mSentPI, null);					
		}		
	}
	
	/**
	 * After this no sent result is received until prepareSMS registers a new receiver.
	 */
	public void release() {
		if (mReceiver != null) {
    		mContext.unregisterReceiver(mReceiver);
    		mReceiver = null;
    	} 		
	}
	
	public void hideOtherButton() {
		mblnShowOtherButton = false;
	}
	
	public void showOtherButton() {
		mblnShowOtherButton = true;
	}

	/**
	 * Khi dong confirm dialog
	 */
	@Override
	public void onDialogClose(TemplateDialog dialog) {
		// Closing the dialog counts as undecided and frees the question flag.
		mIsQuestionSendSMS = false;
		if (mSmsEvent != null)
			mSmsEvent.onSendSMSNeural(mRequestCode);
	}
}
