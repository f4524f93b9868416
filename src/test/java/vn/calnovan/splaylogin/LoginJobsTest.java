package vn.calnovan.splaylogin;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.calnovan.core;
import vn.calnovan.game.R;
import vn.calnovan.splayhighscore.HsGame;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
	private HsGame game;

	@Before
	public void setUp() throws Exception {
		game = new HsGame();
	}

	@Test
	public void shortNameIsRefusedBeforeAnyRequest() throws Exception {
		core.user.highscore.showLoginView();
		game.type(R.id.hs_name, "abcd");
		game.type(R.id.hs_pass, "secret1");
		game.click(R.id.hs_login);
		assertEquals("Tên đăng nhập ít nhất phải dài 5 ký tự", HsGame.alertText());
	}
}
