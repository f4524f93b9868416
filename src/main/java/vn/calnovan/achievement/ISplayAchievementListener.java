/*
 * Receives the achievement flow's events. A send may proceed only if onValidBeforeSendAchievement
 * returns true, and the dialog then reports exactly one of success, failure or denial.
 */
package vn.calnovan.achievement;

public interface ISplayAchievementListener 
{
	/**
	 * BasicSendAchievementDialog passes a null userInfo and TYPE_NETWORK to this and to the three
	 * result callbacks.
	 */
	public boolean onValidBeforeSendAchievement(ISplayAchievementUserInfo userInfo, SplayAchievementElement refAchievement, int sendingType );
	public void onAchievementReached(ISplayAchievementUserInfo userInfo, SplayAchievementElement refAchievement, int sendingType);
	public void onAchievementViewClose(ISplayAchievementUserInfo userInfo, SplayAchievementElement refAchievement, int sendingType);
	public void onSendAchievementSuccess(ISplayAchievementUserInfo userInfo, SplayAchievementElement refAchievement, int sendingType);
	public void onSendAchievementFailure(ISplayAchievementUserInfo userInfo, SplayAchievementElement refAchievement, int sendingType);
	public void onSendAchievementDeny(ISplayAchievementUserInfo userInfo, SplayAchievementElement refAchievement, int sendingType);
}
