// Stand-in for the Google Play billing v3 helper (IabHelper and its types) and the Play store behind it.
package com.jalrotra.inapp.util;

public class IabResult {
	private final int response;
	private final String message;

	IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() { return response == IabHelper.OK; }

	public boolean isFailure() { return !isSuccess(); }

	public String getMessage() { return message + " (response: " + response + ")"; }
}
