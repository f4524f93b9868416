/*
 * Turns the SMS, scratch-card and coupon dialogs into one payment flow reported through
 * IYoPaymentListener. buildPaymentMethodList fills two parallel arrays from the methods whose UI
 * object and description are both set, and showPaymentMethodList lets the user pick one of them.
 * Each show call first stores the recognize code in mRecognizeCode, then opens its dialog with
 * this object as listener. The callbacks below therefore report that stored code with the matching
 * PAYMENT_TYPE_*. The neural answer of any dialog reopens the method list instead of reporting a
 * result.
 */
package vn.calnovan.yocity.payment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

import vn.calnovan.coupon.CouponClient;
import vn.calnovan.coupon.CouponUI;
import vn.calnovan.coupon.ICouponListener;
import vn.calnovan.sms.ISmsListener;
import vn.calnovan.yocity.payment.scratch.IYoScratchListener;
import vn.calnovan.yocity.payment.scratch.YoScratchUI;
import vn.sunnet.util.yocity.payment.sms.YoSmsCreating;

/**
 * Lists the prepared methods (SMS, scratch card, coupon), opens their dialogs and hands each
 * result to mListener. The "other" button of a method opens the method list.
 */
public class YoBasePaymentManager implements IYoScratchListener, ISmsListener, ICouponListener {
	protected Context mContext;
	/**
	 * Overwritten by every show call, so all callbacks report the code of the dialog opened last,
	 * and the method list reuses it when it opens another method.
	 */
	protected String mRecognizeCode = null;
	protected IYoPaymentListener mListener;

	protected YoSmsCreating mSmsCreating;
	protected YoScratchUI mScratchUI;
	protected CouponUI mCouponUI;

	/**
	 * Passed as is into the SMS question; mSMSContent is also what onSendSMSSuccess reports as the
	 * content.
	 */
	protected String mSMSNumber = null;
	protected String mSMSContent = null;

	protected String mstrSMSDescription = null;
	protected String mstrScratchDescription = null;
	protected String mstrCouponDescription = null;

	protected String mstrWaiting = "Vui lòng đợi...";
	protected String mstrPositive = "Có";
	protected String mstrNegative = "Không";
	/**
	 * Passed as the last label of the SMS question; choosing it comes back through
	 * onSendSMSNeural.
	 */
	protected String mstrNeural = "Khác";
	protected String mstrTitle = "Mời bạn chọn hình thức thanh toán";

	/**
	 * Parallel arrays: entry i of paymentTypeName is the row shown in the list, and entry i of
	 * paymentTypeID decides which show call that row runs.
	 */
	protected CharSequence[] paymentTypeName;
	protected Integer[] paymentTypeID;

	/**
	 * -1 until prepareConfirmDialog; the SMS question needs them.
	 */
	int confirmLayoutId = -1;
	int confirmCloseBtnId;
	int confirmOkBtnId;
	int confirmCancelBtnId;
	int confirmTitleId;
	int confirmMessageId;

	public YoBasePaymentManager(Context context) {
		mContext = context;
	}

	public void prepareConfirmDialog(int layoutId, int closeBtnId, int okBtnId, int cancelBtnId, int titleId, int messageId) {
		confirmLayoutId = layoutId;
		confirmCloseBtnId = closeBtnId;
		confirmOkBtnId = okBtnId;
		confirmCancelBtnId = cancelBtnId;
		confirmTitleId = titleId;
		confirmMessageId = messageId;
	}

	public void buildPaymentMethodList() {
		ArrayList<CharSequence> tempPaymentTypeName = new ArrayList<CharSequence>();
		ArrayList<Integer> tempPaymentTypeID = new ArrayList<Integer>();

		// A method is listed only when both its UI object and its description are set; a UI
		// without a description stays out of the list but can still be opened by its own show
		// call.
		if (mSmsCreating != null && mstrSMSDescription != null) {
			tempPaymentTypeName.add("Tin nhắn");
			tempPaymentTypeID.add(IYoPaymentManager.PAYMENT_TYPE_SMS);
		}
		if (mScratchUI != null && mstrScratchDescription != null) {
			tempPaymentTypeName.add("Thẻ cào điện thoại");
			tempPaymentTypeID.add(IYoPaymentManager.PAYMENT_TYPE_SCRATCH);
		}
		if (mCouponUI != null && mstrCouponDescription != null) {
			tempPaymentTypeName.add("Thẻ qplay");
			tempPaymentTypeID.add(IYoPaymentManager.PAYMENT_TYPE_COUPON);
		}
		// With exactly one entry, every UI object that exists loses its other button, even one
		// left out of the list for lacking a description; with zero or several entries nothing is
		// hidden.
		if (tempPaymentTypeName.size() == 1) {
			if (mSmsCreating != null) mSmsCreating.hideOtherButton();
			if (mScratchUI != null) mScratchUI.hideOtherButton();
			if (mCouponUI != null) mCouponUI.hideOtherButton();
		}
		paymentTypeName = new CharSequence[tempPaymentTypeName.size()];
		paymentTypeID = new Integer[tempPaymentTypeName.size()];
		tempPaymentTypeName.toArray(paymentTypeName);
		tempPaymentTypeID.toArray(paymentTypeID);
	}

	/**
	 * buildPaymentMethodList must run first. Cancelling the list reports a deny of type -1.
	 */
	public void showPaymentMethodList() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mstrTitle);
		builder.setItems(paymentTypeName, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// which indexes the names built by buildPaymentMethodList, so paymentTypeID[which]
				// is the type of the row tapped.
				switch (paymentTypeID[which]) {
				case IYoPaymentManager.PAYMENT_TYPE_SMS: showNewSMSPayment(mRecognizeCode); break;
				case IYoPaymentManager.PAYMENT_TYPE_SCRATCH: showScratchPayment(mRecognizeCode); break;
				case IYoPaymentManager.PAYMENT_TYPE_COUPON: showCouponPayment(mRecognizeCode); break;
				}
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (mListener != null) mListener.onPaymentDeny(-1, mRecognizeCode);
			}
		});
		builder.show();
	}

	/**
	 * Needs prepareSMS, onResume and prepareConfirmDialog first.
	 */
	public void showNewSMSPayment(String strRecognizeCode) {
		mRecognizeCode = strRecognizeCode;
		// With the default -1, prepareDialog is not called before the question is shown.
		if (confirmLayoutId >= 0)
			mSmsCreating.prepareDialog(confirmLayoutId, confirmCloseBtnId, confirmOkBtnId, confirmCancelBtnId,
					confirmTitleId, confirmMessageId);
		mSmsCreating.showSendSMSQuestion(mstrSMSDescription, mstrWaiting, mstrPositive, mstrNegative,
				mSMSNumber, mSMSContent, 1, null, mstrNeural);
	}

	public void showScratchPayment(String strRecognizeCode) {
		mRecognizeCode = strRecognizeCode;
		// Passing this routes the card results to the onScratch* methods below.
		mScratchUI.showScratchDialog(this, mstrScratchDescription);
	}

	public void showCouponPayment(String strRecognizeCode) {
		mRecognizeCode = strRecognizeCode;
		mCouponUI.showCouponDialog(this, mstrCouponDescription);
	}

	// SMS
	public void onSendSMSSuccess(int intId, String recipeintNumber) {
		// The number comes from the send result and the content from mSMSContent; value stays 0
		// and message null.
		if (mListener != null)
			mListener.onPaymentSuccess(IYoPaymentManager.PAYMENT_TYPE_SMS, mRecognizeCode, 0, null, recipeintNumber, mSMSContent);
	}

	public void onSendSMSFailure(int intId) {
		if (mListener != null)
			mListener.onPaymentFailure(IYoPaymentManager.PAYMENT_TYPE_SMS, mRecognizeCode, 0, null);
	}

	public void onSendSMSDeny(int intId) {
		if (mListener != null) mListener.onPaymentDeny(IYoPaymentManager.PAYMENT_TYPE_SMS, mRecognizeCode);
	}

	public void onSendSMSNeural(int intId) {
		// Reopens the list without telling mListener, so no result is reported for the dialog just
		// left.
		showPaymentMethodList();
	}

	// Scratch card
	public void onScratchVerifySuccess(int intScratchPorvider, String strScratchCode, String strScratchSeri, int type, String message) {
		// Only the provider, code and serial go on; the type and message of the check are dropped.
		if (mListener != null) mListener.onScratchCard(mRecognizeCode, intScratchPorvider, strScratchCode, strScratchSeri);
	}

	public void onScratchVerifyFailure(int intScratchPorvider, String strScratchCode, String strScratchSeri, int type, String message) {
		if (mListener != null)
			mListener.onPaymentFailure(IYoPaymentManager.PAYMENT_TYPE_SCRATCH, mRecognizeCode, type, message);
	}

	public void onScratchDeny(int intScratchProvider, String strScratchCode, String strScratchSeri, int type, String message) {
		if (mListener != null) mListener.onPaymentDeny(IYoPaymentManager.PAYMENT_TYPE_SCRATCH, mRecognizeCode);
	}

	public void onScratchNeural(int intScratchProvider, String strScratchCode, String strScratchSeri, int type, String message) {
		showPaymentMethodList();
	}

	// Coupon
	public void onCouponSuccess(CouponClient client, int value, int resultCode, String resultString) {
		// The coupon's resultCode is dropped; value and resultString become the credited amount
		// and the message.
		if (mListener != null)
			mListener.onPaymentSuccess(IYoPaymentManager.PAYMENT_TYPE_COUPON, mRecognizeCode, value, resultString, null, null);
	}

	public void onCouponFailure(CouponClient client, int value, int resultCode, String resultString) {
		if (mListener != null)
			mListener.onPaymentFailure(IYoPaymentManager.PAYMENT_TYPE_COUPON, mRecognizeCode, resultCode, resultString);
	}

	public void onCouponDeny(CouponClient client, int value, int resultCode, String resultString) {
		if (mListener != null) mListener.onPaymentDeny(IYoPaymentManager.PAYMENT_TYPE_COUPON, mRecognizeCode);
	}

	public void onCouponNeural(CouponClient client, int value, int resultCode, String resultString) {
		showPaymentMethodList();
	}
}
