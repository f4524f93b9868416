/*
 * Reads an app's settings for SMS and WAP payment, sharing, ads, update checks and tracking from
 * two sources: the paymentInfo.properties asset, loaded once in the constructor, and the
 * application meta-data from the package manifest. Some getters combine both sources through
 * SplayLoadParamCommon, and others read the manifest bundle directly. Most getters return a fixed
 * value when the package lookups failed or the key is absent. The payment-content builders join
 * level-one and level-two codes, sanitized user names, device model, version, an install user name
 * and a distributor marker into SMS text capped at 120 characters. Login values come from
 * SqplaySplayLoginPreferenceManager, and partner values come from a
 * SqplayToPartnerPreferenceManager that is created on first use and then shared through one field.
 */
package vn.calnovan.ui;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import vn.calnovan.remoteconfig.ConfigClient;
import vn.calnovan.remoteconfig.ConfigNode;
import vn.calnovan.security.InvalidChecksumException;
import vn.calnovan.security.SecurityManifestManager;
import vn.calnovan.security.SqplayPreferenceManager;
import vn.calnovan.security.SqplaySplayLoginPreferenceManager;
import vn.calnovan.security.SqplayToPartnerPreferenceManager;

public class SplayLoadParam {

	public static final String DOWNLOAD_QPLAY_URI = "http://s.portal.example?sid=1";
	public static final String DOWNLOAD_QPLAY_SHARE_URI = "http://s.portal.example?sid=3";
	public static final String DOWNLOAD_MARKET_URI = "http://link.portal.example/game/0/download/25/Link-tong-hop-game-tren-google-play.html";
	public static boolean sblnDenyUpdate = false;
	
	/** The Constant IMPLEMENT_ANDROID_MARKET. */
	public static final String IMPLEMENT_ANDROID_MARKET = "1";

	/** The Constant IMPLEMENT_QPLAY_VN. */
	public static final String IMPLEMENT_QPLAY_VN = "2";

	/** The Constant IMPLEMENT_QSTORE. */
	public static final String IMPLEMENT_QSTORE = "3";
	
	/** The Constant IMPLEMENT_PARTNER. */
	public static final String IMPLEMENT_PARTNER = "5";
	public static final int SHARE_INTENT_REQUEST_CODE = 2007;

	/** The m ctx. */
	protected Context mCtx;
	
	/**
	 * Created by the first SqplayLoadParam of the process, which starts the remote config lookup,
	 * and kept after that.
	 */
	protected static ConfigClient mConfigClient;
	/**
	 * Created on first use by whichever QSTORE-channel branch runs first, then reused, so all
	 * payment builders of one object read the same partner preference instance.
	 */
	private SqplayToPartnerPreferenceManager mPreferPartner;
	/**
	 * Fetched with GET_META_DATA so its metaData bundle carries the manifest's meta-data entries;
	 * stays null if the package lookup throws, and most getters test it before reading.
	 */
	protected ApplicationInfo mApplicationInfo;

	/** The m url distributor param. */
	public static final String urlDistributorParam = "<distributor_id>";
	/** The url for downloading hot games of a distributor. */
	public static final String urlDownloadHotgameDistributor = "http://pub.portal.example/link/"+urlDistributorParam;

	/** config node for it */
	public static ConfigNode mConfigNode; 
	
	/**
	 * Built at the end of the constructor from this object, after mCtx and the package fields are
	 * set.
	 */
	protected SecurityManifestManager mSecurityManifest;
	
	/**
	 * Filled from the paymentInfo.properties asset; stays empty when opening or loading the asset
	 * throws, because that IOException is swallowed.
	 */
	protected Properties mProperties = new Properties();

	public static final String FREECOIN_OFF = "off";

	public static final String FREECOIN_TAPJOY = "tapjoy";

	public static final String FREECOIN_AMOBI = "amobi";
	
	/**
	 * Fallback charge used by getWapChargingValue when the manifest string is absent, empty or not
	 * an integer.
	 */
	private int WAP_CHARGING_VALUE = 15000;
	/**
	 * Fallback for getWapChargingHighscoreValue, applied in the same three cases.
	 */
	private int WAP_CHARGING_HIGHSCORE_VALUE = 5000;
	/**
	 * The Constructor.
	 * 
	 * @param ctx
	 *            the ctx
	 */
	public SplayLoadParam(Context ctx) {
		
		// The asset is read before mCtx is assigned, and any IOException here is ignored, so
		// construction continues with empty properties.
		try {
			InputStream input = ctx.getAssets().open("paymentInfo.properties");
			if(input != null) {
				mProperties.load(input);
				input.close();
			}
		} catch (IOException e) {} 
		
		
		// Both package lookups share one try, so if getPackageInfo throws NameNotFoundException,
		// mApplicationInfo is never assigned; both stay null and the getters take their fallback
		// branches. mCtx is assigned first, so it is set even in that case.
		try {
			mCtx = ctx;
			mPackageInfo = mCtx.getPackageManager().getPackageInfo(mCtx.getPackageName(), 0);
			mApplicationInfo = mCtx.getPackageManager().getApplicationInfo(mCtx.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {}
		// Receives this object, so it must come after the context and package info are in place.
		mSecurityManifest = new SecurityManifestManager(this);
	}

	/**
	 * Gets the version code.
	 * 
	 * @return the version code
	 */
	public int getVersionCode() {
		// -1 marks a failed package lookup; isNoUpdate treats any value not above zero as no
		// update.
		return mPackageInfo == null ? -1 : mPackageInfo.versionCode;
	}

	/**
	 * Gets the version name.
	 * 
	 * @return the version name
	 */
	public String getVersionName() {
		return mPackageInfo == null ? null : mPackageInfo.versionName;
	}

	/**
	 * Gets the yocity name.
	 * 
	 * @return the yocity user name
	 */
	public String getYocityName() {
		
		// Reads the login name; a checksum failure returns null. Otherwise every character outside
		// A-Z, a-z and 0-9 is stripped, e.g. "Nam_01!" becomes "Nam01".
		String strYocityUserName = null;
		SqplaySplayLoginPreferenceManager preference = SqplaySplayLoginPreferenceManager.getSunnetPreference( mCtx );
		try {
			strYocityUserName = preference.getStringValue( SqplaySplayLoginPreferenceManager.DATA_FIELD_NAME, null );
		} catch (InvalidChecksumException e) {
			return strYocityUserName;
		}
		
		if ( strYocityUserName != null ){
			strYocityUserName = strYocityUserName.replaceAll( "[^A-Za-z0-9]", "" );
		}
		return strYocityUserName;
	}

	/**
	 * Gets the SNG id.
	 * 
	 * @return the SngId
	 */
	public String getSngId() {
		
		// Same flow as getYocityName but for the stored SNG id: null on a checksum failure or an
		// absent value, otherwise alphanumerics only.
		String strSngId = null;
		SqplaySplayLoginPreferenceManager preference = SqplaySplayLoginPreferenceManager.getSunnetPreference( mCtx );
		try {
			strSngId = preference.getStringValue( SqplaySplayLoginPreferenceManager.DATA_FIELD_SNG_ID, null );
		} catch (InvalidChecksumException e) {
			
			return strSngId;
		}
		
		if ( strSngId != null ){
			strSngId = strSngId.replaceAll( "[^A-Za-z0-9]", "" );
		}
		return strSngId;
	}
	
	/**
	 * Gets the phone number.
	 * 
	 * @return the PhoneNumber
	 */
	public String getPhoneNumber() {
		
		// Stored phone number with everything but letters and digits removed, e.g. "+84 90-123"
		// becomes "8490123"; null on a checksum failure.
		String strPhoneNumber = null;
		SqplaySplayLoginPreferenceManager preference = SqplaySplayLoginPreferenceManager.getSunnetPreference( mCtx );
		try {
			strPhoneNumber = preference.getStringValue( SqplaySplayLoginPreferenceManager.DATA_FIELD_PHONE_NUMBER, null );
		} catch (InvalidChecksumException e) {
			
			return strPhoneNumber;
		}
		
		if ( strPhoneNumber != null ){
			strPhoneNumber = strPhoneNumber.replaceAll( "[^A-Za-z0-9]", "" );
		}
		return strPhoneNumber;
	}
	
	/**
	 * Gets the qstore name.
	 * 
	 * @return the QstoreName
	 */
	public String getQstoreName() {
		// "demo-store" only when package info is missing; otherwise the meta-data string, which
		// Bundle.getString gives as null if the key is absent.
		return mPackageInfo == null ? "demo-store" : mApplicationInfo.metaData.getString("vn.sunnet.util.param.qstore_user_name");
	}

	/**
	 * Gets the package name.
	 * 
	 * @return the package name
	 */
	public String getPackageName() {
		return mPackageInfo == null ? null : mPackageInfo.packageName;
	}

	/**
	 * Gets the partner key.
	 * 
	 * @return the partner key
	 */
	public String getPartnerKey() {
		// Empty string when package info is missing, null when the key is absent.
		return mPackageInfo == null ? "" : mApplicationInfo.metaData.getString("vn.sunnet.util.param.partner_key");
	}
	
	
	/**
	 * Gets the partner name.
	 * 
	 * @return the partner name
	 */
	public String getPartnerName() {
		return mPackageInfo == null ? null : mApplicationInfo.metaData.getString("vn.sunnet.util.param.partner_name");
	}

	private PackageInfo	mPackageInfo;
	
	/**
	 * Gets the analytics id.
	 * 
	 * @return the analytics id
	 */
	public String getAnalyticsID() {
		return mPackageInfo == null ? null : mApplicationInfo.metaData.getString("vn.sunnet.util.param.analytics_tracker_id");
	}
	
	/**
	 * True only when package info exists, the send_score_sms flag resolves true through the common
	 * lookup (false passed as last argument), and hasSMS also passes.
	 */
	public boolean isSendScoreBySMS() {
		boolean returnValue = false;
		if (mPackageInfo == null) {
			returnValue = false;
		} else {
			returnValue = SplayLoadParamCommon.getBoolean("util.param.send_score_sms", mProperties, mApplicationInfo, false);
			if ( !hasSMS()) {
				returnValue = false;
			}
		}

		return returnValue;
	}
	
	/**
	 * check sendding achievement by sms
	 * @return true: use sms, false = use wapcharging
	 */
	public boolean isSendAchievementBySMS() {
		boolean returnValue = false;
		if (mPackageInfo == null) {
			returnValue = false;
		} else {
			// Reads the manifest alone and treats an absent key as true, so SMS is chosen unless
			// hasSMS fails.
			returnValue = mApplicationInfo.metaData
			.getBoolean("vn.sunnet.util.param.send_achievement_sms", true);
			if ( !hasSMS()) {
				returnValue = false;
			}
		}

		return returnValue;
	}
	
	/**
	 * check send score by wap_charging
	 * @return true : use wap charging , false : use sms
	 */
	public boolean isSendScoreByWapCharging() {
		boolean returnValue = false;
		if (mPackageInfo == null) {
			returnValue = false;
		} else {
			// An absent key counts as true here, but hasWapCharging reads its own key with no
			// fallback, so with neither key set the result is false.
			returnValue = mApplicationInfo.metaData
					.getBoolean("vn.sunnet.util.param.send_score_wap_charging", true);
			if ( !hasWapCharging()) {
				returnValue = false;
			}
		}

		return returnValue;
	}
	
	/**
	 * check if game has the modul : sms
	 * @return true : if having sms
	 */
	public boolean hasSMS(){
		// Requires both the has_sms flag and a non-empty network operator; the flag is logged at
		// error level on every call.
		if(mCtx!=null){
			boolean hasSMS = SplayLoadParamCommon.getBoolean("util.param.has_sms", mProperties, mApplicationInfo, false);
			Log.e("hasSMS", hasSMS+"");
			if (hasSMS && isTelephonyAvailable())
				return true;
			else
				return false;
		}else{
			return false;
		}
	}
	
	/**
	 * True both when app info is missing and when the key is absent; only an explicit false in the
	 * manifest turns it off.
	 */
	public boolean hasSocialPayment() {
		if (mApplicationInfo != null) {
			return mApplicationInfo.metaData.getBoolean(
					"vn.sunnet.util.param.has_social_payment", true);
		} else
			return true;
	}
	
	/**
	 * Check if device has a network operator
	 * 
	 * @return true : if a network operator is available
	 */
	public boolean isTelephonyAvailable() {
		// False when the telephony service is unavailable or reports a null or empty network
		// operator string.
		TelephonyManager tel = (TelephonyManager) mCtx
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tel == null || tel.getNetworkOperator() == null || tel.getNetworkOperator().equals("")) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Checks whether SMS can be sent without displaying the SMS application
	 *
	 * @return true if SMS can be send without permission
	 */
	public boolean canSendSMSWithoutPermission(){
		// Reads has_sms from the manifest only, not the properties file; proceeds when there is a
		// context and either app info is missing or that flag is true. It then needs the telephony
		// feature and a non-null SIM serial number.
		if(mCtx!=null && (mApplicationInfo == null || mApplicationInfo.metaData.getBoolean("vn.sunnet.util.param.has_sms"))){
			boolean flag = mCtx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
			if(flag){
				TelephonyManager mTelephonyMgr = (TelephonyManager) mCtx.getSystemService(Context.TELEPHONY_SERVICE);
				String sSimSerial = mTelephonyMgr.getSimSerialNumber();

				if(sSimSerial!=null){
					flag = true;
				}
				else{
					flag =false;
				}
				return flag;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	/**
	 * Common lookup with false as last argument; false outright when there is no context.
	 */
	public boolean isTraceVersionName(){
		if(mCtx!=null){
			return  SplayLoadParamCommon.getBoolean("util.param.trace_version_name", mProperties, mApplicationInfo, false);
		}else{
			return false;
		}
	}
	
	public boolean isTraceDeviceModelName(){
		if(mCtx!=null){
			return SplayLoadParamCommon.getBoolean("util.param.trace_device_model", mProperties, mApplicationInfo, false);
		}else{
			return false;
		}
	}

	/**
	 * Unlike the other trace flags, this one reads the manifest only and also needs app info.
	 */
	public boolean isTraceYocityName(){
		if(mCtx!=null && mApplicationInfo!=null){
			return  mApplicationInfo.metaData.getBoolean("vn.sunnet.util.param.trace_yocity_name", false);
		}else{
			return false;
		}
	}
	/**
	 * Checks for scratch.
	 * 
	 * @return true, if successful
	 */
	public boolean hasScratch(){
		// Passes true as the last argument, unlike most flags here, which pass false.
		return SplayLoadParamCommon.getBoolean("util.param.has_scratch", mProperties, mApplicationInfo, true);
	}

	/**
	 * Checks for coupon.
	 * 
	 * @return true, if successful
	 */
	public boolean hasCoupon(){
		return SplayLoadParamCommon.getBoolean("util.param.has_coupon", mProperties, mApplicationInfo, true);
	}
	
	/**
	 * check if game has the modul : wap charging
	 * @return true : if having wap charging
	 */
	public boolean hasWapCharging(){
		// True when app info is missing; when present but the key is absent, Bundle.getBoolean
		// gives false.
		if(mApplicationInfo == null)
			return true;
		return mApplicationInfo.metaData.getBoolean("vn.sunnet.util.param.has_wap_charging");
	}

	public String getSmsLauncherBackground() {
		return mApplicationInfo == null ? null : mApplicationInfo.metaData.getString("vn.sunnet.util.sms.SmsLauncherTime.Background");
	}

	public String getChannelID() {
		// Falls back to IMPLEMENT_ANDROID_MARKET ("1") when the lookup gives null. The channel
		// decides the QSTORE partner overrides and the coupon suffix in
		// getPaymentContentQplayLevel1.
		String channeID = SplayLoadParamCommon.getString("util.param.channel_id", mProperties, mApplicationInfo);
		if(channeID == null){
			channeID = IMPLEMENT_ANDROID_MARKET;
		}
		
		return channeID;
	}

	public String getProductID() {
		// Bundle.getInt gives 0 for an absent key, so the result is "0" both when app info is
		// missing and when the key is not set.
		return mApplicationInfo == null ? "0" : (mApplicationInfo.metaData.getInt("vn.sunnet.util.param.product_id") + "");
	}

	public String getItemProductID() {
		return mApplicationInfo == null ? "0" : (mApplicationInfo.metaData.getInt("vn.sunnet.util.param.item_product_id") + "");
	}

	public boolean isNoUpdate(){
		// True (no update) when app info is missing or the version code is not positive, e.g. -1
		// after a failed lookup; otherwise the manifest flag, which is false when absent.
		return (mApplicationInfo != null && getVersionCode() > 0) ? mApplicationInfo.metaData.getBoolean("vn.sunnet.util.param.no_update"):true;
	}

	public boolean isShowLogoPartner() {
		return SplayLoadParamCommon.getBoolean("util.param.show_partner_logo", mProperties, mApplicationInfo, false);
	}
	
	public String getPartnerLogoPath() {
		String logoFileName = SplayLoadParamCommon.getString("util.param.partner_logo", mProperties, mApplicationInfo);
		if(logoFileName == null){
			logoFileName = "";
		}
		
		return logoFileName;
	}

	public String getPartnerSplashScreen() {
		String backgroundFileName = SplayLoadParamCommon.getString("util.param.partner_logo_bkground", mProperties, mApplicationInfo);
		if(backgroundFileName == null){
			backgroundFileName = "";
		}
		
		return backgroundFileName;
	}
	
	public int getPartnerLogoBkgroundColor() {
		// Reads the colour as a manifest int; getPartnerLogoBkgroundColorStringType reads the same
		// key name as a string through the common lookup.
		return mApplicationInfo == null ? 0 :mApplicationInfo.metaData.getInt("vn.sunnet.util.param.show_partner_logo_bkground_color");
	}
	
	public String getPartnerLogoBkgroundColorStringType() {
		String bkColor = SplayLoadParamCommon.getString("util.param.show_partner_logo_bkground_color", mProperties, mApplicationInfo);	
					
		if(bkColor == null){
			// White is the fallback when neither source has the colour string.
			bkColor = "#ffffff";
		}
		
		return bkColor;
	}
		

	public String getDownloadMarketURI(){
		// Falls back to DOWNLOAD_MARKET_URI when the key is absent; getShareMarketURI returns this
		// same value.
		String strDownloadMarketURI = mApplicationInfo.metaData.getString("vn.sunnet.util.param.download_market_uri");
		if ( strDownloadMarketURI == null ){
			strDownloadMarketURI = DOWNLOAD_MARKET_URI;
		}
		return strDownloadMarketURI;
	}
	
	/**
	 * Gets the share market uri.
	 * 
	 * @return the share market uri
	 */
	public String getShareMarketURI(){
		return getDownloadMarketURI();
	}

	
	/**
	 * Gets the payment content highscore.
	 * 
	 * @return the paymentContent
	 */
	public String getPaymentContentHighscore(String strUserName, int intScore){
				
		// Builds "<level1> <level2>[ amb:<id>] <name>+<itemProductId>+<score>+", e.g. "KL",
		// "default", name "an_b", item 7, score 120 gives "KL default anb+7+120+".
		String strCode = getPaymentContentHighscoreLevel1();
		// Covers a null or blank level-one code, including a blank one that slipped through the
		// lookup.
		if ( strCode == null || strCode.trim().equals( "" ) ) {
			strCode = "KL";
		}
		
		String strLevel2 = getPaymentContentLevel2();
		String strReturn = strCode + " " + strLevel2;

		// The distributor marker sits between level two and the user part, e.g. distributor 12
		// gives "KL default amb:12 anb+...".
		if ( isTraceDistributor() ) {
			strReturn += getStringTraceDistributor(getDistributor());
		}

		if ( strUserName != null ){
			strUserName = strUserName.replaceAll( "[^A-Za-z0-9]", "" );
			// The name is sanitized first and then cut to 30 characters, so the cap counts only
			// letters and digits.
			if (strUserName.length() > 30) {
				strUserName = strUserName.substring(0, 30);
			}
		}

		strReturn += " " + strUserName + "+" + getItemProductID() + "+" + intScore + "+";

		// The install user name is added only on channel "3" and only while the text is under 120
		// characters; the cap below still trims anything past 120.
		if (strReturn.length() < 120 && IMPLEMENT_QSTORE.equals(getChannelID())) {
			if (mPreferPartner == null) {
				mPreferPartner = new SqplayToPartnerPreferenceManager(mCtx);	
			} 
			String strInstallUserName = mPreferPartner.getUserInstall();
			if (strInstallUserName != null && !"".equals(strInstallUserName)) {
				strReturn += " " + strInstallUserName;
			}
		}

		// Hard cap of 120 characters; truncation can cut into the score or the install name.
		if (strReturn.length() > 120) {
			strReturn = strReturn.substring(0, 120);
		}

		return strReturn;
	}
	

	/**
	 * Builds the highscore payment content from the given levels.
	 * 
	 * @param strLevel1
	 * @param strLevel2
	 */
	public String getForcePaymentContentHighscore(String strLevel1, String strLevel2, String strUserName, int intScore){
				
		// Same layout as getPaymentContentHighscore, but the caller supplies both levels, and no
		// distributor marker or "KL" fallback is applied.
		String strReturn = strLevel1 + " " + strLevel2;

		if ( strUserName != null ){
			strUserName = strUserName.replaceAll( "[^A-Za-z0-9]", "" );
			if (strUserName.length() > 30) {
				strUserName = strUserName.substring(0, 30);
			}
		}

		strReturn += " " + strUserName + "+" + getItemProductID() + "+" + intScore + "+";

		if (strReturn.length() < 120 && IMPLEMENT_QSTORE.equals(getChannelID())) {
			if (mPreferPartner == null) {
				mPreferPartner = new SqplayToPartnerPreferenceManager(mCtx);	
			} 
			String strInstallUserName = mPreferPartner.getUserInstall();
			if (strInstallUserName != null && !"".equals(strInstallUserName)) {
				strReturn += " " + strInstallUserName;
			}
		}

		if (strReturn.length() > 120) {
			strReturn = strReturn.substring(0, 120);
		}

		return strReturn;
	}
	
	public String getPaymentContent(){
		
		// A null or blank level-one code returns the bare "ADN" with none of the extras;
		// getPaymentContentLevel1 already maps null to "ADN", so this branch mainly catches blank
		// codes.
		String strCode = getPaymentContentLevel1();
		if ( strCode == null || strCode.trim().equals( "" ) ){
			return "ADN";
		}
		
		String strLevel2 = getPaymentContentLevel2();
		String strReturn = strCode + " " + strLevel2;
		// All extras are skipped once the base text reaches 120 characters; extras added below it
		// may overshoot, and the final cap trims them.
		if (strReturn.length() < 120) {
			if (isTraceDeviceModelName()) {
				// Manufacturer and model are each stripped to alphanumerics and joined with "-",
				// e.g. "LG-E" and "Nexus 5" give " LGE-Nexus5".
				String strModel = Build.MANUFACTURER;
				if (strModel != null) {
					strModel = strModel.replaceAll("[^A-Za-z0-9]", "");
				}
				strReturn += " " + strModel;
				strModel = Build.MODEL;
				if (strModel != null) {
					strModel = strModel.replaceAll("[^A-Za-z0-9]", "");
				}
				strReturn += "-" + strModel;
			}
			if (isTraceVersionName()) {
				strReturn += " " + getVersionName();
			}
			if (IMPLEMENT_QSTORE.equals(getChannelID())) {
				if (mPreferPartner == null) {
					mPreferPartner = new SqplayToPartnerPreferenceManager(mCtx);	
				} 
				String strInstallUserName = mPreferPartner.getUserInstall();
				if (strInstallUserName != null && !"".equals(strInstallUserName)) {
					strReturn += " " + strInstallUserName;
				}
			}
		     
			if (isTraceDistributor()) {				
				strReturn += getStringTraceDistributor(this.getDistributor());
			}

		}
		
		if (strReturn.length() > 120){
			strReturn = strReturn.substring(0, 120);
		}

		return strReturn;
	}

	/**
	 * Same stored field as getYocityName, but returned unsanitized; a checksum failure leaves
	 * null.
	 */
	public String getUserName() {
		String s = null;
		SqplaySplayLoginPreferenceManager preference = SqplaySplayLoginPreferenceManager.getSunnetPreference( mCtx );
		try {
			s = preference.getStringValue( SqplaySplayLoginPreferenceManager.DATA_FIELD_NAME, null );
		} catch (InvalidChecksumException e) {}
		return s;
	}

	public String getVHClassLauncher(){
		return mApplicationInfo == null ? "" : mApplicationInfo.metaData.getString("vn.sunnet.util.sms.SmsLauncherTime.ClassLauncher");
	}

	public String getVHPreferenceClass(){
		return mApplicationInfo == null ? "" : mApplicationInfo.metaData.getString("vn.sunnet.util.sms.SmsLauncherTime.Preference");
	}

	public String getVHMsgFirst() {
		return mApplicationInfo == null ? "" : mApplicationInfo.metaData.getString("vn.sunnet.util.sms.SmsLauncherTime.MsgFirst");
	}

	public String getVHMsgSecond() {
		return mApplicationInfo == null ? "" : mApplicationInfo.metaData.getString("vn.sunnet.util.sms.SmsLauncherTime.MsgSecond");
	}	

	public int getVHMinuteFirst() {
		// 10 only when app info is missing; an absent key gives 0.
		return mApplicationInfo == null ? 10 : mApplicationInfo.metaData.getInt("vn.sunnet.util.sms.SmsLauncherTime.CheckMinuteFirst");
	}	

	public int getVHDaySecond() {
		return mApplicationInfo == null ? 10 : mApplicationInfo.metaData.getInt("vn.sunnet.util.sms.SmsLauncherTime.CheckDaySecond");
	}	


	public String getAdsClassLauncher(){
		return mApplicationInfo == null ? "" : mApplicationInfo.metaData.getString("vn.sunnet.util.AdsLauncher.ClassLauncher");
	}

	public String getAdsLauncherBackground() {
		return mApplicationInfo == null ? null : mApplicationInfo.metaData.getString("vn.sunnet.util.AdsLauncher.Background");
	}

	public int getLauncherAdsXPosition() {
		return mApplicationInfo == null ? 0 : mApplicationInfo.metaData.getInt("vn.sunnet.util.AdsLauncher.AdsXPosition");
	}

	public int getLauncherAdsYPosition() {
		return mApplicationInfo == null ? 0 : mApplicationInfo.metaData.getInt("vn.sunnet.util.AdsLauncher.AdsYPosition");
	}

	public int getLauncherButtonXPosition() {
		return mApplicationInfo == null ? 0 : mApplicationInfo.metaData.getInt("vn.sunnet.util.AdsLauncher.ButtonXPosition");
	}

	public int getLauncherButtonYPosition() {
		return mApplicationInfo == null ? 0 : mApplicationInfo.metaData.getInt("vn.sunnet.util.AdsLauncher.ButtonYPosition");
	}
	
	/**
	 * Gets the payment content level1
	 * 
	 * @return the Payment Content Level1
	 */
	public String getPaymentContentLevel1(){
		// No partner override at this level, unlike the highscore, achievement and coupon
		// variants.
		return getManifestPaymentContentLevel1();
	}
	
	public String getManifestPaymentContentLevel1(){
		
		String propertyValue;
		propertyValue = SplayLoadParamCommon.getString("util.param.payment_content_level1", mProperties, mApplicationInfo);
		
		if(propertyValue == null){
			propertyValue = "ADN";
		}
		
		return propertyValue;
	}

	
	public String getPaymentContentHighscoreLevel1() {

		// On channel "3" a non-blank partner code wins; otherwise the configured code, with "KL"
		// as the fallback.
		if (IMPLEMENT_QSTORE.equals(getChannelID())) {
			if (mPreferPartner == null) {
				mPreferPartner = new SqplayToPartnerPreferenceManager(mCtx);
			}
			String strCode = mPreferPartner
					.getPaymentContentHighscoreLevel1();
			if (strCode != null && !strCode.trim().equals("")) {
				return strCode;
			}
		}
		return getManifestPaymentContentHighscoreLevel1();
	}

	public String getPaymentContentAchievementLevel1() {

		// Same override order as the highscore variant, with "NC" as the final fallback.
		if (IMPLEMENT_QSTORE.equals(getChannelID())) {
			if (mPreferPartner == null) {
				mPreferPartner = new SqplayToPartnerPreferenceManager(mCtx);
			}
			String strCode = mPreferPartner
					.getPaymentContentAchievementLevel1();
			if (strCode != null && !strCode.trim().equals("")) {
				return strCode;
			}
		}
		return getManifestPaymentContentAchievementLevel1();
	}
	
	
	public String getManifestPaymentContentHighscoreLevel1() {
		String propertyValue;
		propertyValue = SplayLoadParamCommon.getString("util.param.payment_content_highscore_level1", mProperties, mApplicationInfo);
		
		if(propertyValue == null){
			propertyValue = "KL";
		}
		
		return propertyValue;
	}

	public String getManifestPaymentContentAchievementLevel1() {
		String propertyValue;
		propertyValue = SplayLoadParamCommon.getString("param.payment_content_achievement_level1", mProperties, mApplicationInfo);
		if(propertyValue == null){
			propertyValue = "NC";
		}
		return propertyValue;
	}

	public String getPaymentContentQplayLevel1() {

		// A partner code is returned as stored, without a suffix. The configured code gets "3" on
		// channel "1" and "4" on channel "2", and becomes null on any other channel, e.g. "NAP" on
		// channel "1" gives "NAP3".
		if (IMPLEMENT_QSTORE.equals(getChannelID())) {
			if (mPreferPartner == null) {
				mPreferPartner = new SqplayToPartnerPreferenceManager(mCtx);
			}
			String strCode = mPreferPartner.getPaymentContentQplayLevel1();
			if (strCode != null && !strCode.trim().equals("")) {
				return strCode;
			}
		}
		String strReturn = getManifestPaymentContentQplayLevel1();
		if (strReturn != null) {
			if (getChannelID().equals(IMPLEMENT_ANDROID_MARKET)) {
				strReturn += "3";
			} else if (getChannelID().equals(IMPLEMENT_QPLAY_VN)) {
				strReturn += "4";
			} else {
				strReturn = null;
			}
		}
		return strReturn;
	}

	public String getManifestPaymentContentQplayLevel1() {
		String propertyValue;
		propertyValue = SplayLoadParamCommon.getString("util.param.payment_content_coupon_level1", mProperties, mApplicationInfo);

		if(propertyValue == null){
			propertyValue = "NAP";
		}
		
		return propertyValue;
	}
	
	/**
	 * Gets the payment content level2.
	 * 
	 * @return the payment content level2
	 */
	public String getPaymentContentLevel2FromPropertyFile(){

		String propertyValue;
		propertyValue = SplayLoadParamCommon.getString("util.param.payment_content_level2", mProperties, mApplicationInfo);
		
		if(propertyValue == null){
			propertyValue = "default";
		}
		
		return propertyValue;
	}
	
	/**
	 * While distributor tracing is on, a widget id from either of two meta-data keys replaces the
	 * configured level two, and the shorter key is checked first; otherwise the configured value
	 * or "default" is used.
	 */
	public String getPaymentContentLevel2(){
		if(isTraceDistributor()){
			if(mApplicationInfo.metaData.containsKey("amobi.util.ads.widget_id")){
				return mApplicationInfo.metaData.getString("amobi.util.ads.widget_id");	
			}
			else if(mApplicationInfo.metaData.containsKey("vn.amobi.util.ads.widget_id")){
				return mApplicationInfo.metaData.getString("vn.amobi.util.ads.widget_id");	
			}else{
				return getPaymentContentLevel2FromPropertyFile();
			}
		}else{
			return getPaymentContentLevel2FromPropertyFile();
		}
	}
	
	/**
	 * Gets the data folder.
	 * 
	 * @return the data folder
	 */
	public String getDataFolder(){
		return mApplicationInfo == null ? "" : mApplicationInfo.metaData.getString("vn.sunnet.util.param.data_folder");
	}

	/**
	 * Gets the payment refcode.
	 * 
	 * @return the payment refcode
	 */
	public String getPaymentRefcode(){
		// Only looks up the refcode when the data folder is set and non-empty, using a preference
		// store in that folder named "REFCODE"; null when the folder is unset or the checksum
		// fails.
		String strRefcode = null;
		String strDataFolder = getDataFolder();
		if ( strDataFolder != null && !strDataFolder.equals( "" ) ){
			SqplayPreferenceManager preference = new SqplayPreferenceManager( mCtx, strDataFolder, "REFCODE", 1 );
			try {
				strRefcode = preference.getStringValue( "REFCODE", null );
			} catch (InvalidChecksumException e) {}
		}
		return strRefcode;
	}
	
	/**
	 * Gets the yocity payment content level1.
	 * 
	 * @return the yocity payment content level1
	 */
	public String getYocityPaymentContentLevel1() {
		
		return mApplicationInfo == null ? null : mApplicationInfo.metaData.getString("vn.sunnet.util.param.yocity_payment_content_level1");
	}
	
	/**
	 * Gets the yocity refcode.
	 * 
	 * @return the yocity refcode
	 */
	public String getYocityRefCode() {
		
		return mApplicationInfo == null ? null : mApplicationInfo.metaData.getString("vn.sunnet.util.param.yocity_refcode");
	}
		
	/**
	 * Gets the WAPCharging value
	 * 
	 * @return the WAPCharging value
	 */
	public int getWapChargingValue() {
		// Parses the manifest string, e.g. "20000" gives 20000, while "20k", "" or an absent key
		// all give 15000.
		String strValue = mApplicationInfo.metaData.getString("vn.sunnet.util.param.wap_charging_value");
		int intValue;
		if(strValue == null || strValue.equals("")){
			intValue = WAP_CHARGING_VALUE;
		}else{
			try{
				intValue = Integer.parseInt(strValue);	
			}catch(NumberFormatException e){
				intValue = WAP_CHARGING_VALUE;
			}
		}
		return intValue;
	}
	
	public int getWapChargingHighscoreValue() {
		// Same parsing as getWapChargingValue, with 5000 as the fallback.
		String strValue = mApplicationInfo.metaData.getString("vn.sunnet.util.param.wap_charging_highscore_value");
		int intValue;
		if(strValue == null || strValue.equals("")){
			intValue = WAP_CHARGING_HIGHSCORE_VALUE;
		}else{
			try{
				intValue = Integer.parseInt(strValue);	
			}catch(NumberFormatException e){
				intValue = WAP_CHARGING_HIGHSCORE_VALUE;
			}
		}
		return intValue;
	}
	
	/**
	 * Gets the unique id.
	 * 
	 * @return the unique id
	 */
	public String getUniqueID() {
		return mApplicationInfo == null ? "" : mApplicationInfo.metaData.getString("vn.sunnet.util.param.unique_id");
	}

	/**
	 * Gets the download qplay uri.
	 * 
	 * @return the download qplay uri
	 */
	public String getDownloadQplayURI(){
		return getManifestDownloadQplayURI();
	}
	
	public String getManifestDownloadQplayURI() {
		String propertyValue;
		// Falls back to DOWNLOAD_QPLAY_URI when the lookup gives null.
		propertyValue = SplayLoadParamCommon.getString("util.param.download_uri", mProperties, mApplicationInfo);

		if(propertyValue == null){
			propertyValue = DOWNLOAD_QPLAY_URI;
		}
		
		return propertyValue;
	}
	
	/**
	 * Place utility function here to access all Name/value pair
	 * known to the application from the Android Manifest file, inside
	 * the application node.
	 * @param key the meta-data key
	 * @return String object containing value for a specified key.
	 */
	public String getManifestValue(String key){
		// Generic accessors: null, 0 or false when app info is missing, and also when the key is
		// absent.
		return mApplicationInfo == null ? null : mApplicationInfo.metaData.getString(key);
	}

	public int getManifestIntValue(String key){
		return mApplicationInfo == null ? 0 : mApplicationInfo.metaData.getInt(key);
	}

	public boolean getManifestBooleanValue(String key){
		return mApplicationInfo == null ? false : mApplicationInfo.metaData.getBoolean(key);
	}

	/**
	 * Gets the download qplay share.
	 * 
	 * @return the download qplay share
	 */
	public String getShareQplayURI(){
		String propertyValue;
		// Falls back to DOWNLOAD_QPLAY_SHARE_URI when the lookup gives null.
		propertyValue = SplayLoadParamCommon.getString("util.param.share_uri", mProperties, mApplicationInfo);
		
		if(propertyValue == null){
			propertyValue = DOWNLOAD_QPLAY_SHARE_URI;
		}
		
		return propertyValue;
	}
	
	/**
	 * Gets the qplay ads category.
	 * 
	 * @return the qplay ads category
	 */
	public int getQplayAdsCategory(){
		if(mApplicationInfo == null){
			return 0;
		}else{
			// The second key is consulted only when the first yields a negative number; an absent
			// first key gives 0, so in that case the second key is not read.
			int retVal = mApplicationInfo.metaData.getInt("vn.sunnet.util.param.ads_category");
			if(retVal < 0){
				retVal = mApplicationInfo.metaData.getInt("vn.amobi.util.param.ads_category");
			}
			return retVal;
		}
	}

	/**
	 * Gets the ad widget id.
	 * 
	 * @return the ad widget id
	 */
	public String getAdWidgetId(){
		String retVal;
		if(mApplicationInfo == null){
			retVal = null;
		}else{
			// The second key is used only when the first is absent, which is a different key pair
			// and order from getPaymentContentLevel2.
			retVal = mApplicationInfo.metaData.getString("vn.sunnet.util.ads.widget_id");
			if(retVal == null){
				retVal = mApplicationInfo.metaData.getString("vn.amobi.util.ads.widget_id");
			}
		}
		
		return retVal;
	}
	
	

	public void doSplashAnalytics(){
		// Skipped when the tracker id is null or empty; otherwise it starts the tracker, records
		// one page view "/splash/<package>/<version>" and stops it straight away.
		String strTrackerID = getAnalyticsID();

		if ( strTrackerID != null && !"".equals( strTrackerID ) ) {
			GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();

			tracker.start(getAnalyticsID(), 20, mCtx);
			tracker.trackPageView( "/splash/" + getPackageName() + "/" + getVersionName() );
			tracker.stop();
		}
	}
	

	/**
	 * Raw stored value with no sanitizing; null on a checksum failure.
	 */
	public String getVirtualName() {
		String s = null;
		SqplaySplayLoginPreferenceManager preference = SqplaySplayLoginPreferenceManager.getSunnetPreference( mCtx );
		try {
			s = preference.getStringValue( SqplaySplayLoginPreferenceManager.DATA_FIELD_VIRTUAL_NAME, null );
		} catch (InvalidChecksumException e) {
		}
		return s;
	}

	/**
	 * Unlike getPhoneNumber, this keeps non-alphanumeric characters.
	 */
	public String getUserPhoneNumber() {
		String s = null;
		SqplaySplayLoginPreferenceManager preference = SqplaySplayLoginPreferenceManager.getSunnetPreference( mCtx );
		try {
			s = preference.getStringValue( SqplaySplayLoginPreferenceManager.DATA_FIELD_PHONE_NUMBER, null );
		} catch (InvalidChecksumException e) {
		}
		return s;
	}

	public String getGoogleName() {

		// Checks only that the manifest requests GET_ACCOUNTS, not whether it was granted at
		// runtime.
		if (isPermissionAvailable(Manifest.permission.GET_ACCOUNTS)) {
			return getEmail(mCtx);
		} else {
			return null;
		}

	}

	/**
	 * This method check permission available
	 * 
	 * @param permissionName
	 *            : Manifest.permission.VIBRATE....
	 * @return true if the application requests the permission
	 */
	public boolean isPermissionAvailable(String permissionName) {
		PackageManager p = mCtx.getPackageManager();
		try {
			// Scans the requested permission list; a null list, meaning no requests, falls through
			// to false.
			PackageInfo packageInfo = p.getPackageInfo(mCtx.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			String requestedPermissions[] = packageInfo.requestedPermissions;
			if (requestedPermissions != null)
				for (String permissionInfo : requestedPermissions) {
					if (permissionInfo.equals(permissionName)) {
						return true;
					}
				}
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return false;
	}

	private static String getEmail(Context context) {
		AccountManager accountManager = AccountManager.get(context);
		Account account = getAccount(accountManager);

		if (account == null) {
			return "";
		} else {
			return account.name.split("\\@")[0];
		}
	}

	private static Account getAccount(AccountManager accountManager) {
		// Takes only the first account of type "com.google"; null when there is none.
		Account[] accounts = accountManager.getAccountsByType("com.google");
		Account account;
		if (accounts.length > 0) {
			account = accounts[0];
		} else {
			account = null;
		}
		return account;
	}
	
	public int getDistributor(){
		return SplayLoadParamCommon.getInt("util.param.distributor_id", mProperties, mApplicationInfo);
	}
	
	public boolean hasVisaGoogle(){
		if(mCtx!=null){
			return SplayLoadParamCommon.getBoolean("util.param.has_visa_google", mProperties, mApplicationInfo, false);	
		}else{
			return false;
		}
	}
	
	public boolean isTraceDistributor(){
		if(mCtx!=null){
			return SplayLoadParamCommon.getBoolean("util.param.trace_distributor", mProperties, mApplicationInfo, false);	
		}else{
			return false;
		}
	}
	
	public static String getStringTraceDistributor(int distributor) {
		// The leading space lets callers append the marker directly, e.g. 12 gives " amb:12".
		return " amb:" + distributor;
	}

	public boolean amobiDownloadHotGame() {
		if (mCtx != null) {
			return SplayLoadParamCommon.getBoolean("util.param.download_hot_game", mProperties, mApplicationInfo, false);	
		} else {
			return false;
		}
	}
	
	/*
	 * Uses linkDownloadFromAsset with the distributor id filled in when it has the
	 * placeholder, otherwise the default hot game link of the distributor.
	 */
    
    public static String getUrlDownloadHotGameFromDistributor(int distributor, String linkDownloadFromAsset) {

        String strUrl;
        
        // A link containing the placeholder has every occurrence replaced by the id, e.g. 12;
        // otherwise the result is the base hot-game link plus the id, the same text as
        // urlDownloadHotgameDistributor with its placeholder filled in.
        if (linkDownloadFromAsset.contains(urlDistributorParam)) {
        	
        	strUrl = linkDownloadFromAsset.replace(urlDistributorParam, distributor + "");
        	
        } else {
        	
        	strUrl = "http://pub.portal.example/link/"+distributor;
        	
        }
        
        return strUrl;
    }
    
    public String getFreeCoinType() {
		// "off" when there is no context or the lookup gives null or empty; any other value is
		// returned verbatim, even if it matches none of the three constants.
		String result = FREECOIN_OFF;
		if(mCtx == null){
			result = FREECOIN_OFF;
		}else{
			result = SplayLoadParamCommon.getString("util.param.free_coin", mProperties, mApplicationInfo);
			if(result == null || result.equals("")){
				result = FREECOIN_OFF;
			}
		}
		return result;
	}
    
}
