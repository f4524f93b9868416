// Stand-in for the Google Play billing v3 helper (IabHelper and its types) and the Play store behind it.
package com.jalrotra.inapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Google Play billing, with the store's side kept here in memory: the purchases the user owns. It
 * answers unpaid: nothing is owned and a purchase flow ends without payment, unless a test's own
 * call to setPurchase records that the user paid for a SKU. launchPurchaseFlow starts the purchase
 * screen for the caller's request code; its result, forwarded to handleActivityResult, ends the
 * flow, which succeeds only if the screen returned RESULT_OK and the SKU is owned. Consuming takes
 * the purchase away. Listeners are called on the main thread. No signature is checked, as the
 * stand-in's purchases carry none.
 */
public class IabHelper {
	static final int OK = 0, USER_CANCELED = 1, ERROR = 6, ITEM_NOT_OWNED = 8;
	private static final Map<String, Purchase> owned = new ConcurrentHashMap<String, Purchase>();

	public int mRequestCode;
	private boolean debug, setUp;
	private String purchaseSku;
	private OnIabPurchaseFinishedListener purchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	/** The test's hook: the user has paid for sku, with this developer payload. */
	public static void setPurchase(String sku, String developerPayload) {
		owned.put(sku, new Purchase(sku, developerPayload));
	}

	public IabHelper(Context ctx, String base64PublicKey) {}

	public void enableDebugLogging(boolean enable) { debug = enable; }

	public void startSetup(final OnIabSetupFinishedListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				setUp = true;
				listener.onIabSetupFinished(new IabResult(OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(OK, "Inventory refreshed."), new Inventory(owned));
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnIabPurchaseFinishedListener listener, String extraData) {
		if (!setUp) {
			post(new Runnable() {
				@Override
				public void run() {
					listener.onIabPurchaseFinished(new IabResult(ERROR, "Billing is not set up."), null);
				}
			});
			return;
		}
		log("Launching the purchase screen for " + sku);
		mRequestCode = requestCode;
		purchaseSku = sku;
		purchaseListener = listener;
		act.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku)
				.putExtra("developerPayload", extraData), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || purchaseListener == null) return false;
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		Purchase p = resultCode == Activity.RESULT_OK ? owned.get(purchaseSku) : null;
		log("Purchase result " + resultCode + " for " + purchaseSku + ": " + (p != null ? "paid" : "not paid"));
		if (p != null) listener.onIabPurchaseFinished(new IabResult(OK, "Success"), p);
		else listener.onIabPurchaseFinished(new IabResult(resultCode == Activity.RESULT_OK ? ERROR : USER_CANCELED, "No payment"), null);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeFinished(purchase, consume(purchase));
			}
		});
	}

	public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				List<IabResult> results = new ArrayList<IabResult>();
				for (Purchase p : purchases) results.add(consume(p));
				listener.onConsumeMultiFinished(purchases, results);
			}
		});
	}

	private static IabResult consume(Purchase p) {
		return owned.remove(p.getSku()) != null ? new IabResult(OK, "Consumed " + p.getSku())
				: new IabResult(ITEM_NOT_OWNED, "Not owned: " + p.getSku());
	}

	private void log(String message) {
		if (debug) Log.d("IabHelper", message);
	}

	private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
