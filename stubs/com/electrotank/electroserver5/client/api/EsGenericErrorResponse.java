// Stand-in for the ElectroServer 5 client library (com.electrotank.electroserver5, not served).
package com.electrotank.electroserver5.client.api;

import com.electrotank.electroserver5.client.api.helper.EsMessage;
import com.electrotank.electroserver5.client.extensions.api.value.EsObject;

public class EsGenericErrorResponse extends EsMessage {
	public EsMessageType requestMessageType;
	public EsErrorType errorType;
	public EsObject extraData;

	public EsMessageType getRequestMessageType() { return requestMessageType; }
	public EsErrorType getErrorType() { return errorType; }
	public EsObject getExtraData() { return extraData; }
}
