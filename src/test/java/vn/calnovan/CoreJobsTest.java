/*
 * Holds the shared helpers that both test classes use and the tests for core and core.param. start
 * puts meta-data into the app's package info, then runs core.init, so every test begins from a
 * freshly filled set of static services. await, views and view let tests wait on background
 * replies and find the overlays the library adds to the activity's window, and callBridge calls
 * the account page's JavaScript bridge the way a page would. The remaining tests cover
 * configuration values, payment contents, analytics, download and share links, feedback by HTTP
 * and SMS, and the web account dialog.
 */
package vn.calnovan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import vn.calnovan.achievement.SplayAchievementUserInfo;
import vn.calnovan.feedback.FeedbackCreating;
import vn.calnovan.feedback.IFeedbackEvent;
import vn.calnovan.security.SqplaySplayLoginPreferenceManager;
import vn.calnovan.splayhighscore.SplayHighScoreUserInfo;
import vn.calnovan.splaylogin.weblogin.ISplayAccountEvent;
import vn.calnovan.splaylogin.weblogin.SplayAccountDialog;
import vn.calnovan.stub.WebServicesStandIn;
import vn.calnovan.ui.SqplayLoadParam;
import vn.calnovan.yocity.payment.YoPaymentManager;

/** Jobs of core and core.param, run as the test game calls them after core.init. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

	/** Starts the game's Activity and core.init, with extra meta-data (key, value pairs) put first. */
	public static Activity start(Object... meta) throws Exception {
		// setup() brings the activity through its lifecycle before core.init receives it.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle data = shadowOf(activity.getPackageManager())
				.getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
		// meta must hold key, value pairs, so its length must be even; a value that is neither
		// Boolean nor Integer is cast to String.
		for (int i = 0; i < meta.length; i += 2) {
			// The bundle is the app's own package info, so a key put here persists for later
			// starts in the same test.
			if (meta[i + 1] instanceof Boolean) data.putBoolean((String) meta[i], (Boolean) meta[i + 1]);
			else if (meta[i + 1] instanceof Integer) data.putInt((String) meta[i], (Integer) meta[i + 1]);
			else data.putString((String) meta[i], (String) meta[i + 1]);
		}
		// Called again on each start, so services made by an earlier start are replaced.
		core.init(activity, "code");
		return activity;
	}

	/** Runs the UI thread's queue until cond holds (background replies land there), at most 10 s. */
	public static void await(java.util.concurrent.Callable<Boolean> cond) throws Exception {
		// Checks cond first, then runs queued UI work, fails once 10000 ms have passed, and sleeps
		// 20 ms between rounds.
		for (long end = System.currentTimeMillis() + 10000; !cond.call(); Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}

	/** Every view of the type under root, depth first. */
	static <T> List<T> views(View root, Class<T> type, List<T> found) {
		// Pre-order: the root is added before its children, so views added later come later in the
		// list.
		if (type.isInstance(root)) found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				views(((ViewGroup) root).getChildAt(i), type, found);
		return found;
	}

	static <T> T view(Activity activity, Class<T> type) {
		List<T> found = views(activity.getWindow().getDecorView(), type, new ArrayList<T>());
		// Returns null rather than throwing, which lets tests assert that an overlay is absent;
		// with several matches the last one is returned.
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	/**
	 * Calls a method of the page's JavaScript bridge the way the page does: on another thread, and
	 * for a game that targets API 17 or later only if the method is marked @JavascriptInterface.
	 */
	static void callBridge(WebView web, final String method, final Object... args) throws Exception {
		// The bridge the page registered under the name "AndroidFunction".
		final Object bridge = shadowOf(web).getJavascriptInterface("AndroidFunction");
		// From target 17 on, a page may only call methods marked @JavascriptInterface, so unmarked
		// methods are skipped.
		final boolean marked = web.getContext().getApplicationInfo().targetSdkVersion >= 17;
		final Exception[] failed = new Exception[1];
		Thread t = new Thread() {
			public void run() {
				try {
					// Every public method with that name is invoked with the same arguments.
					for (java.lang.reflect.Method m : bridge.getClass().getMethods())
						if (m.getName().equals(method) && (!marked || m.isAnnotationPresent(JavascriptInterface.class)))
							m.invoke(bridge, args);
				} catch (Exception e) {
					// The failure is kept so it can be rethrown on the test thread once the call
					// thread ends.
					failed[0] = e;
				}
			}
		};
		t.start();
		// join makes the call synchronous for the test; work the bridge posts to the UI thread
		// still needs the looper run.
		t.join();
		if (failed[0] != null) throw failed[0];
	}

	@Test
	public void initFillsTheServices() throws Exception {
		start();
		assertTrue(core.param instanceof SqplayLoadParam);
		// The payment class is checked by name.
		assertEquals("vn.calnovan.payment.PaymentManager", core.payment.getClass().getName());
		assertTrue(core.yopayment instanceof YoPaymentManager);
		assertTrue(core.user.achievement instanceof SplayAchievementUserInfo);
		assertTrue(core.user.highscore instanceof SplayHighScoreUserInfo);
	}

	@Test
	public void configurationAndPaymentContents() throws Exception {
		start();
		assertEquals("12", core.param.getProductID());
		assertEquals("345", core.param.getItemProductID());
		assertEquals("1", core.param.getChannelID());
		assertEquals("testgame", core.param.getPaymentContentLevel2());
		assertEquals("ADN testgame", core.param.getPaymentContent());
		// The name "an_b" appears as "anb", followed by the item product id and the score, each
		// ending with "+".
		assertEquals("KL testgame anb+345+90+", core.param.getPaymentContentHighscore("an_b", 90));
		// TYPE_SHARE[2] gives item product id 345, type 3 and id 3.
		assertEquals("NC testgame 345:3:3", core.param.getPaymentContentAchievement(SplayAchievementUserInfo.TYPE_SHARE[2]));
	}

	@Test
	public void paymentContentTracesAndLimits() throws Exception {
		start("util.param.payment_content_level2", "meta");
		// paymentInfo.properties comes before the meta-data.
		assertEquals("testgame", core.param.getPaymentContentLevel2());
		// 130 NUL characters replaced with 'K' make a 130-character code.
		String longCode = new String(new char[130]).replace('\0', 'K');
		// Turns on device, version and distributor tracing, sets distributor 5 and an ad widget
		// id, and sets the long highscore code.
		start("util.param.trace_device_model", true, "util.param.trace_version_name", true,
				"util.param.trace_distributor", true, "util.param.distributor_id", 5,
				"vn.amobi.util.ads.widget_id", "w9", "util.param.payment_content_highscore_level1", longCode);
		// With the distributor traced, level 2 is the ad widget id; the device, version and
		// distributor follow in that order.
		assertEquals("ADN w9 " + android.os.Build.MANUFACTURER.replaceAll("[^A-Za-z0-9]", "") + "-"
				+ android.os.Build.MODEL.replaceAll("[^A-Za-z0-9]", "") + " 1.2 amb:5", core.param.getPaymentContent());
		// The highscore content is cut to its first 120 of 130 characters.
		assertEquals(longCode.substring(0, 120), core.param.getPaymentContentHighscore("a", 1));
	}

	@Test
	public void partnerSplashBackgroundAndItsColour() throws Exception {
		start("util.param.partner_logo_bkground", "splash.png", "util.param.show_partner_logo_bkground_color", "#000000");
		assertEquals("splash.png", core.param.getPartnerSplashScreen());
		assertEquals("#000000", core.param.getPartnerLogoBkgroundColorStringType());
	}

	@Test
	public void splashAnalyticsRecordsThePageView() throws Exception {
		start();
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		// The tracker keeps its page views in a list, so only the one added by this call is
		// checked.
		int before = tracker.pageViews.size();
		core.param.doSplashAnalytics();
		assertEquals(before + 1, tracker.pageViews.size());
		// Each entry holds the tracking id and the page path; the path is "/splash/", the package
		// and the version name.
		assertArrayEquals(new String[] { "UA-7-1", "/splash/vn.calnovan.game/1.2" }, tracker.pageViews.get(before));
		// Recording a page view leaves the tracker's account id unset.
		assertNull(tracker.accountId);
	}

	@Test
	public void downloadLinksForTheChannel() throws Exception {
		Activity activity = start();
		core.param.openDownloadLink(activity);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The default channel opens the portal link with ACTION_VIEW.
		assertEquals("http://s.portal.example?sid=1", intent.getDataString());
		((SqplayLoadParam) core.param).openDownloadLinkDefault(activity);
		// openDownloadLinkDefault opens the market URI instead.
		assertEquals(SqplayLoadParam.DOWNLOAD_MARKET_URI, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void hotGameLinkOfTheDistributorForDownloadAndShare() throws Exception {
		// With download_hot_game on, the link is the distributor's link and carries its id, 7.
		Activity activity = start("util.param.download_hot_game", true, "util.param.distributor_id", 7);
		core.param.openDownloadLink(activity);
		assertEquals("http://pub.portal.example/link/7", shadowOf(activity).getNextStartedActivity().getDataString());
		// A download link with the placeholder gets the distributor's id in it.
		activity = start("util.param.download_uri", "http://s.portal.example/hot/<distributor_id>");
		core.param.openDownloadLink(activity);
		assertEquals("http://s.portal.example/hot/7", shadowOf(activity).getNextStartedActivity().getDataString());
		core.param.openShareDialog(activity, "t", "s", "Hay");
		// The shared text is the message, a space and the resolved download link.
		assertEquals("Hay http://s.portal.example/hot/7",
				shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void downloadPageWhenNeitherMarketNorStoreAppIsThere() throws Exception {
		// Channel 3 with no market app falls back to the portal page.
		Activity activity = start("util.param.channel_id", "3");
		((SqplayLoadParam) core.param).openDownloadLinkDefault(activity);
		assertEquals("http://s.portal.example?sid=1", shadowOf(activity).getNextStartedActivity().getDataString());
		activity = start();
		Intent page = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://s.portal.example?sid=1"));
		android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// Gives the page link a browser that resolves it, and with checkActivities(true) only
		// intents that resolve start; the portal page is still opened.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(page, browser);
		shadowOf(activity.getApplication()).checkActivities(true);
		((SqplayLoadParam) core.param).openDownloadLinkDefault(activity);
		assertEquals("http://s.portal.example?sid=1", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void shareAndItsResultCountsForTheShareAchievement() throws Exception {
		Activity activity = start();
		// Without an activity the share uses a plain startActivity; with one, the result comes
		// back under request code 2007.
		core.param.openShareDialog("Chia sẻ", "Game", "Hay");
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("Hay http://s.portal.example?sid=3", sent.getStringExtra(Intent.EXTRA_TEXT));
		core.param.openShareDialog(activity, "Chia sẻ", "Game", "Hay");
		ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(2007, forResult.requestCode);
		assertEquals("Hay http://s.portal.example?sid=3", forResult.intent.getStringExtra(Intent.EXTRA_TEXT));
		AchievementJobsTest.Listener listener = new AchievementJobsTest.Listener();
		// Feeding that result back counts as one share and reaches share level 1.
		core.param.onActivityResult(activity, listener, 2007, Activity.RESULT_OK, null);
		assertEquals("[reached 3:1]", listener.events.toString());
	}

	/**
	 * Records feedback callbacks; success and failure also record their code and body.
	 */
	static class Feedback implements IFeedbackEvent {
		final List<String> events = new ArrayList<String>();
		public void onStartFeedbackFailure(FeedbackCreating f, int code, String body) { events.add("start failure"); }
		public void onFeedbackNeural(FeedbackCreating f, int code, String body) { events.add("neutral"); }
		public void onFeedbackDeny(FeedbackCreating f, int code, String body) { events.add("deny"); }
		public void onFeedbackSuccess(FeedbackCreating f, int code, String body) { events.add("success " + code + " " + body); }
		public void onFeedbackFailure(FeedbackCreating f, int code, String body) { events.add("failure " + code + " " + body); }
	}

	/** Opens the feedback dialog and presses "Gửi" with the text. */
	static AlertDialog sendFeedback(Activity activity, Feedback event, String text) {
		core.param.openFeedbackHTTPDialog(activity, event);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return dialog;
	}

	@Test
	public void feedbackByHttpIsKeptByTheService() throws Exception {
		final WebServicesStandIn web = WebServicesStandIn.start();
		try {
			final Feedback event = new Feedback();
			sendFeedback(start(), event, "Game hay, mong có thêm màn mới!");
			await(() -> !event.events.isEmpty());
			assertEquals("[success 1 1|1]", event.events.toString());
			synchronized (web) {
				assertEquals("Game hay, mong có thêm màn mới!", web.feedback.get(0).get("content"));
				// Feedback carries the product id "12", not the item product id "345".
				assertEquals("12", web.feedback.get(0).get("product_id"));
				assertEquals("ADN", web.feedback.get(0).get("sms_code"));
			}
		} finally {
			web.stop();
		}
	}

	@Test
	public void feedbackWithoutTextSendsNothingAndWithoutServiceFails() throws Exception {
		WebServicesStandIn.start().stop();
		final Feedback event = new Feedback();
		Activity activity = start();
		AlertDialog dialog = sendFeedback(activity, event, "  ");
		// Blank text keeps the dialog open and sends nothing.
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The deny callback is posted to the main looper, so the queue is run before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[deny]", event.events.toString());
		sendFeedback(activity, event, "Game hay");
		await(() -> event.events.size() == 2);
		// With no reply the failure has code 0 and a null body.
		assertEquals("failure 0 null", event.events.get(1));
	}

	@Test
	public void feedbackBySms() throws Exception {
		Activity activity = start();
		core.param.openFeedbackSMSDialog(activity);
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("sms", sms.getData().getScheme());
		// The SMS body is "TB", the level 2 content and a colon.
		assertEquals("TB testgame:", sms.getStringExtra("sms_body"));
	}

	/**
	 * Records login results and page close as strings in call order.
	 */
	static class Account implements ISplayAccountEvent {
		final List<String> events = new ArrayList<String>();
		public void onLoginSuccess(String sngId, String email) { events.add("login " + sngId + " " + email); }
		public void onLoginFailure() { events.add("failure"); }
		public void onWebClose() { events.add("close"); }
	}

	@Test
	public void webAccountLogsInThroughThePage() throws Exception {
		Activity activity = start();
		Account account = new Account();
		core.param.openAccountDialog(activity, account);
		SplayAccountDialog dialog = view(activity, SplayAccountDialog.class);
		WebView page = view(dialog, WebView.class);
		// The account page gets the channel id and SMS code as query parameters.
		assertEquals("https://social.example/mobile?channel_id=1&sms_code=ADN", shadowOf(page).getLastLoadedUrl());
		callBridge(page, "login_success", "SNG42", "an@mail.example");
		// login_success stores both the SNG id and the email before any UI work runs.
		assertEquals("SNG42", core.param.getSngId());
		assertEquals("an@mail.example", SqplaySplayLoginPreferenceManager.getSunnetPreference(activity)
				.getStringValue(SqplaySplayLoginPreferenceManager.DATA_FIELD_EMAIL, null));
		callBridge(page, "close_webview");
		// Closing is posted to the UI thread, so the queue runs before checking events and
		// detachment.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[login SNG42 an@mail.example, close]", account.events.toString());
		assertNull(dialog.getParent());
	}

	@Test
	public void webAccountLogsInForAGameTargetingApi17() throws Exception {
		Activity activity = start();
		// Raised after start and before the dialog opens, so callBridge only calls the bridge
		// methods marked @JavascriptInterface; the same results show both methods are marked.
		activity.getApplicationInfo().targetSdkVersion = 17;
		Account account = new Account();
		core.param.openAccountDialog(activity, account);
		WebView page = view(view(activity, SplayAccountDialog.class), WebView.class);
		callBridge(page, "login_success", "SNG42", "an@mail.example");
		callBridge(page, "close_webview");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("SNG42", core.param.getSngId());
		assertEquals("[login SNG42 an@mail.example, close]", account.events.toString());
	}

	@Test
	public void webAccountKeepsItsOwnPagesAndOpensOtherSitesOutside() throws Exception {
		Activity activity = start();
		core.param.openAccountDialog(activity, new Account());
		WebView page = view(view(activity, SplayAccountDialog.class), WebView.class);
		android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();
		// Both URLs return true; a page on the account site loads in the WebView, while another
		// host is left unloaded and opened in the browser.
		assertTrue(client.shouldOverrideUrlLoading(page, "http://social.example/mobile/register"));
		assertEquals("http://social.example/mobile/register", shadowOf(page).getLastLoadedUrl());
		assertTrue(client.shouldOverrideUrlLoading(page, "http://news.example/game"));
		assertEquals("http://social.example/mobile/register", shadowOf(page).getLastLoadedUrl());
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://news.example/game", browser.getDataString());
	}

	@Test
	public void webAccountBackReportsFailure() throws Exception {
		Activity activity = start();
		Account account = new Account();
		core.param.openAccountDialog(activity, account);
		SplayAccountDialog dialog = view(activity, SplayAccountDialog.class);
		// Only ACTION_UP of Back is sent, and it is reported as a login failure with no SNG id
		// stored.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("[failure]", account.events.toString());
		assertNull(dialog.getParent());
		assertNull(core.param.getSngId());
	}

	static <T> T view(View root, Class<T> type) {
		// Returns the first match; with no match get(0) throws IndexOutOfBoundsException.
		return views(root, type, new ArrayList<T>()).get(0);
	}
}
