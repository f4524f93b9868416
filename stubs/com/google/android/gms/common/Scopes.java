// Stand-in for Google Play services of the PlusClient era (com.google.android.gms, not served).
package com.google.android.gms.common;

public class Scopes {
	public static final String PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
}
