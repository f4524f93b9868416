package com.jalrotra.googlepluslib.interfaces;

/**
 * Receives the login state as one of two callbacks: logged in or logged out.
 */
public interface GooglePlusIsLoginListenner {
	/**
	 * user logged in
	 */
	public void loggedIn();
	/**
	 * user logged out
	 */
	public void loggedOut();
}
