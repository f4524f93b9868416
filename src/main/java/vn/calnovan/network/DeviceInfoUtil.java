package vn.calnovan.network;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceInfoUtil {

	/**
	 * @return true only if the permission is granted to this app
	 */
	public static boolean hasPermission(String permission, Context ctx) {
		return ctx.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
