/*
 * Base for achievement counters that keep their highest reached level in a per-subclass preference
 * file. Subclasses update their own counter and pass it to calculateAchievement, which returns an
 * element only for a new, higher level.
 */
package vn.calnovan.achievement.manager;

import android.content.Context;

import vn.calnovan.achievement.SplayAchievementElement;
import vn.calnovan.core;
import vn.calnovan.security.InvalidChecksumException;
import vn.calnovan.security.SqplayPreferenceManager;

public abstract class AchievementManager {
	
	public static final String LEVEL = "LEVEL";
	private int currentLevel;
	
	public SplayAchievementElement[] mAchievementList; 
	
	private Context mContext;
	
	private SqplayPreferenceManager preferenceManager;
	
	public AchievementManager(Context ctx){
		mContext = ctx;
		preferenceManager = new SqplayPreferenceManager(ctx, core.param.getDataFolder(), getPreferenceFileName(), 1);
		mAchievementList = getAchievementList();
	}
	
	protected Context getContext(){
		return mContext;
	}
	
	protected final SqplayPreferenceManager getPreferenceManager(){
		return preferenceManager;
	}
	
	protected SplayAchievementElement calculateAchievement(long value) {
		try {
			// Reread on every call; -1 when missing or the checksum fails, so any threshold met
			// counts as new.
			currentLevel = getPreferenceManager().getIntValue(LEVEL, -1);
		} catch (InvalidChecksumException e) {
			currentLevel = -1;
		}
		
		// Scanning from the end returns the highest threshold met, only if its level (index + 1)
		// beats the stored one. With thresholds 10, 50, 100, level 0 and value 60, index 1 matches
		// and level 2 is saved.
		for(int i = mAchievementList.length - 1; i >= 0; i--){
			if(value >= mAchievementList[i].getThreshold()  && currentLevel < i + 1){
				currentLevel = i + 1;
				getPreferenceManager().saveValue(LEVEL, currentLevel);
				return mAchievementList[i];
			}
		}
		return null;
	}
	
	protected abstract String getPreferenceFileName();
	
	public abstract SplayAchievementElement[] getAchievementList();
}
