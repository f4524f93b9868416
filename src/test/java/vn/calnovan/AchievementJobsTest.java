package vn.calnovan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static vn.calnovan.CoreJobsTest.start;
import static vn.calnovan.CoreJobsTest.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.provider.Settings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import vn.calnovan.achievement.ISplayAchievementListener;
import vn.calnovan.achievement.ISplayAchievementUserInfo;
import vn.calnovan.achievement.SplayAchievementElement;
import vn.calnovan.achievement.webview.SplayAchievementDialog;
import vn.calnovan.security.SqplayPreferenceManager;
import vn.calnovan.security.SqplaySplayLoginPreferenceManager;

/** Achievement jobs of core.user.achievement, after core.init as the test game calls it. */
@RunWith(RobolectricTestRunner.class)
public class AchievementJobsTest {

	/** The game's listener: records what it is told as "event type:id". */
	static class Listener implements ISplayAchievementListener {
		final List<String> events = new ArrayList<String>();
		boolean valid = true;

		void add(String what, SplayAchievementElement el) {
			events.add(what + (el == null ? "" : " " + el.getTypeId() + ":" + el.getId()));
		}
		public boolean onValidBeforeSendAchievement(ISplayAchievementUserInfo u, SplayAchievementElement el, int type) {
			add("valid", el);
			return valid;
		}
		public void onAchievementReached(ISplayAchievementUserInfo u, SplayAchievementElement el, int type) { add("reached", el); }
		public void onAchievementViewClose(ISplayAchievementUserInfo u, SplayAchievementElement el, int type) { add("close", el); }
		public void onSendAchievementSuccess(ISplayAchievementUserInfo u, SplayAchievementElement el, int type) { add("success", el); }
		public void onSendAchievementFailure(ISplayAchievementUserInfo u, SplayAchievementElement el, int type) { add("failure", el); }
		public void onSendAchievementDeny(ISplayAchievementUserInfo u, SplayAchievementElement el, int type) { add("deny", el); }
	}

	static SqplayPreferenceManager store(Context ctx, String name) {
		return new SqplayPreferenceManager(ctx, core.param.getDataFolder(), name, 1);
	}

	@Test
	public void moneyTimeAndShareReachTheirThresholds() throws Exception {
		Activity activity = start();
		Listener listener = new Listener();
		ISplayAchievementUserInfo achievement = core.user.achievement.setContext(activity).setListener(listener);
		achievement.onPurchaseMoney(4000);
		achievement.onPurchaseMoney(1000);
		achievement.onPurchaseMoney(1000);
		// 29.99 s played before; this game lasts a little more.
		store(activity, "ACHIEVEMENT.TIME").saveValue("PLAYED_TIME", "29990");
		achievement.onStartGame();
		Thread.sleep(20);
		achievement.onStopGame();
		achievement.onShare();
		assertEquals("[reached 1:1, reached 2:1, reached 3:1]", listener.events.toString());
	}

	@Test
	public void aLevelIsReportedOnceAcrossStartsAndOnlyItsHighest() throws Exception {
		Activity activity = start();
		Listener listener = new Listener();
		core.user.achievement.setContext(activity).setListener(listener).onPurchaseMoney(10000);
		// A new start drops the money total but keeps the level reached.
		start();
		core.user.achievement.onPurchaseMoney(5000);
		core.user.achievement.setContext(activity).setListener(listener).onPurchaseMoney(10000);
		core.user.achievement.onPurchaseMoney(5000);
		assertEquals("[reached 1:2, reached 1:3]", listener.events.toString());
	}

	@Test
	public void aTamperedLevelCountsAsNone() throws Exception {
		Activity activity = start();
		Listener listener = new Listener();
		core.user.achievement.setContext(activity).setListener(listener).onPurchaseMoney(5000);
		activity.getSharedPreferences(core.param.getDataFolder() + ".ACHIEVEMENT.MONEY.1", Context.MODE_PRIVATE)
				.edit().putString("LEVEL", "5").commit();
		core.user.achievement.onPurchaseMoney(1);
		assertEquals("[reached 1:1, reached 1:1]", listener.events.toString());
	}

	@Test
	public void aShareCountsOnlyFromItsResultAndHalfAMinuteApart() throws Exception {
		Activity activity = start();
		Listener listener = new Listener();
		core.param.onActivityResult(activity, listener, 2006, Activity.RESULT_OK, null);
		core.param.onActivityResult(activity, listener, 2007, Activity.RESULT_OK, null);
		core.param.onActivityResult(activity, listener, 2007, Activity.RESULT_OK, null);
		store(activity, "ACHIEVEMENT.SHARE").saveValue("LAST_TIME", "" + (System.currentTimeMillis() - 31000));
		core.param.onActivityResult(activity, listener, 2007, Activity.RESULT_OK, null);
		assertEquals("[reached 3:1, reached 3:2]", listener.events.toString());
	}

	@Test
	public void achievementViewShowsTheProductOrTheUserPage() throws Exception {
		Activity activity = start();
		shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
		Listener listener = new Listener();
		core.user.achievement.setContext(activity).setListener(listener).openAchievementView();
		SplayAchievementDialog dialog = view(activity, SplayAchievementDialog.class);
		assertEquals("http://social.vendor.example/view/product-achievement?product_id=345&channel_id=1&sms_code=ADN&device_type=1",
				shadowOf(view(dialog, WebView.class)).getLastLoadedUrl());
		dialog.finish();
		SqplaySplayLoginPreferenceManager.getSunnetPreference(activity).saveValue(SqplaySplayLoginPreferenceManager.DATA_FIELD_SNG_ID, "SNG42");
		core.user.achievement.openAchievementView(2);
		dialog = view(activity, SplayAchievementDialog.class);
		assertEquals("http://social.vendor.example/view/user-achievement?product_id=345&channel_id=1&sms_code=ADN&title_type=2&user_id=SNG42&device_type=1",
				shadowOf(view(dialog, WebView.class)).getLastLoadedUrl());
		dialog.finish();
		assertEquals("[close, close]", listener.events.toString());
	}

	@Test
	public void achievementViewWithoutNetworkOffersItsSettings() throws Exception {
		Activity activity = start();
		core.user.achievement.setContext(activity).openAchievementView();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bạn phải mở kết nối mạng!!!", shadowOf(offer).getMessage().toString());
		assertNull(view(activity, SplayAchievementDialog.class));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}
}
