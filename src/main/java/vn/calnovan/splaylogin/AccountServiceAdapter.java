/*
 * Sends login and registration requests as HTTP GET calls and reports each outcome to an
 * HttpEventListener. Both register and login rebuild the shared httpClient with their parameters,
 * record the request kind in mType, and start a RequestTask. The task reads those two fields when
 * it runs. A call made while a task is still pending therefore changes both the request and the
 * type that the earlier task reports.
 */
package vn.calnovan.splaylogin;

import android.os.AsyncTask;

import vn.calnovan.httpclient.CustomHttpClient;
import vn.calnovan.httpclient.HttpEventListener;

public class AccountServiceAdapter {

	CustomHttpClient httpClient;
	HttpEventListener eventListener;
	int mType;
	int tryingTime;

	public AccountServiceAdapter(HttpEventListener accountEventListener) {
		this.eventListener = accountEventListener;
	}

	public void register(String username, String password, String sex,
			String phoneNumber) {
		httpClient = new CustomHttpClient(Constant.URL);
		httpClient.clearParam();
		httpClient.addParam(Constant.PAR_TYPE, String.valueOf(Constant.TYPE_REGISTER));
		httpClient.addParam(Constant.PAR_USERNAME, username);
		httpClient.addParam(Constant.PAR_PASSWORD, password);
		httpClient.addParam(Constant.PAR_SEX, sex);
		httpClient.addParam(Constant.PAR_COMPANY, Constant.COMPANY_ID);
		// The phone parameter is sent only when the number is non-null and non-empty, so the
		// server sees no phoneNumber key at all for a blank value.
		if (phoneNumber != null && !phoneNumber.equals(""))
			httpClient.addParam(Constant.PAR_PHONE, phoneNumber);
		mType = Constant.TYPE_REGISTER;
		new RequestTask().execute();
	}

	public void login(String username, String password) {

		httpClient = new CustomHttpClient(Constant.URL);
		httpClient.clearParam();
		httpClient.addParam(Constant.PAR_TYPE, String.valueOf(Constant.TYPE_LOGIN));
		httpClient.addParam(Constant.PAR_USERNAME, username);
		httpClient.addParam(Constant.PAR_PASSWORD, password);
		mType = Constant.TYPE_LOGIN;
		new RequestTask().execute();
	}

	/**
	 * The request runs off the UI thread. onPostExecute then reports on the UI thread. Any
	 * exception from the request becomes a null result, and that is reported as a network
	 * connection error.
	 */
	private class RequestTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... uri) {
			String strResult = null;
			try {								
				strResult = httpClient.request(CustomHttpClient.RequestMethod.GET);																
			} catch (Exception e) {				
			}
			return strResult;
		}

		@Override
		protected void onPostExecute(String result) {

			if (result == null) {
				if (eventListener != null)
					eventListener.onReceiveFailure(mType, Constant.CODE_ERROR_NETWORK_CONNECTION,
							null);
			} else {
				// The pipe must be escaped because split takes a regex. For example, "1|42|x"
				// gives fields[0] = "1", which is a success, and the listener receives the whole
				// raw string rather than the split fields.
				String[] fields = result.split("\\|");
				if (Constant.RESULT_SUCCESS.equals(fields[0])) {
					if (eventListener != null)
						eventListener.onReceiveSuccess(mType, Constant.CODE_SUCCESS, result);					
				} else if (eventListener != null)
					eventListener.onReceiveFailure(mType, Constant.CODE_FAILURE, result);
			}
		}
	}
}
