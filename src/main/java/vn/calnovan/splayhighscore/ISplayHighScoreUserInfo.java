/*
 * Declares the contract a high-score user-info object offers to the dialogs and listeners of this
 * package. It covers login state and credentials, score setters for int, long and string values,
 * posting of real and virtual scores, and opening of score views in an activity or a web page. The
 * setListener, setContext, setLoginIDInfo and setRegisterIDInfo setters return the interface type,
 * so calls can be chained. Several methods throw checked exceptions that callers must handle.
 */
package vn.calnovan.splayhighscore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.UnsupportedEncodingException;

import vn.calnovan.splaylogin.LoginIDInfo;
import vn.calnovan.splaylogin.RegisterIDInfo;

/**
 * Highscore user info interface.
 *
 */
public interface ISplayHighScoreUserInfo {
	/**
	 * Type codes passed to listeners when a score view closes; the web high-score dialog reports
	 * TYPE_NETWORK on every close.
	 */
	public static final int TYPE_SMS = 1;
	public static final int TYPE_NETWORK = 2;
	public static final int TYPE_WAP_CHARGING = 3;
	public void doLogout();
	public void setScore(String score);
	public void setScore(int score);
	public void setScore(long score);
	public boolean prepareUserInfoLogin();
	public void prepareUserInfo();
	public void postScore();
	public void showNetworkMesagess();
	public boolean isLogin();
	public void showLoginView();
	public boolean validUserInfo();
	public String getScore();
	public String getUserName();
	public String getUserPassword();
	public void hideScoreView();
	public void postVirtualScore();
	public void hideSendScoreView();
	public void openScoreActivity() throws UnsupportedEncodingException;
	public void openScoreWebActivity() throws UnsupportedEncodingException;
	public void setProductID(String productID);
	public void logout();
	public String doPostVirtualScore() throws Exception;
	public String doPostScore() throws Exception;
	public String getUserToken();
	public Intent getScoreWebActivity() throws UnsupportedEncodingException;
	public void getWebViewScore() throws UnsupportedEncodingException;
	public void sendScoreRawQuestionHandler(String price);
	public boolean sendScoreRawQuestion(String price);
	public void sendScoreRawQuestionForceContentHandler(String strLevel1, String strLevel2, String price);
	public boolean sendScoreRAWQuestionHTTP(String price);
	public void openScoreActivityLogin();
	public ISplayHighScoreUserInfo setListener(ISplayHighScoreListener listener);
	public ISplayHighScoreUserInfo setContext(Activity context);
	public ISplayHighScoreUserInfo setLoginIDInfo(LoginIDInfo info);
	public ISplayHighScoreUserInfo setRegisterIDInfo(RegisterIDInfo info);
	public String getTotalUserName(Context context);
	public String getPhoneNumber(Context context);
	public String getSngId(Context context);
}
