package vn.calnovan.splayhighscore.webview;

import android.content.Context;
import android.widget.ProgressBar;

import vn.calnovan.achievement.webview.SplayAchievementWebView;

/**
 * The scoreboard web page: the achievement page's view (links stay inside it, downloads open
 * through ACTION_VIEW) with the scoreboard's own client, loading the given URL.
 */
public class SplayHighscoreWebView extends SplayAchievementWebView {

	public SplayHighscoreWebView(Context context, ProgressBar bar, String url) {
		super(context, bar);
		setWebViewClient(new SplayHighscoreWebViewClient(bar));
		loadUrl(url);
	}
}
