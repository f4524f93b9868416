/*
 * Callbacks reporting an in-app purchase's failure, or its success with the item bought.
 */
package com.jalrotra.inapp.interfaces;

public interface InAppInterfaces {

	public void inAppFailure();
	public void inAppSuccess(String itemPurchased);
}
