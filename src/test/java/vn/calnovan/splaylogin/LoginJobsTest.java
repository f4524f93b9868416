/*
 * Robolectric tests of login, registration and logout through the forms that HsGame hands to
 * core.user.highscore, against accounts kept by WebServicesStandIn under CONNECTDB. The helpers
 * type into the form fields by id and press buttons through game.click, which runs the main
 * looper. Results are then awaited as alert texts through HsGame.waitFor and checked against the
 * identity in the preference store and the service's account map. Each test gets a fresh service
 * and game, and the service is stopped after it.
 */
package vn.calnovan.splaylogin;

import static org.junit.Assert.*;
import static vn.calnovan.security.SqplaySplayLoginPreferenceManager.*;
import static vn.calnovan.stub.WebServicesStandIn.CONNECTDB;

import android.content.DialogInterface;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.calnovan.core;
import vn.calnovan.game.R;
import vn.calnovan.security.SqplaySplayLoginPreferenceManager;
import vn.calnovan.splayhighscore.HsGame;
import vn.calnovan.stub.WebServicesStandIn;
import vn.calnovan.stub.WebServicesStandIn.Account;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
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
	 * Needs the login form already on screen, opened by showLoginView or by the send screen's Ghi
	 * danh button.
	 */
	private void login(String name, String password) {
		game.type(R.id.hs_name, name);
		game.type(R.id.hs_pass, password);
		game.click(R.id.hs_login);
	}

	/**
	 * Opens the register form from the login form, fills both passwords, picks hs_reg_male and
	 * presses OK.
	 */
	private void register(String name, String password1, String password2) {
		core.user.highscore.showLoginView();
		game.click(R.id.hs_register);
		game.type(R.id.hs_reg_name, name);
		game.type(R.id.hs_reg_pass1, password1);
		game.type(R.id.hs_reg_pass2, password2);
		game.click(R.id.hs_reg_male);
		game.click(R.id.hs_reg_ok);
	}

	private static void waitForAlert(final String text) throws Exception {
		HsGame.waitFor(() -> text.equals(HsGame.alertText()));
	}

	@Test
	public void loginKeepsNameIdAndToken() throws Exception {
		Account alice = web.addAccount(CONNECTDB, "alice1", "secret1");
		core.user.highscore.showLoginView();
		login("alice1", "secret1");
		// Name, id and token from the account are all stored; the positive alert button then
		// closes the login form.
		waitForAlert("Bạn đã đăng nhập thành công!");
		assertEquals("alice1", game.stored(DATA_FIELD_NAME));
		assertEquals(alice.id, game.stored(DATA_FIELD_ID));
		assertEquals(alice.token, game.stored(DATA_FIELD_TOKEN));
		HsGame.clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertNull(game.activity.findViewById(R.id.hs_login));
	}

	@Test
	public void wrongPasswordShowsTheRefusal() throws Exception {
		web.addAccount(CONNECTDB, "alice1", "secret1");
		core.user.highscore.showLoginView();
		login("alice1", "secret2");
		// The refusal keeps the form open and stores no token.
		waitForAlert("Tên đăng nhập hoặc mật khẩu không đúng!");
		assertNull(game.stored(DATA_FIELD_TOKEN));
		assertNotNull(game.activity.findViewById(R.id.hs_login));
	}

	@Test
	public void shortNameIsRefusedBeforeAnyRequest() throws Exception {
		web.addAccount(CONNECTDB, "abcd", "secret1");
		core.user.highscore.showLoginView();
		login("abcd", "secret1");
		// abcd has 4 characters, under the 5 the message asks for, so the alert is up at once
		// without waiting; the account exists with this password, so a request that went out would
		// have logged in, and the unchanged alert and empty token after the pause show none did.
		assertEquals("Tên đăng nhập ít nhất phải dài 5 ký tự", HsGame.alertText());
		Thread.sleep(300);
		HsGame.idle();
		assertEquals("Tên đăng nhập ít nhất phải dài 5 ký tự", HsGame.alertText());
		assertNull(game.stored(DATA_FIELD_TOKEN));
	}

	/** The send-score screen hears of the login and greets the new name (the name was once saved after it looked). */
	@Test
	public void loginFromTheSendScreenGreetsTheNewUser() throws Exception {
		web.addAccount(CONNECTDB, "alice1", "secret1");
		// The send screen built before the login must pick up the new name: after login it shows
		// Đăng xuất and greets alice1 above the usual score text.
		core.user.highscore.prepareUserInfo();
		core.user.highscore.setScore(1200);
		core.user.highscore.sendScoreRawQuestionHandler("5.000đ");
		HsGame.idle();
		game.button("Ghi danh").performClick();
		login("alice1", "secret1");
		waitForAlert("Bạn đã đăng nhập thành công!");
		assertTrue(core.user.highscore.isLogin());
		assertNotNull(game.button("Đăng xuất"));
		assertNotNull(game.find(TextView.class, "Xin chào alice1\nBạn được 1,200 điểm.\n"
				+ "Bạn có muốn gửi điểm cao để khoe với cộng đồng Qplay không? \nGiá 5.000đ"));
	}

	@Test
	public void registerMakesTheAccountAndFillsTheLoginForm() throws Exception {
		register("bobby1", "pw123", "pw123");
		waitForAlert("Đăng ký thành công");
		// The account is kept with the typed password, sex 0 and company 1000; the negative button
		// closes the register form and copies name and password into the login form.
		HsGame.clickAlert(DialogInterface.BUTTON_NEGATIVE);
		Account bob = web.accounts.get(CONNECTDB).get("bobby1");
		assertEquals(Arrays.asList("pw123", "0", "1000"), Arrays.asList(bob.password, bob.sex, bob.company));
		assertNull(game.activity.findViewById(R.id.hs_reg_ok));
		assertEquals("bobby1", ((TextView) game.activity.findViewById(R.id.hs_name)).getText().toString());
		assertEquals("pw123", ((TextView) game.activity.findViewById(R.id.hs_pass)).getText().toString());
	}

	@Test
	public void registerRefusesATakenNameWithTheServersMessage() throws Exception {
		web.addAccount(CONNECTDB, "alice1", "secret1");
		register("alice1", "pw123", "pw123");
		// A taken name shows the service's own message and leaves the existing account's password
		// as it was.
		waitForAlert("Tên đăng nhập đã tồn tại");
		assertEquals("secret1", web.accounts.get(CONNECTDB).get("alice1").password);
	}

	@Test
	public void registerWithoutTheServiceTellsOfTheNetwork() throws Exception {
		// With the service stopped the request cannot connect, and the network-error alert is
		// shown.
		web.stop();
		register("bobby1", "pw123", "pw123");
		waitForAlert("Lỗi kết nối mạng, bạn hãy bật mạng internet lên (Wifi/3G/GPRS)!");
	}

	@Test
	public void registerNeedsTwoEqualPasswords() throws Exception {
		register("bobby1", "pw123", "pw124");
		// Unequal passwords are refused on the device: the alert is up at once, and after the
		// pause the service still has no account map for CONNECTDB, so no request was sent.
		assertEquals("Hai mật khẩu phải trùng khớp", HsGame.alertText());
		Thread.sleep(300);
		HsGame.idle();
		assertNull(web.accounts.get(CONNECTDB));
	}

	@Test
	public void logoutFromTheSendScreenClearsTheKeptIdentity() throws Exception {
		game.loggedInEarlier("alice1", "tok1");
		SqplaySplayLoginPreferenceManager.getSunnetPreference(game.activity).saveValue(DATA_FIELD_VIRTUAL_NAME, "guest7");
		core.user.highscore.prepareUserInfo();
		core.user.highscore.setScore(1200);
		core.user.highscore.sendScoreRawQuestionHandler("5.000đ");
		HsGame.idle();
		game.button("Đăng xuất").performClick();
		// Đăng xuất asks with the stored name; confirming clears name, token and virtual name
		// alike, turns the button back to Ghi danh and reports logout with id 2.
		assertEquals("Chào alice1\nBạn có muốn đăng xuất khỏi hệ thống không?", HsGame.alertText());
		HsGame.clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList(null, null, null), Arrays.asList(game.stored(DATA_FIELD_NAME),
				game.stored(DATA_FIELD_TOKEN), game.stored(DATA_FIELD_VIRTUAL_NAME)));
		assertFalse(core.user.highscore.isLogin());
		assertNotNull(game.button("Ghi danh"));
		assertEquals(Arrays.asList("logout 2"), game.events);
	}

	@Test
	public void loginDirectlyKeepsTheIdentityWithoutAScreen() throws Exception {
		Account alice = web.addAccount(CONNECTDB, "alice1", "secret1");
		// doLoginDirectly returns whether the service accepted the password, with no form; a
		// refusal stores no token, and an acceptance stores name, id and token as the form does.
		assertFalse(SplayLogin.doLoginDirectly(game.activity, "alice1", "secret2", "ANDROID"));
		assertNull(game.stored(DATA_FIELD_TOKEN));
		assertTrue(SplayLogin.doLoginDirectly(game.activity, "alice1", "secret1", "ANDROID"));
		assertEquals(Arrays.asList("alice1", alice.id, alice.token), Arrays.asList(game.stored(DATA_FIELD_NAME),
				game.stored(DATA_FIELD_ID), game.stored(DATA_FIELD_TOKEN)));
	}
}
