// Stand-in for the Facebook Android SDK 3.x (com.facebook, not served in the form the code calls).
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.model.GraphUser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Graph API request, answered from Facebook's side kept here in memory: the account that signs
 * in (me) and its friends are what the stand-in was given; feed posts, photos and app requests are
 * kept. Publishing needs the publish_actions permission on the session.
 */
public class Request {
	public static volatile String me;
	public static final List<String> friends = new CopyOnWriteArrayList<String>();
	public static final List<Bundle> feed = new CopyOnWriteArrayList<Bundle>();
	public static final List<Bundle> appRequests = new CopyOnWriteArrayList<Bundle>();
	public static final List<Bitmap> photos = new CopyOnWriteArrayList<Bitmap>();

	private static final Pattern FRIENDS = Pattern.compile(
			"select\\s+(uid1|uid2)\\s+from\\s+friend\\s+where\\s+uid1\\s*=\\s*me\\(\\)", Pattern.CASE_INSENSITIVE);

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod method;
	final Callback callback;
	private Bitmap picture;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath.replaceFirst("^/", "");
		this.parameters = parameters == null ? new Bundle() : parameters;
		// A null method stays null here and ends in the unknown-path error, whereas the SDK treats
		// a null method as GET.
		this.method = httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				callback.onCompleted((GraphUser) response.getGraphObject(), response);
			}
		});
	}

	public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
		Request r = new Request(session, "me/photos", null, HttpMethod.POST, callback);
		r.picture = image;
		return r;
	}

	public RequestAsyncTask executeAsync() { return executeBatchAsync(this); }

	public static RequestAsyncTask executeBatchAsync(Request... requests) {
		RequestAsyncTask task = new RequestAsyncTask(requests);
		task.execute();
		return task;
	}

	/** Answers the request (off the main thread). */
	Response run() {
		try {
			if (session == null || !session.isOpened() || me == null) return error("An active access token must be used");
			// Here /me answers only an id, while Facebook also returns fields such as the name.
			if (method == HttpMethod.GET && graphPath.equals("me")) return answer(new JSONObject().put("id", me));
			if (method == HttpMethod.GET && graphPath.equals("fql")) {
				Matcher m = FRIENDS.matcher(parameters.getString("q", "").trim());
				// Only the friend query on uid1 = me() is understood here, and any other FQL gets
				// this parser error, whereas Facebook runs any valid FQL.
				if (!m.matches()) return error("(#601) Parser error");
				JSONArray data = new JSONArray();
				for (String f : friends) data.put(new JSONObject().put(m.group(1), m.group(1).equals("uid1") ? me : f));
				return answer(new JSONObject().put("data", data));
			}
			if (method == HttpMethod.POST && (graphPath.equals("me/feed") || graphPath.equals("me/photos"))) {
				if (!session.getPermissions().contains("publish_actions")) return error("(#200) Permission denied");
				if (graphPath.equals("me/photos")) {
					if (picture == null) return error("(#324) Requires upload file");
					photos.add(picture);
					return answer(new JSONObject().put("id", me + "_p" + photos.size()));
				}
				feed.add(new Bundle(parameters));
				return answer(new JSONObject().put("id", me + "_" + feed.size()));
			}
			return error("Unknown path " + graphPath);
		} catch (JSONException e) {
			return error(e.toString());
		}
	}

	private static Response error(String message) { return new Response(null, new FacebookRequestError(message)); }

	private static Response answer(final JSONObject json) {
		return new Response(new GraphUser() {
			@Override
			public JSONObject getInnerJSONObject() { return json; }

			@Override
			public String getId() { return json.optString("id", null); }
		}, null);
	}
}
