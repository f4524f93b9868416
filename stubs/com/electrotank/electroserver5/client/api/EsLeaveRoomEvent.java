// Stand-in for the ElectroServer 5 client library (com.electrotank.electroserver5, not served).
package com.electrotank.electroserver5.client.api;

import com.electrotank.electroserver5.client.api.helper.EsMessage;

public class EsLeaveRoomEvent extends EsMessage {
	public int zoneId, roomId;

	public int getZoneId() { return zoneId; }
	public int getRoomId() { return roomId; }
}
