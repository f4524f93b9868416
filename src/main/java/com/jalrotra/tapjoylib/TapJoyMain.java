package com.jalrotra.tapjoylib;

import android.app.Activity;
import android.util.Log;

import com.jalrotra.tapjoylib.intefaces.ITapjoyAPI;
import com.jalrotra.tapjoylib.intefaces.TabjoyEarnedNotify;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyFullScreenAdNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoyOffersNotifier;

import java.util.Hashtable;

/**
 * Wraps TapjoyConnect. Every result callback is posted to the activity's UI thread, and calls made
 * before connect succeeds go straight to their failure callback.
 */
public class TapJoyMain implements ITapjoyAPI {

	/**
	 * Set only by the connect notifier. It stays false until connectSuccess runs, and connectFail
	 * sets it back to false.
	 */
	private boolean mIsInitSuccess = false;
	String tapjoyAppID;
	String tapjoySecretKey;
	Activity act;
	TabjoyEarnedNotify callbackEarnedPoints;
	boolean earnedPoints = false;

	/**
	 * The Tapjoy Initialize.
	 * 
	 * @param appid
	 *            Tap Joy App Id
	 * @param keyscret
	 *            Tapjoy Secret Key
	 * @param onSuccess
	 *            The success callback, if you don't need it, pass null.
	 * @param onFailure
	 *            The failure callback, if you don't need it, pass null.
	 * @param act
	 *            The Main Activity
	 */
	public TapJoyMain(String appid, String keyscret, Runnable onSuccess,
			Runnable onFailure, Activity act) {
		// No user ID is sent to Tapjoy after connecting.
		initTapJoy(appid, keyscret, onSuccess, onFailure, act, null, false);
	}

	/**
	 * The Tapjoy Initialize.
	 * 
	 * @param appid
	 *            Tap Joy App Id
	 * @param keyscret
	 *            Tapjoy Secret Key
	 * @param onSuccess
	 *            The success callback, if you don't need it, pass null.
	 * @param onFailure
	 *            The failure callback, if you don't need it, pass null.
	 * @param act
	 *            The Main Activity
	 * @param userId
	 *            The unique identifier for the user in an advertisers system.
	 */
	public TapJoyMain(String appid, String keyscret, Runnable onSuccess,
			Runnable onFailure, Activity act, String userId) {
		// userId is sent to Tapjoy only once connect succeeds.
		initTapJoy(appid, keyscret, onSuccess, onFailure, act, userId, true);
	}

	/***
	 * Passes the earned points to the callback on the UI thread
	 * 
	 * @param point
	 */
	private void returnTapjoyEarned(final int point) {
		// With no callback registered, the result is dropped. act is set in initTapJoy, so this
		// needs the constructor to have run.
		if (callbackEarnedPoints != null)
			act.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					callbackEarnedPoints.earned(point);
				}
			});
	}

	/***
	 * Reports an error to the callback on the UI thread
	 */
	private void returnTapjoyEarnedError() {
		// Same rule as above, but reports error() instead of points.
		if (callbackEarnedPoints != null)
			act.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					callbackEarnedPoints.error();
				}
			});
	}

	/***
	 * Init Tapjoy
	 * 
	 * @param appid
	 *            : The app id on Tapjoy server
	 * @param keyscret
	 *            : The scret key on Tapjoy server
	 * @param connectSuccess
	 *            : The success callback
	 * @param connectFailure
	 *            : The failure callback
	 * @param act
	 *            : The main activity
	 * @param userId
	 *            : The user id registered with Tapjoy
	 * @param isSetUserId
	 *            : Whether the user id is assigned after connecting
	 */
	private void initTapJoy(String appid, String keyscret,
			final Runnable connectSuccess, final Runnable connectFailure,
			Activity act, final String userId, final boolean isSetUserId) {
		tapjoyAppID = appid;
		tapjoySecretKey = keyscret;
		this.act = act;

		// Require Initialize
		Hashtable<String, String> connectFlags = new Hashtable<String, String>();
		// This turns on logging for debugging
		connectFlags.put("enable_logging", "true");

		// The result arrives through the notifier. Until connectSuccess runs, isInitSuccess()
		// returns false and the show methods report failure.
		TapjoyConnect.requestTapjoyConnect(act, tapjoyAppID, tapjoySecretKey,
				connectFlags, new TapjoyConnectNotifier() {
					@Override
					public void connectSuccess() {

						// The flag is set before the success callback is posted, so that callback
						// already sees isInitSuccess() as true.
						mIsInitSuccess = true;

						// Assign a unique user ID
						if (isSetUserId)
							setUserIdForTapjoyServer(userId);

						// Attend the Earned Point Notifier
						TapjoyConnect
								.getTapjoyConnectInstance()
								.setEarnedPointsNotifier(
										new TapjoyEarnedPointsNotifier() {

											// Notify the user that he wins
											// points
											@Override
											public void earnedTapPoints(
													int earned) {
												Log.e("tjdebug", "amount: "
														+ earned);
												// This goes to whatever callback requestTapjoyEarned
												// last stored. If none is stored yet, the points are
												// not delivered.
												returnTapjoyEarned(earned);
											}
										});

						// Invoke the success callback once the notifier is in place, so points it
						// asks for are not lost
						if (connectSuccess != null)
							TapJoyMain.this.act.runOnUiThread(connectSuccess);
					}

					public void connectFail() {

						mIsInitSuccess = false;
						// Invoke the failure callback
						if (connectFailure != null)
							TapJoyMain.this.act.runOnUiThread(connectFailure);
					}
				});
	}

	/***
	 * Assign a unique user ID.
	 * 
	 * @param userId
	 *            The unique identifier for the user in an advertisers system.
	 */
	private void setUserIdForTapjoyServer(String userId) {
		TapjoyConnect.getTapjoyConnectInstance().setUserID(userId);
	}

	/**
	 * Tap points are the virtual currency which users earn from action. These
	 * points are persisted in Tapjoy servers across sessions.
	 * 
	 * @param callback
	 *            The Tapjoy earned notify.
	 */
	@Override
	public void requestTapjoyEarned(TabjoyEarnedNotify callback) {
		// Replaces any earlier callback. Later earned-points notifications are also routed to this
		// one.
		callbackEarnedPoints = callback;
		getTapjoyPoints();
	}

	/***
	 * Tap points are the virtual currency which users earn from action. These
	 * points are persisted in Tapjoy servers across sessions.
	 */
	private void getTapjoyPoints() {

		// If we failed to target the Tapjoy Server.
		if (!mIsInitSuccess)
			returnTapjoyEarnedError();
		else {
			TapjoyConnect.getTapjoyConnectInstance().getTapPoints(
					new TapjoyNotifier() {

						public void getUpdatePoints(String currencyName,
								int pointTotal) {
						}

						// A failed points request is reported as error() on the UI thread.
						public void getUpdatePointsFailed(String error) {
							// The points request failed.
							returnTapjoyEarnedError();
						}
					});
		}
	}

	/***
	 * @param failure
	 *            : The failure callback
	 * @return true: if true is returned, mean that app is initialized and the
	 *         additional calls are accepted. if false is returned, mean that
	 *         the "failure" callback is called.
	 */
	private boolean checkNotInitYet(final Runnable failure) {

		// The name reads inverted: this returns true when initialized, and returns false after
		// posting failure (if non-null).
		if (!mIsInitSuccess) {
			if (failure != null)
				act.runOnUiThread(failure);
			return false;
		} else
			return true;
	}

	/***
	 * Tapjoy Show banner offers
	 * 
	 * @param onSuccess
	 *            The success callback, if you don't need it, pass null.
	 * @param onFailure
	 *            The failure callback, if you don't need it, pass null.
	 */
	@Override
	public void showOffers(final Runnable onSuccess, final Runnable onFailure) {

		if (checkNotInitYet(onFailure)) {
			TapjoyConnect.getTapjoyConnectInstance().showOffers(
					new TapjoyOffersNotifier() {

						@Override
						public void getOffersResponse() {
							if (onSuccess != null)
								act.runOnUiThread(onSuccess);
						}

						@Override
						public void getOffersResponseFailed(String error) {
							if (onFailure != null)
								act.runOnUiThread(onFailure);
						}
					});
		}
	}

	/***
	 * Tapjoy Show Full Screen Ad
	 * 
	 * @param onSuccess
	 *            The success callback, if you don't need it, pass null.
	 * @param onFailure
	 *            The failure callback, if you don't need it, pass null.
	 */
	@Override
	public void showFullScreenAd(final Runnable onSuccess,
			final Runnable onFailure) {

		if (checkNotInitYet(onFailure)) {
			TapjoyConnect.getTapjoyConnectInstance().getFullScreenAd(
					new TapjoyFullScreenAdNotifier() {

						@Override
						public void getFullScreenAdResponseFailed(int error) {
							if (onFailure != null)
								act.runOnUiThread(onFailure);
						}

						@Override
						public void getFullScreenAdResponse() {

							// The ad is shown only once it has loaded, and onSuccess is posted
							// after showFullScreenAd is called.
							TapjoyConnect.getTapjoyConnectInstance()
									.showFullScreenAd();

							if (onSuccess != null)
								act.runOnUiThread(onSuccess);
						}
					});
		}
	}

	@Override
	public boolean isInitSuccess() {
		return mIsInitSuccess;
	}

	/**
	 * Pause is forwarded only after a successful connect.
	 */
	public void onPause() {
		if (mIsInitSuccess)
			TapjoyConnect.getTapjoyConnectInstance().appPause();
	}

	public void onResume() {
		TapjoyConnect.getTapjoyConnectInstance().appResume();
	}
}
