package vn.calnovan.yocity.payment;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Coupon, scratch-card and SMS payment of YoCity. The context must be an Activity for the dialogs.
 * Order: setContext, setRecognizeCode, setPaymentListener, setPaymentInfo, the prepare calls,
 * prepareConfirmDialog (for SMS), onResume, buildPaymentMethodList, then a show call.
 */
public interface IYoPaymentManager {
	public static final int PAYMENT_TYPE_SMS = 1;
	public static final int PAYMENT_TYPE_SCRATCH = 2;
	public static final int PAYMENT_TYPE_COUPON = 3;

	IYoPaymentManager setRecognizeCode(String recognizeCode);

	IYoPaymentManager setContext(Context context);

	IYoPaymentManager setPaymentListener(IYoPaymentListener listener);

	IYoPaymentManager setPaymentInfo(YoPaymentInfo[] paymentInfo);

	void setItemProductID(String strItemProductID);

	void prepareCoupon(int layoutMain, ViewGroup viewGroup, int codeID, int descriptionID, String strDescription);

	void prepareScratch(int layoutID, ViewGroup viewGroup, int codeViewID, int intVinaViewID, int intMobiViewID,
			int intViettelViewID, int intTableRowSeriID, int seriViewID, int descriptionViewID, String strDescription);

	void prepareSMS();

	void setSmsContent(String usename, String slaveID);

	/**
	 * The layout and view ids of the SMS question (see ConfirmDialog).
	 */
	void prepareConfirmDialog(int layoutId, int closeBtnId, int okBtnId, int cancelBtnId, int titleId, int messageId);

	/**
	 * Lists the prepared methods; with a single one, its "other" button is hidden.
	 */
	void buildPaymentMethodList();

	/**
	 * A list to choose a method from; the "other" button of each method opens it as well.
	 */
	void showPaymentMethodList();

	void showNewSMSPayment(String strRecognizeCode);

	void showScratchPayment(String strRecognizeCode);

	void showCouponPayment(String strRecognizeCode);

	void onResume();

	void release();
}
