/*
 * Receives payment outcomes. Each call carries the method type, the recognize code from the
 * request, a result code and message, a gold amount, and SMS details, which the manager fills only
 * on SMS success.
 */
package vn.brironor.electro.payment;

public interface EsPaymentEventListener {
	public void onPaymentSuccess(int intPaymentType,String reconizeCode,int resultCode,String resultMessage,int goldQty,String smsOperator,String smsNumber,String smsContent);
	public void onPaymentDeny(int intPaymentType,String reconizeCode,int resultCode,String resultMessage,int goldQty,String smsOperator,String smsNumber,String smsContent);
	public void onPaymentFailure(int intPaymentType,String reconizeCode,int resultCode,String resultMessage,int goldQty,String smsOperator,String smsNumber,String smsContent);
	
}
