/*
 * Robolectric test of TapJoyMain against TapjoyConnect. Its apps map sets which secret key is
 * accepted for each app id, its fullScreenAd names the ad to open, and the test records callbacks
 * in order in calls.
 */
package com.jalrotra.tapjoylib;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tapjoy.TapjoyConnect;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TapJoyMainTest {
	private final List<String> calls = new ArrayList<String>();

	private Runnable call(final String name) {
		return new Runnable() {
			@Override
			public void run() {
				calls.add(name);
			}
		};
	}

	/** Runs the main thread until the expected callbacks came (Tapjoy answers off it). */
	private void settle(int expectedCalls) throws InterruptedException {
		// Polls at most 500 times with 10 ms sleeps and stops when the count is reached, with no
		// idle after the loop.
		for (int i = 0; i < 500 && calls.size() < expectedCalls; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void connectFailsOnAWrongKeyThenSucceedsAndShowsTheFullScreenAd() throws Exception {
		TapjoyConnect.apps.put("app-1", "secret-1");
		TapjoyConnect.fullScreenAd = "ad-7";
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();

		// A secret that differs from the registered one reports failed and leaves isInitSuccess
		// false.
		TapJoyMain wrong = new TapJoyMain("app-1", "secret-0", call("connected"), call("failed"), act);
		settle(1);
		assertEquals(asList("failed"), calls);
		assertFalse(wrong.isInitSuccess());

		calls.clear();
		// The extra user-9 argument ends up as TapjoyConnect.userId.
		TapJoyMain tapjoy = new TapJoyMain("app-1", "secret-1", call("connected"), call("failed"), act, "user-9");
		settle(1);
		assertEquals(asList("connected"), calls);
		assertTrue(tapjoy.isInitSuccess());
		assertEquals("user-9", TapjoyConnect.userId);

		tapjoy.showFullScreenAd(call("shown"), call("no ad"));
		settle(2);
		assertEquals(asList("connected", "shown"), calls);
		// The ad is started as an activity from the application, carrying the ad name as its "ad"
		// extra.
		Intent ad = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("ad-7", ad.getStringExtra("ad"));
	}
}
