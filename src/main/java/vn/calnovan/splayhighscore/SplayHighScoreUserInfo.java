/*
 * Posts a game score to a high-score server and shows score pages, either for a logged-in user
 * (stored name plus token) or for a virtual user named by a server-issued client code.
 * prepareUserInfo loads the stored name, token and virtual name into fields that isLogin,
 * doPostScore and doPostVirtualScore then read, so it must run before them. postScore and
 * postVirtualScore post off the UI thread and report back on it, where the progress dialog is
 * closed and the listener is told of success or failure. sendScoreRawQuestion picks the channel
 * for asking to send a score: SMS, wap charging (after a phone-number lookup answered through
 * onReceiveSuccess or onReceiveFailure), or the HTTP dialog. Login results come back from
 * LoginDialog through onLoginSuccess.
 */
package vn.calnovan.splayhighscore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vn.calnovan.core;
import vn.calnovan.httpclient.HttpEventListener;
import vn.calnovan.network.NetworkUtil;
import vn.calnovan.network.TelephonyUtil;
import vn.calnovan.security.InvalidChecksumException;
import vn.calnovan.security.SecurityHighscoreManager;
import vn.calnovan.security.SqplaySplayLoginPreferenceManager;
import vn.calnovan.splayhighscore.webview.SplayHighscoreDialog;
import vn.calnovan.splaylogin.ILoginEvent;
import vn.calnovan.splaylogin.LoginDialog;
import vn.calnovan.splaylogin.LoginIDInfo;
import vn.calnovan.splaylogin.RegisterIDInfo;
import vn.calnovan.splaylogin.SplayLoginRestClient;
import vn.calnovan.wapcharging.WapChargingAdapter;

/**
 * Serves as the callback target for WapChargingAdapter lookups (HttpEventListener) and for
 * LoginDialog (ILoginEvent), and offers chained setters through ISplayHighScoreUserInfo.
 */
public class SplayHighScoreUserInfo implements HttpEventListener,
		ILoginEvent, ISplayHighScoreUserInfo {

	/**
	 * Call setContext before any method that builds a dialog or reads preferences, since they all
	 * go through mContext.
	 */
	public SplayHighScoreUserInfo() {
		mstrProductID = core.param.getItemProductID();
		mstrChannelID = core.param.getChannelID();
	}

	// define
	public static final int TYPE_SMS = 1;
	/**
	 * Channel codes handed to the listener; every listener call in this class passes TYPE_NETWORK.
	 */
	public static final int TYPE_NETWORK = 2;
	public static final int TYPE_WAP_CHARGING = 3;
	// variable
	private String mstrPrice = "Giá 10.000 xu!";
	private Activity mContext;
	private ISplayHighScoreListener mListener;
	private LoginIDInfo mLoginIDInfo;
	private RegisterIDInfo mRegisterIDInfo;
	private String mstrUserName = null;
	private String mstrVirtualUserName = null;
	/**
	 * Score kept as text; getScore and setScore(String) turn null, blank or "0" into "1".
	 */
	private String mstrScore = null;
	/**
	 * The constructor overwrites this and mstrProductID, because field initializers run before the
	 * constructor body.
	 */
	private String mstrChannelID = "1";

	private String mstrUserPassword = null;
	/**
	 * Signature built by SecurityHighscoreManager from name, score, product ID and token, sent
	 * with each post.
	 */
	private String mstrUserSHA = null;
	private String mstrUserToken = null;
	private String mstrProductID = null;
	/**
	 * Phone number from a wap-charging lookup reply; the two ask methods clear it, and when it is
	 * set and the user is not logged in, openScoreActivity shows scores by phone.
	 */
	private String mstrPhoneNumber = null;

	private ProgressDialog mProgressDialog;
	private SendHighScoreDialog mSendHighScoreLayout;
	private SplayHighscoreDialog mHighscoreLayout;
	/**
	 * Created lazily by prepareUserInfo, doLogout or onReceiveSuccess.
	 */
	private SqplaySplayLoginPreferenceManager prepference;
	private AlertDialog mHighscoreDialog = null;
	private SecurityHighscoreManager security;
	/**
	 * True while a wap-charging phone-number lookup is in flight; both receive callbacks reset it.
	 */
	protected boolean mIsWebChecking = false;

	/**
	 * Set together by sendScoreRawQuestionForceContentHandler and cleared by
	 * sendScoreRawQuestionHandler; forced SMS or wap content is used only when both are non-null.
	 */
	private String mstrPaymentContentLevel1 = null;
	private String mstrPaymentContentLevel2 = null;

	/**
	 * Moves the ask onto the thread whose looper this Handler bound to when the object was
	 * created, using the price stored in mstrPrice.
	 */
	private Handler mHandlerAskScore = new Handler() {
		public void handleMessage(android.os.Message msg) {
			sendScoreRawQuestion(mstrPrice);
		};
	};

	/**
	 * Both failure kinds, a thrown exception or a server error text, reach one catch block through
	 * the rethrow. On success only the progress dialog closes; the send and score dialogs stay
	 * open, unlike in the virtual path.
	 */
	private Handler mHandlerPostScore = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				// The post ran on the thread from createPostScoreThread, which hands over what it
				// threw, or a server error as an Exception, in msg.obj; null is success.
				if (msg.obj != null) {
					throw (Exception) msg.obj;
				}
			} catch (Exception exp) {
				releaseProgressDialog();
				AlertDialog.Builder alertBox = new AlertDialog.Builder(
						mContext);
				alertBox.setMessage("Có lỗi: "
						+ NetworkUtil.getNetworkExceptionMsg(exp));
				alertBox.setNegativeButton("OK", null);
				alertBox.show();
				if (mListener != null) {
					mListener.onSendScoreFailure(SplayHighScoreUserInfo.this,
							TYPE_NETWORK);
				}
				return;
			}
			releaseProgressDialog();
			if (mListener != null) {
				mListener.onSendScoreSuccess(SplayHighScoreUserInfo.this,
						TYPE_NETWORK);
			}
		};
	};

	/**
	 * Runs doPostVirtualScore in the background and hands any failure to onPostExecute on the UI
	 * thread; null means success.
	 */
	private class PostVirtualScoreTask extends AsyncTask<String, Void, Exception> {

		@Override
		protected Exception doInBackground(String... params) {
			// AsyncTask reuses its worker threads, and prepare throws when the thread already has
			// a looper, so that exception is dropped.
			try { Looper.prepare(); } catch (Exception e) {};
			try {
				String result = doPostVirtualScore();
				// A non-null return is the server's error text, wrapped so it takes the same route
				// as a thrown exception.
				if (result != null) {
					throw new Exception(result);
				}
			} catch (Exception exp) {
				return exp;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Exception result) {
			if (result != null) {
				releaseProgressDialog();
				AlertDialog.Builder alertBox = new AlertDialog.Builder(
						mContext);
				alertBox.setMessage("Có lỗi: "
						+ NetworkUtil.getNetworkExceptionMsg(result));
				alertBox.setNegativeButton("OK", null);
				alertBox.show();
				if (mListener != null) {
					mListener.onSendScoreFailure(SplayHighScoreUserInfo.this,
							TYPE_NETWORK);
				}
				return;
			}
			releaseProgressDialog();
			// On success the score dialog and the send dialog both close before the listener hears
			// of it.
			if (mHighscoreDialog != null && mHighscoreDialog.isShowing()) {
				mHighscoreDialog.dismiss();
			}
			hideSendScoreView();
			if (mListener != null) {
				mListener.onSendScoreSuccess(SplayHighScoreUserInfo.this,
						TYPE_NETWORK);
			}

		}

	}

	/**
	 * Gives the same outcome as PostVirtualScoreTask, but calls doPostVirtualScore on this
	 * Handler's own thread.
	 */
	private Handler mHandlerPostVirtualScore = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				String result = doPostVirtualScore();
				if (result != null) {
					throw new Exception(result);
				}
			} catch (Exception exp) {
				releaseProgressDialog();
				AlertDialog.Builder alertBox = new AlertDialog.Builder(
						mContext);
				alertBox.setMessage("Có lỗi: "
						+ NetworkUtil.getNetworkExceptionMsg(exp));
				alertBox.setNegativeButton("OK", null);
				alertBox.show();
				if (mListener != null) {
					mListener.onSendScoreFailure(SplayHighScoreUserInfo.this,
							TYPE_NETWORK);
				}
				return;
			}

			releaseProgressDialog();
			if (mHighscoreDialog != null && mHighscoreDialog.isShowing()) {
				mHighscoreDialog.dismiss();
			}
			hideSendScoreView();
			if (mListener != null) {
				mListener.onSendScoreSuccess(SplayHighScoreUserInfo.this,
						TYPE_NETWORK);
			}
		};
	};

	/**
	 * Starts the phone-number lookup; WapChargingAdapter answers through onReceiveSuccess or
	 * onReceiveFailure on this object.
	 */
	private Handler checkWebChargingAvailableHandler = new Handler() {
		public void handleMessage(Message msg) {
			mIsWebChecking = true;
			WapChargingAdapter wapCharging = new WapChargingAdapter(
					SplayHighScoreUserInfo.this);
			wapCharging.getNumber(mContext);
		};
	};

	@Override
	public ISplayHighScoreUserInfo setContext(Activity context) {
		mContext = context;
		return this;
	}

	@Override
	public ISplayHighScoreUserInfo setListener(ISplayHighScoreListener listener) {
		mListener = listener;
		return this;
	}

	@Override
	public ISplayHighScoreUserInfo setLoginIDInfo(LoginIDInfo loginInfo) {
		mLoginIDInfo = loginInfo;
		return this;
	}

	@Override
	public ISplayHighScoreUserInfo setRegisterIDInfo(RegisterIDInfo registerInfo) {
		mRegisterIDInfo = registerInfo;
		return this;
	}

	@Override
	public boolean prepareUserInfoLogin() {
		prepareUserInfo();
		if (!isLogin()) {
			showLoginView();
			return false;
		}
		return true;
	}

	public void showLoginView() {
		new LoginDialog(mContext, mLoginIDInfo, mRegisterIDInfo,this).show();
	}

	@Override
	public String getSngId(Context ctx) {
		String s = null;
		SqplaySplayLoginPreferenceManager preference = SqplaySplayLoginPreferenceManager
				.getSunnetPreference(ctx);
		try {
			s = preference.getStringValue(
					SqplaySplayLoginPreferenceManager.DATA_FIELD_SNG_ID, null);
		} catch (InvalidChecksumException iex) {
		}
		return s;
	}

	@Override
	public String getPhoneNumber(Context ctx) {
		String s = null;
		SqplaySplayLoginPreferenceManager preference = SqplaySplayLoginPreferenceManager
				.getSunnetPreference(ctx);
		try {
			s = preference
					.getStringValue(
							SqplaySplayLoginPreferenceManager.DATA_FIELD_PHONE_NUMBER,
							null);
		} catch (InvalidChecksumException iex) {
		}
		return s;
	}

	@Override
	public String getTotalUserName(Context ctx) {
		String s = null;
		String strUserName = null;
		SqplaySplayLoginPreferenceManager prepference = SqplaySplayLoginPreferenceManager
				.getSunnetPreference(ctx);
		try {
			strUserName = prepference
					.getStringValue(
							SqplaySplayLoginPreferenceManager.DATA_FIELD_EMAIL,
							null);
			if (strUserName != null && !"".equals(strUserName)) {
				return strUserName;
			}
		} catch (Exception iex) {
		}

		try {
			strUserName = prepference
					.getStringValue(
							SqplaySplayLoginPreferenceManager.DATA_FIELD_NAME,
							null);
			if (strUserName != null && !"".equals(strUserName)) {
				return strUserName;
			}
		} catch (Exception iex) {
		}

		try {
			strUserName = prepference
					.getStringValue(
							SqplaySplayLoginPreferenceManager.DATA_FIELD_VIRTUAL_NAME,
							null);
			if (strUserName != null && !"".equals(strUserName)) {
				s = strUserName;
			}
		} catch (Exception iex) {
		}

		return s;
	}

	@Override
	public void prepareUserInfo() {
		prepareUserInfo(mContext, mLoginIDInfo, mRegisterIDInfo);
	}

	/**
	 * The "" defaults keep all three fields non-null; if any read throws, all three become "",
	 * which isLogin treats as logged out.
	 */
	private void prepareUserInfo(Context context, LoginIDInfo loginInfo,
			RegisterIDInfo registerInfo) {
		if (prepference == null) {
			prepference = SqplaySplayLoginPreferenceManager
					.getSunnetPreference(context);
		}
		if (security == null) {
			security = new SecurityHighscoreManager();
		}

		try {
			mstrUserName = prepference.getStringValue(
					SqplaySplayLoginPreferenceManager.DATA_FIELD_NAME, "");
			mstrUserToken = prepference.getStringValue(
					SqplaySplayLoginPreferenceManager.DATA_FIELD_TOKEN, "");
			mstrVirtualUserName = prepference
					.getStringValue(
							SqplaySplayLoginPreferenceManager.DATA_FIELD_VIRTUAL_NAME,
							"");
		} catch (Exception exp) {
			mstrUserName = "";
			mstrUserToken = "";
			mstrVirtualUserName = "";
		}

	}

	/**
	 * Non-positive scores become 1: -5 and 0 give "1", 42 gives "42".
	 */
	public void setScore(int score) {
		if (score <= 0)
			score = 1;
		mstrScore = score + "";
	}

	/**
	 * Same clamp as the int version.
	 */
	public void setScore(long score) {
		if (score <= 0)
			score = 1;
		mstrScore = score + "";
	}

	@Override
	public void setScore(String score) {
		mstrScore = score;
		if (mstrScore == null || "".equals(mstrScore.trim())
				|| "0".equals(mstrScore.trim()))
			mstrScore = "1";
	}

	@Override
	public String getScore() {
		if (mstrScore == null || "".equals(mstrScore.trim())
				|| "0".equals(mstrScore.trim()))
			mstrScore = "1";
		return mstrScore;
	}

	@Override
	public void setProductID(String productID) {
		mstrProductID = productID;
	}

	/**
	 * These getters return "" in place of null.
	 */
	public String getUserName() {
		return mstrUserName == null ? "" : mstrUserName;
	}

	public String getUserToken() {
		return mstrUserToken == null ? "" : mstrUserToken;
	}

	public String getUserPassword() {
		return mstrUserPassword == null ? "" : mstrUserPassword;
	}

	/**
	 * True only for a non-null product ID and a name of 1 to 100 ASCII letters or digits: "abc123"
	 * passes, "abc_1" fails.
	 */
	public boolean validUserInfo() {
		boolean isValid = false;

		if (mstrUserName == null || mstrProductID == null
				|| mstrUserName.equals("") || mstrUserName.length() > 100) {
			isValid = false;
		} else {
			Pattern p = Pattern.compile("^[A-Za-z0-9]*$");
			Matcher m = p.matcher(mstrUserName);
			isValid = m.matches();
		}

		return isValid;
	}

	@SuppressWarnings("deprecation")
	public void postScore() {

		if (NetworkUtil.haveInternet(mContext) == false) {
			showNetworkMesagess();
			return;
		}

		if (prepareUserInfoLogin()) {

			initProgressDialog();
			mProgressDialog.show();

			createPostScoreThread().start();
		}
	}

	/**
	 * Needs no login: the task posts as the real user when logged in, or as the virtual user
	 * otherwise.
	 */
	public void postVirtualScore() {

		if (NetworkUtil.haveInternet(mContext) == false) {
			showNetworkMesagess();
			return;
		}

		prepareUserInfo();
		initProgressDialog();
		mProgressDialog.show();

		new PostVirtualScoreTask().execute(new String[0]);
	}

	/**
	 * Not cancelable, so one of the two buttons must be pressed; the positive one opens Wi-Fi
	 * settings.
	 */
	public void showNetworkMesagess() {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
		alt_bld.setTitle("Lỗi kết nối mạng!");
		alt_bld.setMessage("Bạn phải mở kết nối mạng!!!")
				.setCancelable(false)
				.setPositiveButton("Đồng ý",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								mContext.startActivity(new Intent(
										Settings.ACTION_WIFI_SETTINGS));
							}
						})
				.setNegativeButton("Không",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		alt_bld.show();
	}

	// =========================================================== //
	public String doPostScore() throws Exception {

		// A blocking network call, meant for a background thread. A null name returns "NOT_LOGIN",
		// which callers treat as an error text; a blank name or token throws instead. Callers
		// treat a null return as success and any other text as the error message.
		if (mstrUserName == null)
			return "NOT_LOGIN";

		if (!isLogin())
			throw new Exception("Lỗi đăng nhập!");

		mstrUserSHA = security.getSHAHighscore(mstrUserName, mstrScore,
				mstrProductID, this.mstrUserToken);
		return HighScoreClient.doPostScore(mstrUserName, HighScoreClient.URL_USER_REAL, mstrScore,
				mstrProductID, mstrUserSHA);

	}

	/**
	 * Delegates to doPostScore when logged in; otherwise posts under the virtual name, fetching a
	 * new client code first when none is stored.
	 */
	public String doPostVirtualScore() throws Exception {

		String strUserType = HighScoreClient.URL_USER_VIRTUAL;
		if (!isLogin()) {
			if (mstrVirtualUserName == null
					|| "".equals(mstrVirtualUserName.trim())) {
				// The first virtual post with no stored name fetches a client code and token. Both
				// are saved; the token under TOKEN, which counts as a login only beside a NAME.
				HighScoreGetClientCodeXMLHandler handler = HighScoreClient
						.getNewClientCode();
				mstrVirtualUserName = handler.getClientCode();
				mstrUserToken = handler.getToken();
				// The new code and token are saved only when the code is non-blank; a blank code
				// is still used for this one post.
				if (mstrVirtualUserName != null
						&& !mstrVirtualUserName.trim().equals("")) {
					prepference
							.saveValue(
									SqplaySplayLoginPreferenceManager.DATA_FIELD_VIRTUAL_NAME,
									mstrVirtualUserName);
					prepference.saveValue(SqplaySplayLoginPreferenceManager.DATA_FIELD_TOKEN, mstrUserToken);
				}
			}
			// When the virtual name came from the store, mstrUserToken is the TOKEN value that
			// prepareUserInfo loaded.
			mstrUserSHA = security.getSHAHighscore(mstrVirtualUserName,
					mstrScore, mstrProductID, this.mstrUserToken);
			return HighScoreClient.doPostScore(mstrVirtualUserName,
					strUserType, mstrScore, mstrProductID, mstrUserSHA);
		} // is not login
		else {
			return doPostScore();
		}
	}

	// =============================================================== //
	private Thread createPostScoreThread() {
		// The thread posts the score, then hands the outcome to mHandlerPostScore's
		// handleMessage on the UI thread.
		return new Thread(new Runnable() {
			// Runs doPostScore off the UI thread; both a thrown exception and a non-null error
			// text become the failure.
			public void run() {
				Exception failure = null;
				try {
					String result = doPostScore();
					if (result != null) {
						failure = new Exception(result);
					}
				} catch (Exception exp) {
					failure = exp;
				}
				// The message object carries the failure, and null means success; the target
				// Handler's thread then updates the UI.
				mHandlerPostScore.obtainMessage(0, failure).sendToTarget();
			}
		});
	}

	// ============== PROGRESS DIALOG ============================ //

	protected void initProgressDialog() {
		// Releasing first means only one progress dialog is held at a time. Not cancelable, so
		// back cannot close it while a post is running.
		releaseProgressDialog();
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("Vui lòng đợi...");

		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Block search button
				if (keyCode == KeyEvent.KEYCODE_SEARCH
						&& event.getRepeatCount() == 0)
					return true;

				return false;
			}
		});
	}

	/**
	 * Safe to call again and again; the field is nulled so a later init starts fresh.
	 */
	protected void releaseProgressDialog() {

		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	// ============= For Linking details ========================= //
	public void openScoreWebActivity() throws UnsupportedEncodingException {
		// Starts the browser only when getScoreWebActivity built an intent.
		Intent i = getScoreWebActivity();
		if (i != null) {
			mContext.startActivity(i);
		}
	}

	/**
	 * Returns null after showing the network prompt when offline, or after opening LoginDialog
	 * when not logged in.
	 */
	public Intent getScoreWebActivity() throws UnsupportedEncodingException {
		if (NetworkUtil.haveInternet(mContext) == false) {
			showNetworkMesagess();
			return null;
		}

		if (prepareUserInfoLogin()) {
			String sendUserName;
			String strUserType = HighScoreClient.URL_USER_VIRTUAL;
			if (isLogin()) {
				sendUserName = mstrUserName;
				strUserType = HighScoreClient.URL_USER_REAL;
			} else {
				sendUserName = mstrVirtualUserName;
			}

			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(HighScoreClient.getViewScoreLink(sendUserName,
					strUserType, mstrProductID, mstrChannelID)));
			return i;
		}

		return null;

	}

	/**
	 * Requires a login; any exception, such as a URL-encoding failure, is shown in an alert with
	 * its message.
	 */
	public void openScoreActivityLogin() {
		try {
			if (prepareUserInfoLogin()) {
				openScoreActivity();
			}
		} catch (Exception e) {
			AlertDialog.Builder alertBox = new AlertDialog.Builder(mContext);
			alertBox.setNegativeButton("Đóng", null);
			alertBox.setMessage(e.getMessage());
			alertBox.show();
		}
	}

	/**
	 * Needs no login. The identity is chosen in order: the real user, then a phone number from a
	 * lookup, then the virtual name. Example: not logged in after a successful lookup gives the
	 * phone type.
	 */
	public void openScoreActivity() throws UnsupportedEncodingException {
		if (NetworkUtil.haveInternet(mContext) == false) {
			showNetworkMesagess();
			return;
		}

		prepareUserInfo();
		String sendUserName;
		String strUserType = HighScoreClient.URL_USER_VIRTUAL;
		if (isLogin()) {
			sendUserName = mstrUserName;
			strUserType = HighScoreClient.URL_USER_REAL;
		} else {
			if (mstrPhoneNumber != null) {
				sendUserName = mstrPhoneNumber;
				strUserType = HighScoreClient.URL_USER_PHONE;
			} else {
				sendUserName = mstrVirtualUserName;
			}
		}

		showScoreView(sendUserName, strUserType);
	}

	/**
	 * The dialog is held in mHighscoreLayout so hideScoreView can finish it.
	 */
	private void showScoreView(String sendUserName, String strUserType)
			throws UnsupportedEncodingException {

		mHighscoreLayout = new SplayHighscoreDialog(mContext, this, mListener,
				HighScoreClient.getViewScoreLink(sendUserName, strUserType,
						mstrProductID, mstrChannelID));
		mHighscoreLayout.show();
	}

	// =======
	public void getWebViewScore() throws UnsupportedEncodingException {
		// Requires a login, then loads the score link into a new WebView with JavaScript on.
		if (NetworkUtil.haveInternet(mContext) == false) {
			showNetworkMesagess();
			return;
		}

		if (prepareUserInfoLogin()) {
			String strUserType = HighScoreClient.URL_USER_VIRTUAL;
			String sendUserName;
			if (isLogin()) {
				sendUserName = mstrUserName;
				strUserType = HighScoreClient.URL_USER_REAL;
			} else {
				sendUserName = mstrVirtualUserName;
			}
			WebView web = new WebView(mContext);
			web.getSettings().setJavaScriptEnabled(true);

			web.loadUrl(HighScoreClient.getViewScoreLink(sendUserName,
					strUserType, mstrProductID, mstrChannelID));
		}

	}

	// ================= LOGOUT ================================ //
	public void logout() {
		// Asks for confirmation; on yes, clears the stored login and tells the listener.
		AlertDialog.Builder alertBox = new AlertDialog.Builder(mContext);
		alertBox.setMessage("Bạn có muốn đăng xuất khỏi hệ thống không?");
		alertBox.setPositiveButton("Có",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						doLogout();
						if (mListener != null) {
							mListener.onLogoutSuccess(
									SplayHighScoreUserInfo.this, TYPE_NETWORK);
						}
					}
				});
		alertBox.setNegativeButton("Không", null);
		alertBox.show();
	}

	public void doLogout() {
		// Clears name, token, password and virtual name from the store and the fields; phone
		// number and SNG ID stay. After this isLogin is false, and the next virtual post fetches a
		// new client code.
		if (prepference == null) {
			prepference = SqplaySplayLoginPreferenceManager
					.getSunnetPreference(mContext);
		}

		prepference.clearData(SqplaySplayLoginPreferenceManager.DATA_FIELD_NAME);
		mstrUserName = null;
		prepference
				.clearData(SqplaySplayLoginPreferenceManager.DATA_FIELD_TOKEN);
		mstrUserToken = null;
		prepference
				.clearData(SqplaySplayLoginPreferenceManager.DATA_FIELD_PASSWORD);
		prepference
				.clearData(SqplaySplayLoginPreferenceManager.DATA_FIELD_VIRTUAL_NAME);
		mstrVirtualUserName = null;

	}

	/**
	 * Both the name and the token must be non-blank after trimming: name "abc" with token " "
	 * gives false.
	 */
	public boolean isLogin() {
		if (mstrUserName == null || "".equals(mstrUserName.trim()))
			return false;
		else {
			if (mstrUserToken == null || "".equals(mstrUserToken.trim())) {
				return false;
			} else {
				return true;
			}
		}
	}

	// ==========================================================================
	public boolean sendScoreRawQuestion(String price) {
		// Channel order: SMS when enabled and payment exists, then wap charging when enabled with
		// a mobile network and payment exists, else the HTTP dialog. Forced content is used only
		// when both levels are set.
		if (core.param.isSendScoreBySMS() && core.payment != null) {
			if (mstrPaymentContentLevel1 != null && mstrPaymentContentLevel2 != null) {
				return core.payment.sendForceSMSScoreRAWQuestion(mstrPaymentContentLevel1, mstrPaymentContentLevel2, "", this,
						mListener);
			} else {
				return core.payment.sendSMSScoreRAWQuestion("", this,
						mListener);
			}
		} else if (core.param.isSendScoreByWapCharging()
				&& TelephonyUtil.haveMobileNetwork(mContext)
				&& core.payment != null && core.payment.hasWapCharging()) {
			// The progress dialog stays up until onReceiveSuccess or onReceiveFailure closes it;
			// true means a channel was started, not that a score was sent.
			initProgressDialog();
			mProgressDialog.show();
			checkWebChargingAvailableHandler.sendEmptyMessage(0);
			return true;
		} else {
			return this.sendScoreRAWQuestionHTTP(price);
		}
	}

	/**
	 * Clears forced content and the phone number, stores the price, then posts the ask, which runs
	 * later on the Handler's thread.
	 */
	public void sendScoreRawQuestionHandler(String price) {
		mstrPaymentContentLevel1 = null;
		mstrPaymentContentLevel2 = null;
		mstrPrice = price;
		mstrPhoneNumber = null;
		mHandlerAskScore.sendEmptyMessage(0);
	}
	/**
	 * Like sendScoreRawQuestionHandler, but stores both content levels, so SMS or wap sending uses
	 * the forced content.
	 */
	public void sendScoreRawQuestionForceContentHandler(String strLevel1, String strLevel2, String price) {
		mstrPaymentContentLevel1 = strLevel1;
		mstrPaymentContentLevel2 = strLevel2;
		mstrPrice = price;
		mstrPhoneNumber = null;
		mHandlerAskScore.sendEmptyMessage(0);
	}
	/**
	 * The dialog is held for hideSendScoreView and onLoginSuccess.
	 */
	public boolean sendScoreRAWQuestionHTTP(String price) {

		mSendHighScoreLayout = new SendHighScoreDialog(mContext, this, price);
		mSendHighScoreLayout.show();

		return true;
	}

	/**
	 * Requires a listener to be set, as it is called with no null check.
	 */
	protected void onSendScoreDeny() {
		mListener.onSendScoreDeny(this, TYPE_NETWORK);
	}

	protected void onLogoutSuccess() {
		if (mListener != null) {
			mListener.onLogoutSuccess(this, TYPE_NETWORK);
		}
	}

	/**
	 * The listener decides whether the send may go ahead; a listener must be set.
	 */
	protected boolean isOkToSendScore() {
		return mListener.onValidBeforeSendScore(this, TYPE_NETWORK);
	}

	/**
	 * Finishes the send dialog and drops it; does nothing when none is open.
	 */
	public void hideSendScoreView() {
		if (mSendHighScoreLayout != null) {
			mSendHighScoreLayout.finish();
			mSendHighScoreLayout = null;
		}
	}

	public void hideScoreView() {
		if (mHighscoreLayout != null) {
			mHighscoreLayout.finish();
			mHighscoreLayout = null;
		}
	}

	// ===================================================================
	// implement interface listener of Local Message Event
	// ===================================================================
	@Override
	public void onReceiveSuccess(int type, int resultCode, String resultString) {
		// A non-null reply is split on "|" and its second field saved as the phone number: "a|b"
		// stores "b". Any non-null reply, even one without "|", goes on to the wap question; a
		// null reply falls back to the HTTP dialog.
		releaseProgressDialog();
		mIsWebChecking = false;
		if (resultString != null) {
			String[] split = resultString.split("\\|");
			if (split.length > 1) {
				mstrPhoneNumber = split[1];
				if (prepference == null)
					prepference = SqplaySplayLoginPreferenceManager.getSunnetPreference(mContext);
				prepference
						.saveValue(
								SqplaySplayLoginPreferenceManager.DATA_FIELD_PHONE_NUMBER,
								mstrPhoneNumber);
			}
			if (mstrPaymentContentLevel1 != null && mstrPaymentContentLevel2 != null) {
				core.payment.forceSendWapScoreRAWQuestion(mstrPaymentContentLevel1, mstrPaymentContentLevel2, "", this,
						mListener);
			} else {
				core.payment.sendWapScoreRAWQuestion("", this,
						mListener);
			}

		} else {
			this.sendScoreRAWQuestionHTTP(mstrPrice);
		}

	}

	@Override
	public void onReceiveFailure(int type, int resultCode, String resultString) {
		// A failed lookup falls back to the HTTP dialog with the stored price.
		releaseProgressDialog();
		mIsWebChecking = false;
		this.sendScoreRAWQuestionHTTP(mstrPrice);
	}

	@Override
	public void onLoginSuccess(SplayLoginRestClient client, String id,
			String token, int resultCode, String resultString, Exception ex) {
		// Acts only while the send dialog is open: it reloads name and token from the store, then
		// forwards the result to that dialog. If the store was never created, the exception is
		// caught and both fields become "".
		if (mSendHighScoreLayout != null) {
			try {
				mstrUserName = prepference.getStringValue(
						SqplaySplayLoginPreferenceManager.DATA_FIELD_NAME, "");
				mstrUserToken = prepference.getStringValue(
						SqplaySplayLoginPreferenceManager.DATA_FIELD_TOKEN, "");
			} catch (Exception exp) {
				mstrUserName = "";
				mstrUserToken = "";
			}
			mSendHighScoreLayout.onLoginSuccess(null, id, token, resultCode,
					resultString, ex);
		}
	}

	/**
	 * Login failures change no field and open no dialog here.
	 */
	@Override
	public void onLoginFailure(SplayLoginRestClient client, String id,
			String token, int resultCode, String resultString, Exception ex) {

	}

}
