/*
 * Callbacks for a redemption's success or failure and for the dialog's cancel and other buttons,
 * each given client, value, code and message.
 */
package vn.calnovan.coupon;

public interface ICouponListener {
    public void onCouponSuccess(CouponClient client, int value, int resultCode, String resultString);
    public void onCouponFailure(CouponClient client, int value, int resultCode, String resultString);
    public void onCouponDeny(CouponClient client, int value, int resultCode, String resultString);
    public void onCouponNeural(CouponClient client, int value, int resultCode, String resultString);
}
