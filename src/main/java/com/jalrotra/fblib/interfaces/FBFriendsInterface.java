/*
 * Receives friend uids as a list, or a signal that the request failed.
 */
package com.jalrotra.fblib.interfaces;

import java.util.ArrayList;

public interface FBFriendsInterface {
	public void returnListFriendsUid(ArrayList<String> list);
	public void error();
}
