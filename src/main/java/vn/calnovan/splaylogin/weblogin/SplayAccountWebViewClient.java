/*
 * Keeps navigation inside the host of the starting address and shows the progress bar while such
 * pages load. Links to any other host open in an outside viewer instead. The handler hides the bar
 * once a page finishes.
 */
package vn.calnovan.splaylogin.weblogin;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class SplayAccountWebViewClient extends WebViewClient {
	private static final int ACTION_SHOW_PROGRESS = 0;
	private static final int ACTION_HIDE_PROGRESS = 1;

	private ProgressBar mProgressBar;
	private String mHost;

	/**
	 * Posts the bar's visibility changes to the looper of the thread that created the client.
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
			}

		}

	};

	public SplayAccountWebViewClient(ProgressBar bar, String url) {
		mProgressBar = bar;
		// The host is taken once from the first address. Later links are compared with it ignoring
		// case, so names that differ only in upper or lower case letters match.
		mHost = Uri.parse(url).getHost();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Only the account site's own pages stay here, beside the bridge; other links open outside.
		if (!mHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
			view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}

		mHandler.sendEmptyMessage(ACTION_SHOW_PROGRESS);
		// Returning true after loading here stops the web view from handling the same address a
		// second time.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		mHandler.sendEmptyMessage(ACTION_HIDE_PROGRESS);
		super.onPageFinished(view, url);
	}

}
