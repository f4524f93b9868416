/*
 * Drives a registration screen. It inflates the layout named in a RegisterIDInfo, restricts what
 * can be typed into the username and password fields, validates the input, and sends it to
 * AccountServiceAdapter on a background thread. Results come back through the HttpEventListener
 * callbacks. A success is routed through mHandle to registSuccess, which confirms it and then
 * hands the credentials to IRegisterEvent. A failure shows an alert and leaves the screen open,
 * while closing the screen through finish reports onRegisteFailure.
 */
package vn.calnovan.splaylogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import vn.calnovan.httpclient.HttpEventListener;
import vn.calnovan.network.NetworkUtil;
import vn.calnovan.ui.SplayContentLayout;

public class RegisterLayout extends SplayContentLayout implements Runnable,
		View.OnClickListener, HttpEventListener {

	public static final int MAX_REGISTER_TIME = 3;
	private static final int ACTION_REGIST = 2;
	private static final int HANDLE_MSG_REGIST_SUCCESS = 5;

	/**
	 * doRegist sets this before the worker thread starts, and run switches on it, so any value
	 * other than ACTION_REGIST makes the thread send nothing.
	 */
	private int mAction = 0;

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs this layout, and messages sent from the network callbacks are handled there.
	 */
	public Handler mHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_MSG_REGIST_SUCCESS:
				registSuccess();
				break;

			default:
				break;
			}
		}
	};
	IRegisterEvent mEvent;
	EditText mtxtLoginName;
	EditText mtxtPassword;
	EditText mtxtConfirmPassword;
	Button mbtnRegister;
	Button mbtnCancel;
	RadioButton mrdbMale;

	private ProgressDialog mProgressDialog;
	/**
	 * Set on entry to onRegistClick so that a click arriving while that call is still running is
	 * ignored; releaseProgressDialog and both receive callbacks clear it.
	 */
	private boolean buttonProgressing;
	RegisterIDInfo idInfo;

	/**
	 * Every close that goes through here, including the cancel button, is reported to the listener
	 * as a failed registration; registSuccess calls super.finish directly to skip that report.
	 */
	@Override
	public void finish() {
		super.finish();
		mEvent.onRegisteFailure();
	}

	public RegisterLayout(Activity context, RegisterIDInfo registerIdInfo,
			IRegisterEvent mainEvent) {
		super(context);
		mEvent = mainEvent;
		idInfo = registerIdInfo;
		setContentView(idInfo.mMainLayoutID);

		mtxtLoginName = (EditText) findView(idInfo.mUsernameViewID);
		mtxtPassword = (EditText) findView(idInfo.mPassword1ViewID);
		mtxtConfirmPassword = (EditText) findView(idInfo.mPassword2ViewID);
		mbtnRegister = (Button) findView(idInfo.mRegisterViewID);
		mbtnCancel = (Button) findView(idInfo.mCancelViewID);

		mbtnRegister.setOnClickListener(this);
		mbtnCancel.setOnClickListener(this);

		mrdbMale = (RadioButton) findView(idInfo.mMaleViewID);


		InputFilter filter = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {

				// Rejects the whole inserted chunk if any character is not a letter, a digit or
				// one of the listed symbols. Returning "" drops the chunk and returning null keeps
				// it, so pasting "ab c" inserts nothing because of the space.
				for (int i = start; i < end; i++) {
					if (!Character.isLetterOrDigit(source.charAt(i))
							&& source.charAt(i) != ')' && source.charAt(i) != '('

							&& source.charAt(i) != ':' && source.charAt(i) != '='
							&& source.charAt(i) != '?' && source.charAt(i) != '!'
							&& source.charAt(i) != '>' && source.charAt(i) != '<'
							&& source.charAt(i) != '.'
							&& source.charAt(i) != '-'
							&& source.charAt(i) != '_'
							&& source.charAt(i) != '*') {

						return "";
					}
				}
				return null;
			}
		};
		// Caps each field at 20 characters; the same filter pair is applied to all three fields.
		InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(20);

		mtxtLoginName.setFilters(new InputFilter[] { filter, lengthFilter });
		mtxtPassword.setFilters(new InputFilter[] { filter, lengthFilter });
		mtxtConfirmPassword.setFilters(new InputFilter[] { filter, lengthFilter });

		mtxtLoginName.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		mtxtPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		mtxtConfirmPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		if (!NetworkUtil.haveInternet(getActivity())) {
			Toast.makeText(getActivity(),
					"Bạn phải mở kết nối mạng để đăng ký", Toast.LENGTH_LONG).show();
		}

		Runtime.getRuntime().gc();
	}

	public void onRegistClick() {
		if (!buttonProgressing) {
			buttonProgressing = true;
			if (validRegister()) {
				initProgressDialog();
				showProgress();
				doRegist();
			} else {
				// Cleared again so the user can correct the input and click once more.
				buttonProgressing = false;
			}
		}
	}

	public void onCloseClick() {
		this.finish();
	}

	/**
	 * Checks run in a fixed order and only the first failing one shows an alert: network, then
	 * empty name or password, name under 5 characters, password under 5, and mismatched
	 * confirmation. Values are trimmed first, so " abcd " counts as 4 characters and is rejected.
	 */
	private boolean validRegister() {
		boolean result = false;
		AlertDialog.Builder alertBox;
		String userName = mtxtLoginName.getText().toString().trim();
		String userPass = mtxtPassword.getText().toString().trim();
		String userConfirmPass = mtxtConfirmPassword.getText().toString()
				.trim();

		if (!NetworkUtil.haveInternet(getActivity())) {
			alertBox = new AlertDialog.Builder(getActivity());
			alertBox.setMessage("Bạn phải bật kết nối mạng để đăng ký");
			alertBox.setNegativeButton("Đóng", null);
			alertBox.show();
		} else if (userName.equals("") || userPass.equals("")) {

			alertBox = new AlertDialog.Builder(getActivity());
			alertBox.setMessage("Bạn phải nhập tên đăng nhập và mật khẩu");

			alertBox.setNegativeButton("Đóng", null);
			alertBox.show();
		} else if (userName.length() < 5) {
			alertBox = new AlertDialog.Builder(getActivity());
			alertBox.setMessage("Tên đăng nhập ít nhất phải dài 5 ký tự");
			alertBox.setNegativeButton("Đóng", null);
			alertBox.show();
		} else if (userPass.length() < 5) {
			alertBox = new AlertDialog.Builder(getActivity());
			alertBox.setMessage("Mật khẩu ít nhất phải dài 5 ký tự");
			alertBox.setNegativeButton("Đóng", null);
			alertBox.show();
		} else if (!userPass.equals(userConfirmPass)) {
			alertBox = new AlertDialog.Builder(getActivity());
			alertBox.setMessage("Hai mật khẩu phải trùng khớp");
			alertBox.setNegativeButton("Đóng", null);
			alertBox.show();
		} else {
			result = true;
		}
		return result;
	}

	private void doRegist() {
		mAction = ACTION_REGIST;
		Thread th = new Thread(this);
		th.start();
	}

	@Override
	public void run() {
		// Attaches a Looper to this worker thread before AccountServiceAdapter is created and used
		// on it.
		Looper.prepare();
		String uid = "";
		String pwd = "";
		String sex = "0";
		AccountServiceAdapter adapter = null;

		uid = mtxtLoginName.getText().toString().trim();
		pwd = mtxtPassword.getText().toString().trim();
		// Gender is sent as "0" when the male button is checked and "1" otherwise.
		sex = (mrdbMale.isChecked()) ? "0" : "1";

		switch (mAction) {
		case ACTION_REGIST:
			adapter = new AccountServiceAdapter(this);
			// This layout is passed to the adapter and implements the HttpEventListener callbacks
			// below.
			adapter.register(uid, pwd, sex, null);
			break;
		}
	}

	public void registSuccess() {
		AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity());
		alertBox.setMessage("Đăng ký thành công");

		// The trimmed credentials go to onRegisteSuccess, and the screen closes, only after the
		// user dismisses the confirmation.
		alertBox.setNegativeButton("Đóng",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String userName = mtxtLoginName.getText().toString()
								.trim();
						String userPass = mtxtPassword.getText().toString()
								.trim();
						mEvent.onRegisteSuccess(userName, userPass);
						RegisterLayout.super.finish();
					}
				});

		alertBox.show();
	}

	protected void initProgressDialog() {
		// Any earlier dialog is dismissed and dropped first, so at most one progress dialog is
		// held; this also clears buttonProgressing.
		releaseProgressDialog();
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("Vui lòng đợi...");
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consumes the first search key press while the non-cancelable dialog is up; other
				// keys pass through.
				if (keyCode == KeyEvent.KEYCODE_SEARCH
						&& event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});
	}

	private void showProgress() {
		mProgressDialog.show();
	}

	protected void releaseProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
		buttonProgressing = false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == mbtnRegister.getId()) {
			onRegistClick();
		} else if (id == mbtnCancel.getId()) {
			onCloseClick();
		}
	}

	@Override
	public void onReceiveSuccess(int type, int statusCode, String result) {
		Log.w("libUI", "success");
		mProgressDialog.dismiss();
		buttonProgressing = false;
		// The confirmation is shown through mHandle rather than here, so registSuccess runs on the
		// handler's thread.
		mHandle.sendEmptyMessage(HANDLE_MSG_REGIST_SUCCESS);
	}

	@Override
	public void onReceiveFailure(int type, int statusCode, String result) {
		Log.w("libUI", "failure");
		mProgressDialog.dismiss();
		buttonProgressing = false;
		// With exactly two '|'-separated parts the second is shown, so "1|Name taken" displays
		// "Name taken"; any other shape falls back to a generic message.
		String[] values = result.split("\\|");
		AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
		// Status codes other than these two leave the alert with no message, only its close
		// button.
		switch (statusCode) {
		case Constant.CODE_FAILURE:
			if (values == null || values.length != 2) {
				alertbox.setMessage("Đăng ký tài khoản không thành công.");
			} else {
				alertbox.setMessage(values[1]);
			}
			break;
		case Constant.CODE_ERROR_NETWORK_CONNECTION:
			alertbox.setMessage("Lỗi kết nối mạng, bạn hãy bật mạng internet lên (Wifi/3G/GPRS)!");
			break;
		}
		alertbox.setNegativeButton("Đóng", null);
		alertbox.show();
	}
}
