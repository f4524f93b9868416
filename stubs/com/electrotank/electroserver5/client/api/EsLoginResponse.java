// Stand-in for the ElectroServer 5 client library (com.electrotank.electroserver5, not served).
package com.electrotank.electroserver5.client.api;

import com.electrotank.electroserver5.client.api.helper.EsMessage;
import com.electrotank.electroserver5.client.extensions.api.value.EsObject;

public class EsLoginResponse extends EsMessage {
	public boolean successful;
	public String userName;
	public EsObject esObject;
	public EsErrorType error;

	public boolean isSuccessful() { return successful; }
	public String getUserName() { return userName; }
	public EsObject getEsObject() { return esObject; }
	public EsErrorType getError() { return error; }
}
