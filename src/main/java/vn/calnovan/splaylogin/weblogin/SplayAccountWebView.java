/*
 * A web view that loads the login page with JavaScript enabled and exposes a bridge object to the
 * page under the name AndroidFunction. Bridge calls from the page pass login success and close
 * requests to the listener given in the constructor. Navigation goes through
 * SplayAccountWebViewClient, and downloads open in an outside viewer.
 */
package vn.calnovan.splaylogin.weblogin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import vn.calnovan.ui.SplayLoadParam;

public class SplayAccountWebView extends WebView {
	/**
	 * Inner class, so its bridge methods can reach the enclosing view's listener directly.
	 */
	public class WebAppLoginInterface {
		Context context;

		WebAppLoginInterface(Context context) {
			this.context = context;
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void showToast(String toast) {
			Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void login_success(String SngId, String email) {
			mListener.onLoginSuccess(SngId, email);
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public int getGameId() {
			// Returns the item product id as an int. A null or non-numeric value makes parseInt
			// throw NumberFormatException and yields 0; for example, "12a" gives 0.
			SplayLoadParam loadParam = new SplayLoadParam(context);
			int gameId = 0;
			try {
				gameId = Integer.parseInt(loadParam.getItemProductID());
			} catch (NumberFormatException e) {
				gameId = 0;
			}
			return gameId;
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void close_webview() {
			mListener.onWebClose();
		}

	}

	private ISplayAccountEvent mListener;
	private Context mContext;

	public SplayAccountWebView(ISplayAccountEvent listener, Context context,
			ProgressBar bar, String url) {
		super(context);

		mContext = context;

		mListener = listener;

		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new SplayAccountWebViewClient(bar, url));

		// The page can reach only the methods marked JavascriptInterface in the inner class, and
		// it does so through this name.
		addJavascriptInterface(new WebAppLoginInterface(context),
				"AndroidFunction");

		setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {

				// The web view does not keep downloads; it hands the address to whichever app
				// handles viewing it.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				mContext.startActivity(i);

			}
		});

		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(mLayoutParams);

		// The page loads last, so the client and the bridge are in place before the first page
		// runs.
		loadUrl(url);

	}

}
