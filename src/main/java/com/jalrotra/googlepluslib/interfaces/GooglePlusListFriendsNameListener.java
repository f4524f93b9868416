package com.jalrotra.googlepluslib.interfaces;

import java.util.ArrayList;

/**
 * Reports a friends-name request as either the list of names or an error.
 */
public interface GooglePlusListFriendsNameListener {
	/**
	 * call back when done on success
	 * @param userNameList
	 */
	public void returnListFriendsSuccess(ArrayList<String> userNameList);
	/**
	 * call back when done on error
	 */
	public void returnListFriendsError();
}
