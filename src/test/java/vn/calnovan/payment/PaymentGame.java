package vn.calnovan.payment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import vn.calnovan.core;
import vn.calnovan.game.R;
import vn.calnovan.stub.WebServicesStandIn;

/**
 * The game's side of the payments: it switches its channels on in its meta-data (game), runs
 * core.init and then the calls every payment starts with, in the order the code needs. Listener calls
 * are recorded by name in calls, with the last arguments of each in args.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PaymentGame {
	protected Activity act;
	protected IPaymentManager pm;
	protected final List<String> calls = new ArrayList<String>();
	protected final Map<String, Object[]> args = new HashMap<String, Object[]>();
	protected WebServicesStandIn web;

	@Before
	public void startGame() throws Exception {
		act = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(act.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		game(shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).applicationInfo.metaData);
		core.init(act, "game-code");
		pm = core.payment;
		pm.setContext(act).setRecognizeCode("GAME").setPaymentListener(record(IPaymentListener.class));
		pm.prepareConfirmDialog(R.layout.payment_confirm, R.id.confirm_close, R.id.confirm_ok, R.id.confirm_cancel,
				R.id.confirm_title, R.id.confirm_message);
		pm.prepareMethodList(R.layout.pay_methods, R.id.pay_close, R.id.pay_sms, R.id.pay_wap, R.id.pay_card,
				R.id.pay_freecoin, R.id.pay_visa, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1);
	}

	/** The game's settings: the meta-data its manifest would carry for the channels it offers. */
	protected abstract void game(Bundle meta);

	/** The card top-up: its list, then both detail layouts, carrier and QPlay. */
	protected void prepareCards() {
		pm.prepareCardList(R.layout.pay_cards, R.id.pay_close, R.id.pay_vina, R.id.pay_mobi, R.id.pay_viettel,
				R.id.pay_qplay, "Chọn loại thẻ");
		pm.prepareCardQplayDetail(R.layout.pay_card_qplay, R.id.pay_close, R.id.pay_clear, R.id.pay_topup,
				R.id.pay_code, R.id.pay_message, R.id.pay_desc, null, null, null, null);
		pm.prepareCardVinaMobiViettel(R.layout.pay_card_carrier, R.id.pay_close, R.id.pay_clear, R.id.pay_topup,
				R.id.pay_vina, R.id.pay_mobi, R.id.pay_viettel, R.id.pay_code, R.id.pay_seri, R.id.pay_message, null, null);
		pm.createCardDetailDialog();
	}

	/** The phone's data goes over the mobile network, as WAP charging needs. */
	protected void mobileData() {
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setActiveNetworkInfo(mobile);
	}

	/** The end of the call order: resume, build the list, then show the list or the default. */
	protected void open(boolean list) {
		pm.onResume();
		pm.buildPaymentMethodList();
		if (list) pm.showPaymentMethodList();
		else pm.showDefaultPayment();
		idle();
	}

	@SuppressWarnings("unchecked")
	protected <T> T record(Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (p, m, a) -> {
			calls.add(m.getName());
			args.put(m.getName(), a);
			return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
		});
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds, as threads and tasks answer. */
	protected void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
		assertTrue("calls: " + calls, done.getAsBoolean());
	}

	protected void await(String call) throws InterruptedException {
		await(() -> calls.contains(call));
	}

	/** The web services stand-in, started for this test. */
	protected WebServicesStandIn web() throws Exception {
		if (web == null)
			web = WebServicesStandIn.start();
		return web;
	}

	@After
	public void stopWeb() {
		if (web != null) web.stop();
	}

	protected static Dialog shown() {
		return ShadowDialog.getLatestDialog();
	}

	/** The text of the latest ConfirmDialog the payment code showed. */
	protected static String message() {
		return ((TextView) shown().findViewById(R.id.confirm_message)).getText().toString();
	}

	protected static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}
}
