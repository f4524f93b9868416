// Stand-in for the ElectroServer 5 client library (com.electrotank.electroserver5, not served).
package com.electrotank.electroserver5.client.api;

import com.electrotank.electroserver5.client.api.helper.EsMessage;
import com.electrotank.electroserver5.client.extensions.api.value.EsObject;

public class EsPluginMessageEvent extends EsMessage {
	public String pluginName;
	public EsObject parameters;

	public EsObject getParameters() { return parameters; }
}
