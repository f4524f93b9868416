// Stand-in for the ElectroServer 5 client library (com.electrotank.electroserver5, not served).
package com.electrotank.electroserver5.client.api.helper;

import com.electrotank.electroserver5.client.api.EsMessageType;

import java.io.Serializable;

/** Every request, response and event; each class Es<Name> has the message type <Name>. */
public abstract class EsMessage implements Serializable {
	public EsMessageType getMessageType() {
		return EsMessageType.valueOf(getClass().getSimpleName().substring(2));
	}
}
