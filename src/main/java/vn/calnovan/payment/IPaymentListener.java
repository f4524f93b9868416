package vn.calnovan.payment;

public interface IPaymentListener {
		
	/**
	 * Success, failure and deny share the same eight parameters in the same order, so one handler
	 * can serve all three.
	 */
	public void onPaymentSuccess(int paymentType, String paymentTypeName, int limitType, String limitMethodName, int selectedPos, String selectedMethodName, String category, String transaction);

	public void onPaymentFailure(int paymentType, String paymentTypeName, int limitType, String limitMethodName, int selectedPos, String selectedMethodName, String category, String transaction);

	public void onPaymentDeny(int paymentType, String paymentTypeName, int limitType, String limitMethodName, int selectedPos, String selectedMethodName, String category, String transaction);	
	
	/**
	 * In-app purchases report only the transaction string, without the type and method details the
	 * other callbacks carry.
	 */
	public void onPaymentSuccessInApp(String transaction);
}
