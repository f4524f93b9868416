// Stand-in for the ElectroServer 5 client library (com.electrotank.electroserver5, not served).
package com.electrotank.electroserver5.client.api;

import com.electrotank.electroserver5.client.api.helper.EsMessage;

import java.util.List;

public class EsAddBuddiesRequest extends EsMessage {
	public List<String> buddyNames;
	public boolean skipInitialLoggedOutEvents;

	public void setBuddyNames(List<String> v) { buddyNames = v; }
	public void setSkipInitialLoggedOutEvents(boolean v) { skipInitialLoggedOutEvents = v; }
}
