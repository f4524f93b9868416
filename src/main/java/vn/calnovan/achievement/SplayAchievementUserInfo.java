/*
 * Connects gameplay events to three persisted achievement counters and shows the resulting
 * dialogs. Purchase, stop-game and share events each ask their manager for a newly reached
 * element, and checkIfAchievementWon passes any such element to the listener on the UI thread.
 * Sending an element goes through an SMS payment dialog or an HTTP dialog, chosen from core.param
 * and core.payment. setContext must come first: events are dropped without an Activity, and
 * prepareUserInfo and every dialog are built on it. The stored user ID decides whether the
 * achievement web view opens the user page or the product page.
 */
package vn.calnovan.achievement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import vn.calnovan.achievement.manager.MoneyAchievementManager;
import vn.calnovan.achievement.manager.ShareAchievementManager;
import vn.calnovan.achievement.manager.TimeAchievementManager;
import vn.calnovan.achievement.webview.SplayAchievementDialog;
import vn.calnovan.core;
import vn.calnovan.network.NetworkUtil;
import vn.calnovan.security.SqplaySplayLoginPreferenceManager;

public class SplayAchievementUserInfo implements ISplayAchievementUserInfo{
	
	/**
	 * Set only through setContext; while it is null, purchase, stop-game and share events return
	 * before touching any counter.
	 */
	private Activity mContext;
	private ISplayAchievementListener mAchievementListener;
	
	private MoneyAchievementManager moneyManager;
	private TimeAchievementManager timeManager;
	private ShareAchievementManager shareManager;
	
	/**
	 * Replaced by a new dialog on each HTTP send, so it refers to the latest one.
	 */
	private SendAchievementDialog mSendAchievementDialog;
	private AchievementDialogContent mAchievementDialogContent;
	/**
	 * Price text passed unchanged to SendAchievementDialog; null until setDialogLayout is called.
	 */
	private String mStrPrice;
	
	/**
	 * Filled by prepareUserInfo: the stored ID, an empty string when none is stored, or null when
	 * the read throws.
	 */
	private String mstrUserId;
	
	/// HTTP webview
	private SqplaySplayLoginPreferenceManager prepference;
	private SplayAchievementDialog mAchievementDialog;
	
	/// SMS achievement
	private AlertDialog mSendSMSAchievementDialog;
	
	/**
	 * Each manager opens its own preference file here, and the money manager also clears its
	 * stored purchase total, so that total restarts with every new instance.
	 */
	public SplayAchievementUserInfo(Context context){
		moneyManager = new MoneyAchievementManager(context);
		timeManager = new TimeAchievementManager(context);
		shareManager = new ShareAchievementManager(context);
		mAchievementDialogContent = null;
		mSendAchievementDialog = null;
	}

	@Override
	public ISplayAchievementUserInfo setContext(Activity context) {
		mContext = context;
		return this;
	}

	@Override
	public ISplayAchievementUserInfo setListener(
			ISplayAchievementListener listener) {
		this.mAchievementListener = listener;
		return this;
	}

	@Override
	public ISplayAchievementUserInfo setDialogLayout(AchievementDialogContent dialogContent, String price) {
		mAchievementDialogContent = dialogContent;
		mStrPrice = price;
		return this;
	}

	@Override
	public void onPurchaseMoney(int value) {
		// Returning here means the purchase amount is never added to the stored total, not just
		// that no dialog appears.
		if(mContext == null) return;
		SplayAchievementElement achievement = moneyManager.purchaseMoney(value);
		checkIfAchievementWon(achievement);
	}

	@Override
	public void onStartGame() {
		// Needs no Activity because it only records the start time; the matching onStopGame does
		// check mContext.
		timeManager.onStartGame();
	}

	@Override
	public void onStopGame() {
		if(mContext == null) return;
		SplayAchievementElement achievement = timeManager.onStopGame();
		checkIfAchievementWon(achievement);
	}

	@Override
	public void onShare() {
		if(mContext == null) return;
		SplayAchievementElement achievement = shareManager.onShare();
		checkIfAchievementWon(achievement);
	}
	
	private void checkIfAchievementWon(final SplayAchievementElement achievement) {
		// A null element means the manager found no new level, so nothing is reported.
		if(mContext == null || achievement == null) return;
		// Posting through runOnUiThread makes the listener run on the activity's UI thread
		// whichever thread reported the event.
		mContext.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				if(mAchievementListener != null){
					mAchievementListener.onAchievementReached(SplayAchievementUserInfo.this, achievement, 0);
				}
			}
		});
	}

	@Override
	public void showSendAchievementDialog(SplayAchievementElement achievement) {
		prepareUserInfo();
		// SMS is used only when the configuration asks for it and a payment object exists;
		// otherwise the HTTP dialog is shown.
		if(core.param.isSendAchievementBySMS() && core.payment != null){
			showSendSmsAchievementDialog (achievement);
		}
		else {
			showSendHTTPAchievementDialog(achievement);
		}
	}

	@Override
	public void showSendAchievementDialogForceContent(String strLevel1, String strLevel2, SplayAchievementElement achievement) {
		prepareUserInfo();
		// The two level strings reach only the SMS path; the HTTP fallback shows the same dialog
		// as showSendAchievementDialog.
		if(core.param.isSendAchievementBySMS() && core.payment != null){
			showSendSmsAchievementDialog (strLevel1, strLevel2, achievement);
		}
		else {
			showSendHTTPAchievementDialog(achievement);
		}
	}
	
	@Override
	public void prepareUserInfo() {
		// Created once and reused; it is built from mContext, so setContext must have been called
		// first.
		if(prepference == null){
			prepference = SqplaySplayLoginPreferenceManager.getSunnetPreference(mContext);
		}
		try {
			// Any exception leaves the ID null; openAchievementView treats null and empty alike
			// and shows the product page.
			mstrUserId = prepference.getStringValue(SqplaySplayLoginPreferenceManager.DATA_FIELD_SNG_ID, "");
		} catch (Exception e) {
			mstrUserId = null;
		}
	}
	
	
	
	/////////////////////////// Send SMS/////////////////////////////
	
	/**
	 * Show send SMS achievement dialog
	 */
	private void showSendSmsAchievementDialog(final SplayAchievementElement achievement) {
		/// Create layout
		LinearLayout mLayout = new LinearLayout(mContext);
		// Builds the dialog body in code: fixed heading text, the achievement image loaded from
		// its file, then the name and a fixed question, centred in a vertical layout wrapped in a
		// ScrollView so the content can scroll when taller than the dialog.
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView mFirstTextView = new TextView(mContext);
		mFirstTextView.setText("Xin chúc mừng, bạn đã đạt được danh hiệu:");
		mFirstTextView.setGravity(Gravity.CENTER);
		mLayout.addView(mFirstTextView);
		ImageView mImage = new ImageView(mContext);
		mImage.setImageBitmap(SendAchievementDialog.getBitmapFromFile(mContext, achievement.getImageName()));
		mLayout.addView(mImage);
		/// Add more text
		TextView mSecondTextView = new TextView(mContext);
		mSecondTextView.setText(achievement.getName() + "\n\n" 
				+ "Bạn có muốn khoe với cộng đồng Qplay không? Giá 5.000đ");
		mSecondTextView.setGravity(Gravity.CENTER);
		mLayout.addView(mSecondTextView);
		mLayout.setPadding(10, 0, 10, 0);
		
		/// Make reference into scroll view
		ScrollView scroll = new ScrollView(mContext);
		scroll.addView(mLayout);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(scroll);
		builder.setPositiveButton("Có", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Accepting hands the element, this object and the listener to core.payment, which
				// showSendAchievementDialog checked for null before choosing this path.
				core.payment.sendSMSAchievementRAW(achievement, SplayAchievementUserInfo.this, mAchievementListener);
			}
		});
		builder.setNegativeButton("Không", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(mSendSMSAchievementDialog != null)
					mSendSMSAchievementDialog.dismiss();
			}
		});
		// The shown dialog is stored so the negative button can dismiss it; both overloads write
		// this field, so it holds the latest SMS dialog.
		mSendSMSAchievementDialog = builder.show();
	}
	
	
	
	/**
	 * Show send SMS achievement dialog
	 */
	private void showSendSmsAchievementDialog(final String strLevel1, final String strLevel2, final SplayAchievementElement achievement) {
		/// Create layout
		LinearLayout mLayout = new LinearLayout(mContext);
		// Same layout as the single-argument overload; only the positive action differs.
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView mFirstTextView = new TextView(mContext);
		mFirstTextView.setText("Xin chúc mừng, bạn đã đạt được danh hiệu:");
		mFirstTextView.setGravity(Gravity.CENTER);
		mLayout.addView(mFirstTextView);
		ImageView mImage = new ImageView(mContext);
		mImage.setImageBitmap(SendAchievementDialog.getBitmapFromFile(mContext, achievement.getImageName()));
		mLayout.addView(mImage);
		/// Add more text
		TextView mSecondTextView = new TextView(mContext);
		mSecondTextView.setText(achievement.getName() + "\n\n" 
				+ "Bạn có muốn khoe với cộng đồng Qplay không? Giá 5.000đ");
		mSecondTextView.setGravity(Gravity.CENTER);
		mLayout.addView(mSecondTextView);
		mLayout.setPadding(10, 0, 10, 0);
		
		/// Make reference into scroll view
		ScrollView scroll = new ScrollView(mContext);
		scroll.addView(mLayout);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(scroll);
		builder.setPositiveButton("Có", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Passes the two level strings through to core.payment along with the element,
				// this object and the listener.
				core.payment.sendSMSAchievementRAWForceContent(strLevel1, strLevel2, achievement, SplayAchievementUserInfo.this, mAchievementListener);
			}
		});
		builder.setNegativeButton("Không", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(mSendSMSAchievementDialog != null)
					mSendSMSAchievementDialog.dismiss();
			}
		});
		mSendSMSAchievementDialog = builder.show();
	}


	//////////////////// Send HTTP WebView //////////////////////////////
	private void showSendHTTPAchievementDialog(SplayAchievementElement achievement) {
		// Built from the content and price set by setDialogLayout; both are null if that was never
		// called.
		mSendAchievementDialog = new SendAchievementDialog(mContext, this, mAchievementListener,
				mAchievementDialogContent, achievement, mStrPrice);
		mSendAchievementDialog.show();
	}
	
	
	/**
	 * Show Network error and transfer user to Wifi setting
	 */
	private void showNetworkMesagess(){
		// Not cancelable, so the user must pick a button: the positive one opens the system Wi-Fi
		// settings, the negative one just closes the dialog.
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
		alt_bld.setTitle("Lỗi kết nối mạng!");
		alt_bld.setMessage("Bạn phải mở kết nối mạng!!!")
		    .setCancelable(false)
		    .setPositiveButton("Đồng ý", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int id) {
	                    		mContext.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	                    }
	                })
		    .setNegativeButton("Không", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int id) {
		        	dialog.cancel();
		        }
		    });
		 
		alt_bld.show();
	}
	
	/// showUserInfo view with specific achievement type
	@Override
	public void openAchievementView(int titleType) {
		// Without internet the error dialog is shown instead and no user ID is read.
		if(!NetworkUtil.haveInternet(mContext)){
			showNetworkMesagess();
		}
		else {
			prepareUserInfo();
			openAchievementView(mstrUserId, titleType);
		}
	}
	
	/// showUserInfo view
	@Override
	public void openAchievementView() {
		if(!NetworkUtil.haveInternet(mContext)){
			showNetworkMesagess();
		}
		else {
			prepareUserInfo();
			openAchievementView(mstrUserId);
		}
	}
		
	/// showUserInfo view
	private void openAchievementView(String userID) {
		// Product, channel and the first payment content level come from core.param and are handed
		// to the web dialog.
		String productId = core.param.getItemProductID();
		String channelId = core.param.getChannelID();
		String smsCode = core.param.getPaymentContentLevel1();
		mAchievementDialog = new SplayAchievementDialog(mContext, this, mAchievementListener);
		// A non-empty ID opens that user's page; a null or empty one opens the product page.
		if(userID != null && !userID.equals("")){
			mAchievementDialog.showUserPage(productId, channelId, smsCode, userID);
		}
		else {
			mAchievementDialog.showProductPage(productId, channelId, smsCode);
		}
	}
	
	/// showUserInfo achievement view with specific achievement type
	private void openAchievementView(String userID, int titleType) {
		String productId = core.param.getItemProductID();
		String channelId = core.param.getChannelID();
		String smsCode = core.param.getPaymentContentLevel1();
		mAchievementDialog = new SplayAchievementDialog(mContext, this, mAchievementListener);
		// Same choice as the single-argument overload, with titleType passed along to both pages.
		if(userID != null && !userID.equals("")){
			mAchievementDialog.showUserPage(productId, channelId, smsCode, titleType, userID);
		}
		else {
			mAchievementDialog.showProductPage(productId, channelId, smsCode, titleType);
		}
	}
}
