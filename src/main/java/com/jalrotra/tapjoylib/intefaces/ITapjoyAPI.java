/*
 * Tapjoy wrapper operations: init status, an earned-points query, and offer and full-screen ad
 * display with success and failure callbacks.
 */
package com.jalrotra.tapjoylib.intefaces;

public interface ITapjoyAPI {

	public boolean isInitSuccess();
	public void requestTapjoyEarned(TabjoyEarnedNotify onWin);
	public void showOffers(Runnable onSuccess, Runnable onFailure);
	public void showFullScreenAd(final Runnable onSuccess, final Runnable onFailure);
}
