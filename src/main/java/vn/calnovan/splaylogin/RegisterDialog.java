/*
 * Runs a registration dialog that checks the username, password and confirmation, then sends the
 * request from a new background thread through AccountServiceAdapter. The result reaches the
 * caller through IRegisterEvent. On success the handler shows an alert whose button passes the
 * entered name and password to onRegisteSuccess. That button closes the dialog through
 * super.finish, so no failure is reported. Any other close goes through the overridden finish,
 * which calls onRegisteFailure. buttonProgressing blocks repeat submits until a receive callback
 * or releaseProgressDialog clears it.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import vn.calnovan.httpclient.HttpEventListener;
import vn.calnovan.network.NetworkUtil;
import vn.calnovan.ui.SplayDialog;

public class RegisterDialog extends SplayDialog implements Runnable, View.OnClickListener, HttpEventListener{
	public final static int MAX_REGISTER_TIME = 3;
	
	EditText mtxtLoginName;
	EditText mtxtPassword;
	EditText mtxtConfirmPassword;
	
	Button mbtnRegister;
	Button mbtnCancel;
	
	RadioButton mrdbMale;
	
	private ProgressDialog mProgressDialog;
    private final static int HANDLE_MSG_REGIST_SUCCESS = 5; 
	
	RegisterIDInfo idInfo;
	IRegisterEvent mEvent;
	
	private boolean buttonProgressing;
    /**
     * Set by doRegist before the thread starts; run registers only when this equals ACTION_REGIST.
     */
    private int mAction = 0;
	
	private static final int ACTION_REGIST = 2;
	
	/**
	 * Bound to the thread that built the dialog; onReceiveSuccess posts through it so
	 * registSuccess builds its alert on that thread.
	 */
	public Handler mHandle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLE_MSG_REGIST_SUCCESS:
					registSuccess();
					break;
					default:
			}
		}
	};
	
	public RegisterDialog(Activity context, RegisterIDInfo registerIdInfo, IRegisterEvent event) {
		super(context);
		mEvent = event;
		idInfo = registerIdInfo;
		
		setContentView(idInfo.mMainLayoutID);

		mtxtLoginName = (EditText)findView(idInfo.mUsernameViewID);
		mtxtPassword = (EditText)findView(idInfo.mPassword1ViewID);
		mtxtConfirmPassword = (EditText)findView(idInfo.mPassword2ViewID);
		
		mbtnRegister = (Button)findView(idInfo.mRegisterViewID);
		mbtnCancel = (Button)findView(idInfo.mCancelViewID);
		
		mbtnRegister.setOnClickListener(this);
		mbtnCancel.setOnClickListener(this);

		
		mrdbMale = (RadioButton)findView(idInfo.mMaleViewID);
		
		//only letters, digits and a few symbols are allowed
		InputFilter filter = new InputFilter() { 
			// Same rule as the login screen: one disallowed character drops the whole inserted
			// chunk, and null keeps the input.
			public CharSequence filter(CharSequence source, int start, int end, 
				Spanned dest, int dstart, int dend) { 
				for (int i = start; i < end; i++) { 
					if (!Character.isLetterOrDigit(source.charAt(i)) && source.charAt(i) != ')' && source.charAt(i) != '(' && source.charAt(i) != ':'
							&& source.charAt(i) != '=' && source.charAt(i) != '?' && source.charAt(i) != '!' && source.charAt(i) != '>'
							&& source.charAt(i) != '<' && source.charAt(i) != '.' && source.charAt(i) != '-' && source.charAt(i) != '_'
							&& source.charAt(i) != '*')
						return ""; 
	    		} 
	    		return null; 
			} 
		};
		//limit input length
		InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(20);
		//add to field
		mtxtLoginName.setFilters(new InputFilter[]{filter, lengthFilter});
		mtxtPassword.setFilters(new InputFilter[]{filter, lengthFilter});
		// The confirmation field gets the same filters, so both passwords can be compared
		// character for character.
		mtxtConfirmPassword.setFilters(new InputFilter[]{filter, lengthFilter});
		//no fullscreen extract UI for the keyboard
		mtxtLoginName.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		mtxtPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		mtxtConfirmPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		
		if (!NetworkUtil.haveInternet(getActivity())){
			Toast.makeText(getActivity(), "Bạn phải mở kết nối mạng để đăng ký", Toast.LENGTH_LONG).show();
		}
		Runtime.getRuntime().gc();
	}
	
	@Override
	public void finish(){
		super.finish();
		mEvent.onRegisteFailure();
	}
	
	//-------------------manipulate layout events-----------------
	public void onRegistClick(){
		// A fresh progress dialog is built for every valid submit.
		if(!buttonProgressing){
			buttonProgressing = true;
			if (!validRegister()){
				buttonProgressing = false;
			}else{
				initProgressDialog();
				showProgress();
				doRegist();
			}
		}
	}
	public void onCloseClick(){
		finish();
	}
	
	private boolean validRegister()
	{
		// Same checks and order as the login screen, plus a final match test on the trimmed
		// passwords. For example, "abcde" and "abcde " match after trimming.
		boolean blnReturn = false;
		
		String userName = mtxtLoginName.getText().toString().trim();
		String userPass = mtxtPassword.getText().toString().trim();
		String userConfirmPass = mtxtConfirmPassword.getText().toString().trim();
		
		if (!NetworkUtil.haveInternet(getActivity())){
			//kiem tra ket noi mang
			AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity());
			alertBox.setMessage("Bạn phải bật kết nối mạng để đăng ký");
			alertBox.setNegativeButton("Đóng", null);
			alertBox.show();
		}else
			if(userName.equals("") || userPass.equals("")){
				AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity());
				alertBox.setMessage("Bạn phải nhập tên đăng nhập và mật khẩu");
				alertBox.setNegativeButton("Đóng", null);
				alertBox.show();
			}
			else if (userName.length() < 5){
				AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity());
				alertBox.setMessage("Tên đăng nhập ít nhất phải dài 5 ký tự");
				alertBox.setNegativeButton("Đóng", null);
				alertBox.show();
			}else if(userPass.length() < 5){
				AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity());
				alertBox.setMessage("Mật khẩu ít nhất phải dài 5 ký tự");
				alertBox.setNegativeButton("Đóng", null);
				alertBox.show();
			}else if (!userPass.equals(userConfirmPass)){
				AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity());
				alertBox.setMessage("Hai mật khẩu phải trùng khớp");
				alertBox.setNegativeButton("Đóng", null);
				alertBox.show();
			}else
				blnReturn = true;
		
		return blnReturn;
	}
	private void doRegist(){
		// The request runs on a new thread each time.
		mAction = ACTION_REGIST;
        new Thread(this).start();
	}
	public void run() {
		// Gives the worker thread a Looper before the adapter is created on it.
		Looper.prepare();
		String userName = mtxtLoginName.getText().toString().trim();
		String userPass = mtxtPassword.getText().toString().trim();
		// Sends "0" when the male radio button is checked and "1" otherwise.
		String strSex = "1";
		if (mrdbMale.isChecked())
			strSex = "0";
		if (mAction==ACTION_REGIST)
		{
			new AccountServiceAdapter(this).register(userName, userPass, strSex, null);
		}
	}

	
	
	//register events
	public void registSuccess(){
		AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity());
		alertBox.setMessage("Đăng ký thành công");
		alertBox.setNegativeButton("Đóng", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Reads the fields when the button is tapped, not when registration succeeded.
				String userName = mtxtLoginName.getText().toString().trim();
				String userPass = mtxtPassword.getText().toString().trim();
				mEvent.onRegisteSuccess(userName, userPass);
				// close without reporting a failure
				RegisterDialog.super.finish();
			}
		});
		alertBox.show();
	}
	//-------------------progress bar helper------------------------------
	protected void initProgressDialog() {
		releaseProgressDialog();
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("Vui lòng đợi...");
		
		//swallow the search key while the dialog is shown
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {    
		     @Override    
		     public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {   
		    	 return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;   
		     }    
		});
	}
	private void showProgress() {
		mProgressDialog.show();
	}
	protected void releaseProgressDialog() {
		if (mProgressDialog != null) {
	        if(mProgressDialog.isShowing())
	        	mProgressDialog.dismiss();
	        // Unlike the login screen's version, this drops the reference and also clears the busy
	        // flag.
	        mProgressDialog = null;
	     }
		buttonProgressing = false;
	 }
	
	//----------------click events---------------------------------
	public void onClick(View v) {
		int id = v.getId();
		if (id == mbtnRegister.getId()) {
			onRegistClick();
		}else if (id == mbtnCancel.getId()) {
			onCloseClick();
		}
	}

	public void onReceiveSuccess(int type, int resultCode, String resultString) {
		mProgressDialog.dismiss();
		buttonProgressing = false;
		// Posts to the handler instead of showing the alert from the callback's thread.
		mHandle.sendEmptyMessage(HANDLE_MSG_REGIST_SUCCESS);
	}

	public void onReceiveFailure(int type, int resultCode, String resultString) {
		mProgressDialog.dismiss();
		buttonProgressing = false;		
		// A null result leaves fields null, so only the generic text can apply.
		String[] fields = resultString == null ? null : resultString.split("\\|");

		AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
		switch(resultCode)
		{
		case Constant.CODE_FAILURE:
			// With exactly two fields, as in "x|msg", the second part "msg" is shown; any other
			// shape falls back to the fixed message.
			if((fields!=null)&&(fields.length==2))
				alertbox.setMessage(fields[1]);
			else
				alertbox.setMessage("Đăng ký tài khoản không thành công.");
			break;
		case Constant.CODE_ERROR_NETWORK_CONNECTION: //lỗi mạng
			alertbox.setMessage("Lỗi kết nối mạng, bạn hãy bật mạng internet lên (Wifi/3G/GPRS)!");
			break;
		// Other codes show an alert with no message, only the close button.
		default:
		}
		alertbox.setNegativeButton("Đóng", null);
		alertbox.show();
	}
}
