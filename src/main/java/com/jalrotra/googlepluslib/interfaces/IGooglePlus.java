package com.jalrotra.googlepluslib.interfaces;

import java.util.ArrayList;

/**
 * Google Plus operations that report progress through Runnable callbacks rather than return
 * values: login, share, connect and logout. Only getUserId and getFriendsListGooglePlus return
 * data directly. Each Runnable stands for one stage or outcome of its call.
 */
public interface IGooglePlus {
	/**
	 * logged in Google Plus 
	 * @param onStart
	 * @param onSuccess
	 * @param onError
	 * @param onCancel
	 * @param onLoggedIn
	 */
	public void loginGooglePlus(Runnable onStart, Runnable onSuccess, Runnable onError, Runnable onCancel,Runnable onLoggedIn);
	/**
	 * share post on Google Plus
	 * @param message
	 * @param runnableOnStart
	 * @param runnableOnCancel
	 * @param runnableOnError
	 * @param runnableOnSharePlus1onEnd
	 * @param runnableOnLoggedIn
	 */
	public void shareGooglePlus(String message, Runnable runnableOnStart, Runnable runnableOnCancel, Runnable runnableOnError, Runnable runnableOnSharePlus1onEnd, Runnable runnableOnLoggedIn);
	/**
	 * get user ID
	 * @return
	 */
	public String getUserId();
	/**
	 * get list of list friends (name)
	 * @return
	 */
	public ArrayList<String> getFriendsListGooglePlus();
	/**
	 * connect Google Plus
	 * @param runnableOnStart
	 * @param runnableOnSuccess
	 * @param runnableOnError
	 * @param runnableOnCancel
	 */
	public void connectGooglePlus(Runnable runnableOnStart, Runnable runnableOnSuccess, Runnable runnableOnError, Runnable runnableOnCancel);
	/**
	 * log out Google Plus
	 * @param runnableOnStart
	 * @param runnableOnSuccess
	 * @param runnableOnError
	 * @param runnableOnCancel
	 */
	public void logoutGooglePlus(Runnable runnableOnStart, Runnable runnableOnSuccess, Runnable runnableOnError, Runnable runnableOnCancel);
}
