package vn.brironor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class SunUtil {

	private static final String TAG = "SunUtil";

	/**
	 * @param priority an android.util.Log priority, e.g. Log.DEBUG (3) or Log.WARN (5)
	 */
	public static void log(String msg, int priority) {
		Log.println(priority, TAG, msg);
	}

	/**
	 * @return the asset image scaled by ratio, or null if it can't be read
	 */
	public static Bitmap getBitmapFromAsset(Context context, String assetName, float ratio) {
		InputStream ims = null;
		try {
			ims = context.getAssets().open(assetName);
			Bitmap bitmap = BitmapFactory.decodeStream(ims);
			if (bitmap == null)
				return null;
			return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * ratio),
					(int) (bitmap.getHeight() * ratio), true);
		} catch (IOException e) {
			return null;
		} finally {
			if (ims != null) {
				try {
					ims.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
