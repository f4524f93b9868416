/*
 * Tests the achievement jobs of core.user.achievement: each test gets a fresh activity and
 * core.init from CoreJobsTest.start, hooks a recording Listener onto the achievement service, and
 * compares the recorded events with an expected list. Stored progress is preset or altered through
 * the same preference stores the achievement code reads. The send tests go through the send
 * dialog, the web account dialog and a WebServicesStandIn that keeps what it receives. Other tests
 * cover the achievement web view, the no-network offer, the XML reply parser and the basic send
 * overlay.
 */
package vn.calnovan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static vn.calnovan.CoreJobsTest.await;
import static vn.calnovan.CoreJobsTest.callBridge;
import static vn.calnovan.CoreJobsTest.start;
import static vn.calnovan.CoreJobsTest.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import vn.calnovan.achievement.BasicSendAchievementDialog;
import vn.calnovan.achievement.ISplayAchievementListener;
import vn.calnovan.achievement.ISplayAchievementUserInfo;
import vn.calnovan.achievement.SendAchievementDialog;
import vn.calnovan.achievement.SplayAchievementElement;
import vn.calnovan.achievement.SplayAchievementUserInfo;
import vn.calnovan.achievement.manager.network.NetworkAchievementAdapter;
import vn.calnovan.achievement.webview.SplayAchievementDialog;
import vn.calnovan.security.SqplayPreferenceManager;
import vn.calnovan.security.SqplaySplayLoginPreferenceManager;
import vn.calnovan.splaylogin.weblogin.SplayAccountDialog;
import vn.calnovan.stub.WebServicesStandIn;

/** Achievement jobs of core.user.achievement, after core.init as the test game calls it. */
@RunWith(RobolectricTestRunner.class)
public class AchievementJobsTest {

	/** The game's listener: records what it is told as "event type:id". */
	static class Listener implements ISplayAchievementListener {
		/**
		 * Kept in call order and compared through List.toString, so expected values read as
		 * "[reached 1:1, ...]".
		 */
		final List<String> events = new ArrayList<String>();
		/**
		 * Returned by onValidBeforeSendAchievement; a test sets it false to veto the send after
		 * the "valid" event is recorded.
		 */
		boolean valid = true;

		/**
		 * A null element records only the word, which is how the web view's close shows up as
		 * plain "close"; for type 2 and id 1 it records "reached 2:1".
		 */
		void add(String what, SplayAchievementElement el) {
			events.add(what + (el == null ? "" : " " + el.getTypeId() + ":" + el.getId()));
		}
		/**
		 * Records the check before answering, so a veto still leaves a "valid" event.
		 */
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

	/**
	 * Opens a named store in core.param's data folder so a test can preset values, such as played
	 * time or the last share time, before the achievement code reads them.
	 */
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
		// Type ids run 1 for money, 2 for time and 3 for share, and the events arrive in the order
		// the calls were made.
		assertEquals("[reached 1:1, reached 2:1, reached 3:1]", listener.events.toString());
	}

	@Test
	public void aLevelIsReportedOnceAcrossStartsAndOnlyItsHighest() throws Exception {
		Activity activity = start();
		Listener listener = new Listener();
		// A first purchase of 10000 jumps straight to level 2 and reports only 1:2, not 1:1 as
		// well.
		core.user.achievement.setContext(activity).setListener(listener).onPurchaseMoney(10000);
		// A new start drops the money total but keeps the level reached.
		start();
		// Totals after the restart run 5000, 15000 and 20000; the only new event is 1:3, so the
		// level 2 already stored is never reported again.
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
		// Writes the raw preference directly, bypassing SqplayPreferenceManager, and the next
		// purchase then reports level 1 a second time, so the achievement code read this value as
		// no level.
		activity.getSharedPreferences(core.param.getDataFolder() + ".ACHIEVEMENT.MONEY.1", Context.MODE_PRIVATE)
				.edit().putString("LEVEL", "5").commit();
		core.user.achievement.onPurchaseMoney(1);
		assertEquals("[reached 1:1, reached 1:1]", listener.events.toString());
	}

	@Test
	public void aShareCountsOnlyFromItsResultAndHalfAMinuteApart() throws Exception {
		Activity activity = start();
		Listener listener = new Listener();
		// Request code 2006 records nothing, even with RESULT_OK; only results for 2007 count as
		// shares.
		core.param.onActivityResult(activity, listener, 2006, Activity.RESULT_OK, null);
		core.param.onActivityResult(activity, listener, 2007, Activity.RESULT_OK, null);
		// An immediate second 2007 result records nothing, because the last share was under half a
		// minute ago.
		core.param.onActivityResult(activity, listener, 2007, Activity.RESULT_OK, null);
		// Backdating LAST_TIME by 31000 ms, just over half a minute, lets the next result count
		// and reach share level 2.
		store(activity, "ACHIEVEMENT.SHARE").saveValue("LAST_TIME", "" + (System.currentTimeMillis() - 31000));
		core.param.onActivityResult(activity, listener, 2007, Activity.RESULT_OK, null);
		assertEquals("[reached 3:1, reached 3:2]", listener.events.toString());
	}

	/** Shows the send dialog of the achievement and presses its button with the label. */
	static SendAchievementDialog showAndPress(Activity activity, Listener listener, SplayAchievementElement el, String label) {
		// Passes a price label and no layout; every button whose text equals the label is then
		// clicked.
		core.user.achievement.setContext(activity).setListener(listener).setDialogLayout(null, "5.000đ");
		core.user.achievement.showSendAchievementDialog(el);
		// The last match in depth-first order is taken, so the dialog just shown is found even
		// when an earlier one is still attached.
		SendAchievementDialog dialog = view(activity, SendAchievementDialog.class);
		for (Button b : CoreJobsTest.views(dialog, Button.class, new ArrayList<Button>()))
			if (b.getText().toString().equals(label))
				b.performClick();
		return dialog;
	}

	@Test
	public void sendingByHttpLogsInOnTheWebFirst() throws Exception {
		final WebServicesStandIn web = WebServicesStandIn.start();
		try {
			Activity activity = start();
			final Listener listener = new Listener();
			// No account is stored, so pressing "Gửi" opens the web account dialog instead of
			// sending.
			SendAchievementDialog dialog = showAndPress(activity, listener, SplayAchievementUserInfo.TYPE_TIME[0], "Gửi");
			SplayAccountDialog account = view(activity, SplayAccountDialog.class);
			// The page's login callback supplies the SNG id, after which the send goes out on
			// another thread and its result comes back through the UI queue.
			callBridge(view(account, WebView.class), "login_success", "SNG42", "an@mail.example");
			await(() -> listener.events.size() == 2);
			assertEquals("[valid 2:1, success 2:1]", listener.events.toString());
			// Both overlays are detached once the send succeeds.
			assertNull(dialog.getParent());
			assertNull(account.getParent());
			synchronized (web) {
				assertEquals("SNG42", web.achievements.get(0).get("user_id"));
				// The product id is the item product id ("345") from the game's configuration, and
				// title_type and title are the element's type and id, 2 and 1.
				assertEquals("345", web.achievements.get(0).get("product_id"));
				assertEquals("2", web.achievements.get(0).get("title_type"));
				assertEquals("1", web.achievements.get(0).get("title"));
			}
		} finally {
			web.stop();
		}
	}

	@Test
	public void aStoredAccountSendsAtOnceAndNoReplyFails() throws Exception {
		WebServicesStandIn web = WebServicesStandIn.start();
		Activity activity = start();
		// With an SNG id already stored, the send starts at once and no account dialog appears.
		SqplaySplayLoginPreferenceManager.getSunnetPreference(activity).saveValue(SqplaySplayLoginPreferenceManager.DATA_FIELD_SNG_ID, "SNG42");
		final Listener listener = new Listener();
		showAndPress(activity, listener, SplayAchievementUserInfo.TYPE_SHARE[1], "Gửi");
		assertNull(view(activity, SplayAccountDialog.class));
		await(() -> listener.events.size() == 2);
		web.stop();
		showAndPress(activity, listener, SplayAchievementUserInfo.TYPE_SHARE[1], "Gửi");
		await(() -> listener.events.size() == 4);
		assertEquals("[valid 3:2, success 3:2, valid 3:2, failure 3:2]", listener.events.toString());
		assertEquals(1, web.achievements.size());
	}

	@Test
	public void cancelOrAVetoSendsNothing() throws Exception {
		Activity activity = start();
		Listener listener = new Listener();
		// "Hủy" denies the send and detaches the dialog without asking the listener for
		// validation.
		SendAchievementDialog dialog = showAndPress(activity, listener, SplayAchievementUserInfo.TYPE_MONEY[0], "Hủy");
		assertNull(dialog.getParent());
		listener.valid = false;
		// With the veto the dialog stays attached and no login is started, so nothing is sent.
		dialog = showAndPress(activity, listener, SplayAchievementUserInfo.TYPE_MONEY[0], "Gửi");
		assertNotNull(dialog.getParent());
		assertNull(view(activity, SplayAccountDialog.class));
		assertEquals("[deny 1:1, valid 1:1]", listener.events.toString());
	}

	@Test
	public void withSmsOnTheSendIsOfferedBySms() throws Exception {
		// The has_sms meta-data routes the offer through an AlertDialog instead of the send
		// dialog.
		Activity activity = start("util.param.has_sms", true);
		shadowOf((android.telephony.TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("45204");
		core.user.achievement.setContext(activity).showSendAchievementDialog(SplayAchievementUserInfo.TYPE_MONEY[0]);
		assertNull(view(activity, SendAchievementDialog.class));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// Text views are collected depth first; the second holds the achievement's title, a blank
		// line and the question with its price.
		List<android.widget.TextView> texts = CoreJobsTest.views(shadowOf(offer).getView(), android.widget.TextView.class,
				new ArrayList<android.widget.TextView>());
		assertEquals("Đại gia cấp 1\n\nBạn có muốn khoe với cộng đồng Qplay không? Giá 5.000đ", texts.get(1).getText().toString());
	}

	@Test
	public void achievementViewShowsTheProductOrTheUserPage() throws Exception {
		Activity activity = start();
		// The network-state permission is granted here; the next test leaves it out and gets the
		// no-network offer.
		shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
		Listener listener = new Listener();
		core.user.achievement.setContext(activity).setListener(listener).openAchievementView();
		SplayAchievementDialog dialog = view(activity, SplayAchievementDialog.class);
		// With no stored account the product page loads; with an SNG id and openAchievementView(2)
		// the user page loads with title_type=2 and the user_id.
		assertEquals("http://social.vendor.example/view/product-achievement?product_id=345&channel_id=1&sms_code=ADN&device_type=1",
				shadowOf(view(dialog, WebView.class)).getLastLoadedUrl());
		dialog.finish();
		SqplaySplayLoginPreferenceManager.getSunnetPreference(activity).saveValue(SqplaySplayLoginPreferenceManager.DATA_FIELD_SNG_ID, "SNG42");
		core.user.achievement.openAchievementView(2);
		dialog = view(activity, SplayAchievementDialog.class);
		assertEquals("http://social.vendor.example/view/user-achievement?product_id=345&channel_id=1&sms_code=ADN&title_type=2&user_id=SNG42&device_type=1",
				shadowOf(view(dialog, WebView.class)).getLastLoadedUrl());
		dialog.finish();
		// Closing the view passes no element, so each close records as plain "close".
		assertEquals("[close, close]", listener.events.toString());
	}

	@Test
	public void achievementViewWithoutNetworkOffersItsSettings() throws Exception {
		Activity activity = start();
		core.user.achievement.setContext(activity).openAchievementView();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bạn phải mở kết nối mạng!!!", shadowOf(offer).getMessage().toString());
		assertNull(view(activity, SplayAchievementDialog.class));
		// The click's work is posted to the main looper, so the queue is run before looking for
		// the started settings activity.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	/** A reply whose data holds text and no tag is a failure, and its parse ends. */
	@Test
	public void achievementReplyWithoutATagInItsDataFails() throws Exception {
		final NetworkAchievementAdapter adapter = new NetworkAchievementAdapter(null);
		java.util.concurrent.FutureTask<Boolean> parse = new java.util.concurrent.FutureTask<Boolean>(
				() -> adapter.getResultFromXml("<data>1</data>"));
		Thread t = new Thread(parse);
		// The parse runs on a daemon thread with a 5 s limit, so a parse that never ends fails the
		// test instead of hanging the run.
		t.setDaemon(true);
		t.start();
		assertFalse(parse.get(5, java.util.concurrent.TimeUnit.SECONDS));
	}

	/** The basic send overlay may be built without its content; Back then denies the send. */
	@Test
	public void basicSendDialogWithoutContentShowsAndDenies() throws Exception {
		Activity activity = start();
		Listener listener = new Listener();
		// The third argument, the content, is null, and the overlay still shows.
		BasicSendAchievementDialog dialog = new BasicSendAchievementDialog(activity, listener, null,
				SplayAchievementUserInfo.TYPE_MONEY[0], "SNG42");
		dialog.show();
		assertSame(dialog, view(activity, BasicSendAchievementDialog.class));
		// Back counts as a denial and detaches the overlay.
		dialog.onBackPressed();
		assertEquals("[deny 1:1]", listener.events.toString());
		assertNull(dialog.getParent());
	}
}
