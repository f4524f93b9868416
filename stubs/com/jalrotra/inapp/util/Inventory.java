// Stand-in for the Google Play billing v3 helper (IabHelper and its types) and the Play store behind it.
package com.jalrotra.inapp.util;

import java.util.HashMap;
import java.util.Map;

/** The purchases the user owned when the inventory was read. */
public class Inventory {
	private final Map<String, Purchase> purchases;

	Inventory(Map<String, Purchase> owned) { purchases = new HashMap<String, Purchase>(owned); }

	public Purchase getPurchase(String sku) { return purchases.get(sku); }
}
