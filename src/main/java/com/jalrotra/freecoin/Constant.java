/*
 * FreeCoin compares its type id against these strings to pick a provider, or none.
 */
package com.jalrotra.freecoin;

public class Constant {
	
	public final static String offFreeCoin = "off";
	public final static String amobiFreeCoin = "amobi";
	public final static String tapjoyFreeCoin = "tapjoy";
	
	
}
