/*
 * Tests of YoCity payment as a game runs it: a GameSocketServer on port 8888 holds an account, two
 * offers and one scratch card, and NetworkApi talks to it from its own threads. The inner Game
 * listens both to the socket client and to the payment, turning each message or payment result
 * into a string in the heard queue. next() runs the main looper until one arrives and returns them
 * in order. Before each test startGame logs in, fetches the offers and hands them to
 * core.yopayment; afterwards stop releases the payment, disconnects and closes the server.
 */
package vn.calnovan.yocity.payment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import vn.brironor.yocity.network.IncommingMessageListener;
import vn.brironor.yocity.network.MessageChecker;
import vn.brironor.yocity.network.NetworkApi;
import vn.calnovan.core;
import vn.calnovan.game.R;
import vn.calnovan.stub.GameSocketServer;
import vn.calnovan.stub.WebServicesStandIn;

/**
 * YoCity payment as a game runs it: core.init, the offers from its game server
 * (NetworkApi.doGetPaymentInfo) handed to core.yopayment, then a payment method.
 */
@RunWith(RobolectricTestRunner.class)
public class YoPaymentTest {
	/**
	 * A 12-digit scratch code and its serial, the same pair the server holds as a card.
	 */
	static final String CODE = "123456789012", SERIAL = "SER123456";

	private GameSocketServer server;
	private NetworkApi api;
	private Activity activity;
	private IYoPaymentManager pay;
	/**
	 * A LinkedBlockingQueue, which the socket client's threads and the main thread can both add
	 * to; next() polls it.
	 */
	private final LinkedBlockingQueue<String> heard = new LinkedBlockingQueue<String>();

	/** The game's listeners, of the socket client and of the payment. */
	class Game implements IncommingMessageListener, IYoPaymentListener {
		public void onIncommingMessage(String command, String[] f) {
			if (command.equals("RQSMS")) {
				// Each offer takes five fields after a leading one: kind, master, money,
				// realMoney, Syntax. For RQSMS|0|0|8771|15000|150|YO|2||0|0| the 11 fields give
				// (11 - 1) / 5 = 2 offers, the first of kind 0 to 8771 with syntax YO and the
				// second of kind 2 with empty master and syntax.
				YoPaymentInfo[] offers = new YoPaymentInfo[(f.length - 1) / 5];
				for (int i = 0; i < offers.length; i++) {
					YoPaymentInfo o = offers[i] = new YoPaymentInfo();
					o.kind = Integer.parseInt(f[1 + i * 5]);
					o.master = f[2 + i * 5];
					o.money = Integer.parseInt(f[3 + i * 5]);
					o.realMoney = Integer.parseInt(f[4 + i * 5]);
					o.Syntax = f[5 + i * 5];
				}
				// Set before the command is added to heard, so once next() returns RQSMS the
				// offers are ready for setPaymentInfo.
				api.paymentList = offers;
			}
			heard.add(command + "|" + String.join("|", f));
		}

		public void onDisconnectEvent(String command, String[] fields, int code) {
		}

		public void onPaymentSuccess(int type, String recognizeCode, int value, String message, String number, String content) {
			heard.add("success " + type + " " + recognizeCode + " " + value + " " + number + " " + content);
		}

		public void onScratchCard(String recognizeCode, int provider, String code, String serial) {
			heard.add("card " + recognizeCode + " " + provider + " " + code + " " + serial);
			// The card is passed on to the game server, whose SMSCODE answer then lands in heard.
			api.doSendScratchInfo(provider, code, serial);
		}

		public void onPaymentFailure(int type, String recognizeCode, int resultCode, String message) {
			heard.add("failure " + type + " " + resultCode);
		}

		public void onPaymentDeny(int type, String recognizeCode) {
			heard.add("deny " + type);
		}
	}

	/** Runs the main looper while the threads answer, until done. */
	void await(Callable<Boolean> done) throws Exception {
		// Up to 100 rounds of 50 ms, about 5 s; it never fails by itself, so a timeout shows up as
		// the caller's assertion failing.
		for (int i = 0; i < 100 && !done.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	String next() throws Exception {
		await(() -> !heard.isEmpty());
		// poll gives null if nothing arrived in time, which then fails the caller's assertEquals.
		return heard.poll();
	}

	@Before
	public void startGame() throws Exception {
		server = new GameSocketServer(8888);
		server.addAccount("an", "pa", 5000);
		server.addOffer(0, "8771", 15000, 150, "YO");
		server.addOffer(2, "", 0, 0, "");
		server.addCard(2, CODE, SERIAL, 100);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber("89840");
		core.init(activity, "code");

		api = NetworkApi.getInstance();
		assertTrue(api.connect(new MessageChecker()));
		Game game = new Game();
		// The listener is registered for the login, offer and SMSCODE commands before the requests
		// go out, so their answers are routed to Game.
		for (String command : new String[] { "LO", "RQSMS", "SMSCODE" })
			api.registIncommingMessageListener(command, game);
		api.doLogin("an", "pa");
		// Login answers with the account's balance of 5000.
		assertEquals("LO|0|an|5000", next());
		api.doGetPaymentInfo();
		assertEquals("RQSMS|0|0|8771|15000|150|YO|2||0|0|", next());
		pay = core.yopayment.setContext(activity).setRecognizeCode("7").setPaymentListener(game)
				.setPaymentInfo(api.paymentList);
	}

	@After
	public void stop() throws Exception {
		pay.release();
		api.disconnect();
		server.close();
	}

	@Test
	public void couponIsCreditedByTheWebServicesOnce() throws Exception {
		WebServicesStandIn web = WebServicesStandIn.start();
		try {
			// The typed lower-case qp1234 still matches coupon QP1234: the credit is reported as
			// type 3 with recognize code 7 and value 20000, and the dialog closes.
			web.addCoupon("QP1234", 20000);
			pay.prepareCoupon(R.layout.yo_coupon, null, R.id.yo_coupon_code, R.id.yo_coupon_desc, "Thẻ qplay");
			pay.showCouponPayment("7");
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) dialog.findViewById(R.id.yo_coupon_code)).setText("qp1234");
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertEquals("success 3 7 20000 null null", next());
			assertFalse(dialog.isShowing());

			// Pressing OK again on the dialog from the first round uses the same coupon a second
			// time, which the service refuses with its message.
			pay.showCouponPayment("7");
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			String used = "Thẻ không tồn tại hoặc đã được sử dụng!";
			await(() -> used.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
			assertEquals(used, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		} finally {
			web.stop();
		}
	}

	@Test
	public void scratchCardGoesToTheGameServerAndAShortCodeIsRefused() throws Exception {
		pay.prepareScratch(R.layout.yo_scratch, null, R.id.yo_scratch_code, R.id.yo_scratch_vina, R.id.yo_scratch_mobi,
				R.id.yo_scratch_viettel, R.id.yo_scratch_seri_row, R.id.yo_scratch_seri, R.id.yo_scratch_desc, "Nạp thẻ");
		pay.showScratchPayment("7");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Mobi is hidden and vina shown; with vina picked, the card is reported as provider 2.
		assertEquals(View.GONE, dialog.findViewById(R.id.yo_scratch_mobi).getVisibility());
		RadioButton vina = (RadioButton) dialog.findViewById(R.id.yo_scratch_vina);
		assertEquals(View.VISIBLE, vina.getVisibility());
		vina.setChecked(true);
		((EditText) dialog.findViewById(R.id.yo_scratch_seri)).setText(SERIAL);
		EditText code = (EditText) dialog.findViewById(R.id.yo_scratch_code);
		code.setText("12345");
		// Five digits is under the 12 to 14 the message asks for, so the dialog stays open behind
		// the alert and nothing is reported.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(dialog.isShowing());
		assertEquals("Mã số thẻ cào phải dài 12 đến 14 chữ số!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		code.setText(CODE);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("card 7 2 " + CODE + " " + SERIAL, next());
		// The server adds the card's 100 to the 5000 balance and answers 5100.
		assertEquals("SMSCODE|0|100|5100", next());
	}

	@Test
	public void smsGoesToTheOfferNumberAndIsReportedWhenSent() throws Exception {
		pay.prepareSMS();
		pay.setSmsContent("an", "9");
		pay.prepareConfirmDialog(R.layout.payment_confirm, R.id.confirm_close, R.id.confirm_ok, R.id.confirm_cancel,
				R.id.confirm_title, R.id.confirm_message);
		pay.onResume();
		pay.buildPaymentMethodList();
		pay.showNewSMSPayment("7");
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// Showing the SMS method sends nothing until the confirm dialog's OK is pressed.
		assertNull(sms.getLastSentTextMessageParams());
		Dialog confirm = ShadowDialog.getLatestDialog();
		// "Khác": the other methods, where SMS is picked again
		confirm.findViewById(R.id.confirm_cancel).performClick();
		AlertDialog methods = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(methods.isShowing());
		assertEquals("Tin nhắn", shadowOf(methods).getItems()[0].toString());
		shadowOf(methods).clickOnItem(0);
		// Picking Tin nhắn again shows a fresh confirm dialog and reports nothing yet.
		assertTrue(heard.isEmpty());
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();

		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		// The SMS goes to the first offer's master 8771 with the text YO1 an 9, which holds the
		// offer syntax YO and the setSmsContent arguments an and 9.
		assertEquals("8771", sent.getDestinationAddress());
		assertEquals("YO1 an 9", sent.getText());
		// Firing the sent intent with RESULT_OK is what reports success, as type 1 with the number
		// and text sent.
		sent.getSentIntent().send(activity, Activity.RESULT_OK, null);
		assertEquals("success 1 7 0 8771 YO1 an 9", next());
	}
}
