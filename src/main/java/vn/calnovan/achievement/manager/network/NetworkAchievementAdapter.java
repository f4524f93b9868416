/*
 * Sends an achievement record to a remote service as a GET request and reports the outcome to an
 * HttpEventListener through a main-thread Handler. sendAchievement clears the client's parameters,
 * fills in credentials, device type, product id, user and title, sets mType and clears mstrError,
 * then execute starts a RequestTask. The task fetches the reply off the UI thread, and
 * onPostExecute parses it with getResultFromXml and posts a result code to mHandler, which calls
 * the listener with mType. A null reply becomes a connection error, and a reply whose first child
 * of <data> is not <success> becomes a failure carrying mstrError.
 */
package vn.calnovan.achievement.manager.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import vn.calnovan.core;
import vn.calnovan.httpclient.CustomHttpClient;
import vn.calnovan.httpclient.HttpEventListener;

public class NetworkAchievementAdapter {
	private Context mContext;
	
	CustomHttpClient httpClient;
	HttpEventListener eventListener;

	/**
	 * Turns result codes into listener calls: msg.obj holds the raw reply for success and the
	 * error text for failure; each case does nothing when no listener is set, and unknown codes
	 * are dropped.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case NetworkAchievementFields.CODE_CONNECTION_ERROR: {
				if (eventListener != null)
					eventListener.onReceiveFailure(mType,
							NetworkAchievementFields.CODE_CONNECTION_ERROR, null);
				break;
			}
			case NetworkAchievementFields.CODE_SUCCESS: {
				if (eventListener != null) {
					eventListener.onReceiveSuccess(mType,
							NetworkAchievementFields.CODE_SUCCESS, (String) msg.obj);
				}
				break;
			}
			case NetworkAchievementFields.CODE_FAILURE: {
				if (eventListener != null) {
					eventListener.onReceiveFailure(mType,
							NetworkAchievementFields.CODE_FAILURE, (String)msg.obj);
				}
				break;
			}

			default:
				break;
			}
		}
	};
	
	/**
	 * Request type of the call in flight, passed back to the listener with every result.
	 */
	int mType;
	/**
	 * Filled by getResultFromXml with the text after a non-success tag; stays null when no such
	 * text follows.
	 */
	String mstrError = null;
	
	public NetworkAchievementAdapter(HttpEventListener event) {
		eventListener = event;
		httpClient = new CustomHttpClient(NetworkAchievementFields.URL);
		mContext = null;
	}
	public void sendAchievement(Context context, String userID, int titleType, int title) {

		mContext = context;
		httpClient.setUrl(NetworkAchievementFields.URL);
		// Clearing first keeps parameters from an earlier call out of this request.
		httpClient.clearParam();
		httpClient.addParam(NetworkAchievementFields.PAR_API_USERNAME, "<api_username>");
		httpClient.addParam(NetworkAchievementFields.PAR_API_PASSWORD, "<api_password>");
        httpClient.addParam(NetworkAchievementFields.PAR_DEVICE_TYPE,"1");
        httpClient.addParam(NetworkAchievementFields.PAR_PRODUCT_ID, core.param.getItemProductID());
        httpClient.addParam(NetworkAchievementFields.PAR_USER_ID, userID);
        // Ints become strings by concatenation, so a titleType of 3 is sent as "3".
        httpClient.addParam(NetworkAchievementFields.PAR_TITLE_TYPE, titleType + "");
        httpClient.addParam(NetworkAchievementFields.PAR_TITLE, title + "");

		// Both fields are set before execute because onPostExecute and the handler read them when
		// the reply arrives.
		mType = NetworkAchievementFields.TYPE_SEND_ACHIEVEMENT;
		mstrError = null;
		execute();
		
	}
	/**
	 * A new RequestTask is made on each call because an AsyncTask instance can run only once.
	 */
	public void execute() {
		new RequestTask().execute();
	}
	
	/**
	 * Returns true only when the first child element of the first <data> is <success>. For
	 * "<data><error>bad</error></data>" it sets mstrError to "bad" and returns false. For
	 * "<data></data>" the inner loop stops on the END_TAG, so scanning goes on and ends in false.
	 * A reply with no <data> also gives false.
	 */
	public boolean getResultFromXml(String response) throws XmlPullParserException, IOException {
		boolean ret = true;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(false);
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new StringReader(response));
		int eventType = 1;
		while ((eventType = xpp.next()) != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG
					&& "data".equals(xpp.getName())) {
				// skip to the first child tag of <data>, if any before </data>
				while ((eventType = xpp.next()) != XmlPullParser.START_TAG
						&& eventType != XmlPullParser.END_TAG)
					;
				if (eventType == XmlPullParser.START_TAG) {
					String strTag = xpp.getName();
					if (!"success".equals(strTag)) {
						// Text is taken only when it comes straight after the tag, so "<error/>"
						// leaves mstrError as it was.
						if (xpp.next() == XmlPullParser.TEXT)
							mstrError = xpp.getText();
						ret = false;
					}
					// Stops at the first child, so any later <data> elements are ignored.
					return ret;
				}
			}
		}
		return false;
	}
	private class RequestTask extends AsyncTask<String, Void, String> {

		/**
		 * Runs off the UI thread. Any exception leaves strResponse null, which onPostExecute
		 * reports as a connection error.
		 */
		protected String doInBackground(String... uri) {
			String strResponse = null;

			try {
				strResponse = httpClient.request(CustomHttpClient.RequestMethod.GET);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return strResponse;
		}

		/**
		 * Runs on the UI thread once the request returns.
		 */
		protected void onPostExecute(String result) {
			if (result == null)
				mHandler.sendEmptyMessage(NetworkAchievementFields.CODE_CONNECTION_ERROR);
			else {
				// A parse exception leaves ret false, so an unreadable reply is reported as a
				// failure.
				boolean ret = false;
				try {
					ret = getResultFromXml(result);
				} catch (XmlPullParserException e) {
				} catch (IOException e) {

				}
				if (ret) {
					// Every type, TYPE_SEND_ACHIEVEMENT included, sends the whole raw reply as the
					// success payload.
					switch (mType) {
					case NetworkAchievementFields.TYPE_SEND_ACHIEVEMENT:
					default:
						Message msg = mHandler.obtainMessage(
								NetworkAchievementFields.CODE_SUCCESS, result);
						mHandler.sendMessage(msg);
						break;
					}
				} else {
					Message msg = mHandler.obtainMessage(NetworkAchievementFields.CODE_FAILURE, mstrError);
					mHandler.sendMessage(msg);
				}
			}
		}
	}
}
