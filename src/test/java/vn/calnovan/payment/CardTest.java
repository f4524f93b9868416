/*
 * Drives card top-up from the card list into the detail dialog of the chosen card type.
 * WebServicesStandIn is seeded with carrier cards or QPlay coupons. Setup clears the process-wide
 * wrong-entry counter, starts WebServicesStandIn, prepares the cards and shows the default
 * payment, which the helpers treat as the card list. choose opens a detail dialog. enter types the
 * code and serial and presses top-up. refused waits for a fresh ConfirmDialog and closes it after
 * reading it. Assertions check the listener's recorded arguments and the charge requests
 * WebServicesStandIn kept.
 */
package vn.calnovan.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import vn.calnovan.cards.CardUI;
import vn.calnovan.game.R;
import vn.calnovan.payment.dialogs.CardDetailDialog;
import vn.calnovan.payment.dialogs.ConfirmDialog;

/** Card top-up, carrier scratch cards through the paygate and QPlay cards through the coupon server. */
public class CardTest extends PaymentGame {
	/**
	 * Detail dialog of the card type last chosen; enter and the visibility checks act on it.
	 */
	private Dialog detail;

	@Override
	protected void game(Bundle meta) {
		meta.putBoolean("util.param.has_scratch", true);
		meta.putBoolean("util.param.has_coupon", true);
	}

	@Before
	public void openCards() throws Exception {
		// Wrong entries are counted for the whole process; each test starts with none.
		Field wrong = CardUI.class.getDeclaredField("sintWrongTimes");
		// setAccessible lets the reflective write go through whatever the field's access modifier
		// is; null as the target works because the field is static.
		wrong.setAccessible(true);
		wrong.setInt(null, 0);
		web();
		prepareCards();
		// With both scratch and coupon switched on, the default shown here is the card list that
		// choose clicks in.
		open(false);
	}

	/** Chooses the card type on the list, then the detail dialog opens for it. */
	private void choose(int type) {
		click(shown(), type);
		detail = shown();
		assertTrue(detail instanceof CardDetailDialog && detail.isShowing());
	}

	private void enter(String code, String seri) {
		((TextView) detail.findViewById(R.id.pay_code)).setText(code);
		// The QPlay layout is entered with a null serial, so only the code field is filled.
		if (seri != null) ((TextView) detail.findViewById(R.id.pay_seri)).setText(seri);
		click(detail, R.id.pay_topup);
	}

	/** Tops up a card the paygate refuses or the checks refuse; returns the message shown, then closes it. */
	private String refused(String code, String seri) throws Exception {
		// The dialog shown before the entry is kept so the wait below needs a different one, not
		// an earlier ConfirmDialog still on record.
		Dialog before = shown();
		enter(code, seri);
		await(() -> shown() != before && shown() instanceof ConfirmDialog);
		String message = message();
		// Closing with OK keeps each refusal's ConfirmDialog from being the one the next refused
		// call compares against.
		click(shown(), R.id.confirm_ok);
		return message;
	}

	@Test
	public void aSeededCarrierCardIsAcceptedAndItsAmountReported() throws Exception {
		web.addCard("MOBI", "123456789012", "SR1234567", 50000);
		choose(R.id.pay_mobi);
		enter("123456789012", "SR1234567");
		await("onPaymentSuccess");
		// A carrier card reports 2 as its first argument, and the seeded 50000 appears both inside
		// the paygate message and as the value.
		assertEquals(Arrays.asList(2, "GAME", 1, "01|Nạp thẻ thành công|50000", 50000, null, null, null),
				Arrays.asList(args.get("onPaymentSuccess")));
		assertFalse(detail.isShowing());
		Map<String, String> charge = web.charges.get(0);
		// The charge request carries the manager's payment content as des and passes the carrier
		// code through as iss.
		assertEquals(pm.getPaymentContent(), charge.get("des"));
		assertEquals("MOBI", charge.get("iss"));
	}

	@Test
	public void aQplayCardGoesThroughTheCouponServer() throws Exception {
		web.addCoupon("QP12AB", 20000);
		choose(R.id.pay_qplay);
		// The code is typed in lower case yet matches the coupon seeded as "QP12AB", and the
		// success reports 3 with "COUPON".
		enter("qp12ab", null);
		await("onPaymentSuccess");
		assertEquals(Arrays.asList(3, "GAME", 1, "Nạp thẻ thành công 20000", 20000, "COUPON", null, null),
				Arrays.asList(args.get("onPaymentSuccess")));
		assertEquals("345", web.charges.get(0).get("pid"));
	}

	@Test
	public void codesOfTheWrongLengthAreRefusedBeforeAnyRequest() throws Exception {
		choose(R.id.pay_vina);
		// Eleven digits falls below the 12 to 14 range the carrier-card check enforces.
		assertEquals("Mã số thẻ cào phải dài 12 đến 14 chữ số!", refused("12345678901", "SR1234567"));
		click(detail, R.id.pay_close);
		choose(R.id.pay_qplay);
		// Five characters fails the six-character QPlay check.
		assertEquals("Mã số thẻ qplay phải dài 6 ký tự!", refused("QP12A", null));
		// No ProgressDialog was ever shown and no listener was called, which shows both checks ran
		// before any request was sent.
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d instanceof ProgressDialog);
		assertEquals(Collections.emptyList(), calls);
	}

	@Test
	public void usedAndUnknownCardsShowTheirFailureAndThreeLockTheEntry() throws Exception {
		web.addCard("VT", "111122223333", "SR0000001", 10000);
		web.addCard("VT", "444455556666", "SR0000002", 10000);
		choose(R.id.pay_viettel);
		enter("111122223333", "SR0000001");
		await("onPaymentSuccess");
		// After the first card succeeds, the default payment is shown again so the card list is
		// back for the next choice.
		pm.showDefaultPayment();
		choose(R.id.pay_viettel);
		// A card already used, then two unknown ones, make three refused entries in a row.
		assertEquals("Thẻ đã được sử dụng!", refused("111122223333", "SR0000001"));
		assertEquals("Thẻ không tồn tại hoặc đã được sử dụng!", refused("999988887777", "SR0000009"));
		assertEquals("Thẻ không tồn tại hoặc đã được sử dụng!", refused("999988887776", "SR0000009"));
		// The fourth entry is refused with the lock message even though it is a seeded, unused
		// card, so the lock wins over a valid entry.
		assertEquals("Bạn nhập sai quá 3 lần liên tiếp. Mời bạn quay lại sau 30 phút!",
				refused("444455556666", "SR0000002"));
		// Only the first successful card reached the paygate as a charge; the locked entry made
		// none.
		assertEquals(1, web.charges.size());
		assertEquals(Arrays.asList("onPaymentSuccess"), calls);
	}
}
