package vn.calnovan.splayhighscore;

public interface ISplayHighScoreListener {
	/**
	 * Khi gui len server thanh cong
	 * @param infoUser
	 * @param sendingType 
	 */
	public void onSendScoreSuccess(ISplayHighScoreUserInfo infoUser, int sendingType);
	
	/**
	 * Khi gui len server khong thanh cong
	 * @param infoUser
	 * @param sendingType
	 */
	public void onSendScoreFailure(ISplayHighScoreUserInfo infoUser, int sendingType);
	
	/**
	 * Huy gui diem
	 * @param infoUser
	 * @param sendingType
	 */
	public void onSendScoreDeny(ISplayHighScoreUserInfo infoUser, int sendingType);
	
	/**
	 * Xac thuc du kien gui diem len server
	 * @param infoUser
	 * @param sendingType
	 * @return True: tiep tuc gui diem len server
	 * 		False : khong gui diem len server
	 */
	public boolean onValidBeforeSendScore(ISplayHighScoreUserInfo infoUser, int sendingType);
	
	/**
	 * Khi dong man hinh xem diem
	 * @param infoUser
	 * @param sendingType
	 */
	public void onScoreViewClose(ISplayHighScoreUserInfo infoUser, int sendingType);
	
	/**
	 * Khi click logout
	 * @param infoUser
	 * @param sendingType
	 */
	public void onLogoutSuccess(ISplayHighScoreUserInfo infoUser, int sendingType);
	
}
