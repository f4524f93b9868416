/*
 * Holds the app's single ElectroServer client and sends all traffic through it. getInstance
 * creates it on first use, and init registers handler methods of this class by name for
 * connection, login, plugin, error, idle and chat events. The usual order is loadAndConnect, then
 * doLogin once connected, then plain or plugin requests from node adapters. onLoginResponse sets
 * the loggedIn flag that closeConnection reads. The plugin and private message handlers write
 * notices and chat into the shared EsClientInfo and GameLog state, and closeConnection clears the
 * singleton so the next getInstance starts over.
 */
package vn.brironor.electro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.electrotank.electroserver5.client.ElectroServer;
import com.electrotank.electroserver5.client.api.EsConnectionClosedEvent;
import com.electrotank.electroserver5.client.api.EsConnectionResponse;
import com.electrotank.electroserver5.client.api.EsGenericErrorResponse;
import com.electrotank.electroserver5.client.api.EsIdleTimeoutWarningEvent;
import com.electrotank.electroserver5.client.api.EsJoinRoomEvent;
import com.electrotank.electroserver5.client.api.EsLogOutRequest;
import com.electrotank.electroserver5.client.api.EsLoginRequest;
import com.electrotank.electroserver5.client.api.EsLoginResponse;
import com.electrotank.electroserver5.client.api.EsMessageType;
import com.electrotank.electroserver5.client.api.EsPluginMessageEvent;
import com.electrotank.electroserver5.client.api.EsPrivateMessageEvent;
import com.electrotank.electroserver5.client.api.EsPublicMessageEvent;
import com.electrotank.electroserver5.client.api.EsUserUpdateEvent;
import com.electrotank.electroserver5.client.api.helper.EsMessage;
import com.electrotank.electroserver5.client.connection.AvailableConnection;
import com.electrotank.electroserver5.client.connection.TransportType;
import com.electrotank.electroserver5.client.extensions.api.value.EsObject;
import com.electrotank.electroserver5.client.server.Server;

import vn.brironor.electro.EsClientInfo;
import vn.brironor.electro.friend.ChatNode;
import vn.brironor.electro.friend.GameLog;
import vn.brironor.electro.friend.UserInfo;
import vn.brironor.electro.utils.EsLoadParams;
import vn.brironor.electro.utils.EsUtil;
import vn.brironor.electro.utils.constant.LoginInfoFields;

public class ElectroServerAdapter {

	/**
	 * Host used with the first PORT entry for the single binary TCP connection; it is public so
	 * other code can read it.
	 */
	public static final String IP = "game.server.example";
	
	/**
	 * Only index 0 is read, by loadAndConnect.
	 */
	private static final int[] PORT = { 9899 };

	/**
	 * Created in init; it is public, so callers can reach the engine directly.
	 */
	public ElectroServer es = null;

	/**
	 * Singleton slot; closeConnection resets it to null, so the next getInstance builds a new
	 * client and registers its handlers again.
	 */
	private static ElectroServerAdapter esAdapter = null;

	/**
	 * Only a successful login response sets this to true; init and doLogout set it to false.
	 * closeConnection sends a logout only while it is true.
	 */
	private boolean loggedIn;

	/**
	 * Counter mixed into buildMessageUniqueId so that ids built in the same millisecond still
	 * differ.
	 */
	private int uniqueId = 0;

	/**
	 * Creates and initialises the adapter on first use; later calls return the same object until
	 * closeConnection clears the slot.
	 */
	public static ElectroServerAdapter getInstance() {
		if (esAdapter == null) {
			esAdapter = new ElectroServerAdapter();
			esAdapter.init();
		}
		return esAdapter;
	}

	/**
	 * Inits the electroserver
	 */
	private void init() {
		EsUtil.log("Initializing", getClass());

		// For each event type, the engine is given this object, a method name as a string and the
		// event class, so every string below must keep matching a public method of this class.
		es = new ElectroServer();

		// register listeners
		es.getEngine().addEventListener(
				EsMessageType.ConnectionResponse,
				this,
				"onConnectionResponse",
				EsConnectionResponse.class);
		es.getEngine().addEventListener(EsMessageType.LoginResponse, this,
				"onLoginResponse", EsLoginResponse.class);
		es.getEngine().addEventListener(EsMessageType.PluginMessageEvent, this,
				"onPluginMessageEvent", EsPluginMessageEvent.class);
		es.getEngine().addEventListener(
				EsMessageType.ConnectionClosedEvent, this,
				"onConnectionClosedEvent", EsConnectionClosedEvent.class);
		es.getEngine().addEventListener(
				EsMessageType.GenericErrorResponse, this,
				"onGenericErrorResponse", EsGenericErrorResponse.class);
		es.getEngine().addEventListener(
				EsMessageType.IdleTimeoutWarningEvent, this,
				"onIdleTimeoutWarningEvent", EsIdleTimeoutWarningEvent.class);
		es.getEngine().addEventListener(EsMessageType.PublicMessageEvent, this,
				"onPublicMessageEvent", EsPublicMessageEvent.class);
		es.getEngine().addEventListener(
				EsMessageType.PrivateMessageEvent, this,
				"onPrivateMessageEvent", EsPrivateMessageEvent.class);
		// Resets the shared client state before any login response can fill it.
		EsClientInfo.init();
		loggedIn = false;
	}

	/**
	 * This just creates an AvailableConnection and adds it to the Engine
	 */
	public void loadAndConnect() {

		// The server id names a single available connection, a binary TCP link to IP on PORT[0].
		Server server = new Server("caroServer"); // Create a Server with an id.

		server.addAvailableConnection(new AvailableConnection(IP, PORT[0],
				TransportType.BinaryTCP));

		es.getEngine().addServer(server);

		EsUtil.log("trying to connect to " + IP + ":" + PORT[0], getClass());
		// The result is reported to onConnectionResponse instead of being returned here, so a
		// login should follow that event.
		es.getEngine().connect(null, null);
		EsUtil.log("asked engine to connect", getClass());
	}

	/**
	 * Log the user in. Returns false if the request could not be sent, e.g. before the connection
	 * is up.
	 */
	public boolean doLogin(String userName, String password, Context ctx,
			String installationPath) {
		// The request carries the distributor info built from the context and installation path
		// under DISTRIBUTOR_INFO. The server's answer arrives later in onLoginResponse; the
		// boolean returned here only says whether the request was sent.
		EsLoadParams loadParams = new EsLoadParams(ctx);
		EsObject extraParams = new EsObject();
		extraParams.setEsObject(LoginInfoFields.DISTRIBUTOR_INFO,
				loadParams.getEsDistributorInfo(installationPath));
		EsUtil.print("distribute info:", extraParams, getClass());
		EsUtil.log("Attempting to login as: " + userName, getClass());
		EsLoginRequest lr = new EsLoginRequest();
		lr.setUserName(userName);
		// The raw password is never set on the request, only the result of EsUtil.md5.
		lr.setPassword(EsUtil.md5(password));
		lr.setEsObject(extraParams);
		return send(lr);
	}

	/**
	 * Send an ElectroServer message. Returns false if the engine could not send it, e.g. while
	 * disconnected.
	 */
	public boolean send(EsMessage message) {
		// Any exception from the engine, such as one from sending while disconnected, is caught
		// and reported as false, so callers that ignore the result drop the message without
		// notice.
		try {
			es.getEngine().send(message);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Lets node adapters register their own handlers on the shared engine; a failure is only
	 * printed.
	 */
	public void addEventListener(EsMessageType eventIdentifier,
			Object listeningObject, String methodNameToInvoke, Class eventClass) {
		try {
			es.getEngine().addEventListener(eventIdentifier, listeningObject,
					methodNameToInvoke, eventClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeEventListener(EsMessageType eventIdentifier,
			Object listeningObject, String methodNameToInvoke) {

		try {
			es.getEngine().removeEventListener(eventIdentifier,
					listeningObject, methodNameToInvoke);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Send a logout request
	 */
	public void doLogout() {
		EsLogOutRequest request = new EsLogOutRequest();
		// Asks the server to drop every connection of this user. loggedIn is cleared even if the
		// send fails, and the engine itself stays open.
		request.setDropAllConnections(true);
		send(request);
		loggedIn = false;
	}

	/**
	 * Sends a logout first only if a successful login was seen, then closes the engine and clears
	 * the singleton. This instance and its listeners must not be reused afterwards; the next
	 * getInstance builds a new one.
	 */
	public void closeConnection() {
		if (loggedIn) {
			EsLogOutRequest request = new EsLogOutRequest();
			request.setDropAllConnections(true);
			send(request);
		}

		es.getEngine().close();
		esAdapter = null;
	}

	public boolean isConnected() {
		if (es == null)
			return false;
		else
			return es.getEngine().isConnected();
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// LISTENERS
	// //////////////////////////////////////////////////////////////////////////////////

	/**
	 * Respond to a connection request
	 */
	public void onConnectionResponse(EsConnectionResponse e) {

		if (e.isSuccessful() == true) {
			EsUtil.log("Connection accepted", getClass());
		}
	}

	public void onConnectionClosedEvent(EsConnectionClosedEvent e) {
		EsUtil.log("Connection closed", getClass());
	}

	/**
	 * Receive a login response
	 */
	public void onLoginResponse(EsLoginResponse e) {

		// On success, loggedIn is set and the userInfo object from the reply's extra data is
		// stored in EsClientInfo. On failure, only the error is logged and loggedIn keeps its
		// value.
		if (e.isSuccessful() == true) {

			EsUtil.log("Login accepted.", this.getClass());
			EsUtil.log("You are logged in as: " + e.getUserName(),
					this.getClass());
			EsUtil.print("Extra data: ", e.getEsObject(), this.getClass());
			loggedIn = true;

			e.getEsObject().getEsObject("world");
			EsClientInfo.setUserInfo(e.getEsObject().getEsObject("userInfo"));
		} else {
			EsUtil.log("Login failed: " + e.getError().toString(),
					this.getClass());
		}

	}

	public void onJoinRoomEvent(EsJoinRoomEvent e) {

	}

	/**
	 * Receive some other user's update
	 */
	public void onUserUpdateEvent(EsUserUpdateEvent e) {

		EsUtil.log("User update", this.getClass());

	}

	public void onPluginMessageEvent(EsPluginMessageEvent e) {
		EsObject parameters = e.getParameters();
		// A missing command defaults to an empty string, so an unknown or absent command matches
		// no branch and has no effect.
		String command = parameters.getString("command", "");
		EsUtil.print("receive an pluginMessageEvent", e.getParameters(),
				this.getClass());
		if (command.equals("broadcastMessage")) {
			String content = parameters.getString("content", "");
			// The literal text "null" clears the notice. A missing content key gives an empty
			// string, which is stored as it is.
			if (content.equals("null")) {
				EsClientInfo.setNoticeMsg(null);
			} else {
				EsClientInfo.setNoticeMsg(content);
			}
		} else if (command.equals("get_offline_messages")) {
			EsObject[] messagesArray = parameters
					.getEsObjectArray("offline_messages");
			// Messages with empty text are skipped; each other message becomes a ChatNode appended
			// to the shared chat log.
			if (messagesArray.length > 0) {
				for (EsObject message : messagesArray) {
					String from = message.getString("usersend", "");
					String content = message.getString("message", "");
					String to = message.getString("userreceive", "");
					if (!content.equals("")) {
						EsClientInfo.getChatLog().add(
								new ChatNode(from, to, content));
					}
				}
			}
			EsUtil.print("receive an pluginMessageEvent", messagesArray, this
					.getClass());
		} else if (command.equals("get_chat_log")) {

			// The world chat is rebuilt from scratch each time: the log is reset, then each name
			// and message at the same index are appended as HTML. userArr must be at least as long
			// as msgArr.
			GameLog.resetChatLog();
			String[] msgArr = parameters.getStringArray("chat_log_message");
			String[] userArr = parameters.getStringArray("chat_log_user");
			for (int i = 0; i < msgArr.length; i++) {
				// Names and messages pass through htmlEncode before being wrapped in font tags,
				// and the current user's name gets a different color from everyone else's. For
				// example, a user a who sent hi yields a bold colored "a:", then a colored "hi"
				// and a line break.
				if (userArr[i].equals(EsClientInfo.getUserName())) {
					GameLog.worldChat.append("<b><font color='#ff4500'>"
							+ TextUtils.htmlEncode(userArr[i]) + ":"
							+ "</font></b>");
				} else {
					GameLog.worldChat.append("<b><font color='#00ffff'>"
							+ TextUtils.htmlEncode(userArr[i]) + ":"
							+ "</font></b>");
				}
				GameLog.worldChat.append(" <font color='#ffdd11'>"
						+ TextUtils.htmlEncode(msgArr[i])
						+ "</font><br/>");
				Log.v("", userArr[i] + ":" + msgArr[i]);
			}
		}
	}

	public void onPublicMessageEvent(EsPublicMessageEvent e) {
		EsUtil.log("receive an public message from user " + e.getUserName()
				+ " : " + e.getMessage(), this.getClass());
	}

	public void onPrivateMessageEvent(EsPrivateMessageEvent e) {

		// The ChatNode is added and the buddies are flagged while this thread holds the chat log's
		// monitor, so other code synchronising on the same list sees both steps together.
		synchronized (EsClientInfo.getChatLog()) {
			EsClientInfo.getChatLog()
					.add(
							new ChatNode(e.getUserName(), EsClientInfo
									.getUserName(), e.getMessage()));

			// Every buddy whose name equals the sender is flagged, not just the first one.
			for (UserInfo ui : EsClientInfo.getBuddyList()) {
				if (e.getUserName().equals(ui.getName())) {
					ui.setNewMsg(true);
				}
			}
		}

	}

	/**
	 * Handle an error from the server
	 */
	public void onGenericErrorResponse(EsGenericErrorResponse e) {

		// Only logs the error type and extra data at warning level; there is no retry and no state
		// change.
		EsUtil.log("---------->Error from server :", Log.WARN, this.getClass());
		EsUtil.log(e.getErrorType().toString(), Log.WARN, this.getClass());
		EsUtil.print("more info: ", e.getExtraData(), this.getClass());
		EsUtil.log("---------->End. ", Log.WARN, this.getClass());

	}

	/**
	 * Handle a warning that the client is idle
	 */
	public void onIdleTimeoutWarningEvent(EsIdleTimeoutWarningEvent e) {
		EsUtil.log("---------->IdleTimeoutWarning from server!", Log.WARN, this
				.getClass());
	}

	/**
	 * Tạo id duy nhất để gửi yêu cầu đến server
	 */
	public String buildMessageUniqueId(String action) {

		// The counter is bumped before use, so the first id uses 1. For example, action join at
		// time 1000 with counter 1 gives "_join_1000_1", and a null action gives "_1000_1"; that
		// text is then passed through EsUtil.md5.
		uniqueId++;
		// build unique id
		return EsUtil.md5("_"
				+ (action != null ? action + '_' : "")
				+ System.currentTimeMillis() + '_' + uniqueId);
	}

}
