/*
 * Base dialog for the payment screens: it opens full-screen on a translucent, title-less theme and
 * loads three typefaces (regular, bold, italic) that subclasses apply to their views. Each font is
 * tried first from the app's assets. If that fails, a raw resource with the matching name is
 * copied to a folder on external storage and loaded from that file. dismiss notifies an optional
 * DialogEventListener, while forceDismiss closes without notifying.
 */
package vn.calnovan.payment.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Define all of common things for dialogs from here */
public class TemplateDialog extends Dialog {
	protected Typeface tf = null, tfBold = null, tfItalic = null;
	protected DialogEventListener eventListener;

	public TemplateDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// Load font
		try {
			// createFromAsset throws when the asset is missing, leaving tf null so the
			// raw-resource fallback below runs.
			tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/payment_text.ttf");
		} catch (Exception e) {
		}

		if (tf == null) {
			tf = FileStreamTypeface(context.getResources().getIdentifier("payment_text", "raw", context.getPackageName()), "payment_text");
		}

		try {
			tfBold = Typeface.createFromAsset(getContext().getAssets(), "fonts/payment_text_bold.ttf");
		} catch (Exception e) {
		}
		if (tfBold == null) {
			tfBold = FileStreamTypeface(context.getResources().getIdentifier("payment_text_bold", "raw", context.getPackageName()), "payment_text_bold");
		}

		try {
			tfItalic = Typeface.createFromAsset(getContext().getAssets(), "fonts/payment_text_italic.ttf");
		} catch (Exception e) {
		}

		if (tfItalic == null) {
			tfItalic = FileStreamTypeface(context.getResources().getIdentifier("payment_text_italic", "raw", context.getPackageName()), "payment_text_italic");
		}
	}

	/** Copies a raw font resource to external storage and loads the typeface from the copy */
	private Typeface FileStreamTypeface(int resource, String fileName) {
		Typeface typeface = null;
		InputStream is = getContext().getResources().openRawResource(resource);

		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/lib/temp";
		File f = new File(path);
		if (f.exists() || f.mkdirs()) {
			File output = new File(path + "/" + fileName);
			// A copy left by an earlier run is reused; if it cannot be loaded it is deleted and
			// rewritten below.
			if (output.exists()) {
				try {
					typeface = Typeface.createFromFile(output);
					return typeface;
				} catch (Exception ex) {
					ex.printStackTrace();
					output.delete();
				}
			} else {
				try {
					output.getParentFile().mkdirs();
					output.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return typeface;
				}
			}
			try {
				// The buffer is sized by available(), and the loop keeps reading until read
				// returns zero or less, so a short first read still copies the whole resource.
				byte[] buffer = new byte[is.available()];
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(output));
				int count = 0;
				while ((count = is.read(buffer)) > 0)
					bos.write(buffer, 0, count);
				bos.close();
				typeface = Typeface.createFromFile(output);
				return typeface;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Null here means the directory could not be made or the copy failed, and the caller's
		// field then stays null.
		return typeface;
	}

	public void setEventListener(DialogEventListener eventListener) {
		this.eventListener = eventListener;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (eventListener != null) {
			eventListener.onDialogClose(this);
		}
	}

	/**
	 * Closes without calling onDialogClose.
	 */
	public void forceDismiss() {
		super.dismiss();
	}
	// Back button pressed
	@Override
	public void onBackPressed(){
		dismiss();
	}
}
