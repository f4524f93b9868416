// Stand-in for the legacy Google Analytics Android SDK (v1) tracker. Nothing is sent: the page
// views it is given while started are kept in memory, readable by a test.
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	/** Account id given to the last start, null while stopped. */
	public String accountId;
	/** Every page view tracked, as [accountId, page]. */
	public final List<String[]> pageViews = new ArrayList<String[]>();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void start(String accountId, int dispatchPeriod, Context ctx) {
		this.accountId = accountId;
	}

	public void trackPageView(String page) {
		pageViews.add(new String[] { accountId, page });
	}

	public void stop() {
		accountId = null;
	}
}
