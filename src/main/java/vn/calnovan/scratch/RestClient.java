package vn.calnovan.scratch;

import android.content.Context;

import vn.brironor.electro.payment.scratch.EsScratchAdapter;
import vn.brironor.electro.payment.scratch.EsScratchListener;

/**
 * Scratch-card top-up. The request goes through EsScratchAdapter, so this and the ElectroServer
 * payment use one gateway and one protocol (EsScratchFields). The adapter shows the waiting dialog,
 * sends on a worker thread and answers on the main thread, where its result is handed on to the
 * IScratchListener.
 */
public class RestClient implements EsScratchListener {
	private IScratchListener mEvent;
	private EsScratchAdapter mAdapter;

	public RestClient(Context context, IScratchListener event, final String waitingMessage) {
		mEvent = event;
		mAdapter = new EsScratchAdapter(context, this) {
			{
				mProgressDialog.setMessage(waitingMessage);
			}
		};
	}

	/**
	 * Ignored while a request is in progress.
	 * @param issuer VINA, MOBI or VT
	 * @param productDescription sent as the description
	 * @param type always 1 from the callers; the gateway is sent EsScratchFields.TYPE
	 */
	public void scratchShowLoading(String issuer, String productDescription, String code, String serial, int type) {
		mAdapter.request(issuer, code, serial, null, productDescription);
	}

	public void onScratchSuccess(int amount, int paymentMethod, String response) {
		if (mEvent != null) mEvent.onScratchSuccess(this, amount, paymentMethod, response);
	}

	/**
	 * The adapter passes the failure code as paymentMethod.
	 */
	public void onScratchFailure(int responseCode, int paymentMethod, String response) {
		if (mEvent != null) mEvent.onScratchFailure(this, 0, paymentMethod, response);
	}

	public void onScratchDeny(int amount, int paymentMethod, String response) {
	}

	public void onScratchNeural(int responseCode, int paymentMethod, String response) {
	}
}
