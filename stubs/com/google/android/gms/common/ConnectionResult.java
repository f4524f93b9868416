// Stand-in for Google Play services of the PlusClient era (com.google.android.gms, not served).
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/** The outcome of a connection; a failure may carry the screen that resolves it. */
public class ConnectionResult {
	public static final int SUCCESS = 0, SERVICE_MISSING = 1, SIGN_IN_REQUIRED = 4, SERVICE_INVALID = 9;

	private final int code;
	private final Intent resolution;

	public ConnectionResult(int code, Intent resolution) {
		this.code = code;
		this.resolution = resolution;
	}

	public int getErrorCode() { return code; }

	public void startResolutionForResult(Activity act, int requestCode) throws IntentSender.SendIntentException {
		if (resolution == null) throw new IntentSender.SendIntentException("No resolution for " + code);
		act.startActivityForResult(resolution, requestCode);
	}
}
