/*
 * Holds int identifiers for a method-list screen: a root layout, a close button, a button and an
 * item text for each of SMS, wap charging and card, a title, a caption and a string per item. The
 * constructor and serID take the same thirteen ints in the same order and assign the same fields,
 * so one instance can be filled at creation and refilled later.
 */
package vn.brironor.electro.payment.scratch;

public class EsMethodListRInfo {

	// root layoutFileId;
	public int layoutFileId;;

	public int btnClose;

	public int btnSms;
	public int btnWabCharging;
	public int btnCard;

	public int tvTitle;;

	public int tvSmsItem;
	public int tvWapchargingItem;
	public int tvCardItem;;

	public int tvCaption;

	public int strSmsItem;
	public int strWapchargingItem;
	public int strCardItem;

	public EsMethodListRInfo(int layoutFileId, int btnClose, int btnSms,
			int btnWabCharging, int btnCard, int tvTitle, int tvSmsItem,
			int tvWapchargingItem, int tvCardItem, int tvCaption,
			int strSmsItem, int strWapchargingItem, int strCardItem) {

		this.layoutFileId = layoutFileId;

		this.btnClose = btnClose;

		this.btnSms = btnSms;
		this.btnWabCharging = btnWabCharging;
		this.btnCard = btnCard;

		this.tvTitle = tvTitle;

		this.tvSmsItem = tvSmsItem;
		this.tvWapchargingItem = tvWapchargingItem;
		this.tvCardItem = tvCardItem;

		this.tvCaption = tvCaption;

		this.strSmsItem = strSmsItem;
		this.strWapchargingItem = strWapchargingItem;
		this.strCardItem = strCardItem;

	}

	/**
	 * Overwrites every field and keeps none of the earlier values; the parameter order must match
	 * the constructor's.
	 */
	public void serID(int layoutFileId, int btnClose, int btnSms,
			int btnWabCharging, int btnCard, int tvTitle, int tvSmsItem,
			int tvWapchargingItem, int tvCardItem, int tvCaption,
			int strSmsItem, int strWapchargingItem, int strCardItem) {
		this.layoutFileId = layoutFileId;

		this.btnClose = btnClose;

		this.btnSms = btnSms;
		this.btnWabCharging = btnWabCharging;
		this.btnCard = btnCard;

		this.tvTitle = tvTitle;

		this.tvSmsItem = tvSmsItem;
		this.tvWapchargingItem = tvWapchargingItem;
		this.tvCardItem = tvCardItem;

		this.tvCaption = tvCaption;

		this.strSmsItem = strSmsItem;
		this.strWapchargingItem = strWapchargingItem;
		this.strCardItem = strCardItem;
	}
}
