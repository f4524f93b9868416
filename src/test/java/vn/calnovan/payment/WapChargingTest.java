/*
 * Tests payment from the phone account over WAP, and a score and an achievement sent the same way.
 * Setup gives WebServicesStandIn a phone number, puts the phone's data on the mobile network and
 * prepares WAP charging. accept answers yes to the question shown and returns its text. Each test
 * then waits for a listener call or a ConfirmDialog, and reads the charge requests
 * WebServicesStandIn kept.
 */
package vn.calnovan.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import vn.calnovan.achievement.ISplayAchievementListener;
import vn.calnovan.achievement.SplayAchievementElement;
import vn.calnovan.core;
import vn.calnovan.payment.dialogs.ConfirmDialog;
import vn.calnovan.sms.SmsCreating;
import vn.calnovan.splayhighscore.ISplayHighScoreListener;

/**
 * Payment from the phone account over WAP, and a score and an achievement sent the
 * same way, over the phone's mobile data.
 */
public class WapChargingTest extends PaymentGame {
	@Override
	protected void game(Bundle meta) {
		meta.putBoolean("vn.sunnet.util.param.has_wap_charging", true);
	}

	@Before
	public void prepareWap() throws Exception {
		// WebServicesStandIn reports this number for the phone; the refusal test sets it to null.
		web().setPhoneNumber("0912345678");
		mobileData();
		// The question text, 10000 as the value, "gold" as the type and 2 as the game value all
		// reappear in the charge request checked below.
		pm.prepareWapCharging("Nạp 10.000đ từ tài khoản điện thoại", 10000, "gold", 2);
	}

	/** Answers yes to the question shown and returns its text. */
	private String accept() {
		AlertDialog question = (AlertDialog) shown();
		assertTrue(question.isShowing());
		// The answer is clicked before the text is read, and the view can still be read after the
		// click.
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return ((TextView) question.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void theQuestionAcceptedChargesThePhoneAndReportsTheValue() throws Exception {
		open(false);
		assertEquals("Nạp 10.000đ từ tài khoản điện thoại", accept());
		await("onPaymentSuccess");
		// A WAP charge reports 5 first, "Success" as its message, 10000 as its value and the
		// payment content as the last argument.
		assertEquals(Arrays.asList(5, "GAME", 1, "Success", 10000, null, null, pm.getPaymentContent()),
				Arrays.asList(args.get("onPaymentSuccess")));
		Map<String, String> charge = web.charges.get(0);
		// Each prepared value reaches the request as a string, together with the number
		// WebServicesStandIn gave the phone.
		assertEquals(Arrays.asList("10000", pm.getPaymentContent(), "gold", "2", "0912345678"), Arrays.asList(
				charge.get("value"), charge.get("content"), charge.get("type"), charge.get("game_value"), charge.get("phone_number")));
	}

	@Test
	public void aRefusedChargeDropsWapAndSaysSo() throws Exception {
		// With no phone number, the charge is refused.
		web.setPhoneNumber(null);
		open(false);
		accept();
		await(() -> shown() instanceof ConfirmDialog);
		assertTrue(message().startsWith("Nạp tiền thất bại."));
		// After the refusal, the manager no longer offers WAP charging.
		assertFalse(pm.hasWapCharging());
		// Nothing was reported to the listener and no charge was recorded.
		assertTrue(calls.isEmpty() && web.charges.isEmpty());
	}

	@Test
	public void aScoreAndAnAchievementSentByWapReachTheirListeners() throws Exception {
		core.user.highscore.setScore(1234);
		assertTrue(pm.sendWapScoreRAWQuestion("player", core.user.highscore, record(ISplayHighScoreListener.class)));
		// A score question is raised, and its text begins with what the player receives.
		assertTrue(accept().startsWith("Bạn được: 1"));
		await("onSendScoreSuccess");
		// The listener gets the same highscore object back, with 3.
		assertEquals(Arrays.asList(core.user.highscore, 3), Arrays.asList(args.get("onSendScoreSuccess")));
		assertEquals("cup", web.charges.get(0).get("type"));
		// The score is charged as type "cup" with a value of 5000.
		assertEquals("5000", web.charges.get(0).get("value"));

		// The 4 and the 2 given here are the ones that appear after "345" in the charge content
		// checked below.
		SplayAchievementElement rich = new SplayAchievementElement(4, "Đại gia", 100000, 2, "acv/acv_money_2.png");
		assertTrue(pm.sendWapAchievementRAWQuestion(rich, core.user.achievement, record(ISplayAchievementListener.class)));
		accept();
		await("onSendAchievementSuccess");
		Object[] sent = args.get("onSendAchievementSuccess");
		assertSame(core.user.achievement, sent[0]);
		assertSame(rich, sent[1]);
		assertEquals(3, sent[2]);
		// The second charge is the achievement's, after the score's at index 0.
		assertEquals("NC testgame 345:4:2", web.charges.get(1).get("content"));
		// The two sends reach their listeners in order, with no payment listener call between
		// them.
		assertEquals(Arrays.asList("onSendScoreSuccess", "onSendAchievementSuccess"), calls);
	}

	@Test
	public void theDefaultShownForANewCodeReportsThatCode() throws Exception {
		// The steps of open are done by hand so the showDefaultPayment overload that takes a code
		// can be called.
		pm.onResume();
		pm.buildPaymentMethodList();
		((BasePaymentManager) pm).showDefaultPayment("ORDER7");
		accept();
		await("onPaymentSuccess");
		// The code given to that overload replaces "GAME" as the second argument of the success.
		assertEquals("ORDER7", args.get("onPaymentSuccess")[1]);
	}

	@Test
	public void theWapContentStaysWhenTheSmsContentIsSetAfterIt() throws Exception {
		BasePaymentManager base = (BasePaymentManager) pm;
		// The existing WAP creating object is reused, with its content set to "ADN wap".
		base.setWapChargingCreating(base.mWapChargingCreating, "Nạp 10.000đ", 10000, "ADN wap");
		// The SMS content is set after the WAP one, yet the WAP content stays as set.
		base.setSMSCreating(new SmsCreating(act, base, "GAME", "GAME"), "Tin nhắn", null, "ADN sms");
		// The default is switched to WAP so open shows its question.
		base.setDefaultPaymentWapCharging();
		open(false);
		accept();
		await("onPaymentSuccess");
		assertEquals("ADN wap", web.charges.get(0).get("content"));
		// The content also comes back as the eighth listener argument.
		assertEquals("ADN wap", args.get("onPaymentSuccess")[7]);
	}
}
