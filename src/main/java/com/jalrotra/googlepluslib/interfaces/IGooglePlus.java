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
	 * @param onError
	 * @param onCancel
	 * @param onSuccess
	 * @param onNotSupport
	 */
	public void loginGooglePlus(Runnable onStart, Runnable onError, Runnable onCancel, Runnable onSuccess,Runnable onNotSupport);
	/**
	 * share post on Google Plus
	 * @param linkDownload
	 * @param runnableOnStart
	 * @param runnableOnError
	 * @param runnableOnCancel
	 * @param runnableOnSharePlus1onEnd
	 * @param runnableOnNotSupport
	 */
	public void shareGooglePlus(String linkDownload, Runnable runnableOnStart, Runnable runnableOnError, Runnable runnableOnCancel, Runnable runnableOnSharePlus1onEnd, Runnable runnableOnNotSupport);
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
	 * @param runnableOnError
	 * @param runnableOnCancel
	 * @param runnableOnSuccess
	 */
	public void connectGooglePlus(Runnable runnableOnStart, Runnable runnableOnError, Runnable runnableOnCancel, Runnable runnableOnSuccess);
	/**
	 * log out Google Plus
	 * @param runnableOnStart
	 * @param runnableOnError
	 * @param runnableOnCancel
	 * @param runnableOnSuccess
	 */
	public void logoutGooglePlus(Runnable runnableOnStart, Runnable runnableOnError, Runnable runnableOnCancel, Runnable runnableOnSuccess);
}
