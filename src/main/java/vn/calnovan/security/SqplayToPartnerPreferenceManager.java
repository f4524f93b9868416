package vn.calnovan.security;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The values the partner store app (package vn.sunnet.app.qstore) keeps for the games it installs,
 * read from its SharedPreferences file "TO_PARTNER". Each getter returns null when the store is not
 * installed or has no value.
 */
public class SqplayToPartnerPreferenceManager {

	private static final String PARTNER_PACKAGE = "vn.sunnet.app.qstore";
	private static final String PARTNER_FILE = "TO_PARTNER";

	private SharedPreferences mPreferences;

	public SqplayToPartnerPreferenceManager(Context ctx) {
		try {
			mPreferences = ctx.createPackageContext(PARTNER_PACKAGE, 0).getSharedPreferences(PARTNER_FILE, Context.MODE_PRIVATE);
		} catch (Exception e) {
			mPreferences = null;
		}
	}

	private String getValue(String key) {
		return mPreferences == null ? null : mPreferences.getString(key, null);
	}

	public String getUserInstall() {
		return getValue("USER_INSTALL");
	}

	public String getPaymentContentHighscoreLevel1() {
		return getValue("PAYMENT_CONTENT_HIGHSCORE_LEVEL1");
	}

	public String getPaymentContentAchievementLevel1() {
		return getValue("PAYMENT_CONTENT_ACHIEVEMENT_LEVEL1");
	}

	public String getPaymentContentQplayLevel1() {
		return getValue("PAYMENT_CONTENT_QPLAY_LEVEL1");
	}
}
