/*
 * Saves the Google+ sign-in status as an int under one key, in a private SharedPreferences file
 * named after the app package. A missing key reads as loggedOut.
 */
package com.jalrotra.googlepluslib;

import android.content.Context;
import android.content.SharedPreferences;

public class GooglePlusPreferences {
	public static final String GooglePlusStatusAccount = "GooglePlusStatusAccount";
	public static final int loggedIn = 1;
	public static final int loggedOut = 2;
	public static SharedPreferences getSharedPreferences(Context ctx) {
		// The file is named after the app package.
		return ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
	}
	public static void setStatusAccountGooglePlus(int type, Context mContext) {
		SharedPreferences pref = GooglePlusPreferences.getSharedPreferences(mContext);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(GooglePlusPreferences.GooglePlusStatusAccount, type);
		// commit writes to storage synchronously on the calling thread before returning.
		edit.commit();
	}
	public static int getStatusAccountGooglePlus(Context mContext) {
		return getSharedPreferences(mContext).getInt(GooglePlusPreferences.GooglePlusStatusAccount, loggedOut);
	}
	public static boolean	getUserLoggedIn(Context mContext) {
		// True only when the stored value equals loggedIn. Any other value, including the
		// loggedOut default, gives false.
		return (getStatusAccountGooglePlus(mContext) == loggedIn)? true:false;
	}
}
