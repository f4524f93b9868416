// Stand-in for the ElectroServer 5 client library (com.electrotank.electroserver5, not served).
package com.electrotank.electroserver5.client.api;

public enum EsErrorType {
	NotLoggedIn, InvalidLogin, RoomNotFound, UserAlreadyInRoom, UserNotJoinedToRoom, GameNotFound, PluginNotFound,
	KickedByServer
}
