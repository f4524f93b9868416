// Stand-in for the ElectroServer 5 client library (com.electrotank.electroserver5, not served).
package com.electrotank.electroserver5.client.connection;

public enum TransportType {
	BinaryTCP
}
