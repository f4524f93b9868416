/*
 * Counts shares, ignoring any share within 30000 ms of the last counted one, and maps the count to
 * share achievements.
 */
package vn.calnovan.achievement.manager;

import android.content.Context;

import vn.calnovan.achievement.SplayAchievementElement;
import vn.calnovan.achievement.SplayAchievementUserInfo;
import vn.calnovan.security.InvalidChecksumException;

public class ShareAchievementManager extends AchievementManager{

	private static final String LAST_TIME = "LAST_TIME";
	private static final String SHARED_TIME = "SHARED_TIME";
	private int sharedTime;
	private long lastTime;

	public ShareAchievementManager(Context ctx) {
		super(ctx);
	}
	
	public SplayAchievementElement onShare() {
		Long currentTime = System.currentTimeMillis();
		try {
			// Share time
			sharedTime = getPreferenceManager().getIntValue(SHARED_TIME,0);
			// Last time
			String strDate = getPreferenceManager().getStringValue(LAST_TIME,"1");
			// With no stored time the default "1" parses to 1 ms, so the first share passes the
			// 30000 ms check below.
			lastTime = Long.parseLong(strDate);
		} catch (InvalidChecksumException e) {
			sharedTime = 0;
			lastTime = 0;
		}

		// After a checksum failure lastTime is 0 and becomes Long.MAX_VALUE, making the difference
		// negative, so that share is not counted.
		if(lastTime == 0) lastTime = Long.MAX_VALUE;
		// Example: counted share at 100000 ms, next at 120000 ms gives 20000, so it returns null
		// and the stored time stays.
		if(currentTime - lastTime > 30000){
			sharedTime++;
			getPreferenceManager().saveValue(SHARED_TIME, sharedTime);
			// Update last time
			getPreferenceManager().saveValue(LAST_TIME, "" + currentTime);
			return calculateAchievement(sharedTime);					
		}
		return null;
	}

	@Override
	protected String getPreferenceFileName() {
		return "ACHIEVEMENT.SHARE";
	}

	@Override
	public SplayAchievementElement[] getAchievementList() {
		return SplayAchievementUserInfo.TYPE_SHARE;
	}
	
}
