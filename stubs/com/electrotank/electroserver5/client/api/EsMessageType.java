// Stand-in for the ElectroServer 5 client library (com.electrotank.electroserver5, not served).
package com.electrotank.electroserver5.client.api;

/**
 * Only the message types this project uses are listed; the real ElectroServer 5 enum has many
 * more, such as room creation requests.
 */
public enum EsMessageType {
	ConnectionResponse, ConnectionClosedEvent, LoginRequest, LoginResponse, LogOutRequest, JoinRoomRequest,
	JoinRoomEvent, LeaveRoomRequest, LeaveRoomEvent, PluginRequest, PluginMessageEvent, GenericErrorResponse,
	IdleTimeoutWarningEvent, PublicMessageRequest, PublicMessageEvent, PrivateMessageEvent, AddBuddiesRequest,
	JoinGameRequest, CreateOrJoinGameRequest, CreateOrJoinGameResponse, GetUserCountRequest, UserUpdateEvent,
	UserEvictedFromRoomEvent, ServerKickUserEvent
}
