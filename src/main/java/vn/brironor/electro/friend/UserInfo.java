/*
 * Represents one friend-list entry: id, sex and status are fixed by the constructor, while name,
 * online state and the new-message and chatting flags change through the setters.
 */
package vn.brironor.electro.friend;

import android.util.Log;

public class UserInfo {
    private int id;
    private String name;
    private int sex;
    private boolean isOnline;
    private String status;
    // true when have new Message
    private boolean hasNewMsg = false;
    private boolean isChatting = false;
    
    public UserInfo(int id, String name, int sex, boolean isOnline, String status)
    {
        this.id = id;
        this.name = name;
        this.sex = sex;
        this.isOnline = isOnline;
        this.status = status;
        this.hasNewMsg = false;
        this.isChatting = false;
    }
    public String getStatus() {
    	return status;
    }
    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public boolean hasNewMsg() {
        return hasNewMsg;
    }

    public boolean isChatting() {
        return isChatting;
    }

    public void setChatting(boolean isChatting) {
        this.isChatting = isChatting;
    }

    /**
     * Setting a new message also marks the user as chatting, but clearing it leaves isChatting
     * unchanged, so ending a chat needs a separate setChatting(false).
     */
    public void setNewMsg(boolean hasNew) {
    	Log.v("", "set new message "+hasNew);
        this.hasNewMsg = hasNew;
        if (hasNew == true) {
        	isChatting = true;
        }
    }
    public void setName (String newName) {
    	name = newName;
    }
    public void setOnlineStatus(boolean status) {
    	this.isOnline = status;
    }
}
