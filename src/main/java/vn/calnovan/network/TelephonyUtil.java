/*
 * Reads the device ID from the telephony service and reports whether a mobile-data network is
 * connected; the ID lookup returns null when READ_PHONE_STATE is not granted.
 */
package vn.calnovan.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class TelephonyUtil
{
	/**
	 * Get current device IMEI
	 * 
	 * @return
	 */
	static public String getIMEI(Context context)
	{
		if(!DeviceInfoUtil.hasPermission(android.Manifest.permission.READ_PHONE_STATE, context))
			return null;
		
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
				Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}
	
	/**
	 * Check mobile network
	 * 
	 * @param ctx
	 * @return
	 */
	static public boolean haveMobileNetwork(Context ctx)
	{
	    boolean result = false;

	    ConnectivityManager conMan = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

	    // Test mobile connection
	    NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    // Only the mobile network type is examined, so this is true even while Wi-Fi is the active
	    // connection; a device without mobile networking gives null info and false.
	    if(mobileInfo != null && mobileInfo.isConnected())
	    	result = true;
	    
	    return result;
	}
}
