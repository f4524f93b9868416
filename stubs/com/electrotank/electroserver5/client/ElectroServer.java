// Stand-in for the ElectroServer 5 client library (com.electrotank.electroserver5, not served): the client
// and its engine, which talks to the server over TCP, one serialized EsMessage at a time each way.
package com.electrotank.electroserver5.client;

import com.electrotank.electroserver5.client.api.EsConnectionClosedEvent;
import com.electrotank.electroserver5.client.api.EsConnectionResponse;
import com.electrotank.electroserver5.client.api.EsMessageType;
import com.electrotank.electroserver5.client.api.helper.EsMessage;
import com.electrotank.electroserver5.client.connection.AvailableConnection;
import com.electrotank.electroserver5.client.server.Server;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ElectroServer {
	private final Engine engine = new Engine();

	public Engine getEngine() {
		return engine;
	}

	public static class Engine {
		private final List<Server> servers = new CopyOnWriteArrayList<Server>();
		private final Map<EsMessageType, List<Object[]>> listeners = new ConcurrentHashMap<EsMessageType, List<Object[]>>();
		private volatile Socket socket;
		private ObjectOutputStream out;

		public void addServer(Server server) {
			servers.add(server);
		}

		/** Connects in the background to the given server and connection, or the first ones added. */
		public void connect(Server server, AvailableConnection connection) {
			Server s = server != null ? server : servers.get(0);
			final AvailableConnection c = connection != null ? connection : s.connections.get(0);
			new Thread("es-client") {
				public void run() {
					EsConnectionResponse r = new EsConnectionResponse();
					ObjectInputStream in;
					try {
						// The transport of the chosen connection is never read: every connection
						// here is a plain socket carrying Java-serialized objects. So this client
						// can only talk to a peer that exchanges these same Java classes, such as
						// GameServer. The real library picks its transport per connection and
						// speaks ElectroServer's own binary protocol, which its clients in other
						// languages share.
						Socket sock = new Socket(c.host, c.port);
						out = new ObjectOutputStream(sock.getOutputStream());
						out.flush();
						in = new ObjectInputStream(sock.getInputStream());
						socket = sock;
					} catch (IOException e) {
						dispatch(r);
						return;
					}
					r.successful = true;
					dispatch(r);
					try {
						while (true)
							dispatch((EsMessage) in.readObject());
					} catch (Exception e) {
						close();
						dispatch(new EsConnectionClosedEvent());
					}
				}
			}.start();
		}

		public synchronized void send(EsMessage message) {
			if (!isConnected())
				throw new IllegalStateException("not connected");
			try {
				out.writeObject(message);
				out.reset();
				out.flush();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		public void close() {
			Socket s = socket;
			socket = null;
			try {
				if (s != null)
					s.close();
			} catch (IOException e) {
			}
		}

		public boolean isConnected() {
			return socket != null;
		}

		/** Each event of the type calls listener.methodName(event); the method is public and takes eventClass. */
		public void addEventListener(EsMessageType type, Object listener, String methodName, Class eventClass) {
			Method m;
			try {
				m = listener.getClass().getMethod(methodName, eventClass);
			} catch (NoSuchMethodException e) {
				throw new IllegalArgumentException(e);
			}
			List<Object[]> l = listeners.get(type);
			if (l == null) {
				listeners.putIfAbsent(type, new CopyOnWriteArrayList<Object[]>());
				l = listeners.get(type);
			}
			synchronized (l) {
				if (find(l, listener, methodName) == null)
					l.add(new Object[] { listener, methodName, m });
			}
		}

		public void removeEventListener(EsMessageType type, Object listener, String methodName) {
			List<Object[]> l = listeners.get(type);
			if (l != null)
				synchronized (l) {
					l.remove(find(l, listener, methodName));
				}
		}

		private static Object[] find(List<Object[]> l, Object listener, String methodName) {
			for (Object[] e : l)
				if (e[0] == listener && e[1].equals(methodName))
					return e;
			return null;
		}

		private void dispatch(EsMessage event) {
			List<Object[]> l = listeners.get(event.getMessageType());
			if (l != null)
				for (Object[] e : l)
					try {
						((Method) e[2]).invoke(e[0], event);
					} catch (InvocationTargetException x) {
						x.getCause().printStackTrace();
					} catch (IllegalAccessException x) {
						x.printStackTrace();
					}
		}
	}
}
