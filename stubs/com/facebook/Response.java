// Stand-in for the Facebook Android SDK 3.x (com.facebook, not served in the form the code calls).
package com.facebook;

import com.facebook.model.GraphObject;

/** What the Graph stand-in answered: an object, or an error. */
public class Response {
	private final GraphObject object;
	private final FacebookRequestError error;

	Response(GraphObject object, FacebookRequestError error) {
		this.object = object;
		this.error = error;
	}

	public FacebookRequestError getError() { return error; }

	public GraphObject getGraphObject() { return object; }
}
