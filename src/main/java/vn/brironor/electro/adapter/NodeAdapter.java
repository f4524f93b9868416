/*
 * Represents one zone and room and sends requests for it through the shared ElectroServerAdapter.
 * A room change runs as a small state machine: leaveAndEnterRoom stores the target names and leave
 * sends a leave request. onLeaveRoomEvent, or a UserNotJoinedToRoom error, then joins the stored
 * room. Listeners are added before each request and removed once its answer arrives. Plugin
 * requests go to the room's own plugin, a named plugin in the room, or a server-level plugin, and
 * each one gets a messageUniqueId that is returned to the caller.
 */
package vn.brironor.electro.adapter;

import com.electrotank.electroserver5.client.api.EsAddBuddiesRequest;
import com.electrotank.electroserver5.client.api.EsErrorType;
import com.electrotank.electroserver5.client.api.EsGenericErrorResponse;
import com.electrotank.electroserver5.client.api.EsJoinRoomEvent;
import com.electrotank.electroserver5.client.api.EsJoinRoomRequest;
import com.electrotank.electroserver5.client.api.EsLeaveRoomEvent;
import com.electrotank.electroserver5.client.api.EsLeaveRoomRequest;
import com.electrotank.electroserver5.client.api.EsMessageType;
import com.electrotank.electroserver5.client.api.EsPluginMessageEvent;
import com.electrotank.electroserver5.client.api.EsPluginRequest;
import com.electrotank.electroserver5.client.api.EsPublicMessageRequest;
import com.electrotank.electroserver5.client.api.helper.EsMessage;
import com.electrotank.electroserver5.client.extensions.api.value.EsObject;

import java.util.ArrayList;

import vn.brironor.electro.rooms.ElectroRoomInfo;
import vn.brironor.electro.utils.EsUtil;

public class NodeAdapter {

	/**
	 * Copy made in the constructor. Its zoneId and roomId decide whether leave sends a request,
	 * and where node plugin requests and chat go.
	 */
	public ElectroRoomInfo roomConfig;

	/**
	 * Pending target set by leaveAndEnterRoom. Null or empty means there is nothing to join after
	 * leaving, and both names are cleared once the join is sent.
	 */
	public String joiningRoomName, joiningZoneName;

	public NodeAdapter(ElectroRoomInfo config) {
		// Builds a new ElectroRoomInfo from the fields, so later edits to the caller's config
		// object do not change this adapter.
		roomConfig = new ElectroRoomInfo(config.zoneName, config.roomName,
				config.zoneId, config.roomId, config.gameId, config.pluginName,
				config.fatherZoneName, config.fatherRoomName);

		EsUtil.log("zoneName = " + roomConfig.zoneName + ", roomName = "
				+ roomConfig.roomName, getClass());
		// Registered on the shared engine at construction and never removed in this class, so
		// every adapter created keeps receiving plugin message events.
		addEventListener(EsMessageType.PluginMessageEvent, this,
				"onPluginMessageEvent", EsPluginMessageEvent.class);
	}

	/**
	 * Roi khoi
	 */
	public void leave() {
		// Non-negative ids mean there is a room to leave. The leave and error listeners are added
		// before the request is sent so that the answer can reach them. Otherwise, if a target is
		// pending, it is joined at once because there is nothing to leave.
		if (roomConfig.zoneId >= 0 && roomConfig.roomId >= 0) {

			EsUtil.log("<---- leave room " + roomConfig.roomId + " at zone "
					+ roomConfig.zoneId, getClass());

			ElectroServerAdapter srv = ElectroServerAdapter.getInstance();
			addEventListener(EsMessageType.LeaveRoomEvent, this,
					"onLeaveRoomEvent", EsLeaveRoomEvent.class);
			addEventListener(EsMessageType.GenericErrorResponse, this,
					"onGenericErrorResponse", EsGenericErrorResponse.class);
			EsLeaveRoomRequest r = new EsLeaveRoomRequest();
			r.setRoomId(roomConfig.roomId);
			r.setZoneId(roomConfig.zoneId);
			srv.send(r);
		} else if (joiningZoneName != null && joiningRoomName != null) {
			// not in a room yet: join directly
			enterRoom(joiningZoneName, joiningRoomName);
			joiningZoneName = null;
			joiningRoomName = null;
		}
	}

	public void onLeaveRoomEvent(EsLeaveRoomEvent e) {
		// Leave events for other rooms are ignored, and the listeners stay in place.
		if (e.getZoneId() == roomConfig.zoneId
				&& e.getRoomId() == roomConfig.roomId) {
			removeEventListener(EsMessageType.LeaveRoomEvent, this,
					"onLeaveRoomEvent");
			removeEventListener(EsMessageType.GenericErrorResponse, this,
					"onGenericErrorResponse");
			// Joins only if both pending names are non-empty. Clearing them afterwards stops a
			// later leave from joining the same room again.
			if (joiningZoneName != null && !joiningZoneName.equals("")
					&& joiningRoomName != null && !joiningRoomName.equals("")) {
				enterRoom(joiningZoneName, joiningRoomName);
				joiningZoneName = null;
				joiningRoomName = null;
			}
		}
	}

	/**
	 * The join and error listeners are registered before sending. Neither this method nor
	 * joinRoomEvent writes the new room's ids into roomConfig, so later requests still target the
	 * room given at construction.
	 */
	public void enterRoom(String zoneName, String roomName) {

		// get an instance of the adapter
		ElectroServerAdapter srv = ElectroServerAdapter.getInstance();

		// request join room
		EsJoinRoomRequest r = new EsJoinRoomRequest();
		r.setRoomName(roomName);
		r.setZoneName(zoneName);

		EsUtil.log("<---- join room " + roomName + " at zone " + zoneName,
				getClass());

		addEventListener(EsMessageType.JoinRoomEvent, this, "joinRoomEvent",
				EsJoinRoomEvent.class);
		addEventListener(EsMessageType.GenericErrorResponse, this,
				"onGenericErrorResponse", EsGenericErrorResponse.class);

		srv.send(r);

	}

	/**
	 * The names must be set before leave runs, because leave reads them either to join at once or
	 * to join after the leave is confirmed.
	 */
	public void leaveAndEnterRoom(String zoneName, String roomName) {
		this.joiningRoomName = roomName;
		this.joiningZoneName = zoneName;

		this.leave();

	}

	public void sendPaymentInfoRequest() {
		EsObject parameters = new EsObject();
		parameters.setString("command", "getPaymentInfo");
		// Sent to the plugin named NodePlugin in this room rather than to roomConfig.pluginName;
		// several methods below use the same target.
		this.requestNodePlugin(parameters, "NodePlugin");
	}

	/**
	 * Nhận thông báo lỗi từ server
	 */
	public void onGenericErrorResponse(EsGenericErrorResponse e) {

		// A leave refused because the user was not in the room is treated like a completed leave,
		// and the pending room is joined directly. The names are cleared and the leave listeners
		// removed before sending, so a second error cannot start another join.
		if (e.getRequestMessageType().equals(EsMessageType.LeaveRoomRequest)
				&& e.getErrorType().equals(EsErrorType.UserNotJoinedToRoom)) {
			if (joiningZoneName == null || joiningZoneName.equals("")
					|| joiningRoomName == null || joiningRoomName.equals(""))
				return;
			ElectroServerAdapter srv = ElectroServerAdapter.getInstance();

			// request join room
			EsJoinRoomRequest r = new EsJoinRoomRequest();
			r.setRoomName(joiningRoomName);
			r.setZoneName(joiningZoneName);

			EsUtil.log("<---- join room " + joiningRoomName + " at zone "
					+ joiningZoneName, getClass());
			joiningZoneName = null;
			joiningRoomName = null;
			this.removeEventListener(EsMessageType.LeaveRoomEvent, this,
					"onLeaveRoomEvent");
			this.removeEventListener(EsMessageType.GenericErrorResponse, this,
					"onGenericErrorResponse");

			// Only the join listener is added again; the error listener was just removed, so a
			// failed join does not reach this handler.
			srv.addEventListener(EsMessageType.JoinRoomEvent, this,
					"joinRoomEvent", EsJoinRoomEvent.class);
			srv.send(r);
		} else if (e.getRequestMessageType().equals(
				EsMessageType.JoinRoomRequest)) {
			if (e.getErrorType().equals(EsErrorType.UserAlreadyInRoom)) {
			}
		}

	}

	/**
	 * Nhận thông báo khi vào phòng thành công
	 */
	public void joinRoomEvent(EsJoinRoomEvent e) {

		EsUtil.log("---->joined room " + e.getRoomName() + " at zone "
				+ joiningZoneName + " -- room id :" + e.getRoomId()
				+ " at zone id: " + e.getZoneId(), getClass());

		// Removing both listeners ends the room change, so later join events and errors no longer
		// reach this adapter.
		this.removeEventListener(EsMessageType.JoinRoomEvent, this,
				"joinRoomEvent");
		this.removeEventListener(EsMessageType.GenericErrorResponse, this,
				"onGenericErrorResponse");

	}

	public void getUsersOnline() {
		EsObject request = new EsObject();
		request.setString("command", "getUsersOnline");
		requestNodePlugin(request, "NodePlugin");
	}

	/**
	 * challenge and refuseChallenge both use the challenge command. A refusal is told apart by
	 * refuse_challenge set to true and carries no gameId.
	 */
	public void challenge(String userName, int gameID) {
		EsObject request = new EsObject();
		request.setString("command", "challenge");
		request.setString("username", userName);
		request.setInteger("gameId", gameID);
		requestNodePlugin(request, "NodePlugin");
	}

	public void refuseChallenge(String userName) {
		EsObject request = new EsObject();
		request.setString("command", "challenge");
		request.setBoolean("refuse_challenge", true);
		request.setString("username", userName);
		requestNodePlugin(request, "NodePlugin");
	}

	public void updateStatus(String stt) {
		EsObject request = new EsObject();
		request.setString("command", "updateStatus");
		request.setString("status", stt);
		requestNodePlugin(request, "NodePlugin");
	}

	/**
	 * Sends a standard buddy request for one name and asks the server to skip the initial
	 * logged-out events.
	 */
	public void addBuddies(String name) {
		ArrayList<String> buddyName = new ArrayList<String>();
		buddyName.add(name);

		EsAddBuddiesRequest r = new EsAddBuddiesRequest();
		r.setBuddyNames(buddyName);
		r.setSkipInitialLoggedOutEvents(true);

		ElectroServerAdapter.getInstance().send(r);

	}

	/**
	 * Asks NodePlugin for the buddy list with the three flags shown. The reply comes back as a
	 * plugin message event, not as a return value.
	 */
	public void getBuddies() {
		EsObject request = new EsObject();
		request.setString("command", "getBuddyList");
		request.setBoolean("suppress", false);
		request.setBoolean("on_buddy", true);
		request.setBoolean("off_buddy", true);

		requestNodePlugin(request, "NodePlugin");
	}

	/**
	 * The same offlineMessages command both stores and clears messages. A send carries
	 * offline_message_content and to_user; a removal carries from_user, to_user and message_readed
	 * set to true.
	 */
	public void sendOfflineMessages(String content, String toUser) {
		EsObject request = new EsObject();
		request.setString("command", "offlineMessages");
		request.setString("offline_message_content", content);
		request.setString("to_user", toUser);

		requestNodePlugin(request, "NodePlugin");
	}

	public void removeOfflineMessage(String fromUser, String toUser) {
		EsObject request = new EsObject();
		request.setString("command", "offlineMessages");
		request.setString("from_user", fromUser);
		request.setString("to_user", toUser);
		request.setBoolean("message_readed", true);

		requestNodePlugin(request, "NodePlugin");
	}

	// check online status of top users
	public void checkTopOnlineStatus(String[] userArr) {
		EsObject checkRequest = new EsObject();
		checkRequest.setString("command", "checkOnlineStatus");
		checkRequest.setStringArray("user_list", userArr);
		requestNodePlugin(checkRequest, "NodePlugin");
	}

	/**
	 * Send a public message
	 */
	public void chat(String msg) {

		// Addressed to the room in roomConfig, and the result of send is dropped.
		EsPublicMessageRequest r = new EsPublicMessageRequest();
		r.setMessage(msg);
		r.setZoneId(roomConfig.zoneId);
		r.setRoomId(roomConfig.roomId);

		sendRequestToServer(r);

	}

	public void sendGameRoomListRequest() {
		EsObject parameters = new EsObject();
		parameters.setString("command", "getGameRoomList");
		// Server-level plugin, so no room or zone id is set on the request.
		this.requestServerPlugin(parameters, "RoomManagerPlugin");
	}

	/**
	 * Gửi yêu cầu đến plugin của server
	 * 
	 * @param parameters
	 *            tham số để gửi đến
	 */
	public String requestServerPlugin(EsObject parameters, String pluginName) {

		EsUtil.print("send an server pluginRequest", parameters, getClass());

		return sendPluginRequest(this.buildServerPluginRequest(parameters,
				pluginName));

	}

	/**
	 * Gửi yêu cầu đến plugin của room
	 * 
	 * @param parameters
	 *            tham số để gửi đến
	 */
	public String requestNodePlugin(EsObject parameters) {

		EsUtil.print("send an pluginRequest", parameters, getClass());

		return sendPluginRequest(this.buildNodePluginRequest(parameters));

	}

	/**
	 * Gửi yêu cầu đến một plugin tùy ý
	 * 
	 * @param parameters
	 *            tham số để gửi đến
	 * @param nodePlugin
	 *            tên của plugin
	 */
	public String requestNodePlugin(EsObject parameters, String nodePlugin) {

		EsUtil.print("send an pluginRequest to plugin: " + nodePlugin,
				parameters, getClass());

		return sendPluginRequest(this
				.buildNodePluginRequest(parameters, nodePlugin));
	}

	/**
	 * Writes a fresh messageUniqueId into the parameters object itself, which changes the caller's
	 * EsObject. The id is returned whether or not the send succeeded, so callers can match it
	 * against a later plugin reply.
	 */
	private String sendPluginRequest(EsPluginRequest request) {
		// Add unique id to request and send it
		ElectroServerAdapter esAdapter = ElectroServerAdapter.getInstance();
		String uniqueId = esAdapter.buildMessageUniqueId(null);

		request.getParameters().setString("messageUniqueId", uniqueId);
		esAdapter.send(request);
		return uniqueId;
	}

	/**
	 * Tạo ra plugin request để gửi đến node room
	 * 
	 * @param parameters
	 *            tham số để gửi đến node room
	 * @return EsPluginRequest
	 */
	public EsPluginRequest buildNodePluginRequest(EsObject parameters) {

		EsPluginRequest r = new EsPluginRequest();
		// Targets the room's own plugin, named in roomConfig.
		r.setPluginName(roomConfig.pluginName);
		r.setParameters(parameters);
		r.setRoomId(roomConfig.roomId);
		r.setZoneId(roomConfig.zoneId);

		return r;
	}

	/**
	 * Tạo ra plugin request đến một plugin tùy ý.
	 * 
	 * @param parameters
	 *            tham số đến
	 * @param customPluginName
	 *            tên của plugin
	 * @return EsPluginRequest
	 */
	public EsPluginRequest buildNodePluginRequest(EsObject parameters,
			String customPluginName) {
		EsPluginRequest r = new EsPluginRequest();
		r.setPluginName(customPluginName);
		r.setParameters(parameters);
		r.setRoomId(roomConfig.roomId);
		r.setZoneId(roomConfig.zoneId);

		return r;
	}

	/**
	 * Tạo ra plugin request đến một plugin tùy ý.
	 * 
	 * @param parameters
	 *            tham số đến
	 * @param customPluginName
	 *            tên của plugin
	 * @return EsPluginRequest
	 */
	public EsPluginRequest buildServerPluginRequest(EsObject parameters,
			String customPluginName) {
		// Unlike the two node builders, this sets no room or zone id.
		EsPluginRequest r = new EsPluginRequest();
		r.setPluginName(customPluginName);
		r.setParameters(parameters);

		return r;
	}

	/**
	 * Gửi yêu cầu có tham số là một EsMessage đến Electro Server
	 * 
	 * @param message
	 *            EsMessage
	 */
	public void sendRequestToServer(EsMessage message) {
		ElectroServerAdapter.getInstance().send(message);

	}

	/**
	 * Empty here. Every adapter registers this method in its constructor, so subclasses override
	 * it to read plugin replies.
	 */
	public void onPluginMessageEvent(EsPluginMessageEvent e) {
		// Override this
	}

	public void addEventListener(EsMessageType eventMsgType,
			Object listeningObject, String methodNameToInvoke, Class eventClass) {
		// Registers on whatever instance getInstance returns at call time, so after
		// closeConnection the listener goes to the new client.
		ElectroServerAdapter.getInstance().addEventListener(eventMsgType,
				listeningObject, methodNameToInvoke, eventClass);
	}

	public void removeEventListener(EsMessageType eventMsgType,
			Object listeningObject, String methodNameToInvoke) {
		ElectroServerAdapter.getInstance().removeEventListener(eventMsgType,
				listeningObject, methodNameToInvoke);
	}

	public boolean isConnected() {
		return ElectroServerAdapter.getInstance().isConnected();
	}

}
