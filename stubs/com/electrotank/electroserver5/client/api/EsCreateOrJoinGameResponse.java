// Stand-in for the ElectroServer 5 client library (com.electrotank.electroserver5, not served).
package com.electrotank.electroserver5.client.api;

import com.electrotank.electroserver5.client.api.helper.EsMessage;
import com.electrotank.electroserver5.client.extensions.api.value.EsObject;

public class EsCreateOrJoinGameResponse extends EsMessage {
	public boolean successful;
	public int zoneId, roomId, gameId;
	public EsObject gameDetails;
	public EsErrorType error;

	public boolean isSuccessful() { return successful; }
	public int getZoneId() { return zoneId; }
	public int getRoomId() { return roomId; }
	public int getGameId() { return gameId; }
	public EsObject getGameDetails() { return gameDetails; }
	public EsErrorType getError() { return error; }
}
