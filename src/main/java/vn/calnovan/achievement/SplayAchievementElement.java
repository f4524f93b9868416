/*
 * Holds one achievement's id, name, threshold, type id and image asset name, set once in the
 * constructor; the send dialog uses the name and image for display and the type id and id in the
 * request.
 */
package vn.calnovan.achievement;

public class SplayAchievementElement {
	private int mId;
	private String mName;
	private long mThreshold;
	private int mTypeId;
	private String mImageName;

	public SplayAchievementElement(int id, String name, long threshold,
			int typeId, String imageName) {
		mId = id;
		mName = name;
		mThreshold = threshold;
		mTypeId = typeId;
		mImageName = imageName;
	}

	public int getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public long getThreshold() {
		return mThreshold;
	}

	public int getTypeId() {
		return mTypeId;
	}

	public String getImageName() {
		return mImageName;
	}
}
