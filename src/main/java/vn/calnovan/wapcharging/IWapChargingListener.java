package vn.calnovan.wapcharging;

/**
 * Results of WapChargingCreating. value is the amount charged on success and 0 otherwise.
 */
public interface IWapChargingListener {
	public void onWapChargingSuccess(WapChargingCreating client, int value, int resultCode, String resultString);
	/**
	 * resultCode 3 when the gateway gave no answer (resultString null), 0 when it refused
	 * (resultString is its answer).
	 */
	public void onWapChargingFailure(WapChargingCreating client, int value, int resultCode, String resultString);
	public void onWapChargingNeural(WapChargingCreating client, int value, int resultCode, String resultString);
	public void onWapChargingDeny(WapChargingCreating client, int value, int resultCode, String resultString);
	/**
	 * No mobile-data connection when the charge was to start; nothing was sent.
	 */
	public void onStartWapChargingFailure(WapChargingCreating client, int value, int resultCode, String resultString);
}
