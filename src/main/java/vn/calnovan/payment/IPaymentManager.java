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
	 *  @param limitType PAYMENT_TYPE_SMS, PAYMENT_TYPE_COUPON, PAYMENT_TYPE_CARD or PAYMENT_TYPE_LIST 
	 *  
	 **/ 
	
	
	public void prepareConfirmDialog(int prepaidType, int limitType, int paypostType, int countrySim, int mobileCarrier, int sofo_version);
	
	/**
	 * This overload differs from the one above only in its last parameter: a Typeface here, an int
	 * version there.
	 */
	public void prepareConfirmDialog(int prepaidType, int limitType, int paypostType, int countrySim, int mobileCarrier, Typeface mFont );
	
	public void prepareGoogleInApp(Activity context, ArrayList<Integer> arrId, ArrayList<String> ary_games, int gamefree, int limitType, String pathCache, int reward_item, int reward_gold, int reward_exp, int reward_power, Typeface mFont, Typeface title_mFont);
	
	/**
	 * This shorter overload drops the reward amounts and both fonts but keeps the leading
	 * arguments in the same order.
	 */
	public void prepareGoogleInApp(Activity context, ArrayList<Integer> arrId, ArrayList<String> ary_games, int gamefree, int limitType, String pathCache);
	/**
	 * Nineteen ints come before the three fonts. The overload taking nineteen ints and no fonts
	 * has different meanings at those positions, so adding or removing the fonts switches overload
	 * silently.
	 */
	public void prepareMethodList(int gamefree, int limitType, int prepaidType, int paypostType, int countrySim, int mobileCarrier, int sofo_version, int internationPrepaid,
					int internationPostpaid,
					int internationScratch, int internationCard, int taskRewards, int taskPosition, int taskInternetStorePush,
					int score_favorite_mobile, int server_favorite_mobile, int google_promotion, int amobi_promotion, int QplayCardType,
					Typeface titleFace, Typeface priceFace, Typeface contentFace);
	
	
	public void prepareCardVinaMobiViettel(int game_id, int vinaCard, int mobiCard, int Viettel, int limitType, int preType, int postType, int internationCard, int taskPosition, int taskReward, Typeface titleMFont, Typeface mFont);
	public void prepareCardQplayDetail(int game_id, int ageType, int limitType, int prepaidType, int postpaidType, int internetCafeType, int QplayCardType, Typeface titleMFont, Typeface mFont, String contentBtnPay, String titleCardList);
	/**
	 * Thirteen plain ints with no other types, so an argument out of place still compiles.
	 */
	public void prepareCardDetailDialog(int game_id, int taskReward, int taskPosition, int internationCard, int amobiCard, int crossCard, int gameFreeId, int google_promotion, int limitType, int vinaType, int mobiType, int viettelType, int QplayCardType);
    public void prepareWapCharging(String shortCode, int taskReward, String wap_charge_link, int limitType);
	public void prepareScratch(int prepaidScratch, ViewGroup layoutContentScratch, int gamefree, int limitType, int internationalPio, int internationalPri, int internationalOne, int internationalGate, int internationalDtac, String contentBtnPay);
	/**
    
	 *  This methods used to create a card list for card payment method
	 *  
	 *  @param gameFreeId game id on the platform
	 *  @param trangId Partner information.
	 *  @param keyId Partner information.
	 *  @param block_vms defines whether you want to block VMS card (0 => allow, 1 => block)
	 *  @param block_viettel defines whether you want to block Viettle card (0 => allow, 1 => block) 
	 *  
	 */
	public void prepareCardList(int gameFreeId, int trangId, int keyId, int block_vms, int block_viettel, int internationalPrepaid, String contentBtnPay);
	
	
	/**
	 * The block flags use the same 0 allow, 1 block convention as the other prepareCardList
	 * overload.
	 */
	public void prepareCardList(int limitType, int prepaidType, int postpaidType,
			                    int countrySim, int currentMobileCarrier, int gameFreeId, 
			                    int blockVMS, int blockViettel, int blockPIO, int blockOnCard, 
			                    int blockGATE, int blockDTAC, 
								String contentBtnPay);
		
	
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
	public void prepareFreeCoin(Activity context, String keyLicense, String keyKey, int regionID, String partnerMark);

	
	/** This method used to preparing Coupon for payment process **/
	public void prepareCoupon(int gameFreeId, ViewGroup layoutContainer, int couponCount, int prepaidCoupon, String contentBtnPay);
	
	/**
	 * This method used to preparing and show a list of payment methods that available.
	 * 
	 * @param gameFreeId game id on the platform.
	 * @param limitType custom payment type (recommend PAYMENT_TYPE_LIST)
	 * @param prepaidType enable or disable display this payment method in list, 0=> disable, 1=> enable.
	 * @param postpaidType enable or disable display this payment method in list, 0=> disable, 1=> enable.
	 * @param countrySim enable or disable display this payment method in list, 0=> disable, 1=> enable.
	 * @param currentMobileCarrier enable or disable display this payment method in list, 0=> disable, 1=> enable.
	 */
	public void prepareMethodList(int gameFreeId, int limitType, int prepaidType, int postpaidType, int countrySim, int currentMobileCarrier);
	public void showPaymentMethodList();
	public void prepareSMS(String smsDesription);	
	/**
	 * The shape matches the font-taking prepareMethodList minus its Typefaces, but from the
	 * seventh int onward the positions mean different things.
	 */
	public void prepareMethodList(int gameFreeId, int limitType, int prepaidType, int postpaidType, int countrySIM, int currentMobileCarrier, int coupon, int card, int scratch, int freeCoin, int sms, int payment_visa_product, int payment_visa_qplay, int payment_visa_krplay, int payment_master_product, int payment_master_qplay, int payment_master_krplay, int xPos, int yPos);
	
	public void buildPaymentMethodList();
	

	public void createCardDetailDialog();
	
	public boolean sendSMSScoreRAW(String shortCode, ISplayHighScoreUserInfo splayUserInfo, ISplayHighScoreListener splayListener);
	
	public boolean sendSMSScoreRAWQuestion(String shortCode, ISplayHighScoreUserInfo splayUserInfo, ISplayHighScoreListener splayListener);
	
	public boolean sendWapScoreRAWQuestion(String shortCode, ISplayHighScoreUserInfo splayUserInfo, ISplayHighScoreListener splayListener);
	/**
	 * Unlike sendWapScoreRAWQuestion, the caller supplies the content and bridge link explicitly.
	 */
	public boolean forceSendWapScoreRAWQuestion(String shortCode, String contentHighScore, String linkBridge, ISplayHighScoreUserInfo splayUserInfo, ISplayHighScoreListener splayListener);
	
	/**
	 * Unlike sendSMSScoreRAWQuestion, the caller supplies the content and points text explicitly.
	 */
	public boolean sendForceSMSScoreRAWQuestion(String shortCode, String contentHighScore, String pts, ISplayHighScoreUserInfo splayUserInfo, ISplayHighScoreListener splayListener);
	
	public boolean sendSMSAchievementRAW(SplayAchievementElement element, ISplayAchievementUserInfo splayUserInfo, ISplayAchievementListener splayListener);
	
	public boolean sendSMSAchievementRAWQuestion(SplayAchievementElement element, ISplayAchievementUserInfo splayUserInfo, ISplayAchievementListener splayListener);
	
	public boolean sendWapAchievementRAWQuestion(SplayAchievementElement element, ISplayAchievementUserInfo splayUserInfo, ISplayAchievementListener splayListener);
	
	/**
	 * Takes an explicit short code and content besides the achievement element.
	 */
	public boolean sendSMSAchievementRAWForceContent(String shortCode, String content, SplayAchievementElement achievements, ISplayAchievementUserInfo userInfo, ISplayAchievementListener listener);
	
	
	public boolean hasWapCharging();
	

	public String getPaymentContent();
	
	public int getWapValue();

	public void setPaymentContent();
	public void setPaymentContent(String pc, String pch);
	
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
