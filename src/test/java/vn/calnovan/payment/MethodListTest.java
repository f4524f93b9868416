/*
 * Tests the payment method list with scratch cards, WAP charging and OfferManager free coins
 * switched on. prepareAll sets mobile data and prepares cards, WAP and free coin before list opens
 * the list. The tests check which buttons are visible and how the list hands over to each method's
 * dialog and back. They also check that closing reports a deny, which method is the default, and
 * that card detail layouts prepared before the card list still work.
 */
package vn.calnovan.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import vn.amobi.util.offers.OfferManager;
import vn.calnovan.game.R;
import vn.calnovan.payment.dialogs.CardDetailDialog;
import vn.calnovan.payment.dialogs.CardListDialog;
import vn.calnovan.payment.dialogs.MethodListDialog;

/** The list of payment methods, with card top-up, WAP charging and Amobi free coins prepared. */
public class MethodListTest extends PaymentGame {
	@Override
	protected void game(Bundle meta) {
		meta.putBoolean("util.param.has_scratch", true);
		meta.putBoolean("vn.sunnet.util.param.has_wap_charging", true);
		meta.putString("util.param.free_coin", "amobi");
	}

	/**
	 * The list dialog is taken as the latest shown after open.
	 */
	private Dialog list() {
		prepareAll();
		open(true);
		return shown();
	}

	private void prepareAll() {
		// Mobile data is set before WAP charging is prepared and the list is built.
		mobileData();
		prepareCards();
		pm.prepareWapCharging("Trừ tiền trong tài khoản điện thoại", 10000, "gold", 1);
		// No earned offers means opening the list pays nothing, so the tests can expect no
		// listener calls.
		OfferManager.earned = 0;
		pm.prepareFreeCoin(act, null, null, 100, "xu");
	}

	private static boolean visible(Dialog d, int id) {
		// Only VISIBLE counts; GONE and INVISIBLE both read as hidden.
		return d.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void showsAButtonForEachPreparedMethodAndOpensTheChosenOne() throws Exception {
		Dialog list = list();
		assertTrue(list.isShowing());
		// SMS and visa were never prepared in this setup, so their buttons are hidden, while card,
		// WAP and free coin show.
		assertFalse(visible(list, R.id.pay_sms));
		assertFalse(visible(list, R.id.pay_visa));
		assertTrue(visible(list, R.id.pay_card) && visible(list, R.id.pay_wap) && visible(list, R.id.pay_freecoin));

		click(list, R.id.pay_wap);
		// Choosing a method closes the list before its own dialog opens.
		assertFalse(list.isShowing());
		AlertDialog question = (AlertDialog) shown();
		assertTrue(question.isShowing());
		assertEquals("Trừ tiền trong tài khoản điện thoại",
				((TextView) question.findViewById(android.R.id.message)).getText().toString());
		// The WAP question alone charges nothing, so no listener has been called yet.
		assertEquals(Collections.emptyList(), calls);
	}

	@Test
	public void theSmsQuestionsOtherButtonBringsTheListBack() throws Exception {
		// A network operator is set on the TelephonyManager before prepareSMS, and the SMS button
		// then shows on the list.
		shadowOf((TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("45204");
		pm.prepareSMS("Tin nhắn 15.000đ");
		Dialog list = list();
		click(list, R.id.pay_sms);
		Dialog question = shown();
		assertTrue(question.isShowing() && !list.isShowing());
		// Cancelling the SMS question brings the method list back, recognised by its pay_sms view.
		click(question, R.id.confirm_cancel);
		assertFalse(question.isShowing());
		assertTrue(shown().isShowing() && shown().findViewById(R.id.pay_sms) != null);
		assertEquals(Collections.emptyList(), calls);
	}

	@Test
	public void choosingCardOpensTheCardListAndClosingItReturnsToTheList() throws Exception {
		Dialog list = list();
		click(list, R.id.pay_card);
		Dialog cards = shown();
		assertTrue(cards instanceof CardListDialog && cards.isShowing() && !list.isShowing());
		click(cards, R.id.pay_close);
		assertTrue(list.isShowing());
		assertEquals(Collections.emptyList(), calls);
	}

	@Test
	public void closingTheListReportsADeny() throws Exception {
		Dialog list = list();
		click(list, R.id.pay_close);
		assertFalse(list.isShowing());
		assertEquals(Arrays.asList("onPaymentDeny"), calls);
		// Closing the list reports -1 with the "GAME" code and a value of 0.
		assertEquals(Arrays.asList(-1, "GAME", 1, null, 0, null, null, null), Arrays.asList(args.get("onPaymentDeny")));
	}

	@Test
	public void theDefaultIsTheFirstListedMethodUnlessTheGameSetsOne() throws Exception {
		prepareAll();
		open(false);
		// Without a default set by the game, the first listed method is shown, here an AlertDialog
		// question.
		assertTrue(shown() instanceof AlertDialog && shown().isShowing());
		shown().cancel();
		idle();
		((BasePaymentManager) pm).setDefaultPaymentCard();
		pm.showDefaultPayment();
		idle();
		assertTrue(shown() instanceof CardListDialog && shown().isShowing());
	}

	@Test
	public void cardDetailsPreparedBeforeTheCardListAreKept() throws Exception {
		// This reverses prepareCards: both detail layouts come before the card list and
		// createCardDetailDialog.
		pm.prepareCardVinaMobiViettel(R.layout.pay_card_carrier, R.id.pay_close, R.id.pay_clear, R.id.pay_topup,
				R.id.pay_vina, R.id.pay_mobi, R.id.pay_viettel, R.id.pay_code, R.id.pay_seri, R.id.pay_message, null, null);
		pm.prepareCardQplayDetail(R.layout.pay_card_qplay, R.id.pay_close, R.id.pay_clear, R.id.pay_topup,
				R.id.pay_code, R.id.pay_message, R.id.pay_desc, null, null, null, null);
		pm.prepareCardList(R.layout.pay_cards, R.id.pay_close, R.id.pay_vina, R.id.pay_mobi, R.id.pay_viettel,
				R.id.pay_qplay, "Chọn loại thẻ");
		pm.createCardDetailDialog();
		open(false);
		// Choosing vina still opens a detail dialog, so details prepared earlier survive
		// prepareCardList.
		click(shown(), R.id.pay_vina);
		assertTrue(shown() instanceof CardDetailDialog && shown().isShowing());
	}

	@Test
	public void theShortListCanHideAllItsButtons() {
		// The dialog is built and prepared directly, with no payment manager involved.
		MethodListDialog list = new MethodListDialog(act).prepare(R.layout.pay_methods, R.id.pay_close, R.id.pay_sms,
				R.id.pay_wap, R.id.pay_card, R.id.pay_close, R.id.pay_sms, R.id.pay_wap, R.id.pay_card, R.id.pay_visa,
				R.string.es_sms, R.string.es_wap, R.string.es_card);
		list.showSms();
		// hideAll also hides a button that showSms had just made visible.
		list.hideAll();
		assertFalse(visible(list, R.id.pay_sms));
	}
}
