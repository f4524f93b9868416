/*
 * Sends one feedback report as a POST form and hands the outcome back to a listener. sendFeedback
 * resets the shared client's URL and parameters, records the request type in mType, then starts a
 * RequestTask that runs the request on a worker thread. Its onPostExecute calls onReceive on the
 * main thread, which sorts the response into connection error, success or failure and posts a
 * message to mHandler. The handler calls the listener with mType. mType is one field read when
 * each reply is handled, so it holds whatever the latest send set.
 */
package vn.calnovan.feedback;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import vn.calnovan.httpclient.CustomHttpClient;
import vn.calnovan.httpclient.HttpEventListener;

public class FeedbackAdapter {
	private Context mContext;
	/**
	 * May be null; every handler branch checks it before calling, so with no listener replies are
	 * dropped.
	 */
	HttpEventListener eventListener;
	CustomHttpClient httpClient;
	int mType;
	
	public FeedbackAdapter(HttpEventListener listener) {
		eventListener = listener;
		httpClient = new CustomHttpClient(FeedbackFields.URL);
		mContext = null;
	}
	
	public void sendFeedback(Context context, 
			int deviceType, String deviceModel, String osVersion,
			String productID, int versionCode, String versionName,
			String smsCode, String qplayNick, String sngId,
			String phoneNumber, String content) 
	{
		mContext = context;
		
		httpClient.setUrl(FeedbackFields.URL);
		// The same client object is reused for every send, so the previous send's parameters must
		// be cleared before adding new ones.
		httpClient.clearParam();
		
		httpClient.addParam(FeedbackFields.PAR_DEVICE_TYPE, deviceType + "");
		httpClient.addParam(FeedbackFields.PAR_DEVICE_MODEL, deviceModel);
		httpClient.addParam(FeedbackFields.PAR_OS_VERSION, osVersion);
		httpClient.addParam(FeedbackFields.PAR_PRODUCT_ID, productID + "");
		httpClient.addParam(FeedbackFields.PAR_VERSION_CODE, versionCode + "");
		httpClient.addParam(FeedbackFields.PAR_VERSION_NAME, versionName);
		httpClient.addParam(FeedbackFields.PAR_SMS_CODE, smsCode);
		// The three optional fields are left out of the form entirely when null, rather than sent
		// empty.
		if (qplayNick != null)
			httpClient.addParam(FeedbackFields.PAR_QPLAY_NICK, qplayNick);
		if (sngId != null)
			httpClient.addParam(FeedbackFields.PAR_SNG_ID, sngId);
		if (phoneNumber != null)
			httpClient.addParam(FeedbackFields.PAR_PHONE_NUMBER, phoneNumber);
		httpClient.addParam(FeedbackFields.PAR_CONTENT, content);
		
		mType = FeedbackFields.TYPE_SEND_FEEDBACK;
		execute();
	}
	
	public void execute()
	{
		new RequestTask().execute();
	}
	
	/**
	 * A null result means the request threw or returned nothing. Otherwise only the token before
	 * the first '|' is compared: "1|ok" gives CODE_SUCCESS, while "0|bad" or "-1|x" give
	 * CODE_FAILURE. In both of those cases the whole string is passed on.
	 */
	public void onReceive(String result) {
		if (result == null)
			mHandler.sendEmptyMessage(FeedbackFields.CODE_CONNECTION_ERROR);
		else if(FeedbackFields.RESULT_SUCCESS.equals(result.split("\\|")[0])) {
			Message msg = mHandler.obtainMessage(FeedbackFields.CODE_SUCCESS, result);
			mHandler.sendMessage(msg);
		}
		else {
			Message msg = mHandler.obtainMessage(FeedbackFields.CODE_FAILURE, result);
			mHandler.sendMessage(msg);
		}
	}

	private class RequestTask extends AsyncTask<String , Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String response = null;
			try {
				response = httpClient.request(CustomHttpClient.RequestMethod.POST);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return response;
		}

		@Override
	    protected void onPostExecute(String result) {
			onReceive(result);
	    }
	}

	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the adapter.
	 * That thread needs a Looper, normally the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case FeedbackFields.CODE_CONNECTION_ERROR:
				if (eventListener != null)
					eventListener.onReceiveFailure(mType, FeedbackFields.CODE_CONNECTION_ERROR, null);
				break;
				
			case FeedbackFields.CODE_FAILURE:
				if (eventListener != null)
					eventListener.onReceiveFailure(mType, FeedbackFields.CODE_FAILURE, (String)msg.obj);
				break;
				
			case FeedbackFields.CODE_SUCCESS:
				if (eventListener != null)
					eventListener.onReceiveSuccess(mType, FeedbackFields.CODE_SUCCESS, (String)msg.obj);
				break;

			default:
				break;
			}
		}
	};
}
