package vn.calnovan.splayhighscore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.calnovan.core;
import vn.calnovan.game.R;

@RunWith(RobolectricTestRunner.class)
public class HighScoreJobsTest {
	private static final String BOARD = "http://s.scores.example/index/high-score?id_xml=345&username=";
	private HsGame game;

	@Before
	public void setUp() throws Exception {
		game = new HsGame();
	}

	@Test
	public void cancelOnTheSendScreenDenies() throws Exception {
		core.user.highscore.setScore(1200);
		core.user.highscore.sendScoreRawQuestionHandler("5.000đ");
		HsGame.idle();
		assertNotNull(game.find(android.widget.TextView.class, "Bạn được 1,200 điểm.\nBạn có muốn gửi điểm cao để khoe với cộng đồng Qplay không? \nGiá 5.000đ"));
		game.button("Hủy").performClick();
		assertEquals(Arrays.asList("deny 2"), game.events);
		assertNull(game.button("Gửi điểm"));
	}

	@Test
	public void scoreboardShowsTheCurrentUsersBoardAndTellsWhenClosed() throws Exception {
		game.loggedInEarlier("alice1", "tok1");
		core.user.highscore.openScoreActivity();
		WebView board = game.find(WebView.class, null);
		assertEquals(BOARD + "alice1&channel_id=1&unlogin=0&user_type=0", shadowOf(board).getLastLoadedUrl());
		core.user.highscore.hideScoreView();
		assertEquals(Arrays.asList("close 2"), game.events);
		assertNull(game.find(WebView.class, null));
	}

	@Test
	public void scoreWebActivityOpensTheBoardInTheBrowser() throws Exception {
		game.loggedInEarlier("alice1", "tok1");
		core.user.highscore.openScoreWebActivity();
		Intent view = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(BOARD + "alice1&channel_id=1&unlogin=0&user_type=0", view.getDataString());
	}

	@Test
	public void scoreWebActivityAsksForLoginFirst() throws Exception {
		core.user.highscore.openScoreWebActivity();
		assertNull(shadowOf(game.activity).getNextStartedActivity());
		assertNotNull(game.activity.findViewById(R.id.hs_login));
	}

	@Test
	public void showHighScoreActivityLoadsTheGivenUrl() {
		Intent start = new Intent(game.activity, SplayShowHighScoreActivity.class).putExtra("vn.sunnet.util.url", BOARD + "x");
		SplayShowHighScoreActivity shown = Robolectric.buildActivity(SplayShowHighScoreActivity.class, start).setup().get();
		assertEquals(BOARD + "x", shadowOf(shown.mWebview).getLastLoadedUrl());
	}
}
