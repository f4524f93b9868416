// Stand-in for the Google Play billing v3 helper (IabHelper and its types) and the Play store behind it.
package com.jalrotra.inapp.util;

public class Purchase {
	private final String sku;
	private final String developerPayload;

	Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload == null ? "" : developerPayload;
	}

	public String getSku() { return sku; }

	public String getDeveloperPayload() { return developerPayload; }
}
