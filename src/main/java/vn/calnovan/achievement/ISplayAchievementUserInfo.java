/*
 * Declares the achievement tracker's sending-type codes, three fixed tables of fifteen tiered
 * achievements, and the calls a game makes into it. A caller configures it through the chaining
 * setters, reports play events (start, stop, share, purchase), and opens the send dialog or the
 * achievement view. Each table holds three groups of five, with one image file per group and a
 * category number shared by all its entries.
 */
package vn.calnovan.achievement;

import android.app.Activity;

public interface ISplayAchievementUserInfo {
	/**
	 * Sending-type codes; the send dialog reports TYPE_NETWORK with every callback.
	 */
	public static final int TYPE_SMS = 0x1;
	public static final int TYPE_NETWORK = 0x2;
	public static final int TYPE_WAP_CHARGING = 0x3;
	
	
	/**
	 * Ids 1 to 15 with category 1; the third argument rises from 5,000 to 500,000, and each image
	 * is shared by five consecutive tiers.
	 */
	public final static  SplayAchievementElement[] TYPE_MONEY = {
		new SplayAchievementElement(1, "Đại gia cấp 1", 5*1000, 1, "acv/acv_money_1.png"),
		new SplayAchievementElement(2, "Đại gia cấp 2", 10*1000, 1, "acv/acv_money_1.png"),
		new SplayAchievementElement(3, "Đại gia cấp 3", 15*1000, 1, "acv/acv_money_1.png"),
		new SplayAchievementElement(4, "Đại gia cấp 4", 30*1000, 1, "acv/acv_money_1.png"),
		new SplayAchievementElement(5, "Đại gia cấp 5", 50*1000, 1, "acv/acv_money_1.png"),
		
		new SplayAchievementElement(6, "Triệu phú cấp 1", 75*1000, 1, "acv/acv_money_2.png"),
		new SplayAchievementElement(7, "Triệu phú cấp 2", 100*1000, 1, "acv/acv_money_2.png"),
		new SplayAchievementElement(8, "Triệu phú cấp 3", 130*1000, 1, "acv/acv_money_2.png"),
		new SplayAchievementElement(9, "Triệu phú cấp 4", 165*1000, 1, "acv/acv_money_2.png"),
		new SplayAchievementElement(10, "Triệu phú cấp 5", 205*1000, 1, "acv/acv_money_2.png"),
		
		new SplayAchievementElement(11, "Tỷ phú cấp 1", 250*1000, 1, "acv/acv_money_3.png"),
		new SplayAchievementElement(12, "Tỷ phú cấp 2", 300*1000, 1, "acv/acv_money_3.png"),
		new SplayAchievementElement(13, "Tỷ phú cấp 3", 360*1000, 1, "acv/acv_money_3.png"),
		new SplayAchievementElement(14, "Tỷ phú cấp 4", 420*1000, 1, "acv/acv_money_3.png"),
		new SplayAchievementElement(15, "Tỷ phú cấp 5", 500*1000, 1, "acv/acv_money_3.png")
	};
	
	
	/**
	 * Category 2; the third argument is written as multiples of 30*1000, from 30,000 (1*30*1000)
	 * up to 27,000,000 (900*30*1000), well inside int range.
	 */
	public final static  SplayAchievementElement[] TYPE_TIME = {
		new SplayAchievementElement(1, "Tập sự cấp 1", 1*30*1000, 2, "acv/acv_time_1.png"),
		new SplayAchievementElement(2, "Tập sự cấp 2", 6*30*1000, 2, "acv/acv_time_1.png"),
		new SplayAchievementElement(3, "Tập sự cấp 3", 20*30*1000, 2, "acv/acv_time_1.png"),
		new SplayAchievementElement(4, "Tập sự cấp 4", 40*30*1000, 2, "acv/acv_time_1.png"),
		new SplayAchievementElement(5, "Tập sự cấp 5", 60*30*1000, 2, "acv/acv_time_1.png"),
		
		new SplayAchievementElement(6, "Nghiệp dư cấp 1", 90*30*1000, 2, "acv/acv_time_2.png"),
		new SplayAchievementElement(7, "Nghiệp dư cấp 2", 120*30*1000, 2, "acv/acv_time_2.png"),
		new SplayAchievementElement(8, "Nghiệp dư cấp 3", 160*30*1000, 2, "acv/acv_time_2.png"),
		new SplayAchievementElement(9, "Nghiệp dư cấp 4", 220*30*1000, 2, "acv/acv_time_2.png"),
		new SplayAchievementElement(10, "Nghiệp dư cấp 5", 300*30*1000, 2, "acv/acv_time_2.png"),
		
		new SplayAchievementElement(11, "Chuyên nghiệp câp 1", 400*30*1000, 2, "acv/acv_time_3.png"),
		new SplayAchievementElement(12, "Chuyên nghiệp câp 2", 500*30*1000, 2, "acv/acv_time_3.png"),
		new SplayAchievementElement(13, "Chuyên nghiệp câp 3", 620*30*1000, 2, "acv/acv_time_3.png"),
		new SplayAchievementElement(14, "Chuyên nghiệp câp 4", 760*30*1000, 2, "acv/acv_time_3.png"),
		new SplayAchievementElement(15, "Chuyên nghiệp câp 5", 900*30*1000, 2, "acv/acv_time_3.png")
	};	

	
	/**
	 * Category 3; the third argument is a small count, from 1 up to 90, with gaps widening from 1
	 * to 15.
	 */
	public final static  SplayAchievementElement[] TYPE_SHARE = {
		new SplayAchievementElement(1, "Cởi mở cấp 1", 1, 3, "acv/acv_share_1.png"),
		new SplayAchievementElement(2, "Cởi mở cấp 2", 2, 3, "acv/acv_share_1.png"),
		new SplayAchievementElement(3, "Cởi mở cấp 3", 4, 3, "acv/acv_share_1.png"),
		new SplayAchievementElement(4, "Cởi mở cấp 4", 7, 3, "acv/acv_share_1.png"),
		new SplayAchievementElement(5, "Cởi mở cấp 5", 10, 3, "acv/acv_share_1.png"),
		
		new SplayAchievementElement(6, "Thân thiện cấp 1", 14, 3, "acv/acv_share_2.png"),
		new SplayAchievementElement(7, "Thân thiện cấp 2", 19, 3, "acv/acv_share_2.png"),
		new SplayAchievementElement(8, "Thân thiện cấp 3", 24, 3, "acv/acv_share_2.png"),
		new SplayAchievementElement(9, "Thân thiện cấp 4", 30, 3, "acv/acv_share_2.png"),
		new SplayAchievementElement(10, "Thân thiện cấp 5", 37, 3, "acv/acv_share_2.png"),
		
		new SplayAchievementElement(11, "Đáng yêu cấp 1", 45, 3, "acv/acv_share_3.png"),
		new SplayAchievementElement(12, "Đáng yêu cấp 2", 54, 3, "acv/acv_share_3.png"),
		new SplayAchievementElement(13, "Đáng yêu cấp 3", 64, 3, "acv/acv_share_3.png"),
		new SplayAchievementElement(14, "Đáng yêu cấp 4", 75, 3, "acv/acv_share_3.png"),
		new SplayAchievementElement(15, "Đáng yêu cấp 5", 90, 3, "acv/acv_share_3.png")
	};
	
	
	/**
	 * Setters return the interface itself, so configuration calls can be chained.
	 */
	public ISplayAchievementUserInfo setContext(Activity context);
	public ISplayAchievementUserInfo setListener(ISplayAchievementListener listener);
	/**
	 * Takes the top-level content class, not the one nested in BasicSendAchievementDialog.
	 */
	public ISplayAchievementUserInfo setDialogLayout(AchievementDialogContent dialogContent, String price);
	public void prepareUserInfo();
	
	/**
	 * Game-event hooks; onPurchaseMoney receives the purchased amount as an int.
	 */
	public void onStartGame();
	public void onStopGame();
	public void onShare();
	public void onPurchaseMoney(int money);
	
	
	/**
	 * The forced-content variant also receives two caller-supplied level strings along with the
	 * achievement.
	 */
	public void showSendAchievementDialog(SplayAchievementElement newAchievement);
	public void showSendAchievementDialogForceContent(String strLevel1, String strLevel2, SplayAchievementElement newAchievement);
	
	/**
	 * The overload takes the index to select when the view opens.
	 */
	public void openAchievementView();
	public void openAchievementView(int indexSelected);
	
}
