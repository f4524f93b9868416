/*
 * Submits a scratch-card top-up to a payment gateway and reports the outcome to an
 * EsScratchListener. The constructor builds one HTTP client and one progress dialog. request()
 * shows the dialog, refills the client's parameters and starts a RequestTask, which performs a GET
 * off the main thread. onPostExecute then posts message 0 to hRefresh to dismiss the dialog and
 * maps the pipe-separated reply to a callback. The showing dialog acts as a busy flag, so only one
 * request runs at a time.
 */
package vn.brironor.electro.payment.scratch;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import vn.calnovan.httpclient.CustomHttpClient;

/**
 * Payment by scratch card <br/>
 * Make a request payment with request(...).
 * 
 */

public class EsScratchAdapter {
	private Context mContext;

	/**
	 * Shown while a request is in flight; request() checks its visibility to refuse overlapping
	 * calls.
	 */
	protected ProgressDialog mProgressDialog;
	CustomHttpClient httpClient;
	EsScratchListener eventListener;

	/**
	 * Dismisses the progress dialog on message 0.
	 */
	Handler hRefresh = new Handler() {

		// A Handler built with no arguments binds to the Looper of the thread that creates the
		// adapter, so the dismissal runs on that thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				releaseProgressDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Constructor of Adapter
	 * 
	 * @param context
	 * @param eventListener
	 */
	public EsScratchAdapter(Context context, EsScratchListener eventListener) {
		this.eventListener = eventListener;
		mContext = context;
		// One client is reused for every request; request() clears its parameters each time.
		httpClient = new CustomHttpClient(
				EsScratchFields.SCRATCH_URL);

		// mContext must already be set here, because the dialog is built from it.
		initProgressDialog();
	}

	/**
	 * Realease Progress Dialog
	 */
	protected void releaseProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Init progress dialog
	 */
	protected void initProgressDialog() {

		// Dismisses any dialog still showing before the reference is replaced, so a re-init does
		// not leave the old dialog on screen.
		releaseProgressDialog();

		mProgressDialog = new ProgressDialog(mContext);
		// Not cancelable, so the back key cannot hide it and let request() start again while a
		// task is pending.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null);
		mProgressDialog.setMessage("Vui lòng đợi");
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consumes the first press of the search key so that it does not act on the
				// dialog; every other key falls through.
				if (keyCode == KeyEvent.KEYCODE_SEARCH
						&& event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Request add money by scratch card
	 * 
	 * @param operator
	 * @param pin
	 * @param serial
	 * @param user
	 * @param description
	 */
	public void request(String operator, String pin, String serial,
			String user, String description) {
		// A null or already-showing dialog means the adapter is not set up or a request is
		// pending, so the call is dropped.
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {

			mProgressDialog.show();

			// Clears the previous call's parameters so that a new card's values are not sent
			// alongside old ones.
			httpClient.clearParam();
			httpClient.addParam(EsScratchFields.PAR_SERVICE_ID, EsScratchFields.SERVICE_ID);
			httpClient.addParam(EsScratchFields.PAR_PASSWORD, EsScratchFields.PASSWORD);
			httpClient.addParam(EsScratchFields.PAR_OPERATOR, operator);
			httpClient.addParam(EsScratchFields.PAR_CARD_PIN, pin);
			httpClient.addParam(EsScratchFields.PAR_CARD_SERIAL, serial);
			httpClient.addParam(EsScratchFields.PAR_DESCRIPTION, description);
			httpClient.addParam(EsScratchFields.PAR_USER, user);
			httpClient.addParam(EsScratchFields.PAR_TYPE, EsScratchFields.TYPE);

			// An AsyncTask instance can run only once, so each request creates a new one.
			new RequestTask().execute();
		}
	}

	private class RequestTask extends AsyncTask<Void, Void, String> {

		public RequestTask() {
		}

		@Override
		protected String doInBackground(Void... params) {
			String src = null;

			// Any exception leaves src null, which onPostExecute reports as a failure with second
			// argument 3 and a null response.
			try {
				src = httpClient
						.request(CustomHttpClient.RequestMethod.GET);
			} catch (Exception e) {

			}

			return src;
		}

		@Override
		protected void onPostExecute(String result) {

			// The dismissal is posted through hRefresh before any callback runs.
			hRefresh.sendEmptyMessage(0);

			if (result == null) {
				if (eventListener != null) {
					eventListener.onScratchFailure(0, 3, null);
				}
				return;
			}

			// read result
			String[] res = result.split("\\|");

			// Only the first field chooses the case. For example, "01|x|5000" gives
			// onScratchSuccess(5000, 1, result). A first field of "24" or "75" gives a failure
			// with second argument 5, "61" gives 6, and any other code gives 0.
			if ("01".equals(res[0])) {
				if (eventListener != null) {
					eventListener.onScratchSuccess(Integer.parseInt(res[2]),
							1, result);
				}
			} else if (EsScratchFields.CODE_SCRATCH_INFO_ERROR
					.equals(res[0])) {
				if (eventListener != null) {
					eventListener.onScratchFailure(0, 5, result);
				}
			} else if (EsScratchFields.CODE_SCRATCH_INFO_ERROR_1
					.equals(res[0])) {
				if (eventListener != null) {
					eventListener.onScratchFailure(0, 5, result);
				}
			} else if (EsScratchFields.CODE_SCRATCH_INFO_USED
					.equals(res[0])) {
				if (eventListener != null) {
					eventListener.onScratchFailure(0, 6, result);
				}
			} else {
				if (eventListener != null) {
					eventListener.onScratchFailure(0, 0, result);
				}
			}
		}
	}

	private class Request extends Thread {

		@Override
		public void run() {
			String result = null;
			try {
				result = httpClient.request(CustomHttpClient.RequestMethod.POST);
			} catch (Exception e) {

				hRefresh.sendEmptyMessage(0);

				if (eventListener != null) {
					eventListener.onScratchFailure(0, 3, null);
				}
				return;
			}

			String[] res = result.split("\\|");

			hRefresh.sendEmptyMessage(0);

			if ("01".equals(res[0])) {
				if (eventListener != null) {
					eventListener.onScratchSuccess(Integer.parseInt(res[2]),
							1, result);
				}
			} else if (EsScratchFields.CODE_SCRATCH_INFO_ERROR
					.equals(res[0])) {
				if (eventListener != null) {
					eventListener.onScratchFailure(0, 5, result);
				}
			} else if (EsScratchFields.CODE_SCRATCH_INFO_ERROR_1
					.equals(res[0])) {
				if (eventListener != null) {
					eventListener.onScratchFailure(0, 5, result);
				}
			} else if (EsScratchFields.CODE_SCRATCH_INFO_USED
					.equals(res[0])) {
				if (eventListener != null) {
					eventListener.onScratchFailure(0, 6, result);
				}
			} else {
				if (eventListener != null) {
					eventListener.onScratchFailure(0, 0, result);
				}
			}
		}
	}

}
