// Stand-in for the Tapjoy SDK of the TapjoyConnect era (com.tapjoy, not served).
package com.tapjoy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Tapjoy connection, with Tapjoy's side kept here in memory: the apps registered there (apps,
 * app id to secret key; connecting with another pair fails), the user's point balance (points,
 * raised as the user completes offers), its currency name, the publisher user id set for the
 * device, and the full-screen ad on offer (fullScreenAd; null when there is none). Notifiers are
 * called off the main thread. Whenever the balance is read (getTapPoints, appResume), points
 * earned since the device last saw it are reported to the earned-points notifier.
 */
public class TapjoyConnect {
	public static final Map<String, String> apps = new ConcurrentHashMap<String, String>();
	public static volatile int points;
	public static volatile String currency, userId, fullScreenAd;

	private static TapjoyConnect instance;

	private final Context context;
	private final boolean logging;
	private volatile boolean connected;
	private volatile TapjoyEarnedPointsNotifier earned;
	private volatile String loadedAd;

	private TapjoyConnect(Context context, Hashtable<String, String> flags) {
		this.context = context.getApplicationContext();
		this.logging = flags != null && "true".equals(flags.get("enable_logging"));
	}

	public static void requestTapjoyConnect(Context context, final String appId, final String secretKey,
			Hashtable<String, String> flags, final TapjoyConnectNotifier notifier) {
		final TapjoyConnect t = instance = new TapjoyConnect(context, flags);
		background(new Runnable() {
			@Override
			public void run() {
				t.connected = appId != null && secretKey != null && secretKey.equals(apps.get(appId));
				if (t.logging) Log.d("TapjoyConnect", "connect " + appId + ": " + t.connected);
				if (t.connected) notifier.connectSuccess();
				else notifier.connectFail();
			}
		});
	}

	public static TapjoyConnect getTapjoyConnectInstance() { return instance; }

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) { earned = notifier; }

	public void setUserID(String id) {
		if (connected) userId = id;
	}

	public void getTapPoints(final TapjoyNotifier notifier) {
		background(new Runnable() {
			@Override
			public void run() {
				if (!connected) {
					notifier.getUpdatePointsFailed("Not connected");
					return;
				}
				int total = points;
				notifier.getUpdatePoints(currency, total);
				reportEarned(total);
			}
		});
	}

	public void showOffers(final TapjoyOffersNotifier notifier) {
		if (connected) context.startActivity(new Intent().setClassName(context, "com.tapjoy.TJCOffersWebView")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		background(new Runnable() {
			@Override
			public void run() {
				if (connected) notifier.getOffersResponse();
				else notifier.getOffersResponseFailed("Not connected");
			}
		});
	}

	public void getFullScreenAd(final TapjoyFullScreenAdNotifier notifier) {
		background(new Runnable() {
			@Override
			public void run() {
				loadedAd = connected ? fullScreenAd : null;
				if (loadedAd != null) notifier.getFullScreenAdResponse();
				else notifier.getFullScreenAdResponseFailed(connected ? 1 : 2);
			}
		});
	}

	/** Shows the loaded full-screen ad once. */
	public void showFullScreenAd() {
		String ad = loadedAd;
		loadedAd = null;
		if (ad != null) context.startActivity(new Intent().setClassName(context, "com.tapjoy.TapjoyFullScreenAdWebView")
				.putExtra("ad", ad).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public void appPause() {}

	public void appResume() {
		if (connected) background(new Runnable() {
			@Override
			public void run() {
				reportEarned(points);
			}
		});
	}

	/** The balance last seen is kept on the device. */
	private synchronized void reportEarned(int total) {
		SharedPreferences seen = context.getSharedPreferences("tapjoy", Context.MODE_PRIVATE);
		int last = seen.getInt("points", 0);
		TapjoyEarnedPointsNotifier n = earned;
		if (n == null || total == last) return;
		seen.edit().putInt("points", total).commit();
		if (total > last) n.earnedTapPoints(total - last);
	}

	private static void background(Runnable r) { new Thread(r, "tapjoy").start(); }
}
