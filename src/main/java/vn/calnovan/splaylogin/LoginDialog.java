/*
 * Shows a login form built from the view IDs in LoginIDInfo and restores the saved username into
 * it. A login click validates the input, shows a progress dialog, and asks AccountServiceAdapter
 * to log in, with this dialog as the listener. On success, the id and token are taken from the
 * pipe-separated response and stored, a pending virtual-name switch is attempted, and ILoginEvent
 * is notified. The buttonProgressing flag blocks repeated login and register clicks until a login
 * or registration callback clears it.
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
import vn.calnovan.ui.SplayDialog;

public class LoginDialog extends SplayDialog implements View.OnClickListener, IRegisterEvent, HttpEventListener {

	private static final int REGISTER_REQUEST_CODE = 200;
	/**
	 * Set when a login or register action starts. It is cleared when validation fails, in both
	 * login callbacks, and in both registration callbacks. While it is set, Login and Register
	 * clicks are ignored.
	 */
	private boolean buttonProgressing;  
    private String mstrProductDescription="ANDROID";  
   	private static final int HANDLE_MSG_LOGIN_SUCCESS = 1;
   	public static final int MAX_REGIST_NUMBER=3;		
	public static final int TIME_OUT_TIME=30000;		
	EditText mtxtLoginName;
   	EditText mtxtPassword;
    EditText mtxtConfirmPassword;
   	Button mbtnRegister;
	Button mbtnLogin;
	Button mbtnCancel;
	CheckBox mchkRemeber;															
	/**
	 * The field is static but reassigned by every constructor, so it always refers to the most
	 * recently opened dialog's activity.
	 */
	private static SqplaySplayLoginPreferenceManager preferenceManager;
	private LoginIDInfo mLoginIDInfo;
	private RegisterIDInfo mRegisterIDInfo;
	private ILoginEvent mLoginEvent;	
	/**
	 * Every view ID in loginIdInfo must exist in the layout and match the cast type. The remember
	 * checkbox is hidden but is still checked by retrievePassword.
	 */
	public LoginDialog(Activity context,LoginIDInfo loginIdInfo, RegisterIDInfo registerIdInfo,ILoginEvent event) {
		super(context);
		mLoginEvent = event;
		mLoginIDInfo = loginIdInfo;
		mRegisterIDInfo = registerIdInfo;
		setContentView(mLoginIDInfo.mMainLayoutID);
		mchkRemeber = (CheckBox) findView(mLoginIDInfo.mRememberViewID);			
		mchkRemeber.setVisibility(View.GONE);			
        mtxtLoginName = (EditText)findView(mLoginIDInfo.mUsernameViewID);
        mtxtPassword = (EditText)findView(mLoginIDInfo.mPasswordViewID);
        mbtnRegister = (Button)findView(mLoginIDInfo.mRegisterViewID);
    	mbtnLogin = (Button) findView(mLoginIDInfo.mLoginViewID);
		mbtnCancel = (Button)findView(mLoginIDInfo.mCancelViewID);
		mbtnRegister.setOnClickListener(this);
		mbtnLogin.setOnClickListener(this);
		mbtnCancel.setOnClickListener(this);		
		
		mstrProductDescription=mLoginIDInfo.mProductDescription;
     	preferenceManager = SqplaySplayLoginPreferenceManager.getSunnetPreference(getActivity());
    	
    	// Returning "" rejects the entire inserted chunk, while null keeps it unchanged. So
    	// pasting "ab c" drops the whole paste because of the space, not just the space.
    	InputFilter numberOrCharFilter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i)) && source.charAt(i)!=')' && source.charAt(i)!='(' && source.charAt(i)!=':'
                    		 && source.charAt(i)!='=' && source.charAt(i)!='?' && source.charAt(i)!='!' && source.charAt(i)!='>' && source.charAt(i)!='<'
                    		 && source.charAt(i)!='.' && source.charAt(i)!='-' && source.charAt(i)!='_' && source.charAt(i)!='*') { // Accept only letters, digits and a few symbols
                        return "";
                    }
                }
                return null;
            }
        };
                
        // Filters run in array order, so text is first checked for allowed characters and then cut
        // to at most 20 characters.
        InputFilter.LengthFilter len_filter=new InputFilter.LengthFilter(20);
        mtxtLoginName.setFilters(new InputFilter[] { numberOrCharFilter, len_filter });
        
        mtxtPassword.setFilters(new InputFilter[] { numberOrCharFilter, len_filter });
        
		// Keeps the keyboard from switching to a full-screen extracted edit view in landscape.
		mtxtLoginName.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		mtxtPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);		
        retrievePassword();
        
        if (!NetworkUtil.haveInternet(getActivity())) {
			Toast.makeText(getActivity(),"Bạn phải mở kết nối mạng để chơi trực tuyến", Toast.LENGTH_LONG).show();
		}
        
        Runtime.getRuntime().gc();
        
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the dialog.
	 * loginSuccess therefore runs there, after the message is handled.
	 */
	public Handler mHandle = new Handler() {
    	
        @Override
        public void handleMessage(Message msg) {                	
	            switch (msg.what) {	     
	                case HANDLE_MSG_LOGIN_SUCCESS:
	                	loginSuccess();
	                    break;	              
	                default:			
	            }
	        }
	    };	 
	
    private void onLoginClick() {
        if (buttonProgressing) {
            return;
        }
        buttonProgressing = true;
        
        // Kiem tra ket noi internet

        if (! validLogin()) {
        	buttonProgressing = false;
        	return;
        }
        
        doLogin();
    }
	
	/**
	 * buttonProgressing stays set until RegisterDialog calls onRegisteSuccess or onRegisteFailure.
	 */
	private void onRegistClick() {
        if (buttonProgressing) {
            return;
        }
        buttonProgressing = true;        
        new RegisterDialog(getActivity(),mRegisterIDInfo,this).show();
    }	
	
	private void onCloseClick() {
        finish();
    }
	
	/**
	 * Checks run in order and only the first failing one is shown: network, then empty fields,
	 * then trimmed lengths under 5. For example, "abc" with "secret" fails the username length
	 * check and returns false.
	 */
	private boolean validLogin() {
		String userName = mtxtLoginName.getText().toString().trim();
        String userPass = mtxtPassword.getText().toString().trim();
		if (!NetworkUtil.haveInternet(getActivity())) {
    		AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity());
    		alertBox.setMessage("Bạn phải bật kết nối mạng để chơi trực tuyến");
    		alertBox.setNegativeButton("Đóng", null);
    		alertBox.show();
    	} else if (userName.equals("") || userPass.equals("")) {
			AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity());
			alertBox.setMessage("Bạn phải nhập tên đăng nhập và mật khẩu");
			alertBox.setNegativeButton("Đóng", null);
			alertBox.show();
		} else if (userName.length() < 5) {
	    	AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity());
			alertBox.setMessage("Tên đăng nhập ít nhất phải dài 5 ký tự");
			alertBox.setNegativeButton("Đóng", null);
			alertBox.show();
	    } else if (userPass.length() < 5) {
	    	AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity());
			alertBox.setMessage("Mật khẩu ít nhất phải dài 5 ký tự");
			alertBox.setNegativeButton("Đóng", null);
			alertBox.show();
	    } else {
	    	return true;
	    }
		return false;
	}
	
	/**
	 * The progress dialog and the adapter are created on first use and reused afterwards.
	 * mUsername is kept so onReceiveSuccess can sign the virtual-name change with the same trimmed
	 * username.
	 */
	private void doLogin() {
		if(mProgressDialog == null)
			initProgressDialog();
		
		mProgressDialog.show();
		if(adapter == null)
			adapter = new AccountServiceAdapter(this);
		mUsername = mtxtLoginName.getText().toString().trim();
        String userPass = mtxtPassword.getText().toString().trim();
		adapter.login(mUsername, userPass);
		
	}
	

    protected void clearSavedPassword() {
    	preferenceManager.clearData(SqplaySplayLoginPreferenceManager.DATA_FIELD_NAME);
    	preferenceManager.clearData(SqplaySplayLoginPreferenceManager.DATA_FIELD_PASSWORD);
    }
    
	/**
	 * Only the trimmed username is stored. The password is never saved here, even though
	 * clearSavedPassword clears a password field.
	 */
	protected void savePassword() {
    	preferenceManager.saveValue(SqplaySplayLoginPreferenceManager.DATA_FIELD_NAME, mtxtLoginName.getText().toString().trim());
    }  
	
	/**
	 * If reading the preference throws, both fields are cleared. A non-empty restored username
	 * checks the hidden remember box.
	 */
	private void retrievePassword() {
    	try {
    		mtxtLoginName.setText(preferenceManager.getStringValue(SqplaySplayLoginPreferenceManager.DATA_FIELD_NAME, ""));
    	} catch (Exception e) {
    		mtxtLoginName.setText("");
    		mtxtPassword.setText("");
    	}
    	if (!mtxtLoginName.getText().toString().trim().equals(""))
        	mchkRemeber.setChecked(true);
	}	
	
	/**
	 * Saves the username and shows a confirmation. Closing the confirmation finishes the login
	 * dialog.
	 */
	private void loginSuccess() {    	    				       
    	mchkRemeber.isChecked();
        savePassword();
		
		AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
		alertbox.setMessage("Bạn đã đăng nhập thành công!");
		alertbox.setPositiveButton("Đóng", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();	
			}
		});
		alertbox.show();
		
		
	}
	/**
	 * Matches by view ID, so the three buttons must have distinct IDs.
	 */
	public void onClick(View view) {
		int id = view.getId();
        if (id == mbtnLogin.getId()) {
        	onLoginClick();
        } else if (id == mbtnRegister.getId()) {
        	onRegistClick();
        } else if (id == mbtnCancel.getId()) {
        	onCloseClick();
        }
	}

	/**
	 * Fills the form with the new credentials and clears the click guard, so the user can press
	 * Login straight away.
	 */
	@Override
	public void onRegisteSuccess(String username, String password) {
		mtxtLoginName.setText(username);
		mtxtPassword.setText(password);	
		this.buttonProgressing=false;
        requestFocus();	
	}

	@Override
	public void onRegisteFailure() {		
		this.buttonProgressing=false;
        requestFocus();
	}
	
	protected void releaseProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}
	
	/**
	 * Any previous progress dialog is dismissed before a new one replaces it. The new one cannot
	 * be cancelled by the user.
	 */
	protected void initProgressDialog() {
		releaseProgressDialog();
		
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("Vui lòng đợi...");
		
		// Consumes only the first press of the search key (repeat count 0). Every other key, and
		// repeats of the search key, are passed on.
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_SEARCH:      
				if (event.getRepeatCount() == 0) {
					return true;
				}
				}
				return false;
			}
		});
	}
    private ProgressDialog mProgressDialog;
	private String mUsername;
	private AccountServiceAdapter adapter;
	
	
	/**
	 * The response is split on '|': index 1 is the id and index 6 is the token. For example,
	 * "1|42|a|b|c|d|tok" gives id "42" and token "tok". If a virtual name is stored, a SHA built
	 * from the username, "0", "0" and the token is sent to change that user, and the stored name
	 * is dropped when changeUser returns false. Errors on that path are ignored. The id and token
	 * are then saved, the success alert is queued through mHandle, and the listener is told.
	 */
	@Override
	public void onReceiveSuccess(int type, int resultCode, String resultString) {		
		mProgressDialog.dismiss();					
		String[] fields = resultString.split("\\|");        
        String strResultID =  fields[1];            
        String strResultToken = fields[6];
        // change user name offline
        try {
        	String strVirtualName = preferenceManager.getStringValue(SqplaySplayLoginPreferenceManager.DATA_FIELD_VIRTUAL_NAME, "");
            if (strVirtualName != null && !strVirtualName.trim().equals("")) {
            	SecurityHighscoreManager security = new SecurityHighscoreManager();
            	String strSHA = security.getSHAHighscore(mUsername, "0", "0", strResultToken);
            	boolean isConnectable = HighScoreClient.changeUser(strVirtualName, mUsername, strSHA);
            	if (!isConnectable) {
            		preferenceManager.clearData(SqplaySplayLoginPreferenceManager.DATA_FIELD_VIRTUAL_NAME);
            	}
            }
        } catch (Exception ex) {}
      
        preferenceManager.saveValue(SqplaySplayLoginPreferenceManager.DATA_FIELD_ID, strResultID);                  
        preferenceManager.saveValue(SqplaySplayLoginPreferenceManager.DATA_FIELD_TOKEN, strResultToken);
        mHandle.sendEmptyMessage(HANDLE_MSG_LOGIN_SUCCESS);
        savePassword();
        mLoginEvent.onLoginSuccess(null,strResultID, strResultToken, Constant.CODE_SUCCESS, resultString, null);
        buttonProgressing = false;
	}

	/**
	 * In the adapter shown, only CODE_FAILURE or CODE_ERROR_NETWORK_CONNECTION arrive here.
	 * CODE_ERROR_UNKNOW shows the raw server text. A code outside the four cases leaves the alert
	 * with no message but still shows its close button.
	 */
	@Override
	public void onReceiveFailure(int type, int resultCode, String resultString) {
		mProgressDialog.dismiss();
		buttonProgressing = false;
		AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
		switch (resultCode) {
			case Constant.CODE_ERROR_UNKNOW:
				alertbox.setMessage(resultString);
				break;
			case Constant.CODE_FAILURE:
				alertbox.setMessage("Tên đăng nhập hoặc mật khẩu không đúng!");
				break;
			case Constant.CODE_ERROR_SERVER_UNKNOW:
				alertbox.setMessage("Lỗi server, mời bạn quay lại sau!");
				break;
			case Constant.CODE_ERROR_NETWORK_CONNECTION:
				alertbox.setMessage("Lỗi kết nối mạng, bạn hãy bật mạng internet lên (Wifi/3G/GPRS)!");
				break;
		}
		alertbox.setNegativeButton("Đóng", null);
		alertbox.show();
	}
}
