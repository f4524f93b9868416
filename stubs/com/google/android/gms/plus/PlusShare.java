// Stand-in for Google Play services of the PlusClient era (com.google.android.gms, not served).
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.plus.model.people.Person;

/** Builds the intent that opens the Google+ app's share box. */
public class PlusShare {
	public static class Builder {
		private final Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.google.android.apps.plus");

		public Builder(Activity act) {}

		/** Shares as the client's signed-in account. */
		public Builder(Activity act, PlusClient client) {
			Person me = client.getCurrentPerson();
			if (me != null) intent.putExtra("account", me.getId());
		}

		public Builder setType(String type) {
			intent.setType(type);
			return this;
		}

		public Builder setContentUrl(Uri uri) {
			intent.putExtra(Intent.EXTRA_TEXT, uri.toString());
			return this;
		}

		public Intent getIntent() { return intent; }
	}
}
