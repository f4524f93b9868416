/*
 * Callbacks for offer rewards: either an earned amount or a failure.
 */
package com.jalrotra.fblib.amobilib.interfaces;

public interface AmobiFreeCoinListener  {

	public void amobiFreeCoinSuccess( int amount);
	public void amobiFreeCoinFailure();
	
	
	
}
