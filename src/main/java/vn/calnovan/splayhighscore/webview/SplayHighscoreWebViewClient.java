/*
 * Keeps every link inside the WebView and toggles a progress bar through a Handler: it is shown
 * when navigation starts and hidden when a page finishes.
 */
package vn.calnovan.splayhighscore.webview;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class SplayHighscoreWebViewClient extends WebViewClient {
	private ProgressBar mProgressBar;

	public SplayHighscoreWebViewClient(ProgressBar bar) {
		mProgressBar = bar;
	}

	private static final int ACTION_SHOW_PROGRESS = 0;
	private static final int ACTION_HIDE_PROGRESS = 1;

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The return value of true tells the WebView that this client handled the URL itself, so
		// navigation is not passed to another app.
		mHandler.sendEmptyMessage(ACTION_SHOW_PROGRESS);
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		mHandler.sendEmptyMessage(ACTION_HIDE_PROGRESS);
		super.onPageFinished(view, url);
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that creates this client, so
	 * construction must happen on a thread with a looper, normally the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_SHOW_PROGRESS:
				mProgressBar.setVisibility(View.VISIBLE);
				break;

			case ACTION_HIDE_PROGRESS:
				mProgressBar.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};
}
