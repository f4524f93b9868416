/*
 * Adds up play time between onStartGame and onStopGame, stores the total in milliseconds as a
 * string, and maps it to time achievements.
 */
package vn.calnovan.achievement.manager;

import android.content.Context;

import vn.calnovan.achievement.SplayAchievementElement;
import vn.calnovan.achievement.SplayAchievementUserInfo;
import vn.calnovan.security.InvalidChecksumException;

public class TimeAchievementManager extends AchievementManager {	

	private static final String PLAYED_TIME = "PLAYED_TIME";
	private long startGameTime;
	private long playedTime;
	
	public TimeAchievementManager(Context ctx) {
		super(ctx);
		// Long.MAX_VALUE marks that no game is running, so onStopGame without a start returns
		// null.
		startGameTime = Long.MAX_VALUE;
	}
	
	public void onStartGame() {
		startGameTime = System.currentTimeMillis();
	}

	public SplayAchievementElement onStopGame() {
		Long stopGameTime = System.currentTimeMillis();
		// Example: start at 1000 ms and stop at 61000 ms adds 60000 ms to the stored total.
		if(stopGameTime > startGameTime){
			// Add to played time
			long currentPlayingTime = stopGameTime - startGameTime;
			try{
				String strDate = getPreferenceManager().getStringValue(PLAYED_TIME, "0");
				playedTime = Long.parseLong(strDate);
			}catch(InvalidChecksumException | NumberFormatException e){
				playedTime = 0;
			}
			playedTime += currentPlayingTime;
			getPreferenceManager().saveValue(PLAYED_TIME, "" + playedTime);
			// Reset so a second onStopGame without a new start adds nothing.
			startGameTime = Long.MAX_VALUE;
			return calculateAchievement(playedTime);
		}
		return null;
	}

	@Override
	protected String getPreferenceFileName() {
		return "ACHIEVEMENT.TIME";
	}

	@Override
	public SplayAchievementElement[] getAchievementList() {
		return SplayAchievementUserInfo.TYPE_TIME;
	}
	
}
