// Stand-in for Google Play services of the PlusClient era (com.google.android.gms, not served).
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Google+ client, with Google's side kept here in memory: the account the user signed in to
 * this app with (account; null until they pick one on the sign-in screen, and again after
 * clearDefaultAccount) and the people in their circles the app can see (people). connect() answers
 * on the main thread: onConnected when an account is signed in, otherwise onConnectionFailed with
 * SIGN_IN_REQUIRED, whose resolution starts the sign-in screen.
 */
public class PlusClient {
	public static volatile Person account;
	public static final List<Person> people = new CopyOnWriteArrayList<Person>();

	public interface OnPeopleLoadedListener {
		void onPeopleLoaded(ConnectionResult status, PersonBuffer personBuffer, String nextPageToken);
	}

	public static class Builder {
		private final ConnectionCallbacks callbacks;
		private final OnConnectionFailedListener failed;
		private String[] actions = {}, scopes = {};

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failed) {
			this.callbacks = callbacks;
			this.failed = failed;
		}

		public Builder setActions(String... actions) {
			this.actions = actions;
			return this;
		}

		public Builder setScopes(String... scopes) {
			this.scopes = scopes;
			return this;
		}

		public PlusClient build() { return new PlusClient(this); }
	}

	private final Builder b;
	private boolean connected, connecting;

	private PlusClient(Builder b) { this.b = b; }

	public void connect() {
		if (connected || connecting) return;
		connecting = true;
		post(new Runnable() {
			@Override
			public void run() {
				if (!connecting) return;
				connecting = false;
				if (account != null) {
					connected = true;
					b.callbacks.onConnected(null);
				} else {
					Intent signIn = new Intent("com.google.android.gms.plus.action.SIGN_IN")
							.putExtra("scopes", b.scopes).putExtra("actions", b.actions);
					b.failed.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, signIn));
				}
			}
		});
	}

	public void disconnect() {
		connected = false;
		connecting = false;
	}

	public boolean isConnected() { return connected; }

	public boolean isConnecting() { return connecting; }

	public void clearDefaultAccount() { account = null; }

	public Person getCurrentPerson() { return connected ? account : null; }

	public void loadVisiblePeople(final OnPeopleLoadedListener listener, String pageToken) {
		post(new Runnable() {
			@Override
			public void run() {
				if (connected) listener.onPeopleLoaded(new ConnectionResult(ConnectionResult.SUCCESS, null), new PersonBuffer(people), null);
				else listener.onPeopleLoaded(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null), null, null);
			}
		});
	}

	private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
