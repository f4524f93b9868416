// Stand-in for the Facebook Android SDK 3.x (com.facebook, not served in the form the code calls).
package com.facebook;

/** The error the Graph stand-in answers a request with. */
public class FacebookRequestError {
	private final String message;

	FacebookRequestError(String message) { this.message = message; }

	@Override
	public String toString() { return message; }
}
