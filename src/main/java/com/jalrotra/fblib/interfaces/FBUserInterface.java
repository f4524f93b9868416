/*
 * Receives a user id as a String, or a signal that the request failed.
 */
package com.jalrotra.fblib.interfaces;

public interface FBUserInterface {
	public void returnIdUser(String id);
	public void error();
}
