// Stand-in for the Amobi offer SDK (vn.amobi.util.offers, not served).
package vn.amobi.util.offers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Amobi's offer wall, with Amobi's side kept here in memory: earned is what the user's completed
 * offers are worth and not yet credited, in Amobi's units. checkSuccessOffer credits it to the game
 * in its unit (times the exchange rate) and clears it. The listener is called on the main thread.
 */
public class OfferManager {
	public static volatile int earned;

	private static OfferManager instance;
	private static OfferEventListener listener;

	private final Context context;
	private final int exchangeRate;
	private final String unitName;

	public interface OfferEventListener {
		enum FailCode { NO_SUCCESS_OFFER }

		void onOfferViewOpen();

		void onOfferViewClosed();

		void onCheckOfferFail(FailCode errorCode);

		void onOffersSuccess(int amount);
	}

	private OfferManager(Context context, int exchangeRate, String unitName) {
		this.context = context;
		this.exchangeRate = exchangeRate;
		this.unitName = unitName;
	}

	public static void prepare(Context context, int exchangeRate, String unitName) {
		instance = new OfferManager(context, exchangeRate, unitName);
	}

	public static void setOfferEventListener(OfferEventListener l) { listener = l; }

	public static OfferManager getInstance() { return instance; }

	public void checkSuccessOffer() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				OfferEventListener l = listener;
				if (l == null) return;
				int value = earned;
				earned = 0;
				if (value > 0) l.onOffersSuccess(value * exchangeRate);
				else l.onCheckOfferFail(OfferEventListener.FailCode.NO_SUCCESS_OFFER);
			}
		});
	}

	/** Opens the offer wall, which shows rewards in the game's unit. */
	public void showOffers() {
		context.startActivity(new Intent().setClassName(context, "vn.amobi.util.offers.OfferActivity")
				.putExtra("unit", unitName).putExtra("rate", exchangeRate).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		if (listener != null) listener.onOfferViewOpen();
	}
}
