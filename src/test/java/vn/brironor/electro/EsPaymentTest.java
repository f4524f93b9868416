/*
 * Drives the game's payment flows under Robolectric against the GameServer from EsTest and a
 * WebServicesStandIn server. The first test enters the hall and lets a server plugin answer with
 * one SMS offer. It then pays by SMS through the method-list and confirm dialogs, and by scratch
 * card through the card-list and card-detail dialogs. Last, it receives a purchase push that
 * updates the balance and shows a thank-you alert. The second test drives the standalone
 * scratch-card dialog, first with an unknown card and then with the same card registered. Each
 * click waits through EsTest.await for the dialog or recorded callback that the previous step
 * produces, so steps must keep this order.
 */
package vn.brironor.electro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.RadioButton;

import com.electrotank.electroserver5.client.extensions.api.value.EsObject;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import vn.brironor.electro.payment.dialogs.EsCardDetailDialog;
import vn.brironor.electro.payment.dialogs.EsCardListDialog;
import vn.brironor.electro.payment.dialogs.EsConfirmDialog;
import vn.brironor.electro.payment.dialogs.EsMethodListDialog;
import vn.brironor.electro.payment.scratch.EsCardDetailRInfo;
import vn.brironor.electro.payment.scratch.EsCardListRInfo;
import vn.brironor.electro.payment.scratch.EsConfirmRInfo;
import vn.brironor.electro.payment.scratch.EsMethodListRInfo;
import vn.brironor.electro.payment.scratch.EsScratchListener;
import vn.brironor.electro.payment.scratch.EsScratchUI;
import vn.calnovan.game.R;
import vn.calnovan.stub.WebServicesStandIn;

public class EsPaymentTest extends EsTest {

	/**
	 * Builds a plugin message whose "command" key names the operation; the server's payment-info
	 * answer and the purchase push both use this shape.
	 */
	private static EsObject command(String command) {
		EsObject o = new EsObject();
		o.setString("command", command);
		return o;
	}

	/**
	 * Waits until the newest dialog is an instance of the given type and is showing, then returns
	 * it; only the latest dialog is checked, so a dialog opened after the expected one makes the
	 * wait time out.
	 */
	private static Dialog shown(final Class<?> type) {
		await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void buysGoldInARoomBySmsAndByCardAndGetsThePurchase() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The application gets network-state permission, the telephony feature and SIM and
		// operator values before any payment code runs.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimSerialNumber("89840");
		shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperator("45204");
		// The plugin ignores what the client sends and answers every NodePlugin message with the
		// same getPaymentInfo reply, which holds a single SMS offer.
		server.addPlugin("NodePlugin", (srv, user, room, p) -> {
			EsObject sms = new EsObject();
			sms.setInteger("paymentType", 0);
			sms.setString("smsNumber", "6511");
			sms.setInteger("smsMoneyValue", 5000);
			sms.setString("smsPrefix", "GOLD");
			EsObject answer = command("getPaymentInfo");
			answer.setEsObjectArray("config", new EsObject[] { sms });
			srv.sendPluginMessage(user, "NodePlugin", answer);
		});
		final Node node = start(Node.class, enterHall());
		// The four info objects give the dialogs their layout, view and string resource ids; the
		// views the test clicks and fills are looked up by these same ids.
		node.setPaymentMethodList(new EsMethodListRInfo(R.layout.es_payment, R.id.es_close, R.id.es_sms, R.id.es_wap,
				R.id.es_card, R.id.es_title, R.id.es_sms_item, R.id.es_wap_item, R.id.es_card_item, R.id.es_caption,
				R.string.es_sms, R.string.es_wap, R.string.es_card))
				.setPaymentCardListList(new EsCardListRInfo(R.layout.es_payment, R.id.es_close, R.id.es_vina,
						R.id.es_mobi, R.id.es_viettel, R.id.es_qplay, R.id.es_title, R.id.es_vina_item,
						R.id.es_mobi_item, R.id.es_viettel_item, R.id.es_qplay_item, R.id.es_caption, R.string.es_card))
				.setPaymentCardDetailList(new EsCardDetailRInfo(R.layout.es_payment, R.id.es_close, R.id.es_clear,
						R.id.es_topup, R.id.es_title, R.id.es_code, R.id.es_serial, R.id.es_qplay_desc, R.id.es_message,
						R.string.es_vina, R.string.es_mobi, R.string.es_viettel, R.string.es_qplay))
				.setPaymentConfirmList(new EsConfirmRInfo(R.layout.payment_confirm, R.id.confirm_close, R.id.confirm_ok,
						R.id.confirm_cancel, R.id.confirm_title, R.id.confirm_message));
		node.loadPayment();
		// Choosing SMS and confirming sends the message through SmsManager, which the Robolectric
		// shadow records rather than sends.
		shown(EsMethodListDialog.class).findViewById(R.id.es_sms).performClick();
		shown(EsConfirmDialog.class).findViewById(R.id.confirm_ok).performClick();
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("6511", sent.getDestinationAddress());
		assertEquals("ES1 testgame an 0", sent.getText());
		// Firing the sent intent with RESULT_OK reports the SMS as sent; the recorded row is then
		// type 1, value 5000, the short number as server and the SMS text as content.
		sent.getSentIntent().send(app, Activity.RESULT_OK, null);
		await(() -> node.payments.size() == 1);
		assertEquals(Arrays.asList(1, 5000, "6511", sent.getText()), Arrays.asList(node.payments.get(0)));

		// The WebServicesStandIn server knows the one card the detail dialog submits; its recorded
		// charge carries user "an" and, as asserted, the same description text as the SMS.
		WebServicesStandIn web = WebServicesStandIn.start();
		try {
			web.addCard("VINA", "123456789012", "SER123456", 20000);
			node.loadPayment();
			shown(EsMethodListDialog.class).findViewById(R.id.es_card).performClick();
			shown(EsCardListDialog.class).findViewById(R.id.es_vina).performClick();
			Dialog card = shown(EsCardDetailDialog.class);
			((EditText) card.findViewById(R.id.es_code)).setText("123456789012");
			((EditText) card.findViewById(R.id.es_serial)).setText("SER123456");
			card.findViewById(R.id.es_topup).performClick();
			await(() -> node.payments.size() == 2);
			// A card payment is recorded as type 2 with the card's 20000 value and null server and
			// content.
			assertEquals(Arrays.asList(2, 20000, null, null), Arrays.asList(node.payments.get(1)));
			assertEquals(Arrays.asList("an", sent.getText()), Arrays.asList(web.charges.get(0).get("user"), web.charges.get(0).get("des")));
		} finally {
			web.stop();
		}

		// The userPurchase push to "an" carries the added amount and the new balance; the client's
		// money becomes 10000 and the alert shows both amounts grouped by thousands.
		EsObject purchase = command("userPurchase");
		purchase.setBoolean("successful", true);
		purchase.setInteger("additiveMoney", 5000);
		purchase.setInteger("money", 10000);
		server.sendPluginMessage("an", "NodePlugin", purchase);
		await(() -> EsClientInfo.getMoney() == 10000);
		assertEquals("Cảm ơn bạn đã thanh toán!\nBạn vừa được cộng 5,000 Gold vào tài khoản. Hiện tài khoản của bạn có 10,000 Gold.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void theScratchDialogShowsARefusedCardAndThenTopsUpTheNextOne() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		// A one-element array lets the anonymous listener write the amount back, since a captured
		// local must be effectively final.
		final int[] topUp = { 0 };
		// The view ids and user name are given before createScratchDialog and showScratchDialog
		// run.
		EsScratchUI ui = new EsScratchUI(Robolectric.setupActivity(Activity.class), R.layout.pay_scratch, null, "ANDROID");
		ui.setViewID(R.id.pay_code, R.id.pay_vina, R.id.pay_mobi, R.id.pay_viettel, R.id.pay_seri_row, R.id.pay_seri, R.id.pay_desc);
		ui.setUserName("an");
		ui.createScratchDialog();
		ui.showScratchDialog(new EsScratchListener() {
			public void onScratchSuccess(int amount, int paymentMethod, String response) {
				topUp[0] = amount;
			}

			public void onScratchFailure(int responseCode, int paymentMethod, String response) {
			}

			public void onScratchDeny(int amount, int paymentMethod, String response) {
			}

			public void onScratchNeural(int responseCode, int paymentMethod, String response) {
			}
		}, "Nạp thẻ");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((RadioButton) dialog.findViewById(R.id.pay_vina)).setChecked(true);
		((EditText) dialog.findViewById(R.id.pay_code)).setText("123456789012");
		((EditText) dialog.findViewById(R.id.pay_seri)).setText("SER123456");
		// The server starts with no cards, so the first top-up ends in the not-found-or-used
		// message; after the card is added, a second click on the same dialog's positive button
		// reports 20000 through onScratchSuccess.
		WebServicesStandIn web = WebServicesStandIn.start();
		try {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			await(() -> "Thẻ không tồn tại hoặc đã được sử dụng!"
					.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
			web.addCard("VINA", "123456789012", "SER123456", 20000);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			await(() -> topUp[0] == 20000);
		} finally {
			web.stop();
		}
	}
}
