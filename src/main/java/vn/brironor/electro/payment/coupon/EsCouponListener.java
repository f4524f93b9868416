package vn.brironor.electro.payment.coupon;

/**
 * Callbacks for the result of a coupon payment.
 * 
 */
public interface EsCouponListener {
	/**
	 * Event of success <br/>
	 * 
	 * @param amount
	 *            Amount of coin return if successful.
	 * @param paymentMethod
	 *            Payment method code.
	 * @param response
	 *            Message Response of API server.
	 */
	public void onCouponSuccess(int amount, int paymentMethod, String response);

	/**
	 * Event of failure payment.
	 * 
	 * @param responseCode
	 *            Code of response.
	 * @param paymentMethod
	 *            Payment method code.
	 * @param response
	 *            Message Response of API Server, null if cannot connect to
	 *            Server.
	 */
	public void onCouponFailure(int responseCode, int paymentMethod,
			String response);

	/**
	 * Event when payment is deny. <br/>
	 * Invoke when payment method is disable.
	 * 
	 * @param amount
	 *            Amount of coin return if successful.
	 * @param paymentMethod
	 *            Payment method code.
	 * @param response
	 *            Message Response of API server. Null if cancel.
	 */
	public void onCouponDeny(int amount, int paymentMethod, String response);

	/**
	 * Event is not certain.<br/>
	 * Not ensure the amount of money that user had the order.
	 * 
	 * @param responseCode
	 *            Error code return if there are any, or amount of coin of
	 *            success case
	 * @param paymentMethod
	 *            Payment method code.
	 * @param response
	 *            Message Response of API server. Null if cancel.
	 */
	public void onCouponNeural(int responseCode, int paymentMethod,
			String response);
}
