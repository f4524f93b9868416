/*
 * Answers network questions from Android system services: whether a usable connection exists, the
 * Wi-Fi MAC address, the SIM operator, and a short message for a network exception. Methods
 * needing a permission check it through DeviceInfoUtil first and return false or null instead of
 * querying.
 */
package vn.calnovan.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.net.UnknownHostException;

public class NetworkUtil
{
	/**
	 * Check have internet
	 * 
	 * @param ctx
	 * @return
	 */
	static public boolean haveInternet(Context ctx)
	{
		if(!DeviceInfoUtil.hasPermission(android.Manifest.permission.ACCESS_NETWORK_STATE, ctx))
			return false;
		
	    boolean result = false;

	    ConnectivityManager connectivityManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

	    // A connected but roaming network counts as no internet, so the result is true only when
	    // connected and not roaming; no active network gives false.
	    if (networkInfo != null && networkInfo.isConnected())
	    	result = !networkInfo.isRoaming();
	    
	    return result;
	}
	
	/**
	 * Get current device mac address
	 * 
	 * @return
	 */
	static public String getMACAddress(Context ctx)
	{
		if(!DeviceInfoUtil.hasPermission(android.Manifest.permission.ACCESS_WIFI_STATE, ctx))
			return null;
		
		WifiManager wifiMan = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMan.getConnectionInfo();
		return wifiInfo.getMacAddress();
	}
	
	static public String getNetworkProvider(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null)
			return null;
		
		// The operator code is read only when the SIM reports ready; any other SIM state gives
		// null, as does a missing telephony service.
		if (tm.getSimState() == TelephonyManager.SIM_STATE_READY)
			return tm.getSimOperator();
		
		return null;
	}
	
	static public String getNetworkExceptionMsg(Exception exp)
	{
		// UnknownHostException is a subclass of IOException, so this check must come first or a
		// failed host lookup would get the generic connection message.
		if(exp instanceof UnknownHostException) {
			return "Không tìm thấy server!";
	}
		
		if(exp instanceof IOException)
			return "Lỗi kết nối mạng";
		
		return exp.getMessage();
	}
}
