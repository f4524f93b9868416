/*
 * Holds int identifiers for a card-list screen: a root layout, a close button, one button and one
 * item text per operator, a title, a caption and a description string. The fields are public and
 * set only by the constructor.
 */
package vn.brironor.electro.payment.scratch;

public class EsCardListRInfo {
	// root layoutFileId;
	public int layoutFileId;;

	public int btnClose;

	public int btnVina;
	public int btnMobi;
	public int btnViettel;
	public int btnQplay;

	public int tvTitle;

	public int tvVinaItem;
	public int tvMobiItem;
	public int tvViettelItem;
	public int tvQplayItem;

	public int tvCaption;

	public int strDescription;

	/**
	 * Arguments go in field order; since all are ints, a misordered call compiles silently.
	 */
	public EsCardListRInfo(int layoutFileId, int btnClose, int btnVina,
			int btnMobi, int btnViettel, int btnQplay, int tvTitle,
			int tvVinaItem, int tvMobiItem, int tvViettelItem,
			int tvQplayItem, int tvCaption, int strDescription) {
		this.layoutFileId = layoutFileId;
		this.btnClose = btnClose;

		this.btnVina = btnVina;
		this.btnMobi = btnMobi;
		this.btnViettel = btnViettel;
		this.btnQplay = btnQplay;

		this.tvTitle = tvTitle;

		this.tvVinaItem = tvVinaItem;
		this.tvMobiItem = tvMobiItem;
		this.tvViettelItem = tvViettelItem;
		this.tvQplayItem = tvQplayItem;

		this.tvCaption = tvCaption;

		this.strDescription = strDescription;

	}
}
