/*
 * Robolectric tests of the high-score flow as a game drives it. Each test starts
 * WebServicesStandIn as the score and login services, then builds an HsGame that runs core.init
 * and records every listener callback as a string in game.events. Most send tests go through
 * sendScreen, which sets the score and asks the send question, then press the button labelled Gửi
 * điểm and wait on game.events for the outcome. Assertions then read the kept identity through
 * game.stored and the recorded scores through web.score. The service is started before the game
 * and stopped after each test.
 */
package vn.calnovan.splayhighscore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static vn.calnovan.security.SqplaySplayLoginPreferenceManager.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.calnovan.core;
import vn.calnovan.game.R;
import vn.calnovan.stub.WebServicesStandIn;
import vn.calnovan.stub.WebServicesStandIn.Account;

@RunWith(RobolectricTestRunner.class)
public class HighScoreJobsTest {
	/**
	 * Board address up to the username parameter; the tests append a user name plus the
	 * channel_id, unlogin and user_type parameters, and its id_xml value 345 is the same key that
	 * web.score is asked with.
	 */
	private static final String BOARD = "http://s.scores.example/index/high-score?id_xml=345&username=";
	/**
	 * Text the send screen shows for a score of 1200 and the price text 5.000đ, with the score
	 * grouped as 1,200; the WAP tests look for it to tell that the plain send screen came up
	 * instead of the charging alert.
	 */
	private static final String SEND = "Bạn được 1,200 điểm.\nBạn có muốn gửi điểm cao để khoe với cộng đồng Qplay không? \nGiá 5.000đ";
	private WebServicesStandIn web;
	private HsGame game;

	@Before
	public void setUp() throws Exception {
		web = WebServicesStandIn.start();
		game = new HsGame();
	}

	@After
	public void tearDown() {
		web.stop();
	}

	/**
	 * Sets the score, asks the send question with that price text and runs the main looper once,
	 * so the screen's views exist before a test looks for its buttons.
	 */
	private void sendScreen(int score) {
		core.user.highscore.setScore(score);
		core.user.highscore.sendScoreRawQuestionHandler("5.000đ");
		HsGame.idle();
	}

	private void sendScore(int score, String outcome) throws Exception {
		// Cleared first so the assertions see only this send's callbacks, not ones left from an
		// earlier send in the same test.
		game.events.clear();
		sendScreen(score);
		game.button("Gửi điểm").performClick();
		// HsGame.waitFor keeps running the main looper, so callbacks posted from the sending
		// thread arrive; it fails the test after about 10 s.
		HsGame.waitFor(() -> game.events.contains(outcome));
	}

	@Test
	public void loggedInScoreGoesUpAsTheAccount() throws Exception {
		Account alice = web.addAccount(WebServicesStandIn.CONNECTDB, "alice1", "secret1");
		game.loggedInEarlier("alice1", alice.token);
		sendScore(1200, "success 2");
		// The validation callback comes before the result, both with id 2, and the send screen is
		// gone afterwards.
		assertEquals(Arrays.asList("valid 2", "success 2"), game.events);
		assertEquals(Integer.valueOf(1200), web.score("345", "alice1"));
		assertNull(game.button("Gửi điểm"));
	}

	/** postScore sends from its own thread: the score is up before the UI thread's queue runs. */
	@Test
	public void postScoreSendsOffTheUiThread() throws Exception {
		Account alice = web.addAccount(WebServicesStandIn.CONNECTDB, "alice1", "secret1");
		game.loggedInEarlier("alice1", alice.token);
		core.user.highscore.setScore(1200);
		core.user.highscore.postScore();
		// Polls the service up to 250 times at 20 ms, about 5 s, without running the main looper,
		// so a score seen here was sent from another thread; only the waitFor below lets the
		// success callback run.
		for (int i = 0; i < 250 && web.score("345", "alice1") == null; i++)
			Thread.sleep(20);
		assertEquals(Integer.valueOf(1200), web.score("345", "alice1"));
		HsGame.waitFor(() -> game.events.contains("success 2"));
	}

	@Test
	public void notLoggedInScoreGoesUpAsANewVirtualUser() throws Exception {
		sendScore(1200, "success 2");
		// With no login in the store, sending creates a virtual user whose name is kept under
		// DATA_FIELD_VIRTUAL_NAME and which the service also knows.
		String guest = game.stored(DATA_FIELD_VIRTUAL_NAME);
		assertTrue(web.virtualUsers.containsKey(guest));
		assertEquals(Integer.valueOf(1200), web.score("345", guest));
	}

	/** The virtual user's token outlives a restart of the game (it was once kept only in memory). */
	@Test
	public void virtualUserStillSendsAfterARestart() throws Exception {
		sendScore(1200, "success 2");
		// Runs core.init again as a restart; the second send must reuse the stored virtual user,
		// so the service still has one, and its score is now 1500.
		game.start();
		sendScore(1500, "success 2");
		assertEquals(1, web.virtualUsers.size());
		assertEquals(Integer.valueOf(1500), web.score("345", game.stored(DATA_FIELD_VIRTUAL_NAME)));
	}

	@Test
	public void refusedScoreShowsTheErrorAndFails() throws Exception {
		web.addAccount(WebServicesStandIn.CONNECTDB, "alice1", "secret1");
		// A token the service does not accept: the send fails with the service's error text in an
		// alert, no score is recorded and the send screen stays up for another try.
		game.loggedInEarlier("alice1", "stale");
		sendScore(1200, "failure 2");
		assertEquals("Có lỗi: Sai mã xác thực", HsGame.alertText());
		assertNull(web.score("345", "alice1"));
		assertNotNull(game.button("Gửi điểm"));
	}

	@Test
	public void gameCanHoldTheScoreBack() throws Exception {
		game.validBeforeSend = false;
		sendScreen(1200);
		game.button("Gửi điểm").performClick();
		// No outcome callback is expected here, so the test sleeps to give any background send
		// time to reach the service before checking that none did.
		Thread.sleep(300);
		HsGame.idle();
		assertEquals(Arrays.asList("valid 2"), game.events);
		assertTrue(web.scores.isEmpty());
	}

	/** A game with WAP charging on in its manifest, prepared for it. */
	private void wapGame() throws Exception {
		// The flag goes into the manifest meta-data before game.start() so core.init sees WAP
		// charging as on; the payment object then gets its context and a prepared WAP charge
		// before the send question is asked.
		shadowOf(game.activity.getPackageManager()).getInternalMutablePackageInfo(game.activity.getPackageName())
				.applicationInfo.metaData.putBoolean("vn.sunnet.util.param.has_wap_charging", true);
		game.start();
		core.payment.setContext(game.activity);
		core.payment.prepareWapCharging("Nạp xu", 0, "coin", 1);
		sendScreen(1200);
	}

	@Test
	public void wapChargingSendsTheScoreFromThePhoneAccount() throws Exception {
		web.setPhoneNumber("0912345678");
		wapGame();
		// With a phone number from the service, a charging alert worded unlike SEND replaces the
		// send screen and the number is stored.
		HsGame.waitFor(() -> "Bạn được: 1,200 điểm, bạn muốn so sánh với cộng đồng Qplay không? Giá 5.000đ"
				.equals(HsGame.alertText()));
		assertEquals("0912345678", game.stored(DATA_FIELD_PHONE_NUMBER));
		HsGame.clickAlert(DialogInterface.BUTTON_POSITIVE);
		// The WAP path reports with id 3 instead of 2.
		HsGame.waitFor(() -> game.events.contains("success 3"));
		Map<String, String> charge = web.charges.get(0);
		// The charge goes by wap for 5000, the price text 5.000đ as a number, from the stored
		// phone number, and its content carries the board id 345 and the score 1200 between plus
		// signs.
		assertEquals(Arrays.asList("wap", "5000", "0912345678"), Arrays.asList(charge.get("via"), charge.get("value"),
				charge.get("phone_number")));
		assertTrue(charge.get("content"), charge.get("content").contains("+345+1200+"));
	}

	@Test
	public void wapWithoutAKnownNumberFallsBackToTheSendScreen() throws Exception {
		wapGame();
		// Without a phone number from the service the plain send screen appears, nothing is stored
		// and no charge is made.
		HsGame.waitFor(() -> game.find(TextView.class, SEND) != null);
		assertNull(game.stored(DATA_FIELD_PHONE_NUMBER));
		assertTrue(web.charges.isEmpty());
	}

	@Test
	public void wapWithoutAPaymentObjectFallsBackToTheSendScreen() throws Exception {
		shadowOf(game.activity.getPackageManager()).getInternalMutablePackageInfo(game.activity.getPackageName())
				.applicationInfo.metaData.putBoolean("vn.sunnet.util.param.has_wap_charging", true);
		game.start();
		// With no payment object the flag is ignored and the send screen shows at once, without
		// any waiting.
		core.payment = null;
		sendScreen(1200);
		assertNotNull(game.find(TextView.class, SEND));
	}

	/** Logging in hands the virtual user's scores to the account. */
	@Test
	public void loginTakesOverTheVirtualUsersScore() throws Exception {
		web.addAccount(WebServicesStandIn.CONNECTDB, "alice1", "secret1");
		sendScore(1200, "success 2");
		String guest = game.stored(DATA_FIELD_VIRTUAL_NAME);
		// The guest's score is sent first; after logging in through the form, the 1200 stands
		// under alice1 and no longer under the guest name.
		core.user.highscore.showLoginView();
		game.type(R.id.hs_name, "alice1");
		game.type(R.id.hs_pass, "secret1");
		game.click(R.id.hs_login);
		HsGame.waitFor(() -> "Bạn đã đăng nhập thành công!".equals(HsGame.alertText()));
		assertEquals(Integer.valueOf(1200), web.score("345", "alice1"));
		assertNull(web.score("345", guest));
	}

	@Test
	public void cancelOnTheSendScreenDenies() throws Exception {
		sendScreen(1200);
		assertNotNull(game.find(TextView.class, SEND));
		// Hủy reports a deny with id 2 and closes the send screen without sending.
		game.button("Hủy").performClick();
		assertEquals(Arrays.asList("deny 2"), game.events);
		assertNull(game.button("Gửi điểm"));
	}

	@Test
	public void scoreboardShowsTheCurrentUsersBoardAndTellsWhenClosed() throws Exception {
		game.loggedInEarlier("alice1", "tok1");
		core.user.highscore.openScoreActivity();
		WebView board = game.find(WebView.class, null);
		// The board URL carries the stored name alice1; hiding the view reports close with id 2
		// and removes the WebView.
		assertEquals(BOARD + "alice1&channel_id=1&unlogin=0&user_type=0", shadowOf(board).getLastLoadedUrl());
		core.user.highscore.hideScoreView();
		assertEquals(Arrays.asList("close 2"), game.events);
		assertNull(game.find(WebView.class, null));
	}

	@Test
	public void scoreWebActivityOpensTheBoardInTheBrowser() throws Exception {
		game.loggedInEarlier("alice1", "tok1");
		core.user.highscore.openScoreWebActivity();
		// The same board URL goes out as an ACTION_VIEW intent instead of an in-app WebView.
		Intent view = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(BOARD + "alice1&channel_id=1&unlogin=0&user_type=0", view.getDataString());
	}

	@Test
	public void scoreWebActivityAsksForLoginFirst() throws Exception {
		// With no name in the store no intent starts; the login form given by setLoginIDInfo is
		// shown instead.
		core.user.highscore.openScoreWebActivity();
		assertNull(shadowOf(game.activity).getNextStartedActivity());
		assertNotNull(game.activity.findViewById(R.id.hs_login));
	}

	@Test
	public void showHighScoreActivityLoadsTheGivenUrl() {
		// The activity loads the URL given in the vn.sunnet.util.url extra into its WebView.
		Intent start = new Intent(game.activity, SplayShowHighScoreActivity.class).putExtra("vn.sunnet.util.url", BOARD + "x");
		SplayShowHighScoreActivity shown = Robolectric.buildActivity(SplayShowHighScoreActivity.class, start).setup().get();
		assertEquals(BOARD + "x", shadowOf(shown.mWebview).getLastLoadedUrl());
	}
}
