/*
 * Dialog that hosts an SplayAchievementWebView with a centered ProgressBar and shows a user or
 * product achievement page. Each show method fills one of four URL templates by replacing its
 * angle-bracket tokens with the arguments, loads the result into the web view, and then shows the
 * dialog. The two user pages carry a user id, the two product pages do not, and one variant of
 * each adds a title type. Closing through finish reports to the listener before the base dialog
 * finishes.
 */
package vn.calnovan.achievement.webview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import vn.calnovan.achievement.ISplayAchievementListener;
import vn.calnovan.achievement.ISplayAchievementUserInfo;
import vn.calnovan.achievement.SplayAchievementUserInfo;
import vn.calnovan.ui.SplayDialog;

public class SplayAchievementDialog extends SplayDialog {

    /**
     * Passed back unchanged to the listener when the dialog closes.
     */
    SplayAchievementUserInfo achievementInfo;
    SplayAchievementWebView mWebView;
    ISplayAchievementListener mEvent;

    // show dialog user achievement, show all tittle
    private static final String USER_ALL_URL = "http://social.vendor.example/view/user-achievement" +
    		"?product_id=<product_id>" +
    		"&channel_id=<channel_id>" +
    		"&sms_code=<sms_code>" +
    		"&user_id=<user_id>" +
    		"&device_type=1";
    
    // show dialog user achievement, show only tittle type
    private static final String USER_URL = "http://social.vendor.example/view/user-achievement" +
            "?product_id=<product_id>" +
            "&channel_id=<channel_id>" +
            "&sms_code=<sms_code>" +
            "&title_type=<title_type>" +
            "&user_id=<user_id>" +
            "&device_type=1";

    private static final String PRODUCT_URL = "http://social.vendor.example/view/product-achievement" +
            "?product_id=<product_id>" +
            "&channel_id=<channel_id>" +
            "&sms_code=<sms_code>" +
            "&title_type=<title_type>" +
            "&device_type=1";
    
	private static final String PRODUCT_ALL_URL = "http://social.vendor.example/view/product-achievement" +
	        "?product_id=<product_id>" +
	        "&channel_id=<channel_id>" +
	        "&sms_code=<sms_code>" +
	        "&device_type=1";
	
    /**
     * The bar is created first so that the web view's client can toggle it. It is added after the
     * web view, centered with wrap-content size.
     */
    public SplayAchievementDialog(Activity context, SplayAchievementUserInfo info, ISplayAchievementListener event) {
        super(context);
        achievementInfo = info;
        mEvent = event;
        ProgressBar bar = new ProgressBar(getActivity());
        mWebView = new SplayAchievementWebView(getActivity(), bar);
        addCustomView(mWebView);
        GradientDrawable mBackground = new GradientDrawable();
        // Dark fill with a 5-pixel corner radius and a 2-pixel light border, set on mMainView from
        // SplayDialog.
        mBackground.setColor(Color.parseColor("#333333"));
        mBackground.setCornerRadius(5);
        mBackground.setStroke(2, Color.parseColor("#dddddd"));
        mMainView.setBackgroundDrawable(mBackground);
        
        RelativeLayout.LayoutParams mLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.setLayoutParams(mLayoutParam);
        addCustomView(bar);
        
    }

    /**
     * Each token is replaced wherever it appears, and String.replace throws NullPointerException
     * if any string argument is null. A titleType of 2 is written as "title_type=2".
     */
    public void showUserPage(String productId, String channelId, String smsCode, int titleType, String userID) {
    	mWebView.loadUrl(USER_URL.replace("<product_id>", productId)
    			.replace("<channel_id>", channelId)
    			.replace("<sms_code>", smsCode)
    			.replace("<title_type>", titleType + "")
    			.replace("<user_id>", userID));
        show();
    }
    /**
     * Same as the overload above but with no title_type, so all titles are requested.
     */
    public void showUserPage(String productId, String channelId, String smsCode, String userID) {
    	mWebView.loadUrl(USER_ALL_URL.replace("<product_id>", productId)
    			.replace("<channel_id>", channelId)
    			.replace("<sms_code>", smsCode)
    			.replace("<user_id>", userID));
        show();
    }
    
    /**
     * Product-wide page for one title type. It has no user_id token.
     */
    public void showProductPage(String productId, String channelId, String smsCode, int titleType) {
    	mWebView.loadUrl(PRODUCT_URL.replace("<product_id>", productId)
    			.replace("<channel_id>", channelId)
    			.replace("<sms_code>", smsCode)
    			.replace("<title_type>", titleType + ""));
        show();
    }
    /**
     * Product-wide page with every title type.
     */
    public void showProductPage(String productId, String channelId, String smsCode) {
    	mWebView.loadUrl(PRODUCT_ALL_URL.replace("<product_id>", productId)
    			.replace("<channel_id>", channelId)
    			.replace("<sms_code>", smsCode));
        show();
    }
    
    /**
     * The listener receives achievementInfo, a null second argument and TYPE_NETWORK before the
     * base class finishes.
     */
    @Override
    public void finish() {
        if (mEvent != null)
            mEvent.onAchievementViewClose(achievementInfo, null, ISplayAchievementUserInfo.TYPE_NETWORK);
        super.finish();
    }
}
