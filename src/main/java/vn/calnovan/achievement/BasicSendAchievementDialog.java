/*
 * Shows one achievement on a translucent overlay with confirm and cancel buttons, and on confirm
 * submits it over the network. Confirm lets the listener veto, then reloads the user id from the
 * login preferences; an empty or unreadable id opens a login dialog, whose success callback
 * supplies the id and sends. Sending shows a blocking progress dialog and hands the request to a
 * network adapter, with this object as its HTTP listener. Both reply callbacks notify the listener
 * on the UI thread, drop the progress dialog and finish the overlay, while cancel and back report
 * a denial instead.
 */
package vn.calnovan.achievement;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import vn.brironor.util.SunUtil;
import vn.calnovan.achievement.manager.network.NetworkAchievementAdapter;
import vn.calnovan.httpclient.HttpEventListener;
import vn.calnovan.security.SqplaySplayLoginPreferenceManager;
import vn.calnovan.splaylogin.weblogin.ISplayAccountEvent;
import vn.calnovan.splaylogin.weblogin.SplayAccountDialog;
import vn.calnovan.ui.SplayContentLayout;

public class BasicSendAchievementDialog extends SplayContentLayout implements HttpEventListener, ISplayAccountEvent {
	private ISplayAchievementListener mAchievementEvent;
	private AchievementDialogContent mDialogContent;
	/**
	 * Starts as the constructor argument, but checkAndSend overwrites it from preferences before
	 * every send, and onLoginSuccess replaces it again.
	 */
	private String mstrUserId;
	private ProgressDialog mProgressDialog;
	/**
	 * show() does nothing while this is null.
	 */
	SplayAchievementElement mAchievement;
	

	/**
	 * Ids are matched against the nested content type declared at the end of this class, not the
	 * top-level class of the same name.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			int id = v.getId();
			if(id == mDialogContent.idBtnOk)
			{
				checkAndSend();
			}
			else if(id == mDialogContent.idBtnCancel)
			{
				onBackPressed();
			}
		}
	};

	public BasicSendAchievementDialog(Activity context,
			ISplayAchievementListener achievementEvent,
			AchievementDialogContent dialogContent,
			SplayAchievementElement achievement,
			String userId)
	{
		super(context);
		
		// Alpha 0x99 over white gives a partly see-through backdrop behind the content.
		setBackgroundColor(Color.parseColor("#99ffffff"));
		mAchievementEvent = achievementEvent;
		mDialogContent = dialogContent;
		mstrUserId = userId;
		// With no content, no layout is inflated and no buttons are wired, and setAchievement only
		// stores the achievement.
		if(mDialogContent != null)
		{
			setContentView(mDialogContent.idLayoutRoot);
			mMainView.findViewById(mDialogContent.idBtnOk).setOnClickListener(mOnClickListener);
			mMainView.findViewById(mDialogContent.idBtnCancel).setOnClickListener(mOnClickListener);
		}
		
		setAchievement(achievement);
		
	}

	public void setAchievement(SplayAchievementElement refAchievement) 
	{
		
		mAchievement = refAchievement;
		if(mDialogContent == null)
			return;
		ImageView imageView = (ImageView) mMainView.findViewById(mDialogContent.idImgAchievement);
		DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
		int minDimension = Math.min(dm.heightPixels, dm.widthPixels);
		
		// Scale the image relative to a 480px reference, never upscaling
		float ratio = (float)minDimension/480;
		
		// Example: a 720x1280 screen gives 720/480 = 1.5, clamped to 1, while 320x480 gives
		// 320/480 ≈ 0.67.
		if(ratio > 1)
			ratio = 1;
		// refAchievement must be non-null here, because its image name is read whenever a content
		// is set.
		Bitmap bitmap = SunUtil.getBitmapFromAsset(getActivity(), refAchievement.getImageName(), ratio);
		
		// On a null bitmap the image view keeps whatever it showed before.
		if(bitmap != null)
			imageView.setImageBitmap(bitmap);
	
	}
	
	@Override
	public void show() {
		if(mAchievement != null) 
		{
			super.show();
		}
	}
	
	/**
	 * Releases any earlier dialog first, so at most one is held; setCancelable(false) keeps back
	 * from dismissing it.
	 */
	private void initProgressDialog() 
	{		
		releaseProgressDialog();
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("Vui lòng đợi...");

		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				// Returning true consumes the first search key press, so only that press is
				// swallowed and repeats pass through.
				return (keyCode == KeyEvent.KEYCODE_SEARCH)
						&& (event.getRepeatCount() == 0);

			}
		});
	}
	
	private void releaseProgressDialog() 
	{		
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) 
			{
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}
	
	
	/**
	 * One full turn about the view's centre every 5000 ms, restarting forever, easing in and out
	 * each turn.
	 */
	private Animation initAnimation()
	{
		RotateAnimation rotate;  
		rotate = new RotateAnimation(0, 360,  
			    Animation.RELATIVE_TO_SELF, 0.5f,  
			    Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(5000);  
		rotate.setRepeatMode(Animation.RESTART);  
		rotate.setRepeatCount(Animation.INFINITE); 
		rotate.setInterpolator(new AccelerateDecelerateInterpolator());
		
		return rotate;
	}
	
	
	@Override
	public void onBackPressed() {
		// The denial is reported before the base class handles back, with a null user info and the
		// network sending type.
		mAchievementEvent.onSendAchievementDeny(null, mAchievement, ISplayAchievementUserInfo.TYPE_NETWORK);
		super.onBackPressed();
	}
	
	/**
	 * Kept in a field so onLoginSuccess can finish the same dialog it opened.
	 */
	SplayAccountDialog loginDialog;
	public void showLoginDialog()
	{
		loginDialog = new SplayAccountDialog(getActivity(), this);
		loginDialog.show(); 
	}
	
	private void checkAndSend()
	{
		
		// When the listener returns false nothing happens and the overlay stays open.
		if(mAchievementEvent.onValidBeforeSendAchievement(null, mAchievement, ISplayAchievementUserInfo.TYPE_NETWORK))
		{
			// Overwrites any constructor id, so a stored empty string (the default) or a read
			// failure (null) leads to the login path.
			prepareUserInfo();
			if(mstrUserId == null || mstrUserId.equals(""))
			{
				showLoginDialog();
			}
			else
			{
				doSendAchievement();
			}
			
		}
	}
	
	public void prepareUserInfo()
	{
		SqplaySplayLoginPreferenceManager prepference = SqplaySplayLoginPreferenceManager.getSunnetPreference(getActivity());
		try {
			mstrUserId = prepference.getStringValue(SqplaySplayLoginPreferenceManager.DATA_FIELD_SNG_ID, "");
		} catch (Exception e) {
			mstrUserId = null;
		}
	}
	
	private void doSendAchievement()
	{
		// The progress dialog stays up until onReceiveSuccess or onReceiveFailure releases it.
		initProgressDialog();
		mProgressDialog.show();
		
		NetworkAchievementAdapter adapter = new NetworkAchievementAdapter(this);
		adapter.sendAchievement(getActivity(), mstrUserId, mAchievement.getTypeId(), mAchievement.getId());
		
	}

	public void onLoginSuccess(String userID, String email) {
		// Only the close is posted to the UI thread; the id update and the send below run at once
		// on the calling thread.
		getActivity().runOnUiThread(new Runnable() {
			
			public void run() {
				loginDialog.finish();
			}
		});
		
		mstrUserId = userID;
		doSendAchievement();
	}

	/**
	 * A failed or closed login leaves the user id unchanged, and nothing is sent.
	 */
	public void onLoginFailure() {
		
	}

	public void onWebClose() {
		
	}

	public void onReceiveSuccess(int typeOfRequest, int statusCode,
			String rawResponse) {
		// The listener is told first, then the progress dialog is released and the overlay
		// finished, all in one UI-thread runnable.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
						mAchievementEvent.onSendAchievementSuccess(null, mAchievement, ISplayAchievementUserInfo.TYPE_NETWORK);
						releaseProgressDialog();
						finish();
					}
				});
	}

	public void onReceiveFailure(int typeOfRequest, int statusCode,
			String rawResponse) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
						mAchievementEvent.onSendAchievementFailure(null, mAchievement, ISplayAchievementUserInfo.TYPE_NETWORK);
						finish();
						releaseProgressDialog();
					}
				});
	}
	
	/**
	 * Reads an asset into a Drawable, returning null on IOException; the stream is closed on every
	 * path and close errors are ignored.
	 */
	public static Drawable getDrawableFromFile(Context context, String fileName)
	{
		InputStream ims = null;
		try {
		ims = context.getAssets().open(fileName);
		// load image as Drawable
		return Drawable.createFromStream(ims, null);
		}
		catch(IOException ex)
		{
		return null;
		}
		finally 
		{
		if(ims !=null)
		{
			try {
				ims.close();
			} catch (IOException e) {
			}
		}
		}
	}

	/**
	 * Within this file this nested type shadows the top-level class of the same name, so the
	 * constructor takes this type.
	 */
	public static final class AchievementDialogContent 
	{
		public int idLayoutRoot;
		public int idImgEffect;
		public int idImgAchievement;
		public int idBtnOk;
		public int idBtnCancel;
		public AchievementDialogContent(int idLayoutRoot ,int idImgEffect, int idImgAchievement, int idBtnOk, int idBtnCancel)
		{
			this.idLayoutRoot = idLayoutRoot;
			this.idImgEffect = idImgEffect;
			this.idImgAchievement = idImgAchievement;
			this.idBtnOk = idBtnOk;
			this.idBtnCancel = idBtnCancel;
		}
	}
}
