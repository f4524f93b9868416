package vn.calnovan.yocity.payment;

/**
 * One payment offer of the game server (NetworkApi.paymentList).
 */
public class YoPaymentInfo {
	/**
	 * 0 SMS; 1 Mobi, 2 Vina, 3 Viettel scratch card (YoScratchUI.PROVIDER_*)
	 */
	public int kind;
	/**
	 * The SMS short number; its second digit is the price tier
	 */
	public String master;
	/**
	 * Price in VND
	 */
	public int money;
	/**
	 * Gold granted
	 */
	public int realMoney;
	/**
	 * SMS syntax prefix
	 */
	public String Syntax;
}
