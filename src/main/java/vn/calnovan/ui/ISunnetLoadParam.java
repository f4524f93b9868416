/*
 * Declares the contract for reading app configuration: manifest values, partner branding, payment
 * and SMS content, share and download addresses, and launcher and ads settings. It also declares
 * actions that open share, feedback, download and account dialogs. The methods marked as
 * properties only return values. Most action methods take the activity that shows the interface.
 * The login code reads values with the same names, such as the channel id, the level-one payment
 * content and the item product id, through SplayLoadParam.
 */
package vn.calnovan.ui;

import android.app.Activity;
import android.content.Intent;

import vn.calnovan.achievement.ISplayAchievementListener;
import vn.calnovan.achievement.SplayAchievementElement;
import vn.calnovan.feedback.IFeedbackEvent;
import vn.calnovan.splaylogin.weblogin.ISplayAccountEvent;

public interface ISunnetLoadParam {

	// Method
	void onActivityResult(Activity activity, ISplayAchievementListener listener,
			int requestCode, int resultCode, Intent data);

	// Method
	void doSplashAnalytics();

	// Method
	void openDownloadLink(Activity activity);

	/**
	 * The first of two share overloads. This one takes no activity, so it is up to the
	 * implementation where the dialog appears.
	 */
	void openShareDialog(final String title, final String subject,
			final String text);
	
	void openShareDialog(final Activity activity, final String title, final String subject,
			final String text);

	/**
	 * Feedback can go by SMS or by HTTP, and only the HTTP form takes an IFeedbackEvent listener.
	 */
	void openFeedbackSMSDialog(final Activity activity);

	void openFeedbackHTTPDialog(final Activity activity,
			IFeedbackEvent listener);

	// Method
	void openAccountDialog(final Activity activity,
			ISplayAccountEvent listener);

	// Property
	String getPartnerName();

	// Property
	String getPartnerLogoPath();

	// Property
	String getPartnerKey();

	// Property

	int getPartnerLogoBkgroundColor();

	// Property
	String getPartnerLogoBkgroundColorStringType();

	// Property
	boolean getManifestBooleanValue(String key);

	// Property
	String getManifestValue(String key);

	// Property
	String getManifestPaymentContentLevel1();

	// Property
	String getManifestPaymentContentAchievementLevel1();

	// Property
	String getManifestPaymentContentHighscoreLevel1();

	// Property
	String getManifestPaymentContentQplayLevel1();

	// Property
	String getManifestDownloadQplayURI();

	// Property
	int getManifestIntValue(String key);

	// Property
	String getSngId();

	// Property
	String getProductID();

	// Property
	String getGoogleName();

	// Property
	String getYocityName();

	// Property
	String getVirtualName();

	// Property
	String getQstoreName();

	// Property
	String getUniqueID();

	// Property
	boolean hasSMS();

	// Property
	boolean hasVisaGoogle();

	// Property
	boolean hasWapCharging();

	// Property
	boolean hasCoupon();

	// Property
	boolean canSendSMSWithoutPermission();

	// Property
	int getVersionCode();

	// Property
	String getVersionName();

	// Property
	String getDataFolder();

	// Property
	String getPackageName();

	// Property
	boolean isTelephonyAvailable();

	// Property
	boolean isTraceDistributor();

	// Property
	boolean isTraceYocityName();

	// Property
	boolean isTraceDeviceModelName();

	// Property
	boolean isTraceVersionName();

	// Property
	boolean isShowLogoPartner();

	// Property
	String getPartnerSplashScreen();

	// Property
	String getSMSNumber();

	// Property
	String getYocitySMSNumber();

	// Property
	String getUserPhoneNumber();

	// Property
	String getPhoneNumber();

	// Property
	String getUserName();

	// Property
	String getYocityRefCode();

	// Property
	String getYocityPaymentContentLevel1();

	// Property
	String getPaymentContent();

	// Property
	String getPaymentContentLevel1();

	// Property
	String getPaymentContentLevel2();

	// Property
	String getPaymentContentAchievementLevel1();

	// Property
	String getPaymentContentHighscoreLevel1();

	// Property
	String getPaymentContentQplayLevel1();

	// Property
	String getPaymentRefcode();

	// Property
	String getChannelID();

	// Property
	String getItemProductID();

	// Property
	int getDistributor();

	// Property
	int getWapChargingValue();

	// Property
	int getWapChargingHighscoreValue();

	// Property
	boolean amobiDownloadHotGame();

	// Property
	String getDownloadQplayURI();

	// Property
	String getShareQplayURI();

	// Property
	String getShareMarketURI();

	// Property
	String getDownloadMarketURI();

	// Property
	String getAnalyticsID();

	// Property
	String getAdWidgetId();

	// Property
	int getQplayAdsCategory();

	// Property
	String getSMSAchievementNumber();

	// Property
	String getSMSFeedbackNumber();

	// Property
	String getSMSHighscoreNumber();

	// Property
	boolean isSendAchievementBySMS();

	// Property
	boolean isSendScoreBySMS();

	// Property
	boolean isSendScoreByWapCharging();

	/**
	 * Takes a single permission name and answers for that one permission.
	 */
	boolean isPermissionAvailable(String permission);

	// Property
	String getPaymentContentAchievement(SplayAchievementElement element);

	// Property
	String getPaymentContentHighscore(String id, int score);

	// Property
	String getAdsClassLauncher();

	// Property
	String getAdsLauncherBackground();

	// Property
	String getSmsLauncherBackground();

	// Property
	int getLauncherButtonXPosition();

	// Property
	int getLauncherButtonYPosition();

	// Property
	int getLauncherAdsXPosition();

	// Property
	int getLauncherAdsYPosition();

	// Property
	String getVHClassLauncher();

	// Property
	int getVHDaySecond();

	// Property
	int getVHMinuteFirst();

	// Property
	String getVHMsgFirst();

	// Property
	String getVHMsgSecond();

	// Property
	String getVHPreferenceClass();

	// Property
	boolean hasScratch();
	
	// Property
	boolean isNoUpdate();
}
