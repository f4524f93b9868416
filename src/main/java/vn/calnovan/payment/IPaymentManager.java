package vn.calnovan.payment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.ViewGroup;

import java.util.ArrayList;

import vn.calnovan.achievement.ISplayAchievementListener;
import vn.calnovan.achievement.ISplayAchievementUserInfo;
import vn.calnovan.achievement.SplayAchievementElement;
import vn.calnovan.splayhighscore.ISplayHighScoreListener;
import vn.calnovan.splayhighscore.ISplayHighScoreUserInfo;

/**
 * Most prepare methods take long runs of positional int flags. Swapped ints still compile, so
 * arguments must follow the declared order exactly.
 */
public interface IPaymentManager 
{		
	/** If you fill this parameter (PAYMENT_TYPE_LIST) for "limitType" of "setPaymentListener" 
	 then IPaymentListener's callbacks will have called when customer use any payment type**/
	public static final int PAYMENT_TYPE_LIST			= -1;
	
	/** If you fill this parameter (PAYMENT_TYPE_SMS) for "limitType" of "setPaymentListener" 
	then IPaymentListener's callbacks will have called when customer use SMS payment**/
	public static final int PAYMENT_TYPE_SMS			= 1;
	
	/**
	 * Values 1 to 11 each name a single payment type and must stay distinct. PAYMENT_TYPE_LIST is
	 * -1, outside that range, so it can never clash with one; a new type needs an unused value.
	 */
	public static final int PAYMENT_TYPE_SCRATCH		= 2;
	
	/** If you fill this parameter (PAYMENT_TYPE_COUPON) for "limitType" of "setPaymentListener" 
   then IPaymentListener's callbacks will have called when customer use Coupon payment**/
	
	public static final int PAYMENT_TYPE_COUPON			= 3;
	
	public static final int PAYMENT_TYPE_GOOGLE_CHECKOUT	= 4;
	
	/**
	 * Pairs with prepareWapCharging and hasWapCharging.
	 */
	public static final int PAYMENT_TYPE_WAP_CHARGING	= 5;
	
	/** If you fill this parameter (PAYMENT_TYPE_CARD) for "limitType" of "setPaymentListener" 
   then IPaymentListener's callbacks will have called when customer use Card payment**/
	
	public static final int PAYMENT_TYPE_CARD			= 6;
	
	public static final int PAYMENT_TYPE_SOCIAL			= 7;
	/** If you fill this parameter (PAYMENT_TYPE_TAPJOY) for "limitType" of "setPaymentListener" 
  then IPaymentListener's callbacks will have called when customer use Tapjoy payment**/
	
	public static final int PAYMENT_TYPE_TAPJOY			= 8;
	
	public static final int PAYMENT_TYPE_AMOBI			= 9;

	public static final int PAYMENT_TYPE_GOOGLE_VISA	= 10;
	
	/**
	 * Shares the same numbering as the PAYMENT_TYPE values and pairs with prepareFreeCoin.
	 */
	public static final int PAYMENT_FREE_COIN = 11;	


	

	/**
	 *  ClientManager must implements IPaymentListener and pass it's self to ClientManager by "setPaymentListener" method 
	 *  ClientManager will have IPaymentListener.onPaymentSuccess, IPaymentListener.onPaymentFailure,
	 *  IPaymentListener.onPaymentDeny callback after user payment action. 
	 *  for more information about IPaymentListener callback, please see IPaymentListener document. 
	 **/
	
	
	public void onResume();
	
	/** call this method when you want to release PaymentManager instance **/
	public void release();
	
	/** call this method to set context for PaymentManager **/
	public IPaymentManager setContext(Activity context);
	
	/**
	 * Like setContext and setPaymentListener, this returns an IPaymentManager so setup calls can
	 * be chained.
	 */
	public IPaymentManager setRecognizeCode(String recognizeCode);

	
	/**
	 * Sets the listener for the payment process. 
	 **/
	public IPaymentManager setPaymentListener(IPaymentListener listener);
	
	/**
	 *  This method used to prepare the dialog and fit on particular payment
	 *  
	 *  @param layoutId the confirm dialog's layout; the other ids are views in it
	 *  
	 **/ 
	
	
	public void prepareConfirmDialog(int layoutId, int closeBtnId, int okBtnId, int cancelBtnId, int titleId, int messageId);
	
	/**
	 * This overload takes no title id: after the buttons come the message id and the message's
	 * Typeface.
	 */
	public void prepareConfirmDialog(int layoutId, int closeBtnId, int okBtnId, int cancelBtnId, int messageId, Typeface tfMessage );
	
	public void prepareGoogleInApp(Activity act, ArrayList<Integer> listBtnId, ArrayList<String> listBundleCoin, int layoutId, int btnCloseId, String base64, int titleId, int messageId, int idStringTitle, int idStringMessage, Typeface tfTitle, Typeface tfMessage);
	
	/**
	 * This shorter overload drops the title and message ids and both fonts but keeps the leading
	 * arguments in the same order.
	 */
	public void prepareGoogleInApp(Activity act, ArrayList<Integer> listBtnId, ArrayList<String> listBundleCoinName, int layoutId, int btnCloseId, String base64);
	/**
	 * Nineteen ints come before the three fonts. The overload taking nineteen ints and no fonts
	 * has the same meanings at those positions and uses the default fonts.
	 */
	public void prepareMethodList(int layoutId, int closeBtnId, int smsBtnId, int wapChargingBtnId, int cardBtnId, int freecoinBtnId, int googleVisaBtnId, int titleId,
					int smsTextId,
					int wapchargingTextId, int cardTextId, int freeCoinId, int googleVisaId, int captionId,
					int idSmsString, int idWapchargingString, int idCardString, int idFreeCoinString, int idGoogleVisaString,
					Typeface tf, Typeface tfTitle, Typeface tfMessage);
	
	
	public void prepareCardVinaMobiViettel(int layoutCardVinaMobiViettel, int closeBtnIdVinaMobiViettel, int clearBtnIdVinaMobiViettel, int topBtnIdVinaMobiViettel, int titleVinaId, int titleMobiId, int titleViettelId, int codeTextIdVinaMobiViettel, int seriTextIdVinaMobiViettel, int messageTextIdVinaMobiViettel, Typeface tfEditText, Typeface tfMessage);
	public void prepareCardQplayDetail(int layoutCardQplay, int closeBtnIdQplay, int clearBtnIdQplay, int topBtnIdQplay, int editCodeIdQplay, int messageTextIdQplay, int idQplayString, Typeface tfQplayDes, Typeface tfEditText, String colorStringQplayNormal, String colorStringQplayHightLight);
	/**
	 * Thirteen plain ints with no other types, so an argument out of place still compiles.
	 */
	public void prepareCardDetailDialog(int layoutId, int closeBtnId, int clearBtnId, int topUpBtnId, int titleId, int codeTextId, int seriTextId, int qplayDesTextId, int messageTextId, int idVinaString, int idMobiString, int idViettelString, int idQplayString);
    public void prepareWapCharging(String strDescription, int value, String type, int gameValue);
	public void prepareScratch(int layoutID, ViewGroup viewGroup, int codeViewID, int intVinaViewID, int intMobiViewID, int intViettelViewID, int intTableRowSeriID, int seriViewID, int descriptionViewID, String strDescription);
	/**
    
	 *  This methods used to create a card list for card payment method
	 *  
	 *  @param layoutId the card list's layout
	 *  @param closeBtnId its close button
	 *  @param vinaBtnId the VINA card button
	 *  @param mobiBtnId the MOBI card button
	 *  @param viettelBtnId the VIETTEL card button
	 *  
	 */
	public void prepareCardList(int layoutId, int closeBtnId, int vinaBtnId, int mobiBtnId, int viettelBtnId, int qplayBtnId, String strDescription);
	
	
	/**
	 * Besides the ids of the other prepareCardList overload, this takes the title, card text and
	 * caption ids.
	 */
	public void prepareCardList(int layoutId, int closeBtnId, int vinaBtnId,
			                    int mobiBtnId, int viettelBtnId, int qplayBtnId, 
			                    int titleId, int vinaTextId, int mobiTextId, int viettelTextId, 
			                    int qplayTextId, int captionId, 
								String strDescription);
		
	
	/**
	 * Set pre-load description content for payment. 
	 * @param pretext
	 */
	
	public void setPreDescription(String pretext);
	
	public void setCardDescription(String cardText);

	

	public void setSmsDescription(String smsText);

	public void setCouponDescription(String couponText);

	public void setScratchDescription(String scratchText);	
	
	/** This method used to preparing free coin method of payment **/
	public void prepareFreeCoin(Activity act, String appIdTapjoy, String appSecretTapjoy, int exchangeRate, String unitName);

	
	/** This method used to preparing Coupon for payment process **/
	public void prepareCoupon(int layoutMain, ViewGroup viewGroup, int codeID, int descriptionID, String strDescription);
	
	/**
	 * This method used to preparing and show a list of payment methods that available.
	 * 
	 * @param layoutId the method list's layout.
	 * @param closeBtnId its close button.
	 * @param smsLayout the view that picks SMS.
	 * @param cardLayout the view that picks card top-up.
	 * @param freecoinLayout the view that picks free coins.
	 * @param googleVisaLayout the view that picks Google in-app.
	 */
	public void prepareMethodList(int layoutId, int closeBtnId, int smsLayout, int cardLayout, int freecoinLayout, int googleVisaLayout);
	public void showPaymentMethodList();
	public void prepareSMS(String smsDesription);	
	/**
	 * The shape matches the font-taking prepareMethodList minus its Typefaces, and the positions
	 * mean the same; the default fonts are used.
	 */
	public void prepareMethodList(int layoutId, int closeBtnId, int smsBtnId, int wapChargingBtnId, int cardBtnId, int freecoinBtnId, int googleVisaBtnId, int titleId, int smsTextId, int wapchargingTextId, int cardTextId, int freeCoinId, int googleVisaId, int captionId, int idSmsString, int idWapchargingString, int idCardString, int idFreeCoinString, int idGoogleVisaString);
	
	public void buildPaymentMethodList();
	

	public void createCardDetailDialog();
	
	public boolean sendSMSScoreRAW(String strName, ISplayHighScoreUserInfo splayUserInfo, ISplayHighScoreListener splayListener);
	
	public boolean sendSMSScoreRAWQuestion(String strName, ISplayHighScoreUserInfo splayUserInfo, ISplayHighScoreListener splayListener);
	
	public boolean sendWapScoreRAWQuestion(String strName, ISplayHighScoreUserInfo splayUserInfo, ISplayHighScoreListener splayListener);
	/**
	 * Unlike sendWapScoreRAWQuestion, the caller supplies the content's level 1 and level 2 explicitly.
	 */
	public boolean forceSendWapScoreRAWQuestion(String strLevel1, String strLevel2, String strName, ISplayHighScoreUserInfo splayUserInfo, ISplayHighScoreListener splayListener);
	
	/**
	 * Unlike sendSMSScoreRAWQuestion, the caller supplies the content's level 1 and level 2 explicitly.
	 */
	public boolean sendForceSMSScoreRAWQuestion(String strLevel1, String strLevel2, String strName, ISplayHighScoreUserInfo splayUserInfo, ISplayHighScoreListener splayListener);
	
	public boolean sendSMSAchievementRAW(SplayAchievementElement element, ISplayAchievementUserInfo splayUserInfo, ISplayAchievementListener splayListener);
	
	public boolean sendSMSAchievementRAWQuestion(SplayAchievementElement element, ISplayAchievementUserInfo splayUserInfo, ISplayAchievementListener splayListener);
	
	public boolean sendWapAchievementRAWQuestion(SplayAchievementElement element, ISplayAchievementUserInfo splayUserInfo, ISplayAchievementListener splayListener);
	
	/**
	 * Takes the content's level 1 and level 2 besides the achievement element.
	 */
	public boolean sendSMSAchievementRAWForceContent(String strLevel1, String strLevel2, SplayAchievementElement element, ISplayAchievementUserInfo userInfo, ISplayAchievementListener listener);
	
	
	public boolean hasWapCharging();
	

	public String getPaymentContent();
	
	public int getWapValue();

	public void setPaymentContent();
	public void setPaymentContent(String code, String level2);
	
	/**
	 * The parameters mirror Activity.onActivityResult, so the host activity can forward its own
	 * arguments unchanged.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data);
	
	
	public String getPaymentContentHighscore();

	public void showDefaultPayment();
	
	public void forcePaymentContent(String pc);

	public void releaseProgressDialog();
}
