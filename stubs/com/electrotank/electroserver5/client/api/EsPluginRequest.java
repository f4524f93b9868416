// Stand-in for the ElectroServer 5 client library (com.electrotank.electroserver5, not served).
package com.electrotank.electroserver5.client.api;

import com.electrotank.electroserver5.client.api.helper.EsMessage;
import com.electrotank.electroserver5.client.extensions.api.value.EsObject;

public class EsPluginRequest extends EsMessage {
	/** Without room and zone ids the request goes to a server-level plugin. */
	public int zoneId = -1, roomId = -1;
	public String pluginName;
	public EsObject parameters;

	public void setPluginName(String v) { pluginName = v; }
	public void setParameters(EsObject v) { parameters = v; }
	public EsObject getParameters() { return parameters; }
	public void setRoomId(int v) { roomId = v; }
	public void setZoneId(int v) { zoneId = v; }
}
