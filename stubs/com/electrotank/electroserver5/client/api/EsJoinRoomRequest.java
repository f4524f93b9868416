// Stand-in for the ElectroServer 5 client library (com.electrotank.electroserver5, not served).
package com.electrotank.electroserver5.client.api;

import com.electrotank.electroserver5.client.api.helper.EsMessage;

public class EsJoinRoomRequest extends EsMessage {
	public String zoneName, roomName;

	public void setRoomName(String v) { roomName = v; }
	public void setZoneName(String v) { zoneName = v; }
}
