/*
 * Coordinates a game's payment channels: SMS, wap charging, card, scratch and coupon entry, free
 * coin and in-app billing. Callers chain setContext, setRecognizeCode and setPaymentListener, then
 * call the prepare methods, which build each channel's helper when the configuration in mLoadParam
 * allows it. setPaymentContent pushes the shared payment text into every helper that exists at
 * that moment. Confirm-dialog ids are kept in fields, so helpers created before or after
 * prepareConfirmDialog both receive them. The score and achievement send methods store the user
 * info, the listener and a mode flag in inherited fields before handing off to the SMS or wap
 * helper, and return whether a request was started.
 */
package vn.calnovan.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalrotra.freecoin.FreeCoin;
import com.jalrotra.inapp.GoogleVisaInApp;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import vn.calnovan.achievement.ISplayAchievementListener;
import vn.calnovan.achievement.ISplayAchievementUserInfo;
import vn.calnovan.achievement.SplayAchievementElement;
import vn.calnovan.cards.CardUI;
import vn.calnovan.coupon.CouponUI;
import vn.calnovan.network.TelephonyUtil;
import vn.calnovan.payment.dialogs.MethodListDialog;
import vn.calnovan.scratch.ScratchUI;
import vn.calnovan.sms.SmsCreating;
import vn.calnovan.splayhighscore.ISplayHighScoreListener;
import vn.calnovan.splayhighscore.ISplayHighScoreUserInfo;
import vn.calnovan.ui.SplayLoadParam;
import vn.calnovan.ui.SqplayLoadParam;
import vn.calnovan.wapcharging.WapChargingCreating;

/**
 * The fields used here without a declaration (mContext, mListener, mSMSContent, the helpers and
 * the mode flags) are inherited from BasePaymentManager and are the state that all these methods
 * share.
 */
public class PaymentManager extends BasePaymentManager implements
		IPaymentManager {

	/**
	 * Built by initProgressDialog and cleared by releaseProgressDialog; null while no progress
	 * dialog exists.
	 */
	private ProgressDialog mProgressDialog;

	private String mstrItemProductID;

	/**
	 * Groups digits with the default locale's separator, so a score of 1234567 appears as
	 * 1,234,567 in an English locale.
	 */
	NumberFormat formatter = new DecimalFormat("###,###");
	/**
	 * Configuration source for which channels are enabled, the target numbers, the wap values and
	 * the payment content.
	 */
	private SqplayLoadParam mLoadParam;
	
	public PaymentManager(Context context) {
		super(context);
		mLoadParam = new SqplayLoadParam(context);
	}
	
	@Override
	public IPaymentManager setRecognizeCode(String recognizeCode) {
		mRecognizeCode = recognizeCode;
		return this;
	}
	@Override
	public IPaymentManager setContext(Activity context) {
		mContext = context;
		return this;
	}
	@Override
	public IPaymentManager setPaymentListener(IPaymentListener listener) {
		mListener = listener;
		return this;
	}

	@Override
	public void prepareMethodList(int layoutId, int closeBtnId, int smsBtnId,
			int wapChargingBtnId, int cardBtnId, int freecoinBtnId,int googleVisaBtnId,
			int titleId, int smsTextId, int wapchargingTextId, int cardTextId,
			int freeCoinId, int googleVisaId, int captionId, int idSmsString,
			int idWapchargingString, int idCardString, int idFreeCoinString, int idGoogleVisaString) {
		// Delegates to the full overload with no typefaces.
		this.prepareMethodList(layoutId, closeBtnId, smsBtnId, wapChargingBtnId, cardBtnId, freecoinBtnId, googleVisaBtnId,
				titleId, smsTextId, wapchargingTextId, cardTextId, freeCoinId, googleVisaId, captionId,
				idSmsString, idWapchargingString, idCardString, idFreeCoinString, idGoogleVisaString,
				null, null, null);
	}

	@Override
	public void prepareMethodList(int layoutId, int closeBtnId, int smsBtnId,
			int wapChargingBtnId, int cardBtnId, int freecoinBtnId,
			int googleVisaBtnId, int titleId, int smsTextId,
			int wapchargingTextId, int cardTextId, int freeCoinId,
			int googleVisaId, int captionId, int idSmsString,
			int idWapchargingString, int idCardString, int idFreeCoinString,
			int idGoogleVisaString, Typeface tf, Typeface tfTitle,
			Typeface tfMessage) {
		// Each call builds a new dialog and replaces the previous one, so the click handlers are
		// attached again below.
		methodListDialog = new MethodListDialog(mContext);
		methodListDialog.setEventListener(this);
		methodListDialog.prepare(layoutId, closeBtnId, smsBtnId,
				wapChargingBtnId, cardBtnId, freecoinBtnId, googleVisaBtnId,
				titleId, smsTextId, wapchargingTextId, cardTextId, freeCoinId,
				googleVisaId, captionId, idSmsString, idWapchargingString,
				idCardString, idFreeCoinString, idGoogleVisaString, tf,
				tfTitle, tfMessage);
		setClickableMethodListDialog();
	}

	@Override
	public void prepareMethodList(int layoutId, int closeBtnId, int smsLayout,
			int cardLayout, int freecoinLayout, int googleVisaLayout){
		// Passes -1 for the wap button and for every text and string id, so only the layout, the
		// close button and four channel buttons are supplied.
		this.prepareMethodList(layoutId, closeBtnId, smsLayout, -1, cardLayout, freecoinLayout, googleVisaLayout,
				-1, -1, -1, -1, -1, -1, -1,
				-1, -1, -1, -1, -1, null, null, null);
	}

	private void setClickableMethodListDialog() {
		// Each handler reads mRecognizeCode when clicked, so a later setRecognizeCode still
		// applies. It then closes the method list without the close event, which reports a deny.
		methodListDialog.setSmsClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNewSMSPayment(mRecognizeCode);
				methodListDialog.forceDismiss();
			}
		});
		methodListDialog.setWapChargingClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWapPayment(mRecognizeCode);
				methodListDialog.forceDismiss();
			}
		});
		methodListDialog.setCardClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCardPayment(mRecognizeCode);
				methodListDialog.forceDismiss();
			}
		});
		methodListDialog.setFreeCoinClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFreeCoinPayment(mRecognizeCode);
				methodListDialog.forceDismiss();
			}
		});
		methodListDialog.setGoogleVisaClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other handlers, this one does not pass the recognize code.
				showGoogleCheckoutPayment();
				methodListDialog.forceDismiss();
			}
		});
	}

	@Override
	public void prepareCoupon(int layoutMain, ViewGroup viewGroup,
			int codeID, int descriptionID, String strDescription){
		// When coupons are disabled nothing happens and any earlier mCouponUI is left unchanged.
		if(mLoadParam.hasCoupon()){
			mCouponUI = new CouponUI(mContext, layoutMain, viewGroup);
			mCouponUI.setProductID(mLoadParam.getItemProductID());
			mCouponUI.setViewID(codeID, descriptionID);
			mCouponUI.createCouponDialog();
			mstrCouponDescription = strDescription;
			// setPaymentContent only refreshes the SMS and wap content here; it never touches the
			// coupon UI.
			setPaymentContent();
		}
	}

	@Override
	public void prepareScratch(int layoutID, ViewGroup viewGroup, int codeViewID,
			int intVinaViewID, int intMobiViewID, int intViettelViewID,
			int intTableRowSeriID, int seriViewID, int descriptionViewID,
			String strDescription) {
		if(mLoadParam.hasScratch()){
			// The constructor receives whatever mSMSContent holds now; setPaymentContent below
			// then pushes freshly built content, because mScratchUI is already assigned.
			mScratchUI = new ScratchUI(mContext, 
					layoutID,
					viewGroup,
					mSMSContent);
			mScratchUI.setViewID(codeViewID, intVinaViewID, intMobiViewID, 
					intViettelViewID, intTableRowSeriID, seriViewID, descriptionViewID);
			setPaymentContent();
			mScratchUI.createScratchDialog();
			mstrScratchDescription = strDescription;
		}
	}

	public void prepareCardList(int layoutId, int closeBtnId, int vinaBtnId,
			int mobiBtnId, int viettelBtnId, int qplayBtnId, int titleId,
			int vinaTextId, int mobiTextId, int viettelTextId, int qplayTextId,
			int captionId, String strDescription, Typeface tf,
			Typeface tfTitle, Typeface tfMessage) {
		// Card entry is offered only when scratch or coupon is enabled; otherwise the call does
		// nothing.
		if(mLoadParam.hasScratch() || mLoadParam.hasCoupon()){
			// Reuses a card UI that a detail prepare created, so its detail dialogs stay.
			if(mCardUI==null){
				mCardUI = new CardUI(mContext,  
						mSMSContent);
				mCardUI.setProductID(mLoadParam.getItemProductID());
			}
			// Runs after mCardUI is assigned so the card UI receives the product description.
			setPaymentContent();
			mCardUI.setMainViewID(layoutId, closeBtnId, vinaBtnId, mobiBtnId, viettelBtnId, qplayBtnId,
					titleId, vinaTextId, mobiTextId, viettelTextId, qplayTextId, captionId, tf, tfTitle, 
					tfMessage);
			mCardUI.createCardListDialog();
			// The confirm dialog is prepared before the channels, so its ids are handed on here.
			if(confirmLayoutId>=0)mCardUI.prepareConfirmDialog(confirmLayoutId, confirmCloseBtnId, confirmOkBtnId,
					confirmCancelBtnId, confirmTitleId, confirmMessageId, confirmTfTitle, confirmTfMessage);
			mstrCardDescription = strDescription;
		}
	}

	@Override
	public void prepareCardList(int layoutId, int closeBtnId, int vinaBtnId,
			int mobiBtnId, int viettelBtnId, int qplayBtnId, int titleId,
			int vinaTextId, int mobiTextId, int viettelTextId, int qplayTextId,
			int captionId, String strDescription) {
		this.prepareCardList(layoutId, closeBtnId, vinaBtnId,
			mobiBtnId, viettelBtnId, qplayBtnId, titleId,
			vinaTextId, mobiTextId, viettelTextId, qplayTextId,
			captionId, strDescription, null, null, null);
	}

	@Override
	public void prepareCardList(int layoutId, int closeBtnId, int vinaBtnId,
			int mobiBtnId, int viettelBtnId, int qplayBtnId,
			String strDescription) {
		this.prepareCardList(layoutId, closeBtnId, vinaBtnId,
				mobiBtnId, viettelBtnId, qplayBtnId, 
				-1, -1, -1, -1, -1, -1, strDescription, null, null, null);
	}

	@Override
	public void prepareCardQplayDetail(int layoutCardQplay, int closeBtnIdQplay, int clearBtnIdQplay,
			int topBtnIdQplay, int editCodeIdQplay, int messageTextIdQplay,
			int idQplayString, Typeface tfQplayDes, Typeface tfEditText, String colorStringQplayNormal,
			String colorStringQplayHightLight) {
		// A card UI created here gets its content refreshed; if one already exists, its content is
		// left as it is.
		if(mLoadParam.hasScratch() || mLoadParam.hasCoupon()){
			if(mCardUI==null){
				mCardUI = new CardUI(mContext,  
						mSMSContent);
				mCardUI.setProductID(mLoadParam.getItemProductID());
				setPaymentContent();
			}
			mCardUI.setCardQplayDetailDialogId(layoutCardQplay, closeBtnIdQplay, clearBtnIdQplay, topBtnIdQplay, editCodeIdQplay,
					messageTextIdQplay, idQplayString, tfQplayDes, tfEditText, colorStringQplayNormal, colorStringQplayHightLight);
		}
	}

	@Override
	public void prepareCardVinaMobiViettel(int layoutCardVinaMobiViettel, int closeBtnIdVinaMobiViettel, int clearBtnIdVinaMobiViettel,
			int topBtnIdVinaMobiViettel, int titleVinaId, int titleMobiId, int titleViettelId, int codeTextIdVinaMobiViettel, int seriTextIdVinaMobiViettel,
			int messageTextIdVinaMobiViettel, Typeface tfEditText, Typeface tfMessage) {
		if(mLoadParam.hasScratch() || mLoadParam.hasCoupon()){
			if(mCardUI==null){
				mCardUI = new CardUI(mContext,  
						mSMSContent);
				mCardUI.setProductID(mLoadParam.getItemProductID());
				setPaymentContent();
			}
			mCardUI.setCardVinaMobiViettelDialogId(layoutCardVinaMobiViettel, closeBtnIdVinaMobiViettel,clearBtnIdVinaMobiViettel, 
					topBtnIdVinaMobiViettel, titleVinaId, titleMobiId,titleViettelId, codeTextIdVinaMobiViettel, 
					seriTextIdVinaMobiViettel, messageTextIdVinaMobiViettel, tfEditText, tfMessage);
		}
	}

	@Override
	public void createCardDetailDialog() {
		// Does nothing until one of the card prepare methods has created mCardUI.
		if(mCardUI!=null){
			mCardUI.createCardDetailDialog();
		}		
	}

	public void prepareCardDetailDialog(int layoutId, int closeBtnId, int clearBtnId,
			int topUpBtnId, int titleId, int codeTextId, int seriTextId,
			int qplayDesTextId, int messageTextId, int idVinaString, int idMobiString,
			int idViettelString, int idQplayString,
			Typeface tfTitle, Typeface tfEditText,
			Typeface tfMessage, Typeface tfQplayDes, String colorStringQplayNormal
			, String colorStringQplayHightLight) {
		// Unlike the other detail prepares, this one builds the detail dialog immediately after
		// setting its ids.
		if(mLoadParam.hasScratch() || mLoadParam.hasCoupon()){
			if(mCardUI==null){
				mCardUI = new CardUI(mContext,  
						mSMSContent);
				mCardUI.setProductID(mLoadParam.getItemProductID());
				setPaymentContent();
			}
			mCardUI.setCardDetailDialogId(layoutId, closeBtnId, clearBtnId, topUpBtnId, 
					titleId, codeTextId, seriTextId, qplayDesTextId, messageTextId, idVinaString, idMobiString, 
					idViettelString, idQplayString, tfTitle, tfEditText, 
					tfMessage, tfQplayDes, colorStringQplayNormal, colorStringQplayHightLight);
			mCardUI.createCardDetailDialog();
		}
	}

	@Override
	public void prepareCardDetailDialog(int layoutId, int closeBtnId, int clearBtnId,
			int topUpBtnId, int titleId, int codeTextId, int seriTextId,
			int qplayDesTextId, int messageTextId, int idVinaString, int idMobiString,
			int idViettelString, int idQplayString) {
		this.prepareCardDetailDialog(layoutId, closeBtnId, clearBtnId,
				topUpBtnId, titleId, codeTextId, seriTextId,
				qplayDesTextId, messageTextId, idVinaString, idMobiString,
				idViettelString, idQplayString,
				null, null,
				null, null, null, null);
	}

	public void prepareConfirmDialog(int layoutId, int closeBtnId, int okBtnId, int cancelBtnId,
			int titleId, int messageId,Typeface tfTitle,Typeface tfMessage) {
		// Stored so that helpers created later (in prepareSMS and prepareCardList) receive the
		// same ids; helpers that already exist are updated directly below, so call order does not
		// matter.
		confirmLayoutId = layoutId;
		confirmCloseBtnId = closeBtnId;
		confirmOkBtnId = okBtnId;
		confirmCancelBtnId = cancelBtnId;
		confirmTitleId = titleId;
		confirmMessageId = messageId;
		confirmTfTitle = tfTitle;
		confirmTfMessage = tfMessage;
		if(mSmsCreating!=null)mSmsCreating.prepareDialog(layoutId, closeBtnId, okBtnId, cancelBtnId, 
				titleId, messageId, tfTitle, tfMessage);
		if(mCardUI!=null)mCardUI.prepareConfirmDialog(layoutId, closeBtnId, okBtnId, cancelBtnId, 
				titleId, messageId, tfTitle, tfMessage);
	}

	@Override
	public void prepareConfirmDialog(int layoutId, int closeBtnId, int okBtnId,
			int cancelBtnId, int titleId, int messageId) {
		this.prepareConfirmDialog(layoutId, closeBtnId, okBtnId,
				cancelBtnId, titleId, messageId, null, null);
	}

	@Override
	public void prepareConfirmDialog(int layoutId, int closeBtnId, int okBtnId,
			int cancelBtnId,int messageId,Typeface tfMessage) {
		// Uses -1 as the title id and supplies no title typeface.
		this.prepareConfirmDialog(layoutId, closeBtnId, okBtnId,
				cancelBtnId, -1, messageId, null, tfMessage);
	}

	@Override
	public void prepareSMS(String strDescription) {
		// The recognize code is captured in the helper's constructor, so setRecognizeCode must run
		// before this call for the value to take effect.
		if(mLoadParam.hasSMS()){
			Log.e("prepareSMS", "has SMS");
			mSmsCreating = new SmsCreating(mContext, this
					, mRecognizeCode, mRecognizeCode);
			// The SMS dialog stays open after sending, whereas the wap helper is set to close its
			// dialog on send.
			mSmsCreating.setDimissDialogOnSend(false);
			mSmsCreating.setSmsEvent(this);
			if(confirmLayoutId>=0){
				mSmsCreating.prepareDialog(confirmLayoutId, confirmCloseBtnId, confirmOkBtnId, confirmCancelBtnId,
						confirmTitleId, confirmMessageId, confirmTfTitle, confirmTfMessage);
			}
			// The number is read before setPaymentContent, so the SMS number and the content are
			// both set once the method returns.
			mSMSNumber = mLoadParam.getSMSNumber();
			setPaymentContent();
			mstrSMSDescription = strDescription;
		}
		else{
			Log.e("prepareSMS", "not has SMS");
		}
	}

	@Override
	public void prepareFreeCoin(Activity act, String appIdTapjoy,
			String appSecretTapjoy, int exchangeRate, String unitName) {
		// A free coin type of "off" disables the channel and clears mFreeCoin; any other type is
		// passed to FreeCoin, which is resumed at once rather than waiting for the next onResume.
		if(!mLoadParam.getFreeCoinType().equals("off")){
			mFreeCoin = new FreeCoin(act, appIdTapjoy, appSecretTapjoy, mLoadParam.getFreeCoinType(), 
					this, exchangeRate, unitName, this);
			mFreeCoin.onResume();
		}
		else{
			mFreeCoin = null;
		}
	}

	@Override
	public void prepareGoogleInApp(Activity act,ArrayList<Integer> listBtnId,
			ArrayList<String> listBundleCoin,int layoutId,int btnCloseId,String base64,
			int titleId,int messageId,int idStringTitle,int idStringMessage,Typeface tfTitle,
			Typeface tfMessage) {
		if(mLoadParam.hasVisaGoogle()){
			// Created only once; later calls keep the existing helper and ignore their new
			// arguments unless the channel has been turned off in between.
			if(googleInApp==null){
				googleInApp = new GoogleVisaInApp(act);
				googleInApp.prepare(act, layoutId,titleId, messageId, 
						idStringTitle, idStringMessage, tfTitle, tfMessage, 
						btnCloseId, listBtnId,listBundleCoin,"sampleuser",
						base64,this);
			}
		}
		else{
			googleInApp = null;
		}		
	}

	@Override
	public void prepareGoogleInApp(Activity act,ArrayList<Integer> listBtnId,
			ArrayList<String> listBundleCoinName,int layoutId,int btnCloseId,String base64) {
		// Passes -1 for every title and message id and no typefaces.
		this.prepareGoogleInApp(act, listBtnId, listBundleCoinName, layoutId, btnCloseId, base64, -1, -1, -1, -1, null, null);
	}

	@Override
	public void prepareWapCharging(String strDescription, int value, String type, int gameValue) {
		// Without a mobile network nothing is set up and any earlier wap helper stays in place,
		// which is what hasWapCharging then reports.
		if(TelephonyUtil.haveMobileNetwork(mContext)){
			if(mLoadParam.hasWapCharging()){
				mWapChargingCreating = new WapChargingCreating(mContext, this 
						, mRecognizeCode, mRecognizeCode);
				mWapChargingCreating.setDimissDialogOnSend(true);
				mWapChargingCreating.setWapChargingEvent(this);

				mWapValue = value;
				mWapType = type;
				mWapGameValue = gameValue;
				// A non-positive value falls back to the configured one, and a configured value
				// below zero becomes 0. For example, value 0 with a configured -1 gives 0, while
				// value 3000 is kept.
				if(mWapValue<=0){
					mWapValue = getWapValue();
				}
				if(mWapValue<0){
					mWapValue = 0;
				}
				setPaymentContent();
				mstrWapDescription = strDescription;
			}
		}

	}

	@Override
	public int getWapValue(){
		return mLoadParam.getWapChargingValue();
	}	
	@Override
	public String getPaymentContent(){
		return mLoadParam.getPaymentContent(); 
	}
	@Override
	public String getPaymentContentHighscore(){
		return mLoadParam.getPaymentContentHighscoreLevel1();
	}
	@Override
	public void setPaymentContent() {
		String strPaymentConcent = getPaymentContent();
		if(strPaymentConcent==null || strPaymentConcent.equals("")){
			strPaymentConcent = "ADN"+mLoadParam.getChannelID();
			if(mLoadParam.isTraceVersionName()){
				strPaymentConcent += " "+mLoadParam.getVersionName();
			}
			if(mLoadParam.isTraceDistributor()){
				strPaymentConcent += SplayLoadParam.getStringTraceDistributor(mLoadParam.getDistributor());
			}
		}
		// The content is shared by the SMS and wap paths and pushed into the scratch and card UIs
		// that exist now.
		mSMSContent = strPaymentConcent;
		mWapContent = strPaymentConcent;
		if(mScratchUI!=null){
			mScratchUI.setProductDescription(mSMSContent);
		}
		if(mCardUI!=null){
			mCardUI.setProductDescription(mSMSContent);
		}
	}
	@Override
	public void forcePaymentContent(String strPaymentContent){
		String strReturn = mLoadParam.getPaymentContentLevel1();
		if(strReturn == null || "".equals(strReturn)){
			strReturn = "ADN";
		}
		strReturn+=" "+strPaymentContent;
		mSMSContent = strReturn;
		mWapContent = strReturn;
		if(mScratchUI!=null){
			mScratchUI.setProductDescription(mSMSContent);
		}
		if(mCardUI!=null){
			mCardUI.setProductDescription(mSMSContent);
		}
	}
	@Override
	public void setPaymentContent(String code, String level2) {
		// Rebuilds the content from configuration, exactly as the no-argument overload does.
		this.setPaymentContent();
	}

	@Override
	public void setCardDescription(String strDescription) {
		mstrCardDescription = strDescription;

	}

	@Override
	public void setScratchDescription(String strDescription) {
		mstrScratchDescription = strDescription;

	}

	@Override
	public void setSmsDescription(String strDescription) {
		mstrSMSDescription = strDescription;
	}

	@Override
	public void setCouponDescription(String strDescription) {
		mstrCouponDescription = strDescription;

	}

	@Override
	public void onResume() {
		if (mSmsCreating != null) {
			mSmsCreating.prepareSMS();
		}
		if (mFreeCoin != null) {
			mFreeCoin.onResume();
		}
	}

	@Override
	public void release() {
		if (mSmsCreating != null) {
			mSmsCreating.release();
		}
		if (mFreeCoin != null) {
			mFreeCoin.onPause();
		}
	}

	@Override
	public boolean sendSMSScoreRAW(String strName,
			ISplayHighScoreUserInfo info, ISplayHighScoreListener event) {
		// Returns false only when SMS is disabled. Otherwise it records the highscore info and
		// listener, then sends right away. A score that is not an integer string makes parseInt
		// throw NumberFormatException.
		boolean result = true;
		if (!mLoadParam.hasSMS()) {
			result = false;
		} else {
			isSendHighscoreMode = true;
			highscoreInfo = info;
			highscoreEvent = event;
			mSmsCreating.sendSMS(mLoadParam.getSMSHighscoreNumber(),
					mLoadParam.getPaymentContentHighscore(strName, Integer.parseInt(info.getScore())));
		}
		return result;
	}

	@Override
	public boolean sendSMSScoreRAWQuestion(String strName,
			ISplayHighScoreUserInfo info, ISplayHighScoreListener event) {
		boolean result = false;
		if (mLoadParam.hasSMS()) {
			isSendHighscoreMode = true;
			highscoreInfo = info;
			highscoreEvent = event;
			int score = Integer.parseInt(info.getScore());
			// Shows a question dialog that carries the highscore number and content, instead of
			// sending directly. The score appears formatted with the grouping separator.
			mSmsCreating.showSendSMSQuestion("Bạn được: "
					+ formatter.format(score)
					+ " điểm, bạn muốn so sánh với cộng đồng không? Giá 5.000đ",
					"Vui lòng chờ", "Đồng ý", "Không", mLoadParam.getSMSHighscoreNumber(),
					mLoadParam.getPaymentContentHighscore(strName, score), 0);
			result = true;
		}
		return result;
	}

	@Override
	public boolean sendForceSMSScoreRAWQuestion(String strLevel1, String strLevel2, String strName,
			ISplayHighScoreUserInfo info, ISplayHighScoreListener event) {
		// Same as sendSMSScoreRAWQuestion, except that the SMS content is built from the caller's
		// level values instead of the default highscore content.
		boolean result = false;
		if (mLoadParam.hasSMS()) {
			isSendHighscoreMode = true;
			highscoreInfo = info;
			highscoreEvent = event;
			int score = Integer.parseInt(info.getScore());
			mSmsCreating.showSendSMSQuestion("Bạn được: "
					+ formatter.format(score)
					+ " điểm, bạn muốn so sánh với cộng đồng không? Giá 5.000đ",
					"Vui lòng chờ", "Đồng ý", "Không", mLoadParam.getSMSHighscoreNumber(),
					mLoadParam.getForcePaymentContentHighscore(strLevel1, strLevel2, strName, score), 0);
			result = true;
		}
		return result;
	}

	@Override
	public boolean sendSMSAchievementRAW(SplayAchievementElement achievement,
			ISplayAchievementUserInfo info, ISplayAchievementListener event) {
		// Mirrors sendSMSScoreRAW for achievements: the achievement flag, info and listener are
		// recorded, then the achievement content is sent to the achievement number.
		boolean result = true;
		if (!mLoadParam.hasSMS()) {
			result = false;
		} else {
			isSendAchievementMode = true;
			achievementInfo = info;
			achievementEvent = event;
			mSmsCreating.sendSMS(mLoadParam.getSMSAchievementNumber(),
					mLoadParam.getPaymentContentAchievement(achievement));
		}
		return result;
	}

	@Override
	public boolean sendSMSAchievementRAWForceContent(String strLevel1, String strLevel2,
			SplayAchievementElement achievement,
			ISplayAchievementUserInfo info, ISplayAchievementListener event) {
		boolean result = true;
		if (!mLoadParam.hasSMS()) {
			result = false;
		} else {
			isSendAchievementMode = true;
			achievementInfo = info;
			achievementEvent = event;
			// The content takes the caller's level values in place of the configured ones.
			mSmsCreating.sendSMS(mLoadParam.getSMSAchievementNumber(),
					mLoadParam.getPaymentContentAchievement(strLevel1, strLevel2, achievement));
		}
		return result;
	}

	@Override
	public boolean sendSMSAchievementRAWQuestion(
			SplayAchievementElement achievement,
			ISplayAchievementUserInfo info, ISplayAchievementListener event) {
		// Returns true once the question dialog has been requested; the dialog text includes the
		// achievement's name.
		boolean result = false;
		if (mLoadParam.hasSMS()) {
			isSendAchievementMode = true;
			achievementInfo = info;
			achievementEvent = event;
			mSmsCreating
					.showSendSMSQuestion(
							"Xin chúc mừng, bạn đã đạt được danh hiệu:\n "
									+ achievement.getName()
									+ "\nbạn muốn khoe với cộng đồng Qplay không? Giá 5.000đ",
							"Vui lòng chờ", "Đồng ý", "Không",
							mLoadParam.getSMSAchievementNumber(),
							mLoadParam.getPaymentContentAchievement(achievement), 0);
			result = true;
		}
		return result;
	}

	@Override
	public boolean sendWapScoreRAWQuestion(String strName,
			ISplayHighScoreUserInfo info, ISplayHighScoreListener event) {
		boolean result = false;
		// Needs both the configuration flag and a helper. The helper exists only if
		// prepareWapCharging ran while a mobile network was present; otherwise the method returns
		// false.
		if (mLoadParam.hasWapCharging()) {
			if (mWapChargingCreating != null) {
				isSendHighscoreMode = true;
				highscoreInfo = info;
				highscoreEvent = event;
				int score = Integer.parseInt(info.getScore());
				mWapChargingCreating.showWapChargingQuestion("Bạn được: "
						+ formatter.format(score)
						+ " điểm, bạn muốn so sánh với cộng đồng Qplay không? Giá 5.000đ",
						"Vui lòng chờ", "Đồng ý", "Không", mLoadParam.getWapChargingHighscoreValue(),
						mLoadParam.getPaymentContentHighscore(strName, score), 0, null,
						"cup", 1);
				result = true;
			}
		}
		return result;
	}

	@Override
	public boolean forceSendWapScoreRAWQuestion(String strLevel1, String strLevel2,
			String strName, ISplayHighScoreUserInfo info,
			ISplayHighScoreListener event) {
		boolean result = false;
		// Both empty branches leave result false; only the last branch starts a request.
		if (!mLoadParam.hasWapCharging()) {
		} else if (mWapChargingCreating == null) {
		} else {
			isSendHighscoreMode = true;
			highscoreInfo = info;
			highscoreEvent = event;
			int score = Integer.parseInt(info.getScore());
			// The wap question receives the configured highscore wap value and the content built
			// from the caller's levels.
			mWapChargingCreating.showWapChargingQuestion("Bạn được: "
					+ formatter.format(score)
					+ " điểm, bạn muốn so sánh với cộng đồng Qplay không? Giá 5.000đ",
					"Vui lòng chờ", "Đồng ý", "Không", mLoadParam.getWapChargingHighscoreValue(),
					mLoadParam.getForcePaymentContentHighscore(strLevel1, strLevel2, strName, score), 0, null,
					"cup", 1);
			result = true;
		}
		return result;
	}

	@Override
	public boolean sendWapAchievementRAWQuestion(
			SplayAchievementElement achievement,
			ISplayAchievementUserInfo info, ISplayAchievementListener event) {
		boolean result = false;
		if (mLoadParam.hasWapCharging()) {
			if (mWapChargingCreating != null) {
				isSendAchievementMode = true;
				achievementInfo = info;
				achievementEvent = event;
				// The element is kept in an inherited field; this is the only send method that
				// stores it.
				this.achievement = achievement;
				mWapChargingCreating
						.showWapChargingQuestion(
								"Xin chúc mừng, bạn đã đạt được danh hiệu:\n "
										+ achievement.getName()
										+ "\nbạn muốn khoe với cộng đồng Qplay không? Giá 5.000đ",
								"Vui lòng chờ", "Đồng ý", "Không",
								mLoadParam.getWapChargingHighscoreValue(),
								mLoadParam.getPaymentContentAchievement(achievement), 0,
								null, "cup", 1);
				result = true;
			}
		}
		return result;
	}

	@Override
	public void showDefaultPayment() {
		// The method list is built before it is shown, using the current recognize code.
		this.buildPaymentMethodList();
		this.showDefaultPayment(mRecognizeCode);
	}

	protected void initProgressDialog() {
		// Any previous dialog is dismissed first, so at most one progress dialog is held. The new
		// one cannot be cancelled, has no title, and shows the mstrWaiting text.
		releaseProgressDialog();
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage(mstrWaiting);
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			// Consume the search key so it cannot interrupt the progress dialog
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only the first press of the key is consumed; auto-repeat events fall through and
				// return false.
				if (keyCode == KeyEvent.KEYCODE_SEARCH
						&& event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}

		});
	}

	@Override
	public void releaseProgressDialog() {
		// Dismisses only when the dialog is showing, then drops the reference, so a later
		// initProgressDialog starts fresh.
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}

	@Override
	public boolean hasWapCharging() {
		// Reports whether the wap helper exists, not the configuration flag, so it is false until
		// prepareWapCharging has succeeded.
		return mWapChargingCreating != null;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false when no in-app helper exists, leaving the result for the caller to handle;
		// otherwise the helper's own answer is returned.
		return googleInApp != null ? googleInApp.onActivityResult(requestCode, resultCode, data) : false;
	}
}
