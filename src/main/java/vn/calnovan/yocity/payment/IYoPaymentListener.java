package vn.calnovan.yocity.payment;

/**
 * Results of YoPaymentManager. paymentType is 1 for SMS, 2 for scratch card and 3 for coupon.
 */
public interface IYoPaymentListener {
	/**
	 * SMS: the message was sent; number and content are the short number and the text, value is 0
	 * (the price of the number is in the game's YoPaymentInfo). Coupon: value is the amount the
	 * coupon server credited and message its description.
	 */
	public void onPaymentSuccess(int paymentType, String recognizeCode, int value, String message, String number, String content);
	/**
	 * A scratch card passed the input checks; nothing has been charged yet. The game sends it to its
	 * server (NetworkApi.doSendScratchInfo).
	 * @param provider YoScratchUI.PROVIDER_*
	 */
	public void onScratchCard(String recognizeCode, int provider, String code, String serial);
	public void onPaymentFailure(int paymentType, String recognizeCode, int resultCode, String message);
	public void onPaymentDeny(int paymentType, String recognizeCode);
}
