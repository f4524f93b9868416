package vn.calnovan.payment;

public interface IPaymentListener {
		
	/**
	 * Success, failure and deny share the same eight parameters in the same order, so one handler
	 * can serve all three.
	 */
	public void onPaymentSuccess(int paymentType, String recognizeCode, int resultCode, String resultString, int value, String methodName, String smsNumber, String content);

	public void onPaymentFailure(int paymentType, String recognizeCode, int resultCode, String resultString, int value, String methodName, String smsNumber, String content);

	public void onPaymentDeny(int paymentType, String recognizeCode, int resultCode, String resultString, int value, String methodName, String smsNumber, String content);	
	
	/**
	 * In-app purchases report only the purchased item, without the type and method details the
	 * other callbacks carry.
	 */
	public void onPaymentSuccessInApp(String item);
}
