// Stand-in for the ElectroServer 5 client library (com.electrotank.electroserver5, not served).
package com.electrotank.electroserver5.client.api;

import com.electrotank.electroserver5.client.api.helper.EsMessage;

public class EsUserUpdateEvent extends EsMessage {
	public String userName, action;

	public String getUserName() { return userName; }
	public String getAction() { return action; }
}
