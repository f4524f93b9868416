/*
 * Builds a login screen from the view IDs in LoginIDInfo, checks the input locally, sends the
 * credentials through AccountServiceAdapter and reacts to its HttpEventListener callbacks. The
 * buttonProgressing flag blocks a second login or register while one is running. It is cleared
 * when validation fails, when either receive callback arrives, or when the register flow reports
 * back through IRegisterEvent. On success the pipe-separated result gives an ID and a token, which
 * are stored in preferences, and the highscore virtual user may be moved to the logged-in name. A
 * handler message then shows the success alert. Only the username is kept between sessions.
 */
package vn.calnovan.splaylogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import vn.calnovan.httpclient.HttpEventListener;
import vn.calnovan.network.NetworkUtil;
import vn.calnovan.security.SecurityHighscoreManager;
import vn.calnovan.security.SqplaySplayLoginPreferenceManager;
import vn.calnovan.splayhighscore.HighScoreClient;
import vn.calnovan.ui.SplayContentLayout;

public class LoginLayout extends SplayContentLayout implements View.OnClickListener, IRegisterEvent, HttpEventListener{	
	EditText mtxtLoginName;
	EditText mtxtPassword;
	EditText mtxtConfirmPassword;

	CheckBox mchkRemeber;
	
	Button mbtnRegister;
	Button mbtnLogin;
	Button mbtnCancel;
	
	private LoginIDInfo mLoginIDInfo;
	private RegisterIDInfo mRegisterIDInfo;
	private ILoginEvent mLoginEvent;
	
	private String mUsername;

	
	/**
	 * Default only; the constructor always overwrites it with mLoginIDInfo.mProductDescription.
	 */
	private String mstrProductDescription = "ANDROID";
	
	private final static int REGISTER_REQUEST_CODE = 200;
	
	private boolean buttonProgressing;
    private ProgressDialog mProgressDialog;
    private AccountServiceAdapter adapter;
    
    /**
     * Static, so every instance shares one manager, and each new LoginLayout reassigns it.
     */
    private static SqplaySplayLoginPreferenceManager preferenceManager;
    
    private final static int HANDLE_MSG_LOGIN_SUCCESS = 1;
    public final static int MAX_REGIST_NUMBER = 3;
    public final static int TIME_OUT_TIME = 30*1000;
    
    /**
     * Created with no Looper argument, so it runs on the thread that built the layout;
     * onReceiveSuccess posts through it so loginSuccess shows its dialog there.
     */
    public Handler mHandle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLE_MSG_LOGIN_SUCCESS:
					loginSuccess();
					break;
					default:
			}
		}
	};
	
	public LoginLayout(Activity context, LoginIDInfo loginIdInfo, RegisterIDInfo registerIdInfo, ILoginEvent event) {
		super(context);
		mLoginEvent = event;
		mLoginIDInfo = loginIdInfo;
		mRegisterIDInfo = registerIdInfo;
		
		setContentView(mLoginIDInfo.mMainLayoutID);
		
		mchkRemeber = (CheckBox)findView(mLoginIDInfo.mRememberViewID);
		// The remember box stays hidden, though retrievePassword still sets its checked state.
		mchkRemeber.setVisibility(View.GONE);
		mtxtLoginName = (EditText)findView(mLoginIDInfo.mUsernameViewID);
		mtxtPassword = (EditText)findView(mLoginIDInfo.mPasswordViewID);
		
		mbtnRegister = (Button)findView(mLoginIDInfo.mRegisterViewID);
		mbtnLogin = (Button)findView(mLoginIDInfo.mLoginViewID);
		mbtnCancel = (Button)findView(mLoginIDInfo.mCancelViewID);

		mbtnRegister.setOnClickListener(this);
		mbtnLogin.setOnClickListener(this);
		mbtnCancel.setOnClickListener(this);
		
		mstrProductDescription = mLoginIDInfo.mProductDescription;
		preferenceManager = SqplaySplayLoginPreferenceManager.getSunnetPreference(getActivity());
		
		//only letters, digits and a few symbols are allowed
		InputFilter filter = new InputFilter() { 
			// Rejects the whole inserted chunk if any character is neither a letter or digit nor
			// one of the listed symbols: returning "" drops the chunk and null keeps it as typed.
			// For example, pasting "ab c" inserts nothing because of the space.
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
		// The character filter runs first, then LengthFilter caps each field at 20 characters.
		mtxtPassword.setFilters(new InputFilter[]{filter, lengthFilter});
		//no fullscreen extract UI for the keyboard
		mtxtLoginName.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		mtxtPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		//restore saved username
		retrievePassword();
		
		//kiem tra ket noi mang
		if (!NetworkUtil.haveInternet(getActivity())){
			// Only a warning; the screen is still built and usable offline.
			Toast.makeText(getActivity(), "Bạn phải mở kết nối mạng để chơi trực tuyến", Toast.LENGTH_LONG).show();
		}
		
		//Giai phong bo nho
		Runtime.getRuntime().gc();
	}
	
	/**
	 * The flag is set before validation so a double tap is ignored. When doLogin starts, the flag
	 * stays true until a receive callback clears it.
	 */
	private void onLoginClick(){
		if (!buttonProgressing){
			buttonProgressing = true;
			if (!validLogin()){
				buttonProgressing = false;
			}
    		else
    			doLogin();
		}
	}
	/**
	 * The flag stays set until the register screen calls onRegisteSuccess or onRegisteFailure.
	 */
	private void onRegistClick(){
		if(!buttonProgressing){
			buttonProgressing = true;
			new RegisterLayout(getActivity(), mRegisterIDInfo, this).show();
		}
	}
	private void onCloseClick(){
		finish();
	}
	
	
	
	//-----------login+regist functions--------------
	
	//input validation before login takes place
	private boolean validLogin(){
		// Checks run in order: network, then empty fields, then username length, then password
		// length. The first one that fails shows an alert and returns false. Values are trimmed,
		// so " abcd " counts as 4 characters and fails the 5-character minimum.
		boolean blnReturn = false;
		String userName = mtxtLoginName.getText().toString().trim();
		String userPass = mtxtPassword.getText().toString().trim();
		
		if (!NetworkUtil.haveInternet(getActivity())){
			//kiem tra ket noi mang
			AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity());
			alertBox.setMessage("Bạn phải bật kết nối mạng để chơi trực tuyến");
			alertBox.setNegativeButton("Đóng", null);
			alertBox.show();
		}else
			//kiem tra user + password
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
			// kiem tra user password lon hon 5 ky tu
			}else if(userPass.length() < 5){
				AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity());
				alertBox.setMessage("Mật khẩu ít nhất phải dài 5 ký tự");
				alertBox.setNegativeButton("Đóng", null);
				alertBox.show();
			}else
				//day tren la kiem tra dieu kien truoc khi login
			blnReturn = true;
		return blnReturn;
	}
	
	//process login
	private void doLogin(){
		// The progress dialog and adapter are created on first use and reused on later attempts.
		if (mProgressDialog == null){
			initProgressDialog();
		}
		mProgressDialog.show();	
		if (adapter==null){
			adapter = new AccountServiceAdapter(this);
		}
		
			// Keeps the exact name sent, so onReceiveSuccess uses it for the highscore change.
			mUsername = mtxtLoginName.getText().toString().trim();
			String userPass = mtxtPassword.getText().toString().trim();

			adapter.login(mUsername, userPass);
	}
	
	//clear remember module
	protected void clearSavedPassword(){
		// Removes both the name and password keys, although savePassword writes only the name.
		preferenceManager.clearData(SqplaySplayLoginPreferenceManager.DATA_FIELD_NAME);
		preferenceManager.clearData(SqplaySplayLoginPreferenceManager.DATA_FIELD_PASSWORD);
	}
	
	//store username
	protected void savePassword(){
		// Only the trimmed username is written; the password is never saved.
		preferenceManager.saveValue(SqplaySplayLoginPreferenceManager.DATA_FIELD_NAME, mtxtLoginName.getText().toString().trim());
	}
	
	//retrieve store username
	private void retrievePassword(){
		// If reading the preference throws, both fields are emptied. A non-blank saved name then
		// marks the remember box checked.
		try{
			mtxtLoginName.setText(preferenceManager.getStringValue(SqplaySplayLoginPreferenceManager.DATA_FIELD_NAME, ""));
		}catch(Exception ex){
			mtxtLoginName.setText("");
			mtxtPassword.setText("");
		}
		if (!mtxtLoginName.getText().toString().trim().equals(""))
			mchkRemeber.setChecked(true);
	}
	//login successed upon this modules
	private void loginSuccess(){
		// The layout closes only when the user taps the alert's button, not when the alert
		// appears.
		savePassword();
		AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
		alertbox.setMessage("Bạn đã đăng nhập thành công!");
		alertbox.setPositiveButton("Đóng", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		alertbox.show();
	}
	
	public void onClick(View view) {
		// Matches by view ID; clicks from any other view do nothing.
		int id = view.getId();
		if (id == mbtnLogin.getId()) {
			onLoginClick();
		} else if (id == mbtnRegister.getId()) {
			onRegistClick();
		}else if (id == mbtnCancel.getId()) {
			onCloseClick();
		}		
	}
	
	//---------------events to manipulate reg dialog---------
	public void onRegisteSuccess(String username, String password) {
		// Fills in the new credentials but does not log in; the user still has to press login.
		mtxtLoginName.setText(username);
		mtxtPassword.setText(password);
		buttonProgressing = false;
	}
	public void onRegisteFailure() {
		buttonProgressing = false;
	}
	
	//---------------progress bar helper-----------------------
	protected void releaseProgressDialog(){
		// Dismisses but keeps the reference; initProgressDialog replaces it afterward.
		if (mProgressDialog != null) {
            if(mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
	}
	protected void initProgressDialog() {
		releaseProgressDialog();
		// Not cancelable, so the back key cannot close it while a request is running.
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("Vui lòng đợi...");
		
		//swallow the search key while the dialog is shown
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {    
		     @Override    
		     public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {   
		    	 // Consumes only the first press of the search key and lets every other key
		    	 // through.
		    	 return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;   
		     }    
		});
	}
	
	//---------------receive events---------------------------
	public void onReceiveSuccess(int type, int resultCode, String resultString) {
		mProgressDialog.dismiss();
	    
		// The regex escape splits on a literal pipe. With "0|42|a|b|c|d|tok", the ID is "42" and
		// the token is "tok", so at least seven fields are needed.
		String[] fields = resultString.split("\\|");
		
	    String strResultID = fields[1];
	    String strResultToken = fields[6];
	    
	    //splayhighscore
	    try{
	    	// The highscore step runs only when a non-blank virtual name is saved. Any exception
	    	// in it is swallowed, so the ID and token below are still stored.
	    	String strVirtualName = preferenceManager.getStringValue(SqplaySplayLoginPreferenceManager.DATA_FIELD_VIRTUAL_NAME, "");
		    if (strVirtualName != null && !strVirtualName.trim().equals("")){
		    	SecurityHighscoreManager security = new SecurityHighscoreManager();
		    	// The hash combines the username, two "0" values and the new token.
		    	String strSHA = security.getSHAHighscore(mUsername, "0", "0", strResultToken);
		    	if (!HighScoreClient.changeUser(strVirtualName, mUsername, strSHA)){
		    		//set lại virtual name nếu change user thất bại
		    		preferenceManager.clearData(SqplaySplayLoginPreferenceManager.DATA_FIELD_VIRTUAL_NAME);
		    	}
		    }
	    }catch(Exception ex){
	    	// highscore user change is optional; login goes on
	    }
	    
	    //luu lai token vs id vao prefs
		preferenceManager.saveValue(SqplaySplayLoginPreferenceManager.DATA_FIELD_ID, strResultID);
	    preferenceManager.saveValue(SqplaySplayLoginPreferenceManager.DATA_FIELD_TOKEN, strResultToken);
	    
	    // loginSuccess is queued on the handler's thread, while the caller's listener is called
	    // right here on the callback's thread with null first and last arguments and the raw
	    // result string.
	    mHandle.sendEmptyMessage(HANDLE_MSG_LOGIN_SUCCESS);
	    mLoginEvent.onLoginSuccess(null, strResultID, strResultToken, Constant.CODE_SUCCESS, resultString, null);
	    buttonProgressing = false;
	}

	public void onReceiveFailure(int type, int resultCode, String resultString) {	
		// Dismisses without a null check, so doLogin must have created the dialog before any
		// callback arrives.
		mProgressDialog.dismiss();
		buttonProgressing = false;
		AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
		switch(resultCode)
		{
		case Constant.CODE_ERROR_UNKNOW:
			// Shows the server's own text unchanged.
			alertbox.setMessage(resultString);
			break;
		case Constant.CODE_ERROR_SERVER_UNKNOW:
			alertbox.setMessage("Lỗi server, mời bạn quay lại sau!");
			break;
		case Constant.CODE_FAILURE:
			alertbox.setMessage("Tên đăng nhập hoặc mật khẩu không đúng!");
			break;			
		case Constant.CODE_ERROR_NETWORK_CONNECTION: //lỗi mạng
			alertbox.setMessage("Lỗi kết nối mạng, bạn hãy bật mạng internet lên (Wifi/3G/GPRS)!");
			break;
		// Any other code leaves the alert without a message, with only the close button.
		default:
		}
		alertbox.setNegativeButton("Đóng", null);
		alertbox.show();
	}
}
