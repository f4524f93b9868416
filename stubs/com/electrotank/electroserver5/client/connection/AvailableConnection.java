// Stand-in for the ElectroServer 5 client library (com.electrotank.electroserver5, not served).
package com.electrotank.electroserver5.client.connection;

/** A host and port the client may connect to. */
public class AvailableConnection {
	public final String host;
	public final int port;
	public final TransportType transport;

	public AvailableConnection(String host, int port, TransportType transport) {
		this.host = host;
		this.port = port;
		this.transport = transport;
	}
}
