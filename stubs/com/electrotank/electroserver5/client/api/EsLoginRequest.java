// Stand-in for the ElectroServer 5 client library (com.electrotank.electroserver5, not served).
package com.electrotank.electroserver5.client.api;

import com.electrotank.electroserver5.client.api.helper.EsMessage;
import com.electrotank.electroserver5.client.extensions.api.value.EsObject;

public class EsLoginRequest extends EsMessage {
	public String userName, password;
	public EsObject esObject;

	public void setUserName(String v) { userName = v; }
	public void setPassword(String v) { password = v; }
	public void setEsObject(EsObject v) { esObject = v; }
}
