// Stand-in for the ElectroServer 5 client library (com.electrotank.electroserver5, not served).
package com.electrotank.electroserver5.client.api;

import com.electrotank.electroserver5.client.api.helper.EsMessage;

public class EsLogOutRequest extends EsMessage {
	public boolean dropAllConnections;

	public void setDropAllConnections(boolean v) { dropAllConnections = v; }
}
