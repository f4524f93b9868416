/*
 * Holds the eight Android resource IDs that RegisterLayout uses to inflate its screen and find its
 * username, two password, gender, register and cancel views. It can travel between components as a
 * Parcelable. All eight values are always set together, through the constructor or setViewID, and
 * the Parcel constructor restores them through readFromParcel.
 */
package vn.calnovan.splaylogin;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterIDInfo implements Parcelable {
	protected int mMainLayoutID;
	protected int mUsernameViewID;
	protected int mPassword1ViewID;
	protected int mPassword2ViewID;
	protected int mMaleViewID;
	protected int mFemaleViewID;
	protected int mRegisterViewID;
	protected int mCancelViewID;

	public RegisterIDInfo(int mainLayoutID, int usernameViewID,
			int password1ViewID, int password2ViewID, int maleViewID,
			int femaleViewID, int registerViewID, int cancelViewID) {
		super();
		this.mMainLayoutID = mainLayoutID;
		this.mUsernameViewID = usernameViewID;
		this.mPassword1ViewID = password1ViewID;
		this.mPassword2ViewID = password2ViewID;
		this.mMaleViewID = maleViewID;
		this.mFemaleViewID = femaleViewID;
		this.mRegisterViewID = registerViewID;
		this.mCancelViewID = cancelViewID;
	}

	public void setViewID(int mainLayoutID, int usernameViewID,
			int password1ViewID, int password2ViewID, int maleViewID,
			int femaleViewID, int registerViewID, int cancelViewID) {
		this.mMainLayoutID = mainLayoutID;
		this.mUsernameViewID = usernameViewID;
		this.mPassword1ViewID = password1ViewID;
		this.mPassword2ViewID = password2ViewID;
		this.mMaleViewID = maleViewID;
		this.mFemaleViewID = femaleViewID;
		this.mRegisterViewID = registerViewID;
		this.mCancelViewID = cancelViewID;
	}

	public RegisterIDInfo(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Returns 0 because the object holds only ints and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the eight IDs as plain ints in a fixed order. readFromParcel must read them back in
	 * exactly the same order, because a Parcel carries no field names and a mismatch would
	 * silently swap two view IDs.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.mMainLayoutID);
		dest.writeInt(this.mUsernameViewID);
		dest.writeInt(this.mPassword1ViewID);
		dest.writeInt(this.mPassword2ViewID);
		dest.writeInt(this.mMaleViewID);
		dest.writeInt(this.mFemaleViewID);
		dest.writeInt(this.mRegisterViewID);
		dest.writeInt(this.mCancelViewID);
	}

	private void readFromParcel(Parcel in) {
		this.mMainLayoutID = in.readInt();
		this.mUsernameViewID = in.readInt();
		this.mPassword1ViewID = in.readInt();
		this.mPassword2ViewID = in.readInt();
		this.mMaleViewID = in.readInt();
		this.mFemaleViewID = in.readInt();
		this.mRegisterViewID = in.readInt();
		this.mCancelViewID = in.readInt();
	}

	/**
	 * Used by the Android framework to rebuild instances from a Parcel and to allocate typed
	 * arrays of them.
	 */
	public static final Parcelable.Creator<RegisterIDInfo> CREATOR = new Parcelable.Creator<RegisterIDInfo>() {
		@Override
		public RegisterIDInfo createFromParcel(Parcel in) {
			return new RegisterIDInfo(in);
		}

		@Override
		public RegisterIDInfo[] newArray(int size) {
			return new RegisterIDInfo[size];
		}
	};
}
