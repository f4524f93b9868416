/*
 * Checks free coins from the offer walls. The test name's prefix picks TapjoyConnect or
 * OfferManager in the meta-data. Each test seeds the earned points or offers, prepares free coin
 * and opens the method list, then waits for the payout of what was already earned. Pressing the
 * free-coin button must start the wall's activity. For TapjoyConnect, a later resume pays only the
 * newly earned difference.
 */
package vn.calnovan.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.tapjoy.TapjoyConnect;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;

import vn.amobi.util.offers.OfferManager;
import vn.calnovan.game.R;

/** Free coins from the offer walls, Tapjoy or Amobi as the game's util.param.free_coin says. */
public class FreeCoinTest extends PaymentGame {
	@Rule
	public TestName test = new TestName();

	@Override
	protected void game(Bundle meta) {
		// The TestName rule has run before the @Before in PaymentGame calls game, so the method
		// name can choose the wall here.
		meta.putString("util.param.free_coin", test.getMethodName().startsWith("amobi") ? "amobi" : "tapjoy");
	}

	@Test
	public void tapjoyWallOpensFromTheListAndPointsEarnedArePaid() throws Exception {
		TapjoyConnect.apps.put("game-app", "game-secret");
		// The 20 points are set before preparing, so the first payout reports all 20.
		TapjoyConnect.points = 20;
		pm.prepareFreeCoin(act, "game-app", "game-secret", 0, null);
		open(true);
		// Points earned before this session are paid once the connection is made.
		await("onPaymentSuccess");
		assertEquals(Arrays.asList(8, "GAME", 1, null, 20, null, null, null), Arrays.asList(args.get("onPaymentSuccess")));

		click(shown(), R.id.pay_freecoin);
		Intent wallScreen = shadowOf(act.getApplication()).getNextStartedActivity();
		// The started activity's class name tells which wall the button opened.
		assertEquals("com.tapjoy.TJCOffersWebView", wallScreen.getComponent().getClassName());

		// Clearing calls lets the await below wait for a new payout rather than the first one.
		calls.clear();
		TapjoyConnect.points = 50;
		pm.onResume();
		await("onPaymentSuccess");
		// Points went from 20 to 50, so this resume pays only the difference, 30.
		assertEquals(30, args.get("onPaymentSuccess")[4]);
	}

	@Test
	public void amobiWallOpensFromTheListAndEarnedOffersArePaidAtTheRate() throws Exception {
		OfferManager.earned = 3;
		pm.prepareFreeCoin(act, null, null, 100, "xu");
		open(true);
		await("onPaymentSuccess");
		// Three earned offers at the rate of 100 passed to prepareFreeCoin give 300, reported with
		// 9 as the first argument.
		assertEquals(Arrays.asList(9, "GAME", 1, null, 300, null, null, null), Arrays.asList(args.get("onPaymentSuccess")));
		click(shown(), R.id.pay_freecoin);
		Intent wallScreen = shadowOf(act.getApplication()).getNextStartedActivity();
		assertEquals("vn.amobi.util.offers.OfferActivity", wallScreen.getComponent().getClassName());
	}
}
