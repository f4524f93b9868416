// Stand-in for the Facebook Android SDK 3.x (com.facebook, not served in the form the code calls).
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) { super(message); }
}
