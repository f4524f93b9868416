package vn.calnovan.splayhighscore.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * The scoreboard web page; links stay inside it and downloads open through ACTION_VIEW.
 */
public class SplayHighscoreWebView extends WebView {
	private Context mContext;

	public SplayHighscoreWebView(Context context, ProgressBar bar, String url) {
		super(context);
		mContext = context;

		this.getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new SplayHighscoreWebViewClient(bar));
		setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				mContext.startActivity(i);
			}
		});
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(mLayoutParams);
		loadUrl(url);
	}
}
