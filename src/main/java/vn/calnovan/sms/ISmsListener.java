package vn.calnovan.sms;

public interface ISmsListener {
	/**
	 * Khi gui tin nhan thanh cong
	 * @param intId
	 */
	public void onSendSMSSuccess(int intId, String recipeintNumber);
	/**
	 *  Khi gui tin nhan ko thanh cong
	 * @param intId
	 */
	public void onSendSMSFailure(int intId);
	/**
	 *  Khi nguoi dung tu choi gui tin nhan
	 * @param intId
	 */
	public void onSendSMSDeny(int intId);
	/**
	 * Khi chua ro nguoi ta co gui tin nhan hay ko  
	 * @param intId
	 */
	public void onSendSMSNeural(int intId);
	
}
