/*
 * Wraps IabHelper to buy and consume coin SKUs. The constructor starts asynchronous setup. On
 * success it queries the inventory and consumes any owned SKU from listNameCoin whose payload
 * matches, then runs that SKU's own success runnable. onBuyCoin stores the current SKU and its
 * callbacks in fields, so only one purchase is tracked at a time and a new call replaces them. It
 * then launches the purchase flow. The result returns through onActivityResultForInApp, then
 * mPurchaseFinishedListener, consumeAsync and mConsumeFinishedListener. Every callback is posted
 * to the UI thread.
 */
package com.jalrotra.inapp;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.jalrotra.inapp.util.IabHelper;
import com.jalrotra.inapp.util.IabResult;
import com.jalrotra.inapp.util.Inventory;
import com.jalrotra.inapp.util.Purchase;

import java.util.ArrayList;
import java.util.List;

public class InAppMain {

	private String nameCoin = "";
	private String keyPayload = "";
	private String base64 = "";
	private ArrayList<String> listNameCoin = new ArrayList<String>();
	private ArrayList<Runnable> listRunnableSuccess = new ArrayList<Runnable>();

	private Activity act;

	private boolean mInitOk = false;
	/**
	 * Request code given to launchPurchaseFlow; the helper matches the activity result against it.
	 */
	private static int RC_REQUEST = 1991;

	// The helper object
	private IabHelper mHelper;

	private Runnable onStart;
	private Runnable onError;
	private Runnable onCancel;
	private Runnable onSuccess;

	public InAppMain(Activity context, ArrayList<String> listCoin,
			ArrayList<Runnable> listRunnable, String base64, String keyPayload) {
		act = context;
		this.base64 = base64;
		this.listNameCoin = listCoin;
		this.listRunnableSuccess = listRunnable;
		this.keyPayload = keyPayload;
		initInApp();
	}

	private void initNameCoin(String nameCoin) {
		this.nameCoin = "";
		this.nameCoin = nameCoin;
		Log.e("inApp", "initNameCoin: " + nameCoin);
	}

	/**
	 * onBuyCoin passes null for onCancel, so runCancel does nothing in the buy flow.
	 */
	private void initRunnable(Runnable onSuccess, Runnable onStart,
			Runnable onError, Runnable onCancel) {
		this.onStart = null;
		this.onError = null;
		this.onCancel = null;
		this.onSuccess = null;

		this.onSuccess = onSuccess;
		this.onCancel = onCancel;
		this.onError = onError;
		if (onError == null) {
			Log.e("inapp", "initRunnable: null Error");
		}
		this.onStart = onStart;
		
	}

	private void runSuccess() {
		if (onSuccess != null) {
			act.runOnUiThread(onSuccess);
		}
	}

	/**
	 * Runs the given runnable instead of the stored onSuccess. Purchases consumed after the
	 * inventory query use their per-SKU runnables, not the callbacks of the purchase in progress.
	 */
	private void runSuccess(Runnable onSuccess) {
		if (onSuccess != null) {
			act.runOnUiThread(onSuccess);
		}
	}

	private void runStart() {
		if (onStart != null) {
			act.runOnUiThread(onStart);
		}
	}

	private void runCancel() {
		if (onCancel != null) {
			act.runOnUiThread(onCancel);
		}
	}

	private void runError() {
		if (onError != null) {
			Log.e("inApp", "runError OK");
			act.runOnUiThread(onError);
		}
	}

	private void initInApp() {
		// Create the helper, passing it our context and the public key to
		// verify signatures with
		mHelper = new IabHelper(act, base64);
		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					mInitOk = false;
					Log.e("inApp error", result.getMessage());
					return;
				} else {
					// Have we been disposed of in the meantime? If so, quit.
					mInitOk = true;
					if (mHelper == null)
						return;
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			}
		});
	}

	// Consumes already owned coin purchases found after setup

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			// A failed query returns without an error callback, because no purchase flow is
			// waiting on it.
			if (mHelper == null || result.isFailure())
				return;
			ArrayList<Purchase> listPurchase = new ArrayList<Purchase>();

			for (int i = 0; i < listNameCoin.size(); i++) {
				String skuItem = listNameCoin.get(i);
				Purchase gasPurchase = inventory.getPurchase(skuItem);
				// Purchases whose payload does not match keyPayload are left unconsumed.
				if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
					listPurchase.add(gasPurchase);
				}
			}

			if (listPurchase.size() > 0) {
				mHelper.consumeAsync(listPurchase,
						mConsumeMultiFinisedListener);
			}
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.e("inapp", "mPurchaseFinishedListener");
			// nameCoin is still "" until onBuyCoin sets a SKU, so a result that arrives with no
			// requested coin is reported as an error.
			if (mHelper == null || nameCoin.equals("")) {
				runError();
				return;
			}

			if (result.isFailure()) {
				runError();
			} else {

				if (!verifyDeveloperPayload(purchase)) {
					runError();
				} else {

					// Only a purchase of the SKU requested by the latest onBuyCoin is consumed.
					// Its callback comes later from mConsumeFinishedListener.
					if (purchase.getSku().equals(nameCoin)) {
						mHelper.consumeAsync(purchase,
								mConsumeFinishedListener);
					}

				}
				
			}
		}
	};
	
	IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinisedListener = new IabHelper.OnConsumeMultiFinishedListener() {

		@Override
		public void onConsumeMultiFinished(List<Purchase> listPurchase,
				List<IabResult> results) {
			if (mHelper == null) {
				runError();
			} else {
				// results and listPurchase are aligned by index. A success is credited through
				// the runnable at the SKU's own index in listNameCoin.
				for (int i = 0; i < results.size(); i++) {
					IabResult result = results.get(i);
					Purchase purchase = listPurchase.get(i);
					String coinName = purchase.getSku();
					Runnable runCoin = listRunnableSuccess.get(listNameCoin.indexOf(coinName));
					if (result.isSuccess()) {
						if (purchase.getSku().equals(coinName)) {
							runSuccess(runCoin);
						}
					}
				}
			}
		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.e("inapp", "mPurchaseFinishedListener");
			if (mHelper == null || nameCoin.equals("")) {
				runError();
			} else {
				if (result.isSuccess() && purchase.getSku().equals(nameCoin)) {
					runSuccess();
				} else {
					// handle error
					runError();
				}
			}
		}
	};

	public void onBuyCoin(String coinName, Runnable onStart,
			Runnable onError, Runnable onSuccess) {
		initNameCoin(coinName);
		initRunnable(onSuccess, onStart, onError, null);
		runStart();
		// Setup is asynchronous. A click before it finishes, or after it failed, posts onStart and
		// then onError at once; in GoogleVisaInApp that shows the progress dialog and closes it
		// again.
		if (mHelper != null && mInitOk) {
			mHelper.launchPurchaseFlow(act, nameCoin, RC_REQUEST,
					mPurchaseFinishedListener, keyPayload);
		} else {
			runError();
		}
	}

	/** Verifies the developer payload of a purchase. */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		// Exact string match against the payload that onBuyCoin sends with launchPurchaseFlow.
		return payload.equals(keyPayload);
	}

	public boolean onActivityResultForInApp(int requestCode, int resultCode,
			Intent data) {
		Log.e("inApp", "Request Code From Helper: " + mHelper.mRequestCode);
		if (mHelper == null) {
			return false;
		} else {
			Log.e("inApp", "mHelper != null");
		}

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			Log.e("inApp", "runError");
			runError();
			return false;
		} else {
			return true;
		}
	}

}
