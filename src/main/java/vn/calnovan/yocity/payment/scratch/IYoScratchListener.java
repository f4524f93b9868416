/*
 * Callbacks through which the scratch-card dialog reports its result or the button the user
 * pressed.
 */
package vn.calnovan.yocity.payment.scratch;

public interface IYoScratchListener {
	/**
	 * YoScratchUI sends the provider, trimmed code and serial, type 1 and a null message here.
	 * Deny and neutral get provider 0 and null strings.
	 */
	public void onScratchVerifySuccess(int intScratchPorvider, String strScratchCode, String strScratchSeri, int type, String message);
	public void onScratchVerifyFailure(int intScratchPorvider, String strScratchCode, String strScratchSeri, int type, String message);
	public void onScratchDeny(int intScratchProvider, String strScratchCode, String strScratchSeri, int type, String message);
	public void onScratchNeural(int intScratchProvider, String strScratchCode, String strScratchSeri, int type, String message);
}
