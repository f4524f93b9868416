// Stand-in for Google Play services of the PlusClient era (com.google.android.gms, not served).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Play services on the device: status is what the stand-in was given (SUCCESS, SERVICE_MISSING,
 * which the user can mend by installing it, or SERVICE_INVALID, which they cannot).
 */
public class GooglePlayServicesUtil {
	public static volatile int status = ConnectionResult.SUCCESS;

	public static int isGooglePlayServicesAvailable(Context context) { return status; }

	public static boolean isUserRecoverableError(int code) { return code == ConnectionResult.SERVICE_MISSING; }

	/** Offers to get Play services from the store; the store is started for requestCode. */
	public static Dialog getErrorDialog(int code, final Activity act, final int requestCode) {
		if (!isUserRecoverableError(code)) return null;
		return new AlertDialog.Builder(act).setMessage("Get Google Play services")
				.setPositiveButton("Get", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						act.startActivityForResult(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.google.android.gms")), requestCode);
					}
				}).create();
	}
}
