/*
 * Holds int identifiers for a card-detail screen: a root layout, three buttons, a title, two input
 * fields, two text views and one string per operator. The constructor copies each argument into
 * the matching public field, and nothing here checks or reads them.
 */
package vn.brironor.electro.payment.scratch;

public class EsCardDetailRInfo {
	// root layoutFileId;
	public int layoutFileId;

	public int btnClose;
	public int btnClear;
	public int btnTopup;

	public int tvTitle;

	public int edtCode;
	public int edtSeri;

	public int tvQplayDescription;
	public int tvMessage;

	public int strPaymentVina;
	public int strPaymentMobi;
	public int strPaymentViettel;
	public int strPaymentQplay;

	/**
	 * Every parameter is an int, so swapping two arguments still compiles; callers must keep this
	 * exact order.
	 */
	public EsCardDetailRInfo(int layoutFileId, int btnClose, int btnClear,
			int btnTopup, int tvTitle, int edtCode, int edtSeri,
			int tvQplayDescription, int tvMessage, int strPaymentVina,
			int strPaymentMobi, int strPaymentViettel, int strPaymentQplay) {
		this.layoutFileId = layoutFileId;
		this.btnClose = btnClose;
		this.btnClear = btnClear;
		this.btnTopup = btnTopup;

		this.tvTitle = tvTitle;

		this.edtCode = edtCode;
		this.edtSeri = edtSeri;

		this.tvQplayDescription = tvQplayDescription;
		this.tvMessage = tvMessage;

		this.strPaymentVina = strPaymentVina;
		this.strPaymentMobi = strPaymentMobi;
		this.strPaymentViettel = strPaymentViettel;
		this.strPaymentQplay = strPaymentQplay;

	}
}
