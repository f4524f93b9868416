/*
 * WebView for achievement pages with JavaScript turned on, a client that toggles the given
 * progress bar, and downloads passed to another app. It fills its parent and is centered in it.
 * loadUrl logs every URL, and because the client also follows links through loadUrl, those are
 * logged too.
 */
package vn.calnovan.achievement.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class SplayAchievementWebView  extends WebView {
    private Context mContext;

    public SplayAchievementWebView(Context context, ProgressBar bar) {
        super(context);
        // Kept so that the download listener can start an activity.
        mContext = context;

        this.getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new SplayAchievementWebViewClient(bar));
        setDownloadListener(new DownloadListener() {
            
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength) {
                // A download link is opened as an ACTION_VIEW intent for the URL instead of being
                // fetched inside the view.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                mContext.startActivity(i);
            }
        });
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(mLayoutParams);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        // Logged after the load starts, so each URL appears once per load.
        Log.w("example lib", "achievement web view load: " + url);
    }
}
