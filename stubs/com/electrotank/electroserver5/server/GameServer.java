// Stand-in for the game's ElectroServer (not rebuilt): serves the ElectroServer client stand-in over TCP on
// 127.0.0.1. Users, zones, rooms, games and buddies live in memory; plugin requests go to the handlers its
// starter registers (the game's server plugins are not part of this project).
package com.electrotank.electroserver5.server;

import com.electrotank.electroserver5.client.api.*;
import com.electrotank.electroserver5.client.api.helper.EsMessage;
import com.electrotank.electroserver5.client.extensions.api.value.EsObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Runs an ElectroServer-like game server in memory on 127.0.0.1. Each accepted socket gets a
 * Session thread that reads and writes Java-serialized EsMessage objects, unlike ElectroServer,
 * whose clients speak its own wire protocol. Plugin requests reach Plugin objects registered
 * through addPlugin rather than extensions deployed on the server.
 */
public class GameServer {
	/** Answers the plugin requests sent to one plugin; room-level requests carry the room, others null. */
	public interface Plugin {
		void request(GameServer server, String user, Room room, EsObject parameters);
	}

	public static class Room {
		public final String zoneName, name;
		public final int zoneId, id, gameId;
		public final EsObject gameDetails;
		public final Set<String> users = new CopyOnWriteArraySet<String>();

		Room(String zoneName, String name, int zoneId, int id, int gameId, EsObject gameDetails) {
			this.zoneName = zoneName;
			this.name = name;
			this.zoneId = zoneId;
			this.id = id;
			this.gameId = gameId;
			this.gameDetails = gameDetails;
		}
	}

	private final ServerSocket serverSocket;
	private final Map<String, String> users = new ConcurrentHashMap<String, String>();
	private final Map<String, EsObject> userInfos = new ConcurrentHashMap<String, EsObject>();
	private final Map<String, Plugin> plugins = new ConcurrentHashMap<String, Plugin>();
	private final Map<String, Session> online = new ConcurrentHashMap<String, Session>();
	private final List<String> zones = new CopyOnWriteArrayList<String>();
	private final List<Room> rooms = new CopyOnWriteArrayList<Room>();
	/** The login EsObject each user sent, buddies added by each user, and the requests each user sent. */
	public final Map<String, EsObject> logins = new ConcurrentHashMap<String, EsObject>();
	public final Map<String, List<String>> buddies = new ConcurrentHashMap<String, List<String>>();
	public final Map<String, List<EsMessage>> received = new ConcurrentHashMap<String, List<EsMessage>>();

	public GameServer(int port) throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		new Thread("es-server") {
			public void run() {
				try {
					while (true)
						new Session(serverSocket.accept()).start();
				} catch (IOException e) {
				}
			}
		}.start();
	}

	public void addUser(String name, String password, EsObject userInfo) {
		users.put(name, md5(password));
		userInfos.put(name, userInfo);
	}

	public void addPlugin(String name, Plugin plugin) {
		plugins.put(name, plugin);
	}

	public synchronized Room addRoom(String zoneName, String roomName) {
		return add(zoneName, roomName, -1, null);
	}

	/** A game is a room of its own with a game id, joined by that id. */
	public synchronized Room createGame(String zoneName, String roomName, EsObject gameDetails) {
		return add(zoneName, roomName, rooms.size() + 1, gameDetails);
	}

	private Room add(String zoneName, String roomName, int gameId, EsObject details) {
		if (!zones.contains(zoneName))
			zones.add(zoneName);
		Room r = new Room(zoneName, roomName, zones.indexOf(zoneName) + 1, rooms.size() + 1, gameId, details);
		rooms.add(r);
		return r;
	}

	public Room room(int zoneId, int roomId) {
		for (Room r : rooms)
			if (r.zoneId == zoneId && r.id == roomId)
				return r;
		return null;
	}

	public void sendPluginMessage(String user, String pluginName, EsObject parameters) {
		EsPluginMessageEvent e = new EsPluginMessageEvent();
		e.pluginName = pluginName;
		e.parameters = parameters;
		send(user, e);
	}

	public void sendPrivateMessage(String from, String to, String message) {
		EsPrivateMessageEvent e = new EsPrivateMessageEvent();
		e.userName = from;
		e.message = message;
		send(to, e);
	}

	/** Takes the user out of the room and tells them why. */
	public void evict(String user, Room room, String reason, boolean ban) {
		room.users.remove(user);
		EsUserEvictedFromRoomEvent e = new EsUserEvictedFromRoomEvent();
		e.userName = user;
		e.reason = reason;
		e.ban = ban;
		send(user, e);
	}

	public void kick(String user) {
		EsServerKickUserEvent e = new EsServerKickUserEvent();
		e.error = EsErrorType.KickedByServer;
		send(user, e);
		Session s = online.get(user);
		if (s != null)
			s.close();
	}

	public void close() throws IOException {
		serverSocket.close();
		for (Session s : online.values())
			s.close();
	}

	private void send(String user, EsMessage m) {
		Session s = online.get(user);
		if (s != null)
			s.send(m);
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private class Session extends Thread {
		private final Socket socket;
		private ObjectOutputStream out;
		private String user;

		Session(Socket socket) {
			super("es-session");
			this.socket = socket;
		}

		public void run() {
			try {
				out = new ObjectOutputStream(socket.getOutputStream());
				out.flush();
				ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
				while (true)
					handle((EsMessage) in.readObject());
			} catch (Exception e) {
			}
			close();
		}

		synchronized void send(EsMessage m) {
			try {
				out.writeObject(m);
				out.reset();
				out.flush();
			} catch (IOException e) {
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
			if (user != null && online.get(user) == this) {
				online.remove(user);
				for (Room r : rooms)
					leave(r);
			}
		}

		private void error(EsMessage request, EsErrorType type) {
			EsGenericErrorResponse e = new EsGenericErrorResponse();
			e.requestMessageType = request.getMessageType();
			e.errorType = type;
			send(e);
		}

		private void join(Room r) {
			for (String u : r.users)
				GameServer.this.send(u, update(user, "AddUser"));
			r.users.add(user);
			EsJoinRoomEvent e = new EsJoinRoomEvent();
			e.roomName = r.name;
			e.zoneId = r.zoneId;
			e.roomId = r.id;
			send(e);
		}

		private boolean leave(Room r) {
			if (!r.users.remove(user))
				return false;
			for (String u : r.users)
				GameServer.this.send(u, update(user, "DeleteUser"));
			return true;
		}

		private EsUserUpdateEvent update(String name, String action) {
			EsUserUpdateEvent e = new EsUserUpdateEvent();
			e.userName = name;
			e.action = action;
			return e;
		}

		private void handle(EsMessage m) {
			if (m instanceof EsLoginRequest) {
				EsLoginRequest q = (EsLoginRequest) m;
				EsLoginResponse r = new EsLoginResponse();
				r.userName = q.userName;
				if (q.password != null && q.password.equals(users.get(q.userName))) {
					user = q.userName;
					Session old = online.put(user, this);
					if (old != null && old != this)
						old.close();
					logins.put(user, q.esObject);
					r.successful = true;
					r.esObject = new EsObject();
					r.esObject.setEsObject("userInfo", userInfos.get(user));
				} else
					r.error = EsErrorType.InvalidLogin;
				send(r);
				return;
			}
			if (user == null) {
				error(m, EsErrorType.NotLoggedIn);
				return;
			}
			// Each request from a logged-in user is logged in received. A request with no branch
			// below, such as EsGetUserCountRequest, is only logged and gets no reply, where
			// ElectroServer answers it with a user count response.
			List<EsMessage> log = received.get(user);
			if (log == null)
				received.put(user, log = new CopyOnWriteArrayList<EsMessage>());
			log.add(m);
			if (m instanceof EsLogOutRequest) {
				for (Room r : rooms)
					leave(r);
				online.remove(user);
				user = null;
				if (((EsLogOutRequest) m).dropAllConnections)
					close();
			} else if (m instanceof EsJoinRoomRequest) {
				EsJoinRoomRequest q = (EsJoinRoomRequest) m;
				Room found = null;
				for (Room r : rooms)
					if (r.zoneName.equals(q.zoneName) && r.name.equals(q.roomName))
						found = r;
				if (found == null)
					error(m, EsErrorType.RoomNotFound);
				else if (found.users.contains(user))
					error(m, EsErrorType.UserAlreadyInRoom);
				else
					join(found);
			} else if (m instanceof EsLeaveRoomRequest) {
				EsLeaveRoomRequest q = (EsLeaveRoomRequest) m;
				Room r = room(q.zoneId, q.roomId);
				if (r == null || !leave(r))
					error(m, EsErrorType.UserNotJoinedToRoom);
				else {
					EsLeaveRoomEvent e = new EsLeaveRoomEvent();
					e.zoneId = r.zoneId;
					e.roomId = r.id;
					send(e);
				}
			} else if (m instanceof EsJoinGameRequest) {
				EsCreateOrJoinGameResponse r = new EsCreateOrJoinGameResponse();
				for (Room g : rooms)
					if (g.gameId == ((EsJoinGameRequest) m).gameId) {
						r.successful = true;
						r.zoneId = g.zoneId;
						r.roomId = g.id;
						r.gameId = g.gameId;
						r.gameDetails = g.gameDetails;
						g.users.add(user);
					}
				if (!r.successful)
					r.error = EsErrorType.GameNotFound;
				send(r);
			} else if (m instanceof EsPluginRequest) {
				EsPluginRequest q = (EsPluginRequest) m;
				Plugin p = plugins.get(q.pluginName);
				if (p == null)
					error(m, EsErrorType.PluginNotFound);
				else
					p.request(GameServer.this, user, room(q.zoneId, q.roomId), q.parameters);
			} else if (m instanceof EsPublicMessageRequest) {
				EsPublicMessageRequest q = (EsPublicMessageRequest) m;
				Room r = room(q.zoneId, q.roomId);
				if (r == null || !r.users.contains(user)) {
					error(m, EsErrorType.UserNotJoinedToRoom);
					return;
				}
				EsPublicMessageEvent e = new EsPublicMessageEvent();
				e.userName = user;
				e.message = q.message;
				for (String u : r.users)
					GameServer.this.send(u, e);
			} else if (m instanceof EsAddBuddiesRequest) {
				List<String> b = buddies.get(user);
				if (b == null)
					buddies.put(user, b = new CopyOnWriteArrayList<String>());
				for (String n : ((EsAddBuddiesRequest) m).buddyNames)
					if (!b.contains(n))
						b.add(n);
			}
		}
	}
}
