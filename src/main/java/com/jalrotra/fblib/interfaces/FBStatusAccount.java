/*
 * Has a single callback, fbLogOutFromFBSide, which signals an account logout.
 */
package com.jalrotra.fblib.interfaces;

public interface FBStatusAccount {
	public void fbLogOutFromFBSide();
}
