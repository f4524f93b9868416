/*
 * Tests HighScoreUserInfo against a WebServicesStandIn. Each test gets its own started
 * WebServicesStandIn and HsGame, and tearDown stops it after the test. Rivals are seeded through
 * the static HighScoreClient calls. The player object then fetches a client code, posts its score
 * and name, and reads the top list and its position. The dialog tests check the text built from
 * the player's place, and the refusal shown before any score has been posted.
 */
package vn.calnovan.highscore;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.calnovan.splayhighscore.HsGame;
import vn.calnovan.stub.WebServicesStandIn;

@RunWith(RobolectricTestRunner.class)
public class HighScoreUserInfoJobsTest {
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

	/** Two other players, one above and one below 1200. */
	private void rivals() throws Exception {
		// Each rival asks for a fresh client code first, so WebServicesStandIn holds two separate
		// players. They sit under the same "345" the test later reads scores from, with 5000 above
		// the player's 1200 and 800 below.
		for (String score : new String[] { "5000", "800" })
			HighScoreClient.doPostScore(HighScoreClient.doGetClientCode(), score, "345");
	}

	@Test
	public void olderApiKeepsTheScoreAndNameAndRanksThem() throws Exception {
		rivals();
		HighScoreUserInfo me = new HighScoreUserInfo(game.activity);
		// The code must be fetched before the posts below, which use it to say whose score and
		// name they are.
		me.fetchClientCode();
		String code = me.getClientCode();
		assertTrue(web.clientNames.containsKey(code));
		me.setScore(1200);
		me.postScore();
		me.setUserName("Bình");
		me.postName();
		assertEquals(Integer.valueOf(1200), web.score("345", code));
		assertEquals("Bình", web.clientNames.get(code));

		List<String> top = new ArrayList<String>();
		for (HighScoreNode n : me.fetchTopTen())
			top.add(n.strUserName + " " + n.strUserScore);
		// The top list comes back ordered by score, here 5000, 1200 and 800, so the player's entry
		// is at index 1 of three.
		assertEquals("Bình 1200", top.get(1));
		assertEquals(3, top.size());
		HighScoreNode[] place = me.fetchPosition();
		assertEquals(Arrays.asList("5000", "1200", "800"), Arrays.asList(place[0].strUserScore, place[1].strUserScore, place[2].strUserScore));
		// intPosition is one-based, so the middle of three entries reports place 2 while sitting
		// at index 1.
		assertEquals(2, place[1].intPosition);
		// A second object built on the same activity with "345" returns the code fetched above
		// rather than a new one.
		assertEquals(code, new HighScoreUserInfo(game.activity, "345").getClientCode());
	}

	@Test
	public void highscoreDialogShowsThePlayersPlace() throws Exception {
		rivals();
		HighScoreUserInfo me = new HighScoreUserInfo(game.activity);
		me.setScore(1200);
		me.postScore();
		me.showHighscoreDialog();
		// The dialog's text arrives after its requests answer, so this polls until an alert
		// starting with the place sentence is shown.
		HsGame.waitFor(() -> HsGame.alertText() != null && HsGame.alertText().startsWith("Với"));
		// Scores are written with thousands separators and a leading $, and the rivals just above
		// and below the player come from the fetched position.
		assertEquals("Với $1,200 điểm,\nbạn đứng thứ 2\n\nĐối thủ trên bạn: $5,000 điểm\n\nĐối thủ dưới bạn:\n$800 điểm",
				HsGame.alertText());
	}

	@Test
	public void highscoreDialogNeedsAPostedScoreFirst() throws Exception {
		// No score has been set or posted on this object, so the refusal is shown straight away
		// and no wait is needed.
		new HighScoreUserInfo(game.activity).showHighscoreDialog();
		assertEquals("Bạn phải chơi và ghi điểm mới sử dụng được tính năng này!", HsGame.alertText());
	}
}
