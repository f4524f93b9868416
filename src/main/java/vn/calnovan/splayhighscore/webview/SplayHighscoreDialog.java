/*
 * Builds a dialog that hosts a high-score web view with a centered progress spinner over a rounded
 * dark background. The spinner is handed to the web view so page loads can show and hide it. The
 * user-info object and listener are kept only so that closing the dialog can report back to the
 * listener.
 */
package vn.calnovan.splayhighscore.webview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import vn.calnovan.splayhighscore.ISplayHighScoreListener;
import vn.calnovan.splayhighscore.ISplayHighScoreUserInfo;
import vn.calnovan.ui.SplayDialog;

/**
 * Dialog showing the highscore web page.
 *
 */
public class SplayHighscoreDialog extends SplayDialog {

	ISplayHighScoreUserInfo highscoreInfo;
	ISplayHighScoreListener mEvent;
	String mUrl;
	
	public SplayHighscoreDialog(Activity context,
			ISplayHighScoreUserInfo info, ISplayHighScoreListener event, String url) {
		super(context);

		highscoreInfo = info;
		mEvent = event;
		mUrl = url;
		
		// The same ProgressBar is passed to the web view and then added to the dialog, so the web
		// view drives its visibility.
		ProgressBar mProgressBar = new ProgressBar(getActivity());
		SplayHighscoreWebView mWebView = new SplayHighscoreWebView(getActivity(), mProgressBar, url);
		this.addCustomView(mWebView);

		GradientDrawable mBackground = new GradientDrawable();
		mBackground.setColor(Color.parseColor("#333333"));
		mBackground.setCornerRadius(5.0f);
		mBackground.setStroke(2, Color.parseColor("#dddddd"));
		mMainView.setBackgroundDrawable(mBackground);

		// WRAP_CONTENT plus CENTER_IN_PARENT keeps the spinner at its natural size in the middle
		// of the dialog.
		RelativeLayout.LayoutParams mLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		mProgressBar.setLayoutParams(mLayoutParam);
		addCustomView(mProgressBar);
	}

	/**
	 * Notifies the listener with TYPE_NETWORK before closing; without a listener the dialog just
	 * closes.
	 */
	@Override
	public void finish() {
		if (mEvent != null) {
			mEvent.onScoreViewClose(highscoreInfo, ISplayHighScoreUserInfo.TYPE_NETWORK);
		}
		super.finish();
	}
	
}
