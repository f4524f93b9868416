/*
 * Holds client state shared by every screen in static fields: the server's user record (an
 * EsObject read by key with defaults), room and parent names, a broadcast notice, a room number,
 * and buddy and chat lists. init must run before the list accessors are used, since it creates the
 * lists. resetInfo or setUserInfo must supply userInfo before the money, experience, name or sex
 * accessors are called.
 */
package vn.brironor.electro;

import com.electrotank.electroserver5.client.extensions.api.value.EsObject;

import java.util.ArrayList;

import vn.brironor.electro.friend.ChatNode;
import vn.brironor.electro.friend.UserInfo;

public class EsClientInfo {

	/**
	 * 1 * 60 * 1000 evaluates to 60000.
	 */
	public static final int CONNECTION_TIMEOUT = 1 * 60 * 1000;

	private static EsObject userInfo;
	private static String roomName;
	private static String fatherName;
	private static String serverBroadcastMessage;
	private static int roomNumber;
	private static ArrayList<UserInfo> buddyList;
	private static ArrayList<UserInfo> buddyChatList;
	private static ArrayList<ChatNode> chatLog;

	/**
	 * Clears the notice and room number and replaces the three lists with new empty ones; names
	 * and userInfo keep their values.
	 */
	public static void init() {
		serverBroadcastMessage = null;
		roomNumber = 0;

		buddyList = new ArrayList<UserInfo>();
		buddyChatList = new ArrayList<UserInfo>();
		chatLog = new ArrayList<ChatNode>();
	}

	/**
	 * Reuses and empties an existing EsObject, so anything holding that reference sees the cleared
	 * record; otherwise creates an empty one.
	 */
	public static void resetInfo() {
		if (userInfo != null)
			userInfo.removeAll();
		else
			userInfo = new EsObject();
	}

	//set user info.
	public static void setUserInfo(EsObject userInfo) {
		EsClientInfo.userInfo = userInfo;
	}

	public static void setMoney(int money) {
		userInfo.setInteger("gold", money);
	}

	public static void setExp(int exp) {
		userInfo.setInteger("experience", exp);
	}

	//get user info.
	public static String getUserName() {
		return userInfo.getString("username", "");
	}

	public static int getSex() {
		return userInfo.getInteger("sex", 0);// Qưng datafield phải đúng.
	}

	public static int getExp() {
		return userInfo.getInteger("experience", 0);
	}

	public static int getMoney() {
		return userInfo.getInteger("gold", 0);
	}

	//===================CLIENT INFO=======================//
	public static String getRoomName() {
		return roomName;
	}

	public static String getFatherName() {
		return fatherName;
	}

	public static void setRoomName(String roomName) {
		EsClientInfo.roomName = roomName;
	}

	public static void setFatherName(String fatherName) {
		EsClientInfo.fatherName = fatherName;
	}

	public static void setNoticeMsg(String s) {
		serverBroadcastMessage = s;
	}

	/**
	 * A null notice becomes an empty string, so callers never receive null.
	 */
	public static String getNoticeMsg() {
		if (serverBroadcastMessage != null)
			return EsClientInfo.serverBroadcastMessage;
		else
			return "";
	}

	public static void setRoomNumber(int num) {
		roomNumber = num;
	}

	public static int getRoomNumber() {
		return roomNumber;
	}

	//===================BUDDY CHAT=============================//
	public static ArrayList<ChatNode> getChatLog() {
		return chatLog;
	}

	public static ArrayList<UserInfo> getBuddyChatList() {
		return buddyChatList;
	}

	public static ArrayList<UserInfo> getBuddyList() {
		return buddyList;
	}

	public static void setBuddyChatList(ArrayList<UserInfo> buddyChatList) {
		EsClientInfo.buddyChatList = buddyChatList;

	}

	/**
	 * Rebuilds buddyList in place, online users first, then offline. status is read through one
	 * running index k across both arrays, so it needs online.length + offline.length entries; for
	 * example, 2 online and 1 offline use status[0], status[1] and status[2]. The first UserInfo
	 * argument restarts at 0 for the offline group.
	 */
	public static void setBuddyList(String[] online, String[] offline,
			String[] status) {
		buddyList.clear();
		int k = 0;
		if (online != null && online.length > 0)
			for (int i = 0; i < online.length; i++) {
				UserInfo user = new UserInfo(i, online[i], 0, true, status[k++]);
				buddyList.add(user);
			}
		if (offline != null && offline.length > 0)
			for (int i = 0; i < offline.length; i++) {
				UserInfo user = new UserInfo(i, offline[i], 0, false,
						status[k++]);
				buddyList.add(user);
			}
	}

}
