/*
 * Tests coin bundles bought through Google Play in-app billing. prepareInApp registers two buttons
 * with their SKUs, the offer layout, its close button and a key, then opens the method list. buy
 * goes from the visa button to the offer dialog to a bundle button, and returns the store activity
 * that was started for a result. Each test seeds or withholds a purchase through
 * IabHelper.setPurchase, then hands the result back through onActivityResult or lets the startup
 * query find it.
 */
package vn.calnovan.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.jalrotra.inapp.GoogleVisaInApp;
import com.jalrotra.inapp.util.IabHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import vn.calnovan.game.R;

/** Coin bundles bought through Google Play in-app billing. */
public class GoogleInAppTest extends PaymentGame {
	@Override
	protected void game(Bundle meta) {
		meta.putBoolean("util.param.has_visa_google", true);
	}

	private void prepareInApp() {
		// The button ids and SKUs are matched by index, so pay_coin_small pairs with "coin.small"
		// and pay_coin_big with "coin.big".
		pm.prepareGoogleInApp(act, new ArrayList<Integer>(Arrays.asList(R.id.pay_coin_small, R.id.pay_coin_big)),
				new ArrayList<String>(Arrays.asList("coin.small", "coin.big")), R.layout.pay_inapp, R.id.pay_inapp_close,
				"game-public-key");
		open(true);
	}

	/** Picks a bundle on the offer dialog; returns the store screen the purchase opened. */
	private IntentForResult buy(int button) {
		click(shown(), R.id.pay_visa);
		Dialog offer = shown();
		assertTrue(offer instanceof GoogleVisaInApp && offer.isShowing());
		click(offer, button);
		// The returned request code is what onActivityResult must be given to route the result
		// back to this purchase.
		return shadowOf(act).getNextStartedActivityForResult();
	}

	@Test
	public void aPaidBundleIsReportedWithItsProduct() throws Exception {
		prepareInApp();
		IntentForResult store = buy(R.id.pay_coin_big);
		assertEquals("coin.big", store.intent.getStringExtra("sku"));
		// The purchase is seeded after the store screen opened and before the result is handed
		// back, so handling the result finds it.
		IabHelper.setPurchase("coin.big", "sampleuser");
		// true means the manager handled this request code as its own.
		assertTrue(pm.onActivityResult(store.requestCode, Activity.RESULT_OK, null));
		await("onPaymentSuccessInApp");
		assertEquals("coin.big", args.get("onPaymentSuccessInApp")[0]);
		assertFalse(shown().isShowing());
	}

	@Test
	public void anUnpaidPurchaseCreditsNothingAndClosesTheWait() throws Exception {
		prepareInApp();
		IntentForResult store = buy(R.id.pay_coin_small);
		// A wait dialog stays shown while the purchase is pending.
		assertTrue(shown().isShowing());
		pm.onActivityResult(store.requestCode, Activity.RESULT_OK, null);
		// No listener call is expected, so idle runs the queued work instead of awaiting a call.
		idle();
		// Even with nothing paid, the wait dialog is closed.
		assertFalse(shown().isShowing());
		assertEquals(Collections.emptyList(), calls);
	}

	@Test
	public void aLaterBundleOwnedAtStartIsCreditedAsItself() throws Exception {
		// The purchase exists before prepareInApp, so the startup query credits it without any
		// button being pressed.
		IabHelper.setPurchase("coin.big", "sampleuser");
		prepareInApp();
		await("onPaymentSuccessInApp");
		assertEquals(Arrays.asList("onPaymentSuccessInApp"), calls);
		// The second bundle in the list is credited under its own SKU, not the first one's.
		assertEquals("coin.big", args.get("onPaymentSuccessInApp")[0]);
	}
}
