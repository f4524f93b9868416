/*
 * Subclasses the checksum store with a fixed name, so every instance uses the same
 * SharedPreferences file "vn.calnovan.splaylogin.LOGIN.1"; the DATA_FIELD constants are the keys
 * callers pass to its get and save methods.
 */
package vn.calnovan.security;

import android.content.Context;

/**
 * The login and identity store shared by the login, score, achievement and web account screens.
 */
public class SqplaySplayLoginPreferenceManager extends SqplayPreferenceManager {

	public static final String DATA_FIELD_NAME = "NAME";
	public static final String DATA_FIELD_PASSWORD = "PASSWORD";
	public static final String DATA_FIELD_ID = "ID";
	public static final String DATA_FIELD_TOKEN = "TOKEN";
	public static final String DATA_FIELD_VIRTUAL_NAME = "VIRTUAL_NAME";
	public static final String DATA_FIELD_SNG_ID = "SNG_ID";
	public static final String DATA_FIELD_EMAIL = "EMAIL";
	public static final String DATA_FIELD_PHONE_NUMBER = "PHONE_NUMBER";

	/**
	 * Private, so instances come only from getSunnetPreference, which makes a new one on each
	 * call.
	 */
	private SqplaySplayLoginPreferenceManager(Context ctx) {
		super(ctx, "vn.calnovan.splaylogin", "LOGIN", 1);
	}

	public static SqplaySplayLoginPreferenceManager getSunnetPreference(Context ctx) {
		return new SqplaySplayLoginPreferenceManager(ctx);
	}
}
