/*
 * Carries the layout resource ID, the view IDs and the product description that LoginDialog needs
 * to build its form. It implements Parcelable so it can travel in a Bundle or Intent.
 * writeToParcel and readFromParcel must handle the seven ints and the string in the same order.
 * Both use main layout, username, password, remember, login, register, cancel, then the
 * description, so adding or reordering a field means changing both together.
 */
package vn.calnovan.splaylogin;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginIDInfo implements Parcelable{
    protected int mMainLayoutID;
	protected int mUsernameViewID;
	protected int mPasswordViewID;
	protected int mRememberViewID;
	protected int mLoginViewID;
	protected int mCancelViewID;
	protected int mRegisterViewID;
	protected String mProductDescription;
	
	public LoginIDInfo(int mainLayoutID,int usernameID,int passwordID,int rememberID,int loginID, int registerID,int cancelID,String productDescription)
	{
		mMainLayoutID = mainLayoutID;
		mUsernameViewID=usernameID;
		mPasswordViewID=passwordID;
		mRememberViewID=rememberID;
		mLoginViewID=loginID;
		mCancelViewID=cancelID;
		mRegisterViewID=registerID;
		mProductDescription=productDescription;
	}
	/**
	 * Replaces all eight values at once, with the same parameter order as the first constructor.
	 */
	public void setViewID(int mainLayoutID,int usernameID,int passwordID,int rememberID,int loginID, int registerID,int cancelID,String productDescription)
	{
		mMainLayoutID = mainLayoutID;
		mUsernameViewID=usernameID;
		mPasswordViewID=passwordID;
		mRememberViewID=rememberID;
		mLoginViewID=loginID;
		mCancelViewID=cancelID;
		mRegisterViewID=registerID;
		mProductDescription=productDescription;		
	}
	/**
	 * Restores the fields in the exact order writeToParcel wrote them, and is used by CREATOR.
	 */
	public LoginIDInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Returns 0 because only ints and a string are written, with no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeInt(mMainLayoutID);
    	dest.writeInt(mUsernameViewID);
    	dest.writeInt(mPasswordViewID);
    	dest.writeInt(mRememberViewID);
    	dest.writeInt(mLoginViewID);
    	dest.writeInt(mRegisterViewID);
    	dest.writeInt(mCancelViewID);
    	dest.writeString(mProductDescription);
    }

    private void readFromParcel(Parcel in) {    	
    	mMainLayoutID=in.readInt();
    	mUsernameViewID=in.readInt();
    	mPasswordViewID=in.readInt();
    	mRememberViewID=in.readInt();
    	mLoginViewID=in.readInt();
    	mRegisterViewID=in.readInt();
    	mCancelViewID=in.readInt();
    	mProductDescription=in.readString();
    	
    }

    /**
     * Android looks up this static field by name when rebuilding the object from a Parcel.
     * newArray only allocates an array of null slots.
     */
    public static final Parcelable.Creator<LoginIDInfo> CREATOR = new Parcelable.Creator<LoginIDInfo>() {
        public LoginIDInfo createFromParcel(Parcel in) {
            return new LoginIDInfo(in);
        }

        public LoginIDInfo[] newArray(int size) {
            return new LoginIDInfo[size];
        }
    };
}
