/*
 * Holds int identifiers for a confirm screen (root layout, close, ok and cancel buttons, title and
 * message), set once by the constructor.
 */
package vn.brironor.electro.payment.scratch;

public class EsConfirmRInfo {
	// root layoutFileId;
	public int layoutFileId;
	public int btnClose;
	public int btnOk;
	public int btnCancel;
	public int tvTitle;
	public int tvMessage;

	public EsConfirmRInfo(int layoutFileId, int btnClose, int btnOk,
			int btnCancel, int tvTitle, int tvMessage) {
		this.layoutFileId = layoutFileId;

		this.btnClose = btnClose;
		this.btnOk = btnOk;
		this.btnCancel = btnCancel;

		this.tvTitle = tvTitle;
		this.tvMessage = tvMessage;

	}

}
