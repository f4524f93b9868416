/*
 * Static helpers for permission checks and friend lists: a subset test over string collections,
 * and extraction of friend user ids from a JSON reply whose "data" array holds objects with a
 * "uid2" field, taken either as a parsed object or as text stored in FBPreferences.
 */
package com.jalrotra.fblib;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBCommon {
	/**
	 * An empty subset yields true, and duplicates are checked one by one, so ["a","a"] against
	 * ["a"] is still true.
	 */
	public static boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	public static ArrayList<String> listFriendsUIDs(JSONObject json)
			throws JSONException {

		JSONArray arrayUids = json.getJSONArray("data");
		ArrayList<String> listUids = new ArrayList<String>();
		for (int i = 0; i < arrayUids.length(); i++) {
			listUids.add(arrayUids.getJSONObject(i).getString("uid2"));
		}
		return listUids;
	}

	/**
	 * An empty stored string or malformed JSON throws, so the trace is printed and the empty list
	 * made above is returned.
	 */
	public static ArrayList<String> listFriendsUIDs(Context mContext) {
		ArrayList<String> listFriends = new ArrayList<>();
		String data = FBPreferences.getListFriends(mContext);
		JSONObject json;
		try {
			json = new JSONObject(data);
			listFriends = FBCommon.listFriendsUIDs(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return listFriends;
	}
	
	public static String getUIDs(Context mContext){
		return FBPreferences.getUserId(mContext);
	}
}
