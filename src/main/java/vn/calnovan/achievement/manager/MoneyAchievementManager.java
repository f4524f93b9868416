/*
 * Keeps a running purchase total and turns it into money achievements through the shared level
 * logic.
 */
package vn.calnovan.achievement.manager;

import android.content.Context;

import vn.calnovan.achievement.SplayAchievementElement;
import vn.calnovan.achievement.SplayAchievementUserInfo;
import vn.calnovan.security.InvalidChecksumException;

public class MoneyAchievementManager extends AchievementManager{

	private static final String PURCHASED_MONEY = "PURCHASED_MONEY";
	private int purchasedMoney;

	public MoneyAchievementManager(Context ctx) {
		// Clearing only the total keeps the saved LEVEL, so levels already reached are not
		// reported again.
		super(ctx);
		/// Reset data
		getPreferenceManager().clearData(PURCHASED_MONEY);
	}
	
	public SplayAchievementElement purchaseMoney(int value) {
		try {
			// A checksum failure restarts the sum at 0. Example: stored 20000 plus value 5000
			// saves 25000 and checks it against the thresholds.
			purchasedMoney = getPreferenceManager().getIntValue(PURCHASED_MONEY,0);
		} catch (InvalidChecksumException e) {
			purchasedMoney = 0;
		}
		purchasedMoney += value;
		getPreferenceManager().saveValue(PURCHASED_MONEY, purchasedMoney);
		return calculateAchievement(purchasedMoney);
	}

	@Override
	protected String getPreferenceFileName() {
		return "ACHIEVEMENT.MONEY";
	}

	@Override
	public SplayAchievementElement[] getAchievementList() {
		return SplayAchievementUserInfo.TYPE_MONEY;
	}
	
}
