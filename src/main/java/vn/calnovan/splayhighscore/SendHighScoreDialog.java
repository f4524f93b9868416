/*
 * Shows a confirm dialog offering to send the current score for a given price, with Send,
 * sign-in/sign-out and Cancel buttons built in code. All three buttons share one click listener
 * that dispatches on view id. The greeting line and the account button label follow the login
 * state at construction, and are updated again on login success or on a confirmed logout.
 * Cancelling, by button or back key, reports a denial to the user-info object before the dialog
 * closes.
 */
package vn.calnovan.splayhighscore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import vn.calnovan.network.NetworkUtil;
import vn.calnovan.splaylogin.ILoginEvent;
import vn.calnovan.splaylogin.SplayLoginRestClient;
import vn.calnovan.ui.SplayDialog;

public class SendHighScoreDialog extends SplayDialog implements ILoginEvent {
	/**
	 * Concrete user-info class rather than the interface, because this dialog also calls
	 * isOkToSendScore, onLogoutSuccess and onSendScoreDeny.
	 */
	private SplayHighScoreUserInfo mHighScoreUserInfo;
    
	private static final String LABEL_SEND = "G\u1eedi \u0111i\u1ec3m";
	private static final String LABEL_SIGNIN = "Ghi danh";
	private static final String LABEL_SIGNOUT = "\u0110\u0103ng xu\u1ea5t";
	private static final String LABEL_CANCEL = "H\u1ee7y";
	/**
	 * The "<name>" placeholder is replaced with the user name, and the trailing newline keeps the
	 * greeting on its own line above the score message.
	 */
	private static final String LABEL_USERNAME = "Xin ch\u00e0o <name>\n";
	/**
	 * Used as view ids so the shared listener can tell the buttons apart; they only need to be
	 * distinct within this layout.
	 */
	private static final int ID_SEND = 0;
	private static final int ID_ACCOUNT = 1;
	private static final int ID_CANCEL = 2;
	private LinearLayout mLayout;
	private TextView mTxtMessage;
	private Button mBtnSend;
	private Button mBtnAccount;
	private Button mBtnCancel;
	private String mStrMessage;
	private String mStrUsername;

	/**
	 * Groups digits in threes with the default locale's grouping separator, so a score of 1234567
	 * prints as 1,234,567 in an English locale.
	 */
	NumberFormat formatter = new DecimalFormat("###,###,###");

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case ID_SEND:
				sendScore();
				break;
			case ID_ACCOUNT:
				accountAction();
				break;
			case ID_CANCEL:
				onBackPressed();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Without internet access it only shows the network message; with access the virtual score is
	 * posted only when the user-info object agrees that sending is allowed.
	 */
	private void sendScore() {
		if (!NetworkUtil.haveInternet(getActivity())) {
			// Neu khong co mang
			mHighScoreUserInfo.showNetworkMesagess();
		} else {
			if (mHighScoreUserInfo.isOkToSendScore())
				mHighScoreUserInfo.postVirtualScore();
		}
	}

	/**
	 * When logged in, asks for confirmation before logging out; otherwise opens the login view,
	 * whose success comes back through onLoginSuccess.
	 */
	private void accountAction() {
		if (mHighScoreUserInfo.isLogin()) {
			AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity());
			alertBox
					.setMessage("Ch\u00e0o " + mHighScoreUserInfo.getUserName()
							+ "\nB\u1ea1n c\u00f3 mu\u1ed1n \u0111\u0103ng xu\u1ea5t kh\u1ecfi h\u1ec7 th\u1ed1ng kh\u00f4ng?");
			alertBox.setPositiveButton("C\u00f3",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mHighScoreUserInfo.doLogout();
							mBtnAccount.setText(LABEL_SIGNIN);
							// Clearing the greeting first means the message is redrawn without the
							// user's name once logged out.
							mStrUsername = "";
							mTxtMessage.setText(mStrUsername	+ mStrMessage);
							mHighScoreUserInfo.onLogoutSuccess();
						}
					});
			alertBox.setNegativeButton("Kh\u00f4ng", null);
			alertBox.show();
		} else
			mHighScoreUserInfo.showLoginView();
	}

	/**
	 * The price string is appended to the message as is; the score is read once here, so later
	 * score changes do not update the text.
	 */
	public SendHighScoreDialog(Activity context,
			SplayHighScoreUserInfo highScore, String price) {
		super(context);
		this.mHighScoreUserInfo = highScore;
		GradientDrawable mBackground = new GradientDrawable();
		mBackground.setColor(Color.parseColor("#333333"));
		mBackground.setCornerRadius(5.0f);
		mBackground.setStroke(2, Color.parseColor("#dddddd"));

		mMainView.setBackgroundDrawable(mBackground);

		LinearLayout.LayoutParams mLayoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayout = new LinearLayout(getActivity());
		mLayout.setLayoutParams(mLayoutParam);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mLayout.setPadding(5, 5, 5, 5);

		mTxtMessage = new TextView(getActivity());
		mTxtMessage.setPadding(5, 5, 5, 5);
		mTxtMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		mTxtMessage.setTextColor(Color.WHITE);
		mLayout.addView(mTxtMessage);

		LinearLayout mButtonsLayout = new LinearLayout(getActivity());
		mButtonsLayout.setLayoutParams(mLayoutParam);
		mButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);

		// Zero width with equal weights makes the three buttons split the row evenly, whatever
		// their label lengths.
		LinearLayout.LayoutParams mButtonLayoutParam = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0.1f);

		mBtnSend = new Button(getActivity());
		mBtnSend.setText(LABEL_SEND);
		mBtnSend.setLayoutParams(mButtonLayoutParam);
		mBtnSend.setId(ID_SEND);
		mBtnSend.setOnClickListener(mOnClickListener);
		mButtonsLayout.addView(mBtnSend);

		mStrUsername = "";
		mBtnAccount = new Button(getActivity());
		mBtnAccount.setLayoutParams(mButtonLayoutParam);
		mBtnAccount.setId(ID_ACCOUNT);
		mBtnAccount.setOnClickListener(mOnClickListener);
		mButtonsLayout.addView(mBtnAccount);

		mBtnCancel = new Button(getActivity());
		mBtnCancel.setText(LABEL_CANCEL);
		mBtnCancel.setLayoutParams(mButtonLayoutParam);
		mBtnCancel.setId(ID_CANCEL);
		mBtnCancel.setOnClickListener(mOnClickListener);
		mButtonsLayout.addView(mBtnCancel);

		mLayout.addView(mButtonsLayout);
		this.setContentView(mLayout);

		// The account button starts with no text, so one of these branches must run before the
		// dialog is shown.
		if (mHighScoreUserInfo.isLogin()) {
			mStrUsername = LABEL_USERNAME.replace("<name>",mHighScoreUserInfo.getUserName());
			mBtnAccount.setText(LABEL_SIGNOUT);
		} else {
			mBtnAccount.setText(LABEL_SIGNIN);
		}

		// Integer.parseInt throws NumberFormatException when getScore returns non-numeric text or
		// a value outside the int range, which aborts construction.
		mStrMessage = "B\u1ea1n \u0111\u01b0\u1ee3c "+ formatter.format(Integer.parseInt(mHighScoreUserInfo.getScore())) + " \u0111i\u1ec3m.\nB\u1ea1n c\u00f3 mu\u1ed1n g\u1eedi \u0111i\u1ec3m cao \u0111\u1ec3 khoe v\u1edbi c\u1ed9ng \u0111\u1ed3ng Qplay kh\u00f4ng? \nGi\u00e1 " + price;
		mTxtMessage.setText(mStrUsername + mStrMessage);
	}

	/**
	 * The Cancel button is routed here too, so both paths report the denial before the dialog
	 * closes.
	 */
	@Override
	public void onBackPressed() {
		mHighScoreUserInfo.onSendScoreDeny();
		super.onBackPressed();
	}

	/**
	 * The greeting uses getUserName from the user-info object; the id and token arguments are
	 * ignored.
	 */
	@Override
	public void onLoginSuccess(SplayLoginRestClient client, String id, String token,
			int resultCode, String resultString, Exception exception) {
		mBtnAccount.setText(LABEL_SIGNOUT);
		mStrUsername = LABEL_USERNAME.replace("<name>",mHighScoreUserInfo.getUserName());
		mTxtMessage.setText(mStrUsername + mStrMessage);
	}

	/**
	 * A failed login leaves the label and message unchanged.
	 */
	@Override
	public void onLoginFailure(SplayLoginRestClient client, String id, String token,
			int resultCode, String resultString, Exception exception) {
	}
}
