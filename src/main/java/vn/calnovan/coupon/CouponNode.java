/*
 * Holds one parsed reply: error text, description message and value string.
 */
package vn.calnovan.coupon;

public class CouponNode {
    public String mstrError;
    public String mstrResponseMsg;
    public String mstrValue;
}
