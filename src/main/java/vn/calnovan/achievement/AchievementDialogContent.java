/*
 * Groups five integer ids, naming a root layout, an effect image, an achievement image and confirm
 * and cancel buttons, which are passed together to setDialogLayout.
 */
package vn.calnovan.achievement;

public class AchievementDialogContent 
{
	public int idLayoutRoot;
	public int idImgEffect;
	public int idImgAchievement;
	public int idBtnOk;
	public int idBtnCancel;
	public AchievementDialogContent(int idLayoutRoot ,int idImgEffect, int idImgAchievement, int idBtnOk, int idBtnCancel)
	{
		this.idLayoutRoot = idLayoutRoot;
		this.idImgEffect = idImgEffect;
		this.idImgAchievement = idImgAchievement;
		this.idBtnOk = idBtnOk;
		this.idBtnCancel = idBtnCancel;
	}
	
}
