/*
 * Defines a payment manager that is set up and then driven by the caller. The prepare calls take
 * layout and view ids and return the manager so calls can be chained. In EsPaymentManager,
 * setPaymentInfo must come before prepareSMS, which picks the first SMS record from that array,
 * and prepareSMS must come before setSmsContent, which builds the message only once that record is
 * found.
 */
package vn.brironor.electro.payment;

import android.app.Activity;

import com.electrotank.electroserver5.client.extensions.api.value.EsObject;

import vn.brironor.electro.payment.scratch.EsCardDetailRInfo;
import vn.brironor.electro.payment.scratch.EsCardListRInfo;
import vn.brironor.electro.payment.scratch.EsConfirmRInfo;
import vn.brironor.electro.payment.scratch.EsMethodListRInfo;

/**
 * This is the interface of Payment Manager. 
 */
public interface IEsPaymentManager {
	public static final int PAYMENT_TYPE_SMS = 1;
	public static final int PAYMENT_TYPE_SCRATCH = 2;
	public static final int PAYMENT_TYPE_COUPON = 3;

	void buildPaymentMethodList();

	IEsPaymentManager prepareMethodList(EsMethodListRInfo poResInfo);

	IEsPaymentManager prepareCardList(EsCardListRInfo poResInfo);

	IEsPaymentManager prepareCardDetail(EsCardDetailRInfo poResInfo);

	IEsPaymentManager prepareConfirm(EsConfirmRInfo poResInfo);

	void prepareSMS();

	void setSmsContent(String userName, String description, String pushMsg, String sessionId);

	void setSmsDescription(String strDescription);

	void setScratchDescription(String strDescription);

	void setPaymentContent(String prefix1, String prefix2);

	/**
	 * EsPaymentManager rebuilds its SMS sender here, but only if prepareSMS created one.
	 */
	void onResume();

	void release();	

	IEsPaymentManager setContext(Activity activity);

	IEsPaymentManager setRecognizeCode(String recognizeId);

	IEsPaymentManager setPaymentListener(EsPaymentEventListener eventListener);

	IEsPaymentManager setPaymentInfo(EsObject[] arrEsObject);

	public void showDefaultPayment();
	public void showPaymentMethodList();

	public void setPreDescription(String strDescription);
}
