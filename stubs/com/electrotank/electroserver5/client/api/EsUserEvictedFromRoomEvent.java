// Stand-in for the ElectroServer 5 client library (com.electrotank.electroserver5, not served).
package com.electrotank.electroserver5.client.api;

import com.electrotank.electroserver5.client.api.helper.EsMessage;

public class EsUserEvictedFromRoomEvent extends EsMessage {
	public String userName, reason;
	public boolean ban;
	public int duration;

	public String getUserName() { return userName; }
	public String getReason() { return reason; }
	public boolean isBan() { return ban; }
	public int getDuration() { return duration; }
}
