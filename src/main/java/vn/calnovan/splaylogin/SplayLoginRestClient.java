package vn.calnovan.splaylogin;

import android.content.Context;

import vn.calnovan.httpclient.CustomHttpClient;
import vn.calnovan.security.SqplaySplayLoginPreferenceManager;

/**
 * Direct login against the account service that AccountServiceAdapter uses (checkdb, type=1).
 */
public class SplayLoginRestClient {

	private Context mContext;
	private ILoginEvent mLoginEvent;
	private String mstrWaitingMessage;

	/**
	 * @param listener told of the result, may be null
	 * @param waitingMessage kept for a progress message; loginDirectly shows none
	 */
	public SplayLoginRestClient(Context ctx, ILoginEvent listener, String waitingMessage) {
		mContext = ctx;
		mLoginEvent = listener;
		mstrWaitingMessage = waitingMessage;
	}

	/**
	 * Logs in synchronously (run it off the UI thread). A success ("1|id|...|token", at least 7
	 * fields) stores the user name, id and token in the login store as LoginDialog does.
	 * The account service takes no description, so it is not sent.
	 * 
	 * @return true on success, false when the service refuses
	 * @throws Exception when the service can't be reached
	 */
	public boolean loginDirectly(String userName, String password, String description) throws Exception {
		CustomHttpClient httpClient = new CustomHttpClient(Constant.URL);
		httpClient.addParam(Constant.PAR_TYPE, String.valueOf(Constant.TYPE_LOGIN));
		httpClient.addParam(Constant.PAR_USERNAME, userName);
		httpClient.addParam(Constant.PAR_PASSWORD, password);
		String result = httpClient.request(CustomHttpClient.RequestMethod.GET);
		String[] fields = result.split("\\|");
		if (!Constant.RESULT_SUCCESS.equals(fields[0]) || fields.length < 7) {
			if (mLoginEvent != null)
				mLoginEvent.onLoginFailure(this, null, null, Constant.CODE_FAILURE, result, null);
			return false;
		}
		SqplaySplayLoginPreferenceManager preferenceManager = SqplaySplayLoginPreferenceManager.getSunnetPreference(mContext);
		preferenceManager.saveValue(SqplaySplayLoginPreferenceManager.DATA_FIELD_NAME, userName);
		preferenceManager.saveValue(SqplaySplayLoginPreferenceManager.DATA_FIELD_ID, fields[1]);
		preferenceManager.saveValue(SqplaySplayLoginPreferenceManager.DATA_FIELD_TOKEN, fields[6]);
		if (mLoginEvent != null)
			mLoginEvent.onLoginSuccess(this, fields[1], fields[6], Constant.CODE_SUCCESS, result, null);
		return true;
	}
}
