/*
 * Tests the older scratch-card dialog and the QPlay coupon dialog. The test name's prefix switches
 * on one channel in the meta-data and picks its prepare call. With one channel, showDefaultPayment
 * opens that channel's AlertDialog. enter types into a field and send presses the positive button.
 * Assertions read the listener's arguments and the latest alert shown.
 */
package vn.calnovan.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.shadows.ShadowAlertDialog;

import vn.calnovan.game.R;

/**
 * The older scratch-card dialog and the QPlay coupon dialog, each the game's only
 * and so its default method.
 */
public class ScratchCouponTest extends PaymentGame {
	@Rule
	public TestName test = new TestName();
	/**
	 * The AlertDialog opened in setup; enter and send act on it.
	 */
	private AlertDialog dialog;

	@Override
	protected void game(Bundle meta) {
		// Only one channel is switched on, which makes it the default.
		meta.putBoolean(test.getMethodName().startsWith("scratch") ? "util.param.has_scratch" : "util.param.has_coupon", true);
	}

	@Before
	public void openDefault() throws Exception {
		web();
		// The dialog must be prepared before open builds the list and shows the default.
		if (test.getMethodName().startsWith("scratch"))
			pm.prepareScratch(R.layout.pay_scratch, null, R.id.pay_code, R.id.pay_vina, R.id.pay_mobi, R.id.pay_viettel,
					R.id.pay_seri_row, R.id.pay_seri, R.id.pay_desc, "Nạp thẻ cào điện thoại");
		else
			pm.prepareCoupon(R.layout.pay_coupon, null, R.id.pay_code, R.id.pay_desc, "Nhập mã thẻ QPlay");
		open(false);
		// Both older dialogs are AlertDialogs, so send can reach their positive button.
		dialog = (AlertDialog) shown();
		assertTrue(dialog.isShowing());
	}

	private void enter(int id, String text) {
		((TextView) dialog.findViewById(id)).setText(text);
	}

	private void send() {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void scratchCardIsAcceptedByThePaygate() throws Exception {
		// A 14-digit code is seeded with its serial and carrier.
		web.addCard("VT", "12345678901234", "AB1234567", 100000);
		enter(R.id.pay_code, "12345678901234");
		enter(R.id.pay_seri, "AB1234567");
		((RadioButton) dialog.findViewById(R.id.pay_viettel)).setChecked(true);
		send();
		await("onPaymentSuccess");
		// A scratch card reports 2 first, with the 100000 in both the paygate message and the
		// value.
		assertEquals(Arrays.asList(2, "GAME", 1, "01|Nạp thẻ thành công|100000", 100000, null, null, null),
				Arrays.asList(args.get("onPaymentSuccess")));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void couponCreditsItsValueOnce() throws Exception {
		web.addCoupon("QP7788", 30000);
		enter(R.id.pay_code, "QP7788");
		send();
		await("onPaymentSuccess");
		// A coupon reports 3 and "COUPON", with 30000 as its value.
		assertEquals(Arrays.asList(3, "GAME", 1, "Nạp thẻ thành công 30000", 30000, "COUPON", null, null),
				Arrays.asList(args.get("onPaymentSuccess")));
		assertFalse(dialog.isShowing());

		// Calls are cleared so the second attempt can be checked for no listener call.
		calls.clear();
		pm.showDefaultPayment();
		idle();
		enter(R.id.pay_code, "QP7788");
		send();
		// ProgressDialog is an AlertDialog, so while the request runs the latest alert is the
		// progress one. The wait lasts until that has gone and a new dialog is shown.
		await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog) && shown() != dialog);
		// The same coupon a second time is answered as unknown or used, and nothing is credited.
		assertEquals("Thẻ không tồn tại hoặc đã được sử dụng!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(calls.isEmpty());
	}
}
