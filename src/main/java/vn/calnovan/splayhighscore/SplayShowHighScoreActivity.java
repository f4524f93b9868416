/*
 * Shows a zoomable, JavaScript-enabled full-screen WebView that loads the URL passed in the
 * launching intent.
 */
package vn.calnovan.splayhighscore;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Show highscore.
 *
 */
public class SplayShowHighScoreActivity extends Activity {
	
	WebView mWebview ; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
	    
	    mWebview = new WebView(this);
	    
	    WebSettings settings = mWebview.getSettings();
	    
	    settings.setJavaScriptEnabled(true);
	    settings.setSupportZoom(true);
	    settings.setBuiltInZoomControls(true);
	    
	    setContentView(mWebview);
	    
	    // When the intent has no extras or no value under this key, strURL stays null and is still
	    // passed to loadUrl.
	    Bundle extras = getIntent().getExtras();
        String strURL = null;
	    if (extras != null) {
	    	strURL = extras.getString("vn.sunnet.util.url");
        }

	    mWebview.loadUrl(strURL);

	}
}
