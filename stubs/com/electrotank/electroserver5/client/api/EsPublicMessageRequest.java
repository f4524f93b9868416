// Stand-in for the ElectroServer 5 client library (com.electrotank.electroserver5, not served).
package com.electrotank.electroserver5.client.api;

import com.electrotank.electroserver5.client.api.helper.EsMessage;

public class EsPublicMessageRequest extends EsMessage {
	public String message;
	public int zoneId, roomId;

	public void setMessage(String v) { message = v; }
	public void setZoneId(int v) { zoneId = v; }
	public void setRoomId(int v) { roomId = v; }
}
