// Stand-in for the Facebook Android SDK 3.x (com.facebook, not served in the form the code calls).
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

/**
 * Ties the session to the activity's lifecycle. The active session lives in memory and its token
 * in the device cache, so there is nothing to save or restore across the calls.
 */
public class UiLifecycleHelper {
	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {}

	public void onCreate(Bundle savedInstanceState) {}

	public void onResume() {}

	public void onSaveInstanceState(Bundle outState) {}

	public void onPause() {}

	public void onStop() {}
}
