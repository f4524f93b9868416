// Stand-in for the ElectroServer 5 client library (com.electrotank.electroserver5, not served).
package com.electrotank.electroserver5.client.server;

import com.electrotank.electroserver5.client.connection.AvailableConnection;

import java.util.ArrayList;
import java.util.List;

/** A server known by an id, with the connections it can be reached through. */
public class Server {
	public final String id;
	public final List<AvailableConnection> connections = new ArrayList<AvailableConnection>();

	public Server(String id) { this.id = id; }

	public void addAvailableConnection(AvailableConnection c) { connections.add(c); }
}
