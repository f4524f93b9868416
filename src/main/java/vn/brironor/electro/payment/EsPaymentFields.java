/*
 * Groups shared payment constants: operator kinds, result codes, string keys for payment fields,
 * and a second pair of type codes.
 */
package vn.brironor.electro.payment;

public class EsPaymentFields {
	public final static int KIND_PAYMENT_MOBI=0;
	public final static int KIND_PAYMENT_VINA=1;
	public final static int KIND_PAYMENT_VIETTEL=2;
	
	/**
	 * The manager passes CODE_SUCCESS even when reporting a user refusal, so listeners tell
	 * refusal from success by which callback fires.
	 */
	public final static int CODE_SUCCESS=1;
	public final static int CODE_ERROR_CONNECTION=2;
	public final static int CODE_ERROR_SYNTAX=4;
	public final static int CODE_ERROR_SERVER_EXECUTATION=5;	
	
	public final static String REFCODE="refcode";
	public final static String PAYMENT_TYPE="paymentType";
	public final static String PAYMENT_OPERATOR="operatorCode";
	public final static String PAYMENT_OPERATOR_NAME="operatorName";
	public final static String SMS_NUMBER="smsNumber";
	public final static String SMS_PREFIX="smsPrefix";
	public final static String SMS_GOLD_VALUE="smsGoldValue";
	public final static String SMS_MONEY_VALUE="smsMoneyValue";
	
	/**
	 * These numbers differ from EsBasePaymentManager's PAYMENT_TYPE values, where SMS is 1 and
	 * scratch is 2, so the two sets cannot be swapped.
	 */
	public final static int TYPE_SMS=0;
	public final static int TYPE_SCRATCH=1;
}
