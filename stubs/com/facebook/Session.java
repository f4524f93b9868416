// Stand-in for the Facebook Android SDK 3.x (com.facebook, not served in the form the code calls).
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A login session. Opening one without a cached token shows the login screen: it is started for a
 * result (request code 0xface, the asked permissions in the extra "permissions"), and the host
 * forwards the result to onActivityResult. RESULT_OK means the user agreed, any other code that
 * they refused. A publish permission request shows the same screen. Granted permissions are cached
 * on the device until closeAndClearTokenInformation. Each state change reaches the callback on the
 * main thread, in order, while getState() answers that state.
 */
public class Session {
	private static final int REQUEST_CODE = 0xface;
	private static final long LIFETIME = 60L * 24 * 60 * 60 * 1000;
	private static Session active;

	private final Activity act;
	private final StatusCallback callback;
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state = SessionState.CREATED;
	private List<String> asked;
	private boolean reauthorizing;
	private Date expires;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		final Activity act;
		final List<String> permissions;

		public NewPermissionsRequest(Activity act, List<String> permissions) {
			this.act = act;
			this.permissions = permissions;
		}
	}

	private Session(Activity act, StatusCallback callback) {
		this.act = act;
		this.callback = callback;
	}

	public static Session getActiveSession() { return active; }

	public static Session openActiveSession(Activity act, boolean allowLoginUI, StatusCallback callback, List<String> permissions) {
		SharedPreferences cache = cache(act);
		String cached = cache.getString("permissions", null);
		if (cached == null && !allowLoginUI) return null;
		Session s = active = new Session(act, callback);
		s.post(SessionState.OPENING, null);
		if (cached != null) {
			s.permissions.addAll(Arrays.asList(cached.split(",")));
			s.expires = new Date(cache.getLong("expires", 0));
			s.post(SessionState.OPENED, null);
		} else {
			s.ask(act, permissions, false);
		}
		return s;
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		ask(request.act, request.permissions, true);
	}

	private void ask(Activity from, List<String> wanted, boolean reauthorize) {
		asked = wanted;
		reauthorizing = reauthorize;
		from.startActivityForResult(new Intent().setClassName(from, "com.facebook.LoginActivity")
				.putStringArrayListExtra("permissions", new ArrayList<String>(wanted)), REQUEST_CODE);
	}

	public boolean onActivityResult(Activity from, int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || asked == null) return false;
		List<String> wanted = asked;
		asked = null;
		if (resultCode != Activity.RESULT_OK) {
			Exception refused = new FacebookOperationCanceledException("The user refused");
			post(reauthorizing ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED, refused);
			return true;
		}
		for (String p : wanted) if (!permissions.contains(p)) permissions.add(p);
		if (!reauthorizing) expires = new Date(System.currentTimeMillis() + LIFETIME);
		cache(act).edit().putString("permissions", TextUtils.join(",", permissions)).putLong("expires", expires.getTime()).commit();
		post(reauthorizing ? SessionState.OPENED_TOKEN_UPDATED : SessionState.OPENED, null);
		return true;
	}

	public void closeAndClearTokenInformation() {
		cache(act).edit().clear().commit();
		permissions.clear();
		post(SessionState.CLOSED, null);
	}

	public SessionState getState() { return state; }

	public Date getExpirationDate() { return expires; }

	public List<String> getPermissions() { return Collections.unmodifiableList(new ArrayList<String>(permissions)); }

	public boolean isOpened() { return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED; }

	public boolean isClosed() { return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED; }

	private void post(final SessionState next, final Exception exception) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				state = next;
				if (callback != null) callback.call(Session.this, next, exception);
			}
		});
	}

	/** The device's token cache. */
	private static SharedPreferences cache(Context c) {
		return c.getSharedPreferences("com.facebook.token", Context.MODE_PRIVATE);
	}
}
