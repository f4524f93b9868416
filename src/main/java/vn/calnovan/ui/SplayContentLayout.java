package vn.calnovan.ui;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A screen shown over the game's Activity: a full-screen layer that takes the touches, the focus
 * and the BACK key (routed to {@link #onBackPressed()}), with the content box mMainView at its
 * centre. show() adds it to the Activity's content and finish() takes it away.
 */
public class SplayContentLayout extends RelativeLayout {

	private Activity mActivity;

	/** The box holding the content; subclasses may give it a background. */
	protected RelativeLayout mMainView;

	public SplayContentLayout(Activity context) {
		super(context);
		mActivity = context;
		setClickable(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		mMainView = new RelativeLayout(context);
		int margin = (int) (10 * context.getResources().getDisplayMetrics().density);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.setMargins(margin, margin, margin, margin);
		addView(mMainView, params);
	}

	public Activity getActivity() {
		return mActivity;
	}

	/** Puts the layout resource into the box in place of its content. */
	public void setContentView(int layoutResId) {
		mMainView.removeAllViews();
		LayoutInflater.from(mActivity).inflate(layoutResId, mMainView, true);
	}

	/** Puts the view into the box in place of its content. */
	public void setContentView(View view) {
		mMainView.removeAllViews();
		mMainView.addView(view);
	}

	public View findView(int id) {
		return mMainView.findViewById(id);
	}

	/** Shows the layer over the Activity; showing it again does nothing. */
	public void show() {
		if (getParent() == null) {
			mActivity.addContentView(this, new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		requestFocus();
	}

	/** Takes the layer away from the Activity. Call it on the UI thread. */
	public void finish() {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	/** Called for the BACK key; closes the layer. */
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				onBackPressed();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
