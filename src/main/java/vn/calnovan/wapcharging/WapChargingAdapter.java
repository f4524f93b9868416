package vn.calnovan.wapcharging;

import android.content.Context;
import android.os.AsyncTask;

import vn.calnovan.httpclient.CustomHttpClient;
import vn.calnovan.httpclient.HttpEventListener;

/**
 * Asks the WAP charging gateway for the phone number of the mobile connection (WapChargingFields).
 */
public class WapChargingAdapter {
	HttpEventListener eventListener;
	CustomHttpClient httpClient;

	public WapChargingAdapter(HttpEventListener listener) {
		eventListener = listener;
		httpClient = new CustomHttpClient(WapChargingFields.NUMBER_URL);
	}

	/**
	 * The answer "status|number" goes to onReceiveSuccess when status is 1, any other answer to
	 * onReceiveFailure with CODE_FAILURE, and no answer to onReceiveFailure with
	 * CODE_CONNECTION_ERROR and null; both on the main thread.
	 */
	public void getNumber(Context context) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					return httpClient.request(CustomHttpClient.RequestMethod.GET);
				} catch (Exception ex) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String result) {
				if (eventListener == null)
					return;
				if (result == null)
					eventListener.onReceiveFailure(WapChargingFields.TYPE_GET_NUMBER, WapChargingFields.CODE_CONNECTION_ERROR, null);
				else if (WapChargingFields.RESULT_SUCCESS.equals(result.split("\\|")[0]))
					eventListener.onReceiveSuccess(WapChargingFields.TYPE_GET_NUMBER, WapChargingFields.CODE_SUCCESS, result);
				else
					eventListener.onReceiveFailure(WapChargingFields.TYPE_GET_NUMBER, WapChargingFields.CODE_FAILURE, result);
			}
		}.execute();
	}
}
