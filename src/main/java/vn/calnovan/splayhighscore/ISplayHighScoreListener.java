package vn.calnovan.splayhighscore;

public interface ISplayHighScoreListener {
	/**
	 * Khi gui len server thanh cong
	 * @param infoUser
	 * @param intId 
	 */
	public void onSendScoreSuccess(ISplayHighScoreUserInfo infoUser, int intId);
	
	/**
	 * Khi gui len server khong thanh cong
	 * @param infoUser
	 * @param intId
	 */
	public void onSendScoreFailure(ISplayHighScoreUserInfo infoUser, int intId);
	
	/**
	 * Huy gui diem
	 * @param infoUser
	 * @param intId
	 */
	public void onSendScoreDeny(ISplayHighScoreUserInfo infoUser, int intId);
	
	/**
	 * Xac thuc du kien gui diem len server
	 * @param infoUser
	 * @param intId
	 * @return True: tiep tuc gui diem len server
	 * 		False : khong gui diem len server
	 */
	public boolean onValidBeforeSendScore(ISplayHighScoreUserInfo infoUser, int intId);
	
	/**
	 * Khi dong man hinh xem diem
	 * @param infoUser
	 * @param intId
	 */
	public void onScoreViewClose(ISplayHighScoreUserInfo infoUser, int intId);
	
	/**
	 * Khi click logout
	 * @param infoUser
	 * @param intId
	 */
	public void onLogoutSuccess(ISplayHighScoreUserInfo infoUser, int intId);
	
}
