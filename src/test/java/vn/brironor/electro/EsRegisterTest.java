/*
 * Registers accounts through EsRegisterAdapter against a WebServicesStandIn server and checks both
 * the result codes and the stored account fields. The test class is itself the adapter's listener.
 * Success and failure callbacks both put their code into one queue. The test takes the codes off
 * in call order, waiting up to ten seconds for each.
 */
package vn.brironor.electro;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.brironor.electro.register.EsRegisterAdapter;
import vn.brironor.electro.register.EsRegisterEventListener;
import vn.brironor.electro.register.EsRegisterFields;
import vn.calnovan.stub.WebServicesStandIn;

@RunWith(RobolectricTestRunner.class)
public class EsRegisterTest implements EsRegisterEventListener {
	/**
	 * A blocking queue lets the test thread wait for a callback that may come on another thread; a
	 * timed-out poll returns null, and unboxing it fails the test with a NullPointerException.
	 */
	private final BlockingQueue<Integer> results = new LinkedBlockingQueue<Integer>();

	public void onRegisterSuccess(int rescode, String response) {
		results.add(rescode);
	}

	public void onRegisterFailure(int rescode, String response) {
		results.add(rescode);
	}

	@Test
	public void registersANewNameAndRefusesATakenOne() throws Exception {
		WebServicesStandIn web = WebServicesStandIn.start();
		try {
			web.addAccount(WebServicesStandIn.CONNECTDB2, "binh", "pw");
			EsRegisterAdapter adapter = new EsRegisterAdapter(this);
			adapter.register("an", "secret", 1, "0912345678", "VNPT");
			assertEquals(EsRegisterFields.CODE_SUCCESS, (int) results.poll(10, TimeUnit.SECONDS));
			WebServicesStandIn.Account an = web.accounts.get(WebServicesStandIn.CONNECTDB2).get("an");
			// The sex argument 1 is stored as the string "1".
			assertEquals(Arrays.asList("secret", "1", "0912345678", "VNPT"), Arrays.asList(an.password, an.sex, an.phone, an.company));
			// The taken name "binh" must come back as CODE_USER_EXISTENT and leave the stored
			// password "pw" unchanged.
			adapter.register("binh", "other", 0, "", "");
			assertEquals(EsRegisterFields.CODE_USER_EXISTENT, (int) results.poll(10, TimeUnit.SECONDS));
			assertEquals("pw", web.accounts.get(WebServicesStandIn.CONNECTDB2).get("binh").password);
		} finally {
			web.stop();
		}
	}
}
