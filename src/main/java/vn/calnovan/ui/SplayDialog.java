package vn.calnovan.ui;

import android.app.Activity;
import android.view.View;

/**
 * A {@link SplayContentLayout} whose box can also hold views added one over another, such as a
 * WebView with a ProgressBar above it; the box then fills the screen but for its margins.
 */
public class SplayDialog extends SplayContentLayout {

	public SplayDialog(Activity context) {
		super(context);
	}

	/** Adds the view to the box above the views already there. */
	public void addCustomView(View view) {
		mMainView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
		mMainView.addView(view);
	}
}
