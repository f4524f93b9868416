/*
 * Runs the payment flow for a game: callers register payment front ends (SMS, wap charging, card,
 * scratch card, coupon, in-app purchase and free coin), buildPaymentMethodList turns the
 * registered ones into parallel name and ID arrays, and the show methods open either the method
 * list dialog or a single payment's own dialog while recording the recognize code for the
 * purchase. The class then receives each front end's callbacks and either forwards a typed result
 * to IPaymentListener or shows a confirm dialog built from the confirm layout fields. The
 * isSendHighscoreMode and isSendAchievementMode flags send SMS and wap charging callbacks to the
 * high score or achievement listeners instead, tagged 1 for SMS and 3 for wap charging. Several
 * neutral and failure paths go back to showPaymentMethodList, so buildPaymentMethodList must have
 * run before any dialog is shown.
 */
package vn.calnovan.payment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.View.OnClickListener;

import com.jalrotra.fblib.amobilib.interfaces.AmobiFreeCoinListener;
import com.jalrotra.freecoin.FreeCoin;
import com.jalrotra.inapp.GoogleVisaInApp;
import com.jalrotra.inapp.interfaces.InAppInterfaces;
import com.jalrotra.tapjoylib.intefaces.TabjoyEarnedNotify;

import java.util.ArrayList;

import vn.calnovan.achievement.ISplayAchievementListener;
import vn.calnovan.achievement.ISplayAchievementUserInfo;
import vn.calnovan.achievement.SplayAchievementElement;
import vn.calnovan.cards.CardUI;
import vn.calnovan.core;
import vn.calnovan.coupon.CouponClient;
import vn.calnovan.coupon.CouponUI;
import vn.calnovan.coupon.ICouponListener;
import vn.calnovan.payment.dialogs.ConfirmDialog;
import vn.calnovan.payment.dialogs.DialogEventListener;
import vn.calnovan.payment.dialogs.MethodListDialog;
import vn.calnovan.payment.dialogs.TemplateDialog;
import vn.calnovan.scratch.IScratchListener;
import vn.calnovan.scratch.RestClient;
import vn.calnovan.scratch.ScratchUI;
import vn.calnovan.security.SqplaySplayLoginPreferenceManager;
import vn.calnovan.sms.ISmsListener;
import vn.calnovan.sms.SmsCreating;
import vn.calnovan.splayhighscore.ISplayHighScoreListener;
import vn.calnovan.splayhighscore.ISplayHighScoreUserInfo;
import vn.calnovan.wapcharging.IWapChargingListener;
import vn.calnovan.wapcharging.WapChargingCreating;

/**
 * One instance acts as the listener for every front end: the SMS and wap setters register it right
 * away, while the scratch, coupon and card dialogs are handed it each time they are shown.
 */
public class BasePaymentManager implements IScratchListener, ISmsListener, ICouponListener, IWapChargingListener
, DialogEventListener, TabjoyEarnedNotify, AmobiFreeCoinListener, InAppInterfaces{
	
    /**
     * These codes are passed to IPaymentListener as the payment type. PAYMENT_AMOBI (9) is what
     * amobiFreeCoinSuccess reports, and PAYMENT_FREE_COIN (11) is the method list entry; the two
     * are distinct values.
     */
    private static final int PAYMENT_SMS = 1;
    private static final int PAYMENT_SCRATCH = 2;
    private static final int PAYMENT_COUPON = 3;
    private static final int PAYMENT_WAPCHARGING = 5;
    private static final int PAYMENT_CARD = 6;
    private static final int PAYMENT_AMOBI = 9;
    /**
     * Reported as the payment type by earned(amount); the method list builder never adds it.
     */
    private static final int PAYMENT_TABJOY = 8;
    /**
     * Added to the method list whenever googleInApp is non-null; showDefaultPayment maps it to
     * showGoogleCheckoutPayment.
     */
    private static final int PAYMENT_GOOGLE_VISA = 10;
    private static final int PAYMENT_FREE_COIN = 11;

    /**
     * A non-null value adds the in-app entry; showGoogleCheckoutPayment calls it without a null
     * check, so it must be set before that entry can be chosen.
     */
    protected GoogleVisaInApp googleInApp;
    
    /**
     * When null, the scratch, SMS, coupon and wap success callbacks show a confirm dialog instead;
     * earned, inAppSuccess and amobiFreeCoinSuccess call it unchecked and need it set.
     */
    protected IPaymentListener mListener;
    /**
     * A non-null value adds the free coin entry; showFreeCoinPayment shows its offer without a
     * null check.
     */
    protected FreeCoin mFreeCoin;
    
    //The general purpose
    protected Activity mContext;
    /**
     * Filled in step with paymentTypeID by buildPaymentMethodList, so index i of both arrays is
     * the same method; its length decides whether failure dialogs offer a way back to the list.
     */
    protected CharSequence[] paymentTypeName;
    protected Integer[] paymentTypeID;
    /**
     * A value of zero or less means the first built entry is the default; any positive value is
     * used as is, even when that method is not registered.
     */
    private int mintDefaultPayment = -1;

    //The value was set up by client
    protected CardUI mCardUI;
    protected ScratchUI mScratchUI;
    protected SmsCreating mSmsCreating;
    protected WapChargingCreating mWapChargingCreating;
    protected CouponUI mCouponUI;

    protected String[] mSMSNumberList;
    //The data about the payment
    protected String mRecognizeCode = null;
    protected String mSMSNumber = null;
    protected String mSMSContent = null;

    /**
     * Passed to showWapChargingQuestion together with mWapType and mWapGameValue, which keep their
     * defaults null and 0 unless assigned.
     */
    protected int mWapValue = 0;
    protected String mWapContent = null;
    protected String mWapType = null;
    
    protected int mWapGameValue = 0;
    

    //The info about content;
    protected String[] mstrSmsInfo;
    protected String[] mstrSmsConfirm;
    /**
     * Empty by default, so the plain concatenation used for SMS, wap and coupon adds nothing;
     * scratch and card insert a line break only when it is non-empty.
     */
    protected String mstrPreDescription = "";


    //The String for the dialog
    protected String mstrWaiting = "Vui lòng đợi...";
    protected String mstrPositive = "Có";
    protected String mstrNegative = "Không";
    protected String mstrNeural = "Khác";
    protected String mstrTitle = "Thanh toán";


    protected String mstrSMSSuccess = "Gửi tin nhắn thành công";
    protected String mstrSMSFailure = "Gửi tin nhắn thất bại. Mời bạn vui lòng sử dụng<br/> hình thức thanh toán khác!";

    protected String mstrCouponSuccess = "Nhạp thẻ thành công";
    protected String mstrCouponFailure ="Nạp thẻ thất bại";

    protected String mstrWapSuccess = "Nạp tiền thành công";
    protected String mstrWapFailure = "Nạp tiền thất bại. Mời bạn sử dụng<br/> hình thức thanh toán khác!";
    
    protected String mstrSMSTitle = null;
    /**
     * Each description stays null until its setter runs, and buildPaymentMethodList lists SMS,
     * wap, card, scratch and coupon only when both the front end and its description are non-null.
     */
    protected String mstrSMSDescription = null;
    protected String mstrScratchDescription = null;
    protected String mstrCouponDescription = null;
    protected String mstrCardDescription = null;
    protected String mstrWapTitle = null;
    protected String mstrWapDescription = null;



    protected ISplayHighScoreListener highscoreEvent;
    protected ISplayHighScoreUserInfo highscoreInfo;
    protected ISplayAchievementListener achievementEvent;
    protected ISplayAchievementUserInfo achievementInfo;
    protected SplayAchievementElement achievement;
    
    /**
     * Must be non-null before showPaymentMethodList; closing it reaches onDialogClose, which
     * reports a deny for the whole list.
     */
    protected MethodListDialog methodListDialog;
    /**
     * Set true while an SMS or wap send carries a score or achievement; showNewSMSPayment and
     * showWapPayment clear both flags so a purchase is never routed to those listeners.
     */
    protected boolean isSendHighscoreMode = false;
    protected boolean isSendAchievementMode = false;
    protected SqplaySplayLoginPreferenceManager prepference;
    
    /**
     * Only the login preference manager is loaded here; the context, listener, dialogs and front
     * ends stay null until assigned.
     */
    public BasePaymentManager(Context context){
    	prepference = SqplaySplayLoginPreferenceManager.getSunnetPreference(context);
    }
    /**
     * The value is not checked against the built list, so the matching front end must be
     * registered or the show method it selects will dereference null.
     */
    public void setDefaultPayment(int paymentType){
        mintDefaultPayment = paymentType;
    }

    public void setDefaultPaymentSMS(){
        this.setDefaultPayment(PAYMENT_SMS);
    }
    
    public void setDefaultPaymentWapCharging(){
    	this.setDefaultPayment(PAYMENT_WAPCHARGING);
    }

    public void setDefaultPaymentCoupon(){
        this.setDefaultPayment(PAYMENT_COUPON);
    }

    public void setDefaultPaymentScratch(){
        this.setDefaultPayment(PAYMENT_SCRATCH);
    }
    
    public void setDefaultPaymentCard(){
    	 this.setDefaultPayment(PAYMENT_CARD);
    }

    /**
     * Nothing is registered here; the manager passes itself as listener when showScratchDialog is
     * called.
     */
    public void setScratchUI(ScratchUI scratchUI,String strDescription){

        this.mScratchUI = scratchUI;
        this.mstrScratchDescription = strDescription;
    }

    /**
     * Registers this manager as the SMS callback target at once, so smsCreating must be non-null;
     * the number and content are reused for every SMS payment.
     */
    public void setSMSCreating(SmsCreating smsCreating,String strDescription,String strNumber,String strContent){
        this.mSmsCreating = smsCreating;
        this.mSmsCreating.setSmsEvent(this);
        this.mSMSNumber = strNumber;
        this.mSMSContent = strContent;
        this.mstrSMSDescription = strDescription;
    }
    
    /**
     * The content goes into mWapContent, apart from the SMS content that setSMSCreating writes.
     * Wap charging sends it and wap success reports it.
     */
    public void setWapChargingCreating(WapChargingCreating wapCreating,String strDescription,int value,String strContent){
        this.mWapChargingCreating = wapCreating;
        // Registers this manager as the wap callback target immediately, so wapCreating must be
        // non-null.
        this.mWapChargingCreating.setWapChargingEvent(this);
        this.mWapValue = value;
        this.mWapContent = strContent;
        this.mstrWapDescription = strDescription;
    }

    /**
     * Once a card UI and description are set, every later buildPaymentMethodList drops the scratch
     * and coupon UIs, so they must be set again if the card entry is ever taken away.
     */
    public void setCardUI(CardUI cardUI,String strDescription){
        this.mCardUI = cardUI;
        this.mstrCardDescription = strDescription;
    }

    public void setCouponUI(CouponUI couponUI,String strDescription){
        this.mCouponUI = couponUI;
        this.mstrCouponDescription = strDescription;
    }

    public void setPreDescription(String strPreDescription){
    	this.mstrPreDescription = strPreDescription;
    }
    
    public void clearPreDescription(){
    	this.setPreDescription("");
    }

    /**
     * The title comes first in the arguments although it is assigned last; every argument replaces
     * its default, null included, and goes straight to the dialogs.
     */
    public void setString(String strTitle,String strWaiting,String strPositive,String strNegative,String strNeural){
        this.mstrWaiting = strWaiting;
        this.mstrPositive = strPositive;
        this.mstrNegative = strNegative;
        this.mstrNeural = strNeural;
        this.mstrTitle = strTitle;
    }


    /**
     * Entries are added in a fixed order, SMS, wap, card, scratch, coupon, in-app, free coin, and
     * that order decides the default. For example, with SMS and card registered the IDs become [1,
     * 6], and showDefaultPayment with no default set opens SMS.
     */
    public void buildPaymentMethodList(){
        ArrayList<CharSequence> tempPaymentTypeName = new ArrayList<CharSequence>();
        ArrayList<Integer> tempPaymentTypeID = new ArrayList<Integer>();

        if(mSmsCreating != null && mstrSMSDescription != null){

            tempPaymentTypeName.add("Tin nhắn");
            tempPaymentTypeID.add(PAYMENT_SMS);
        }
        
        if(this.mWapChargingCreating != null && mstrWapDescription != null){
        	 tempPaymentTypeName.add("Tài khoản điện thoại");
             tempPaymentTypeID.add(PAYMENT_WAPCHARGING);
        }

        // The card check runs before the scratch and coupon checks so that nulling those UIs keeps
        // them out of this same build; the card entry takes their place.
        if(mCardUI != null && mstrCardDescription != null) {
            tempPaymentTypeName.add("Thẻ cào");
            tempPaymentTypeID.add(PAYMENT_CARD);
            if(mScratchUI != null){
                mScratchUI = null;
            }
            if(mCouponUI != null){
                mCouponUI = null;
            }
        }

        if(mScratchUI != null && mstrScratchDescription != null){
            tempPaymentTypeName.add("Thẻ cào điện thoại");
            tempPaymentTypeID.add(PAYMENT_SCRATCH);
        }

        if(mCouponUI != null && mstrCouponDescription != null){
            tempPaymentTypeName.add("Thẻ qplay");
            tempPaymentTypeID.add(PAYMENT_COUPON);
        }
        
        if (googleInApp != null){
        	tempPaymentTypeName.add("Visa");
            tempPaymentTypeID.add(PAYMENT_GOOGLE_VISA);
        }
        
        
        if (mFreeCoin != null){
        	tempPaymentTypeName.add("Free Coin");
            tempPaymentTypeID.add(PAYMENT_FREE_COIN);
        }

        // With one method only, the front ends hide their button for picking another method, since
        // the list would offer nothing else; the in-app and free coin paths have no such button.
        if(tempPaymentTypeName.size() == 1){
            if(mSmsCreating != null && mstrSMSDescription != null){
                mSmsCreating.hideOtherButton();
            }

            if(mCardUI != null && mCardUI != null ){
            	mCardUI.hideOtherButton();
            }

            if(mScratchUI != null && mstrScratchDescription != null){
                mScratchUI.hideOtherButton();
            }

            if(mCouponUI != null && mstrCouponDescription != null){
                mCouponUI.hideOtherButton();
            }
            
            if(mWapChargingCreating != null && mstrWapDescription != null){
            	mWapChargingCreating.hideOtherButton();
            }

        }

        // Both arrays are sized from the name list, and toArray fills an array of exactly that
        // size in place, which keeps names and IDs aligned.
        paymentTypeName = new CharSequence[tempPaymentTypeName.size()];
        paymentTypeID = new Integer[tempPaymentTypeName.size()];

        tempPaymentTypeName.toArray(paymentTypeName);
        tempPaymentTypeID.toArray(paymentTypeID);
    }

    /**
     * Iterates paymentTypeID, so buildPaymentMethodList must have run first; scratch, coupon,
     * PAYMENT_AMOBI and PAYMENT_TABJOY IDs add no button, leaving only SMS, wap, card, in-app and
     * free coin visible.
     */
    public void showPaymentMethodList(){
        methodListDialog.hideAll();

        for(int type:paymentTypeID){
            switch(type){
                case PAYMENT_SMS:
                    methodListDialog.showSms();
                    break;
                case PAYMENT_WAPCHARGING:
                	methodListDialog.showWapCharging();
                	break;
                case PAYMENT_SCRATCH:
                    break;
                case PAYMENT_COUPON:
                    break;
                case PAYMENT_CARD:
                    methodListDialog.showCard();
                    break;
                case PAYMENT_AMOBI:
                    break;
                case PAYMENT_TABJOY:
                    break;
                case PAYMENT_GOOGLE_VISA:
                    methodListDialog.showGoogleVisa();
                    break;
                case PAYMENT_FREE_COIN:
                    methodListDialog.showFreeCoin();
                    break;
            }
        }

        methodListDialog.show();

    }

    /**
     * Does nothing when the list was never built or is empty. For example, with no default and IDs
     * [3, 10] this opens showCouponPayment; with a default of 5 it opens showWapPayment whatever
     * the list holds.
     */
    public void showDefaultPayment(String strRegognizeCode){
        if(paymentTypeID != null && paymentTypeID.length > 0 ){
        	int value = (mintDefaultPayment <= 0) ? paymentTypeID[0] : mintDefaultPayment;
            switch(value){
                case PAYMENT_SMS:
                    showNewSMSPayment(strRegognizeCode);
                    break;
                case PAYMENT_SCRATCH:
                    showScratchPayment(strRegognizeCode);
                    break;
                case PAYMENT_COUPON:
                    showCouponPayment(strRegognizeCode);
                    break;
                case PAYMENT_CARD:
                    showCardPayment(strRegognizeCode);
                    break;
                case PAYMENT_WAPCHARGING:
                	showWapPayment(strRegognizeCode);
                	break;
                // Types 9, 8 and 11, the entry the method list shows, all open the free coin offer.
                case PAYMENT_AMOBI:
                case PAYMENT_TABJOY:
                case PAYMENT_FREE_COIN:
                	showFreeCoinPayment(strRegognizeCode);
	            break;
	         
	            // The in-app path takes no recognize code, so mRecognizeCode keeps whatever the
	            // previous show method stored.
	            case PAYMENT_GOOGLE_VISA:
	            	showGoogleCheckoutPayment();
	            break;

            }
        }
    }

    /**
     * Reuses the code from the last show call, which is null before any payment has been shown.
     */
    public void showDefaultPayment(){
        showDefaultPayment(this.mRecognizeCode);
    }

    /**
     * Unlike showDefaultPayment there is no empty check, so with no positive default the list must
     * hold at least one entry; only SMS, scratch, coupon, card and wap types open anything.
     */
    public void showDefaultPaymentNew(String strRegognizeCode){
            int value = (mintDefaultPayment <= 0) ? paymentTypeID[0] : mintDefaultPayment;
            switch(value){
                case PAYMENT_SMS:

                    showNewSMSPayment(strRegognizeCode);

                    break;
                case PAYMENT_SCRATCH:

                    showScratchPayment(strRegognizeCode);

                    break;
                case PAYMENT_COUPON:

                    showCouponPayment(strRegognizeCode);

                    break;

                case PAYMENT_CARD:
                    showCardPayment(strRegognizeCode);
                    break;
                    
                case PAYMENT_WAPCHARGING:
                	showWapPayment(strRegognizeCode);
                	break;

            }
    }

    /**
     * Both mode flags are cleared first so the SMS callbacks treat the result as a purchase;
     * request code 1 goes to the SMS question, and the prefix is joined straight onto the
     * description.
     */
    public void showNewSMSPayment(String strRegognizeCode){
        this.isSendAchievementMode=false;
        this.isSendHighscoreMode=false;
    	this.mRecognizeCode = strRegognizeCode;

        this.mSmsCreating.showSendSMSQuestion(mstrPreDescription+mstrSMSDescription,
                this.mstrWaiting,this.mstrPositive,this.mstrNegative,this.mSMSNumber,this.mSMSContent,1,null,this.mstrNeural);
    }

    /**
     * Clears the mode flags just like the SMS path, then asks the wap front end with the
     * configured value, content, type and game value.
     */
    public void showWapPayment(String strRegognizeCode){
    	this.isSendAchievementMode=false;
        this.isSendHighscoreMode=false;
    	this.mRecognizeCode = strRegognizeCode;
        this.mWapChargingCreating.showWapChargingQuestion(mstrPreDescription+mstrWapDescription,
                this.mstrWaiting,this.mstrPositive,this.mstrNegative,this.mWapValue,this.mWapContent,1,null,this.mstrNeural,this.mWapType,this.mWapGameValue);
    }

    public void showScratchPayment(String strRegognizeCode){
    	this.mRecognizeCode = strRegognizeCode;
    	String strDescription = this.mstrScratchDescription;

    	// The prefix and a line break come before the description only when the prefix is
    	// non-empty; for example, prefix "A" and description "B" give "A<br/>B".
    	if(mstrPreDescription != null && !"".equals(this.mstrPreDescription)){
    		strDescription = mstrPreDescription + "<br/>"+strDescription;
    	}
    	
        this.mScratchUI.showScratchDialog(this, strDescription);
    }

    public void showCouponPayment(String strRegognizeCode){
    	this.mRecognizeCode = strRegognizeCode;
        // Unlike the scratch and card paths, the prefix is joined with no separator.
        this.mCouponUI.showCouponDialog(this, mstrPreDescription+mstrCouponDescription);
    }

    public void showCardPayment(String strRegognizeCode){
    	this.mRecognizeCode = strRegognizeCode;
    	String strDescription = this.mstrCardDescription;
    	
    	if(mstrPreDescription != null && !"".equals(this.mstrPreDescription)){
    		strDescription = mstrPreDescription + "<br/>"+strDescription;
    	}

    	// The same manager fills both listener parameters of the card list dialog, and the prefix
    	// is joined with a line break as in the scratch path.
    	this.mCardUI.showCardListDialog(this, this, strDescription);
    	
    }
    
    public void showFreeCoinPayment(String strRegognizeCode){
    	this.mRecognizeCode = strRegognizeCode;
    	mFreeCoin.showOffer();
    }
    
    public void showGoogleCheckoutPayment(){
    	googleInApp.showOfferGoogleInApp();
    }
    
    public void onScratchFailure(RestClient client,int value,int resultCode,String resultString){

    }

    /**
     * Without a listener, the scratch description is shown as the message; with one, the server's
     * result code and string are forwarded unchanged, and the value is then credited to purchase
     * tracking.
     */
    public void onScratchSuccess(RestClient client,int value,int resultCode,String resultString){
               if(mListener == null){
                   final ConfirmDialog dialog = this.initConfirmDialog();
                   dialog.setMessage(mstrScratchDescription);
                   dialog.getPositiveButton().setOnClickListener(new OnClickListener() {
                       public void onClick(View v) {
                           dialog.dismiss();
                       }
                   });
                   dialog.getNegativeButton().setVisibility(View.GONE);
                   dialog.show();
               }else{
                   mListener.onPaymentSuccess(PAYMENT_SCRATCH, mRecognizeCode, resultCode, resultString, value, null, null, null);
                   core.user.achievement.setContext(mContext).onPurchaseMoney(value);
               }
    }

    /**
     * A neutral choice in the scratch dialog returns to the method list.
     */
    public void onScratchNeural(RestClient client, int value, int resultCode, String resultString ){
        this.showPaymentMethodList();
    }

    /**
     * Reports a deny with status 1 and amount 0; with no listener the deny is silently dropped.
     */
    public void onScratchDeny(RestClient client, int value, int resultCode, String resultString){
        if(mListener != null){
            mListener.onPaymentDeny(PAYMENT_SCRATCH, mRecognizeCode, 1, null, 0, null, null, null);
        }
    }

    /**
     * The dialog depends on the mode: score and achievement failures show a non-cancelable notice
     * whose OK button alone notifies their listener over channel 1, while a purchase failure shows
     * the failure text.
     */
    public void onSendSMSFailure(int requestCode){
        final ConfirmDialog confirmDialog = this.initConfirmDialog();
        if(this.isSendHighscoreMode == true){
            confirmDialog.setMessage("Gửi điểm bằng tin nhắn thất bại!");
            confirmDialog.setCancelable(false);
            confirmDialog.getPositiveButton().setOnClickListener(new OnClickListener() {
               public void onClick(View v) {
                   confirmDialog.dismiss();
                   if(highscoreEvent != null && highscoreInfo != null){
                      highscoreEvent.onSendScoreFailure(highscoreInfo, 1);
                   }
               }
            });
            confirmDialog.getNegativeButton().setVisibility(View.GONE);
            confirmDialog.show();
        }else if(isSendAchievementMode == true){
            confirmDialog.setMessage("Gửi danh hiệu bằng tin nhắn thất bại!");
            confirmDialog.setCancelable(false);
            confirmDialog.getPositiveButton().setOnClickListener(new OnClickListener() {
               public void onClick(View v) {
                   confirmDialog.dismiss();
                   if(achievementEvent != null && achievementInfo != null){
                      achievementEvent.onSendAchievementFailure(achievementInfo, achievement, 1);
                   }
               }
            });
            confirmDialog.getNegativeButton().setVisibility(View.GONE);
            confirmDialog.show();
        }else{
            confirmDialog.setMessage(mstrSMSFailure);
            confirmDialog.getNegativeButton().setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });

            // OK goes back to the method list only when more than one method exists; otherwise it
            // is hidden and only the dismissing negative button remains.
            if(paymentTypeName.length > 1){
                confirmDialog.getPositiveButton().setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        showPaymentMethodList();
                    }
                });
            }else{
            	confirmDialog.getPositiveButton().setVisibility(View.GONE);
            }

            confirmDialog.show();
            					
        }

    }
    /**
     * In either send mode the flag is cleared and a neutral choice counts as a deny on channel 1;
     * otherwise the user goes back to the method list.
     */
    public void onSendSMSNeural(int requestCode){
        if(this.isSendHighscoreMode == true){

            this.isSendHighscoreMode = false;

            if(highscoreEvent != null && highscoreInfo != null){
                this.highscoreEvent.onSendScoreDeny(this.highscoreInfo, 1);
            }
        }else if(isSendAchievementMode == true){

            this.isSendAchievementMode = false;

            if(achievementEvent != null && achievementInfo != null){
                this.achievementEvent.onSendAchievementDeny(this.achievementInfo,this.achievement,1);
            }
        }else{
            this.showPaymentMethodList();
        }
    }
    /**
     * Clears whichever mode is active and reports a deny on channel 1; outside both modes, a
     * purchase deny goes to the listener if one is set.
     */
    public void onSendSMSDeny(int requestCode){
        if(this.isSendHighscoreMode == true){

            this.isSendHighscoreMode = false;

            if(highscoreEvent != null && highscoreInfo != null){
               this.highscoreEvent.onSendScoreDeny(this.highscoreInfo, 1);
            }
        }else if(isSendAchievementMode == true){

            this.isSendAchievementMode = false;

            if(achievementEvent != null && achievementInfo != null){
                this.achievementEvent.onSendAchievementDeny(this.achievementInfo,this.achievement,1);
            }
        }else{
            if(mListener != null){
                mListener.onPaymentDeny(PAYMENT_SMS, mRecognizeCode, 1, null, 0, null, null, null);
            }
        }
    }
    /**
     * In high score mode the flag is cleared only when OK is pressed, while achievement mode
     * clears it before the dialog shows; both dialogs are non-cancelable so their success callback
     * runs through OK.
     */
    public void onSendSMSSuccess(int requestCode,String strSMSNumber){

        if(this.isSendHighscoreMode == true){
            final ConfirmDialog dialog = this.initConfirmDialog();
            dialog.setMessage("Lưu điểm cao thành công! Mời bạn xem kết quả trong hộp thư tin nhắn!");
            dialog.setCancelable(false);
            dialog.getPositiveButton().setOnClickListener(new OnClickListener() {
               public void onClick(View v) {
                   dialog.dismiss();
                   isSendHighscoreMode = false;
                   if(highscoreEvent != null && highscoreInfo != null){
                      highscoreEvent.onSendScoreSuccess(highscoreInfo, 1);
                   }
               }
            });
            dialog.getNegativeButton().setVisibility(View.GONE);
            dialog.show();
        }else if(this.isSendAchievementMode == true){
            this.isSendAchievementMode = false;

            final ConfirmDialog dialog = this.initConfirmDialog();
            dialog.setMessage("Gửi danh hiệu thành công! Mời bạn xem kết quả trong hộp thư tin nhắn!");
            dialog.setCancelable(false);
            dialog.getPositiveButton().setOnClickListener(new OnClickListener() {
               public void onClick(View v) {
                   dialog.dismiss();
                   if(achievementEvent != null && achievementInfo != null){
                      achievementEvent.onSendAchievementSuccess(achievementInfo, achievement, 1);
                   }
               }
            });
            dialog.getNegativeButton().setVisibility(View.GONE);
            dialog.show();
        }
        else{
               if(mListener == null){
                   final ConfirmDialog dialog = this.initConfirmDialog();
                   dialog.setMessage(mstrSMSSuccess);
                   dialog.getPositiveButton().setOnClickListener(new OnClickListener() {
                       public void onClick(View v) {
                           dialog.dismiss();
                       }
                   });
                   dialog.getNegativeButton().setVisibility(View.GONE);
                   dialog.show();
               }else{
                  // The price defaults to 15000 when the number is null, shorter than two
                  // characters, or its second character is not a digit from 0 to 7. For example, a
                  // second character of 6 gives 10000, and 0 gives 500.
                  int price = 15000;
                   
                  // The second digit of the short number gives the price
                  String code = null;
                   if(strSMSNumber != null && strSMSNumber.length() >= 2){
                      code = strSMSNumber.substring(1,2).trim();
                   }

                  if(code != null){
                    if("7".equals(code)){
                        price = 15000;
                    }else if("6".equals(code)){
                        price = 10000;
                    }else if("5".equals(code)){
                        price = 5000;
                    }else if("4".equals(code)){
                        price = 4000;
                    }else if("3".equals(code)){
                        price = 3000;
                    }else if("2".equals(code)){
                        price = 2000;
                    }else if("1".equals(code)){
                        price = 1000;
                    }else if("0".equals(code)){
                        price = 500;
                    }
                  }
                   
                   // Reports the derived price with label "SMS", the number the front end actually
                   // used and the configured content, then credits the same price to purchase
                   // tracking.
                   mListener.onPaymentSuccess(PAYMENT_SMS, mRecognizeCode, 1, "Success", price,
                           "SMS", strSMSNumber, mSMSContent);
                   core.user.achievement.setContext(mContext).onPurchaseMoney(price);
               }
        }
    }

    //Coupon Listener
    public void onCouponSuccess(CouponClient client,int value,int resultCode,String resultString){
            // Without a listener only the coupon success message is shown; with one, the result
            // string and value are forwarded with label "COUPON", and the value is credited to
            // purchase tracking.
            if(mListener == null){
                final ConfirmDialog dialog = this.initConfirmDialog();
                dialog.setMessage(mstrCouponSuccess);
                dialog.getPositiveButton().setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.getNegativeButton().setVisibility(View.GONE);
                dialog.show();
            }else{
                mListener.onPaymentSuccess(PAYMENT_COUPON, mRecognizeCode, 1, resultString, value,
                        "COUPON", null, null);
                core.user.achievement.setContext(mContext).onPurchaseMoney(value);
            }
    }

    /**
     * Shows the failure dialog whether or not a listener is set, and reports a score failure on
     * channel 1 whenever the high score listener and info are both set, whatever the mode flags
     * hold.
     */
    public void onCouponFailure(CouponClient client,int value,int resultCode,String resultString){
    	final ConfirmDialog dialog = this.initConfirmDialog();
        dialog.setMessage(mstrCouponFailure);
        dialog.getPositiveButton().setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getNegativeButton().setVisibility(View.GONE);
        dialog.show();
        
        if(highscoreEvent != null && highscoreInfo != null){
            this.highscoreEvent.onSendScoreFailure(this.highscoreInfo, 1);
        }
    }

    public void onCouponDeny(CouponClient client,int value,int resultCode,String resultString){

        if(mListener != null){
            // The coupon deny reports status 0, while the other deny paths report 1.
            mListener.onPaymentDeny(PAYMENT_COUPON, mRecognizeCode, 0, null, 0, null, null, null);
        }
    }

    public void onCouponNeural(CouponClient client,int value,int resultCode,String resultString){
        this.showPaymentMethodList();
    }
    
    //Wap Charging Listener
    public void onWapChargingSuccess(WapChargingCreating client,int value,int resultCode,String resultString){
        // In a send mode the flag is cleared and success is reported on channel 3 with no dialog;
        // otherwise the listener gets the value and mWapContent, or a success dialog is shown when
        // there is no listener.
        if(this.isSendHighscoreMode == true){
            this.isSendHighscoreMode = false;

            if(highscoreEvent != null && highscoreInfo != null){
               this.highscoreEvent.onSendScoreSuccess(this.highscoreInfo, 3);
            }
        }else if(this.isSendAchievementMode == true){
            this.isSendAchievementMode = false;

            if(achievementEvent != null && achievementInfo != null){
               this.achievementEvent.onSendAchievementSuccess(achievementInfo, achievement, 3);
            }
        }else{
                if(mListener == null){
                    final ConfirmDialog dialog = this.initConfirmDialog();
                    dialog.setMessage(mstrWapSuccess);
                    dialog.getPositiveButton().setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.getNegativeButton().setVisibility(View.GONE);
                    dialog.show();
                }else{
                    mListener.onPaymentSuccess(PAYMENT_WAPCHARGING, mRecognizeCode, 1, "Success" , value, null, null, mWapContent);
                    core.user.achievement.setContext(mContext).onPurchaseMoney(value);
                }
        }
    }

    /**
     * The wap front end is dropped and the list rebuilt before the dialog, so the list no longer
     * offers wap. For example, with SMS and wap registered the rebuilt list holds only SMS, the
     * SMS other-method button is hidden, and the OK button here is hidden too.
     */
    public void onWapChargingFailure(WapChargingCreating client,int value,int resultCode,String resultString){
        this.mWapChargingCreating = null;
        this.buildPaymentMethodList();
        final ConfirmDialog dialog = this.initConfirmDialog();

        if(this.isSendHighscoreMode == true){
            this.isSendHighscoreMode = false;

            dialog.setMessage("Gửi điểm thất bại!");
            dialog.setCancelable(false);
            dialog.getPositiveButton().setOnClickListener(new OnClickListener() {
               public void onClick(View v) {

                   if(highscoreEvent != null && highscoreInfo != null){
                      highscoreEvent.onSendScoreFailure(highscoreInfo, 3);
                   }
                   dialog.dismiss();
               }
            });
            dialog.getNegativeButton().setVisibility(View.GONE);
            dialog.show();
        }else if(this.isSendAchievementMode == true){
            this.isSendAchievementMode = false;

            dialog.setMessage("Gửi danh hiệu thất bại!");
            dialog.setCancelable(false);
            dialog.getPositiveButton().setOnClickListener(new OnClickListener() {
               public void onClick(View v) {
                   dialog.dismiss();
                   if(achievementEvent != null && achievementInfo != null){
                      achievementEvent.onSendAchievementFailure(achievementInfo, achievement, 3);
                   }
               }
            });
            dialog.getNegativeButton().setVisibility(View.GONE);
            dialog.show();
        }else{
            dialog.setMessage(mstrWapFailure);
            dialog.getNegativeButton().setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            if(paymentTypeName.length > 1){
                dialog.getPositiveButton().setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        showPaymentMethodList();
                    }
                });
            }else{
            	dialog.getPositiveButton().setVisibility(View.GONE);
            }

            dialog.show();
					
        }

    }

    /**
     * In a send mode a neutral choice counts as a failure on channel 3 behind a non-cancelable
     * dialog; otherwise it returns to the method list.
     */
    public void onWapChargingNeural(WapChargingCreating client,int value,int resultCode,String resultString){
        final ConfirmDialog dialog = this.initConfirmDialog();

        if(this.isSendHighscoreMode == true){
            this.isSendHighscoreMode = false;
            
            dialog.setMessage("Gửi điểm thất bại!");
            dialog.setCancelable(false);
            dialog.getPositiveButton().setOnClickListener(new OnClickListener() {
               public void onClick(View v) {

                   if(highscoreEvent != null && highscoreInfo != null){
                      highscoreEvent.onSendScoreFailure(highscoreInfo, 3);
                   }
                   dialog.dismiss();
               }
            });
            dialog.getNegativeButton().setVisibility(View.GONE);
            dialog.show();
        }else if(this.isSendAchievementMode == true){
            this.isSendAchievementMode = false;

            dialog.setMessage("Gửi danh hiệu thất bại!");
            dialog.setCancelable(false);
            dialog.getPositiveButton().setOnClickListener(new OnClickListener() {
               public void onClick(View v) {
                   dialog.dismiss();
                   if(achievementEvent != null && achievementInfo != null){
                      achievementEvent.onSendAchievementFailure(achievementInfo, achievement, 3);
                   }
               }
            });
            dialog.getNegativeButton().setVisibility(View.GONE);
            dialog.show();
        }else{
            this.showPaymentMethodList();
        }

    }

    /**
     * Same routing as the SMS deny, but tagged 3 for wap charging and reported under
     * PAYMENT_WAPCHARGING.
     */
    public void onWapChargingDeny(WapChargingCreating client,int value,int resultCode,String resultString){
        if(this.isSendHighscoreMode == true){
            this.isSendHighscoreMode = false;

            if(highscoreEvent != null && highscoreInfo != null){
               this.highscoreEvent.onSendScoreDeny(this.highscoreInfo, 3);
            }
        }else if(this.isSendAchievementMode == true){
            this.isSendAchievementMode = false;

            if(achievementEvent != null && achievementInfo != null){
               this.achievementEvent.onSendAchievementDeny(this.achievementInfo,this.achievement,3);
            }
        }else{
            if(mListener != null){
                mListener.onPaymentDeny(PAYMENT_WAPCHARGING, mRecognizeCode, 1, null, 0, null, null, null);
            }
        }
    }

    /**
     * Like onWapChargingFailure it drops wap and rebuilds the list, but it shows no dialog: send
     * modes report failure on channel 3, and a purchase goes straight back to the method list.
     */
    public void onStartWapChargingFailure(WapChargingCreating client,int value,int resultCode,String resultString){
        this.mWapChargingCreating = null;
        this.buildPaymentMethodList();

        if(this.isSendHighscoreMode == true){
            this.isSendHighscoreMode = false;

            if(highscoreEvent != null && highscoreInfo != null){
               this.highscoreEvent.onSendScoreFailure(this.highscoreInfo, 3);
            }
        }else if(this.isSendAchievementMode == true){
            this.isSendAchievementMode = false;

            if(achievementEvent != null && achievementInfo != null){
               this.achievementEvent.onSendAchievementFailure(this.achievementInfo,this.achievement,3);
            }
        }else{
            this.showPaymentMethodList();
        }
    }
    
	/**
	 * Only closing the method list dialog counts as a deny, reported with
	 * IPaymentManager.PAYMENT_TYPE_LIST so the caller can tell it from a deny inside a single
	 * method.
	 */
	public void onDialogClose(TemplateDialog dialog) {
		
		if(dialog instanceof MethodListDialog && mListener != null){
			mListener.onPaymentDeny(IPaymentManager.PAYMENT_TYPE_LIST,mRecognizeCode, 1, null, 0, null, null, null);
		}
		
	}


    /**
     * Package-visible settings that every confirm dialog is prepared with; the layout ID defaults
     * to -1 and the typefaces to null until assigned.
     */
    Typeface confirmTfTitle;
    Typeface confirmTfMessage;
    int confirmLayoutId = -1;
    int confirmOkBtnId;
    int confirmCancelBtnId;
    int confirmTitleId;
    int confirmMessageId;
    int confirmCloseBtnId;

    /**
     * Builds a fresh dialog on each call from mContext and the confirm settings, so click handlers
     * never carry over between dialogs.
     */
    private ConfirmDialog initConfirmDialog(){
        ConfirmDialog dialog = new ConfirmDialog(mContext);
        dialog.prepare(this.confirmLayoutId, this.confirmCloseBtnId, this.confirmOkBtnId, this.confirmCancelBtnId, confirmTitleId, confirmMessageId,
                confirmTfTitle, confirmTfMessage);
        return dialog;
    }
    
	/**
	 * Reports the earned amount under PAYMENT_TABJOY with the stored recognize code; this path
	 * does not credit purchase tracking.
	 */
	public void earned(int amount) {

		mListener.onPaymentSuccess(PAYMENT_TABJOY,
				mRecognizeCode, 1, null, amount, null, null,
				null);
	}
	public void error() {
		
	}
	
	/**
	 * Forwards only the purchased item through the separate in-app success callback, with no
	 * recognize code or amount.
	 */
	public void inAppSuccess(String item) {
		mListener.onPaymentSuccessInApp(item);
		
	}


	public void inAppFailure() {
		
	}
	/**
	 * Reports the amount under PAYMENT_AMOBI (9), not under the method list's PAYMENT_FREE_COIN
	 * (11).
	 */
	public void amobiFreeCoinSuccess(int amount) {
		mListener.onPaymentSuccess(PAYMENT_AMOBI,
				mRecognizeCode, 1, null, amount, null, null,
				null);
		
	}
	public void amobiFreeCoinFailure() {
		
	}



}
