/*
 * Drives choosing and opening a payment method among SMS, scratch card and card. The setters store
 * UI helpers and texts, buildPaymentMethodList turns the configured helpers into parallel name and
 * ID arrays, and showPaymentMethodList or showDefaultPayment opens a method. The helpers report
 * back through the listener interfaces implemented here, and each callback either shows a local
 * dialog or forwards to mEvent with the stored recognize code. The setters must run before
 * buildPaymentMethodList, and that must run before any show or failure path, because those read
 * paymentTypeID and paymentTypeName.
 */
package vn.brironor.electro.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import vn.brironor.electro.payment.card.EsCardUI;
import vn.brironor.electro.payment.coupon.EsCouponListener;
import vn.brironor.electro.payment.dialogs.EsMethodListDialog;
import vn.brironor.electro.payment.scratch.EsScratchListener;
import vn.brironor.electro.payment.scratch.EsScratchUI;
import vn.brironor.electro.payment.sms.EsSmsCreating;
import vn.calnovan.coupon.CouponUI;
import vn.calnovan.payment.IPaymentManager;
import vn.calnovan.payment.dialogs.ConfirmDialog;
import vn.calnovan.payment.dialogs.DialogEventListener;
import vn.calnovan.payment.dialogs.MethodListDialog;
import vn.calnovan.payment.dialogs.TemplateDialog;
import vn.calnovan.sms.ISmsListener;

public class EsBasePaymentManager implements EsScratchListener,ISmsListener,EsCouponListener,DialogEventListener{
	/**
	 * Method IDs matched by the switches below; paymentTypeID also holds IPaymentManager's card
	 * and WAP IDs, and the switch in showPaymentMethodList reads both kinds together.
	 */
	public static final int PAYMENT_TYPE_SMS = 1;
	public static final int PAYMENT_TYPE_SCRATCH = 2;
	public static final int PAYMENT_TYPE_COUPON = 3;
	public static final int PAYMENT_TYPE_GOOGLE_CHECKOUT = 4;

	protected Activity mContext;
	
	/**
	 * Any value of zero or below means no default is set, and showDefaultPayment then falls back
	 * to the first built method.
	 */
	private int mintDefaultPayment=-1;
	
	/**
	 * Parallel arrays rebuilt by buildPaymentMethodList: paymentTypeName[i] labels
	 * paymentTypeID[i], and their length is the number of available methods.
	 */
	protected CharSequence[] paymentTypeName; 
	protected Integer[] paymentTypeID;
	
	/**
	 * Set by each show call and passed in every report to mEvent, so the listener can tie an
	 * outcome to the request that started it.
	 */
	protected String mRecognizeCode=null;
	
	/**
	 * When null, outcomes from SMS, scratch and coupon are shown as local dialogs instead of being
	 * reported.
	 */
	protected EsPaymentEventListener mEvent;
	
	protected EsSmsCreating mSmsCreating;
	protected EsScratchUI mScratchUI;
	protected CouponUI mCouponUI;
	protected EsCardUI mCardUI;
	
	protected String[] mSMSNumberList;

	protected String mSMSNumber=null;
	protected String mSMSContent=null;
	
	/**
	 * Prepended to method descriptions; when empty, the scratch and card dialogs show their own
	 * description alone.
	 */
	protected String mstrPreDescription="";
	protected String mstrWaiting="Vui lòng đợi...";
	protected String mstrPositive="Có";
	protected String mstrNegative="Không";
	protected String mstrNeural="Khác";
	protected String mstrTitle="Mời bạn chọn hình thức thanh toán";
	protected String mstrSMSSuccess="Gửi tin nhắn thành công";
	protected String mstrSMSFailure="Gửi tin nhắn thất bại";
	protected String mstrScratchSuccess="Nạp thẻ thành công";
	protected String mstrScratchFailure="Nạp thẻ thất bại";
	protected String mstrCouponSuccess="Nhạp thẻ thành công";
	protected String mstrCouponFailure="Nạp thẻ thất bại";
	
	protected EsMethodListDialog methodListDialog;

	protected String mstrSMSTitle=null;
	protected String mstrSMSDescription=null;
	protected String mstrScratchDescription=null;
	protected String mstrCouponDescription=null;
	protected String mstrCardDescription=null;
	protected String[] mstrSmsInfo;
	protected String[] mstrSmsConfirm;
	
	public EsBasePaymentManager(Context context){
	}

	public void setDefaultPayment(int intMethodID){
		mintDefaultPayment = intMethodID;
	}
	
	public void setDefaultPaymentSMS(){
		setDefaultPayment(PAYMENT_TYPE_SMS);
	}
	
	public void setDefaultPaymentCoupon(){
		setDefaultPayment(PAYMENT_TYPE_COUPON);
	}
	
	public void setDefaultPaymentScratch(){
		setDefaultPayment(PAYMENT_TYPE_SCRATCH);
	}
	
	public void setScratchUI(EsScratchUI objScratchUI,String strDescription){
		mScratchUI= objScratchUI;
		mstrScratchDescription=strDescription;
	}

	/**
	 * Makes this manager the SMS helper's event target, so SMS results can only reach the
	 * callbacks below after this call; the info, confirm and number arrays are only stored here.
	 */
	public void setSMSCreating(EsSmsCreating objSmsCreating,String strTitle,String strDescription,String[] smsInfo,String[] smsConfirm,String[] strNumber){
		mSmsCreating= objSmsCreating;
		mSmsCreating.setSmsEvent(this);
		
		mSMSNumberList=strNumber;
		mstrSMSTitle=strTitle;
		mstrSMSDescription=strDescription;
		mstrSmsInfo = smsInfo;
		mstrSmsConfirm = smsConfirm;
	}

	public void setCouponUI(CouponUI objCouponUI,String strDescription){
		mCouponUI= objCouponUI;
		mstrCouponDescription=strDescription;
	}
	
	/**
	 * Resource IDs that initConfirmDialog passes to ConfirmDialog.prepare for every confirm
	 * dialog.
	 */
	int confirmLayoutId = -1;
	
	int confirmCloseBtnId;
	int confirmOkBtnId;
	int confirmCancelBtnId;
	int confirmTitleId;
	int confirmMessageId;
	
	public void setPreDescription(String strPreDescription){
		mstrPreDescription = strPreDescription;
	}
	
	public void clearPreDescription(){
		setPreDescription("");
	}
	
	public void setString(String strTitle,String strWaiting,String strPositive,String strNegative,String strNeural){
		mstrWaiting=strWaiting;
		mstrPositive=strPositive;
		mstrNegative=strNegative;
		mstrNeural=strNeural;
		mstrTitle=strTitle;
	}
	
	public void setMessage(String strSMSPositive,String strSMSNegative,String strScratchSuccess,String strScratchFailure,String strCouponPositive,String strCouponNegative){
		mstrSMSSuccess=strSMSPositive;
		mstrSMSFailure=strSMSNegative;
		mstrScratchSuccess=strScratchSuccess;
		mstrScratchFailure=strScratchFailure;
		mstrCouponSuccess=strCouponPositive;
		mstrCouponFailure=strCouponNegative;
	}
	
	/**
	 * Lists a method only when both its helper and its description are set. For example, with SMS
	 * helper and description set and no card, one entry is built, so each configured helper hides
	 * its button for switching to another method, since there is nothing to switch to.
	 */
	public void buildPaymentMethodList(){
		ArrayList<CharSequence> tempPaymentTypeName=new ArrayList<CharSequence>();
		ArrayList<Integer> tempPaymentTypeID= new ArrayList<Integer>();
		
		if((mSmsCreating!=null) && (mstrSMSDescription !=null)){
			tempPaymentTypeName.add("Tin nhắn");
			tempPaymentTypeID.add(PAYMENT_TYPE_SMS);
		}
		if((mCardUI!=null) && (mstrCardDescription !=null)){
			tempPaymentTypeName.add("Thẻ cào");
			// 6 = card payment
			tempPaymentTypeID.add(IPaymentManager.PAYMENT_TYPE_CARD);
			// Listing card drops the scratch and coupon helpers, so the single-method branch below
			// skips them.
			if(mScratchUI!=null) mScratchUI=null;
			if(mCouponUI!=null) mCouponUI=null;
		}
		if(tempPaymentTypeName.size() == 1){
			if((mSmsCreating!=null) && (mstrSMSDescription !=null)){
				mSmsCreating.hideOtherButton();
			}
			if((mScratchUI!=null) && (mstrScratchDescription !=null)){
				mScratchUI.hideOtherButton();
			}	
			if((mCouponUI!=null) && (mstrCouponDescription !=null)){
				mCouponUI.hideOtherButton();
			}	
			if((mCardUI!=null) && (mCardUI!=null)){
				mCardUI.hideOtherButton();
			}	
		}

		// Copies into arrays of exact size; with no method configured both come out empty.
		paymentTypeName = new CharSequence[tempPaymentTypeName.size()];
		paymentTypeID = new Integer[tempPaymentTypeName.size()];
		tempPaymentTypeName.toArray(paymentTypeName);
		tempPaymentTypeID.toArray(paymentTypeID);
		
	}
	
	/**
	 * Must follow buildPaymentMethodList. The SMS and card entries are hidden first so a method
	 * left out of the latest build is not shown, then each built ID turns its entry back on before
	 * the dialog opens.
	 */
	public void showPaymentMethodList(){
		// hideAll also hides the free coin and Visa buttons, which the 13-id prepare never finds
		methodListDialog.hideSms();
		methodListDialog.hideCard();
		for(int type:paymentTypeID){
			switch(type){
				case EsBasePaymentManager.PAYMENT_TYPE_SMS:methodListDialog.showSms();break;
				case IPaymentManager.PAYMENT_TYPE_WAP_CHARGING:methodListDialog.showWapCharging();break;
				case IPaymentManager.PAYMENT_TYPE_CARD:methodListDialog.showCard();break;
			}
		}
		methodListDialog.show();
	}
	
	/**
	 * With no default set, paymentTypeID must be non-empty or index 0 throws. Only SMS, coupon and
	 * scratch IDs open anything; for example, default unset and a built list of just SMS leads to
	 * showNewSMSPayment.
	 */
	public void showDefaultPayment(String strRegognizeCode){
		int paymentID;
		
		if(mintDefaultPayment<=0){
			paymentID=paymentTypeID[0];
		}else{
			paymentID=mintDefaultPayment;
		}
		
		switch(paymentID){
			case PAYMENT_TYPE_SMS:showNewSMSPayment(strRegognizeCode);break;
			case PAYMENT_TYPE_COUPON:showCouponPayment(strRegognizeCode);break;
			case PAYMENT_TYPE_SCRATCH:showScratchPayment(strRegognizeCode);break;
		}		
	}
	
	/**
	 * Reuses the recognize code stored by the last show call.
	 */
	public void showDefaultPayment(){
		showDefaultPayment(mRecognizeCode);
	}
	
	/**
	 * Picks and opens the method exactly as showDefaultPayment(String) does.
	 */
	public void showDefaultPaymentNew(String strRegognizeCode){
		int paymentID;
		
		if(mintDefaultPayment<=0){
			paymentID=paymentTypeID[0];
		}else{
			paymentID=mintDefaultPayment;
		}
		
		switch(paymentID){
			case PAYMENT_TYPE_SMS:showNewSMSPayment(strRegognizeCode);break;
			case PAYMENT_TYPE_COUPON:showCouponPayment(strRegognizeCode);break;
			case PAYMENT_TYPE_SCRATCH:showScratchPayment(strRegognizeCode);break;
		}		
	}
	
	/**
	 * Unlike scratch and card, always joins the pre-description and SMS description with a break,
	 * even when the pre-description is empty.
	 */
	public void showNewSMSPayment(String strRegognizeCode){
		mRecognizeCode=strRegognizeCode;
		mSmsCreating.showSendSMSQuestion(mstrPreDescription+"<br/>"+mstrSMSDescription, mstrWaiting, mstrPositive, mstrNegative, mSMSNumber, mSMSContent,1,null,mstrNeural);		
	}
	
	/**
	 * The pre-description is added, with a break between, only when it is non-empty.
	 */
	public void showScratchPayment(String strRegognizeCode){
		mRecognizeCode=strRegognizeCode;
		String strDescription=mstrScratchDescription;
		if(mstrPreDescription!=null && !"".equals(mstrPreDescription)){
			strDescription=mstrPreDescription+"<br>"+strDescription;
		}
		mScratchUI.showScratchDialog(this,strDescription);		
	}	
	
	public void showCouponPayment(String strRegognizeCode){
	}
	
	public void showCardPayment(String strRegognizeCode){
		
		mRecognizeCode=strRegognizeCode;
		String strDescription=mstrCardDescription;
		if(mstrPreDescription!=null && !"".equals(mstrPreDescription)){
			strDescription=mstrPreDescription+"<br/>"+strDescription;
		}
		mCardUI.showCardListDialog(this, this, strDescription);
	}	
	
	public void showGoogleCheckoutPayment(){
		
	}
	
	// su kien gui tin nhan
	public void onSendSMSDeny(int intNeuralCounter){
		// Reports the user's refusal with CODE_SUCCESS as result code and zero gold.
		if(mEvent!=null) mEvent.onPaymentDeny(PAYMENT_TYPE_SMS, mRecognizeCode, EsPaymentFields.CODE_SUCCESS, null, 0,null,null,null);
	}
	
	@Override
	public void onSendSMSFailure(int intNeuralCounter) {
		// The negative button only closes the dialog; the positive one leads back to the method
		// list when another method exists, and is hidden otherwise, so a one-entry list is never
		// reopened.
		final ConfirmDialog confirmDialog=initConfirmDialog();
		confirmDialog.setMessage(mstrSMSFailure);
		confirmDialog.getNegativeButton().setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				confirmDialog.dismiss();				
			}
		});
		if(paymentTypeName.length>1){
			confirmDialog.getPositiveButton().setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					confirmDialog.dismiss();
					showPaymentMethodList();
				}
			});
		}else{
			confirmDialog.getPositiveButton().setVisibility(View.GONE);
		}
		confirmDialog.show();
	}

	@Override
	public void onSendSMSNeural(int intNeuralCounter) {
		// A neutral choice in the SMS flow returns the user to the method list.
		showPaymentMethodList();

	}

	@Override
	public void onSendSMSSuccess(int intNeuralCounter,String strNumber) {
		// With no listener, success is only shown to the user.
		if(mEvent==null){
			final ConfirmDialog dialog=initConfirmDialog();
			dialog.setMessage(mstrSMSSuccess);
			dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {		
					dialog.dismiss();
				}
			});
			dialog.getNegativeButton().setVisibility(View.GONE);
			dialog.show();								
		}else{
			// Maps the SMS shortcode to the gold value reported as goldQty; for example "6511"
			// gives 5000, and any number not listed keeps 15000.
			int value=15000;
			if("6711".equals(strNumber)) value=15000;
			if("6611".equals(strNumber)) value=10000;
			if("6511".equals(strNumber)) value=5000;
			if("6411".equals(strNumber)) value=4000;
			if("6311".equals(strNumber)) value=3000;
			if("6211".equals(strNumber)) value=2000;
			if("6111".equals(strNumber)) value=1000;
			if("6011".equals(strNumber)) value=500;
			
	   		mEvent.onPaymentSuccess(PAYMENT_TYPE_SMS, mRecognizeCode,EsPaymentFields.CODE_SUCCESS,"Success",value,"SMS",strNumber,mSMSContent);
		}
	}

	// su kien nap the
	public void onCouponSuccess(int intNeuralCounter,int resultCode,String strNumber) {
		// Shows the success dialog only when no listener is set; nothing is reported to mEvent
		// here.
		if(mEvent==null){	
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(mstrCouponSuccess);
			builder.setNegativeButton(mstrNegative, null);
			AlertDialog alert = builder.create();
			alert.show();										
		}
	}

	@Override
	public void onCouponFailure(int intNeuralCounter,int resultCode,String mess) {
		// Coupon failure shows the failure text whether or not a listener is set.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(mstrCouponFailure);
		builder.setNegativeButton(mstrNegative, null);
		AlertDialog alert = builder.create();
		alert.show();										
	}

	@Override
	public void onCouponDeny(int intNeuralCounter,int resultCode, String mess) {
		// Coupon refusal reports 0 as result code, while SMS and scratch refusals report
		// CODE_SUCCESS.
		if(mEvent!=null) mEvent.onPaymentDeny(PAYMENT_TYPE_COUPON, mRecognizeCode,0,null,0,null,null,null);		
		
	}

	@Override
	public void onCouponNeural(int intNeuralCounter,int resultCode,String strText) {
		showPaymentMethodList();
		
	}

	@Override
	public void onScratchNeural(int intNeuralCounter,int resultCode, String strText) {
		showPaymentMethodList();		
	}

	@Override
	public void onScratchDeny(int intNeuralCounter,int resultCode,String strText) {
		if(mEvent!=null) mEvent.onPaymentDeny(PAYMENT_TYPE_SCRATCH, mRecognizeCode, EsPaymentFields.CODE_SUCCESS, null,0,null,null,null);		
	}

	@Override
	public void onScratchSuccess(int intNeuralCounter,int resultCode,String strText) {
		if(mEvent==null){			
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(mstrScratchSuccess);
			builder.setNegativeButton(mstrNegative, null);
			AlertDialog alert = builder.create();
			alert.show();										
		}else{
			// Forwards intNeuralCounter in the goldQty slot and leaves the SMS fields null.
			mEvent.onPaymentSuccess(PAYMENT_TYPE_SCRATCH, mRecognizeCode, resultCode, strText,intNeuralCounter,null,null,null);
		}		
	}

	@Override
	public void onScratchFailure(int intNeuralCounter,int resultCode, String strText) {
	}
	
	private ConfirmDialog initConfirmDialog(){
		// Builds a new dialog on each call, laid out from the confirm resource IDs.
		ConfirmDialog dialog=new ConfirmDialog(mContext);
		dialog.prepare(confirmLayoutId,confirmCloseBtnId,confirmOkBtnId,confirmCancelBtnId,confirmTitleId,confirmMessageId);
		return dialog;
	}

	@Override
	public void onDialogClose(TemplateDialog dialog) {
		// Only closing the method list counts as a refusal, reported with type -1 since no method
		// was chosen; closing any other dialog does nothing.
		if(dialog instanceof MethodListDialog){
			mEvent.onPaymentDeny(-1, mRecognizeCode, EsPaymentFields.CODE_SUCCESS,null,0,null,null,null);		
		}
		
	}
}
