/*
 * Static accessors over the app's private shared preferences file, named after the package, for
 * the login flag, user id and friend list JSON. Each setter commits synchronously; each getter
 * falls back to logout or an empty string when nothing is stored.
 */
package com.jalrotra.fblib;

import android.content.Context;
import android.content.SharedPreferences;

public class FBPreferences {
	/**
	 * These two values are the only ones FBMain writes under the status key.
	 */
	public static final int logout = 0;
	public static final int login = 1;
	public static final String statusFbAcc = "FBHBlabStt";
	public static final String userIdAcc = "FBHBLabUserID";
	public static final String listFriends = "FBHBLabListFriends";
	public static SharedPreferences getSharepreferences(Context mContext){
		return mContext.getSharedPreferences(mContext.getPackageName(),
				Context.MODE_PRIVATE);
	}
	public static void setStatusAcc(Context mContext,int accStt){
		SharedPreferences prefs = getSharepreferences(mContext);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(statusFbAcc, accStt);
		// commit writes on the calling thread and returns a success flag, which is ignored here.
		edit.commit();
	}
	public static int getStatusAcc(Context mContext){
		return getSharepreferences(mContext).getInt(statusFbAcc, logout);
	}
	public static String getUserId(Context mContext){
		return getSharepreferences(mContext).getString(userIdAcc, "");
	}
	public static void setUserId(Context mContext,String userId){
		 getSharepreferences(mContext).edit().putString(userIdAcc, userId).commit();
	}
	public static String getListFriends(Context mContext){
		// An empty default makes FBCommon's friend parsing fail and return an empty list.
		return getSharepreferences(mContext).getString(listFriends, "");
	}
	public static void setListFriends(Context mContext,String listFriendString){
		SharedPreferences prefs = getSharepreferences(mContext);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(listFriends, listFriendString);
		edit.commit();
	}
}
