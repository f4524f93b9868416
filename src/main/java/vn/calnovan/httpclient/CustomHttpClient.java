/*
 * Keeps name/value parameters on the instance and sends them to one URL on each request call. The
 * parameters stay between calls until clearParam, so reusing an instance resends them. Each call
 * builds a new DefaultHttpClient and shuts its connection manager down afterwards, so no
 * connection is shared between calls.
 */
package vn.calnovan.httpclient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Synchronous HTTP helper: GET puts the parameters in the query, POST sends them as a form
 * (UTF-8). request returns the response body and throws on a network error or a status other
 * than 2xx. Run it off the UI thread.
 */
public class CustomHttpClient {

	public static enum RequestMethod {
		GET, POST
	}

	private String mUrl;
	private List<NameValuePair> mParams = new ArrayList<NameValuePair>();

	public CustomHttpClient(String url) {
		mUrl = url;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void clearParam() {
		mParams.clear();
	}

	public void addParam(String name, String value) {
		mParams.add(new BasicNameValuePair(name, value));
	}

	public String request() throws Exception {
		return request(RequestMethod.GET);
	}

	public String request(RequestMethod method) throws Exception {
		HttpUriRequest request;
		if (method == RequestMethod.POST) {
			HttpPost post = new HttpPost(mUrl);
			post.setEntity(new UrlEncodedFormEntity(mParams, "UTF-8"));
			request = post;
		} else {
			String query = URLEncodedUtils.format(mParams, "UTF-8");
			// Parameters are joined with '&' if the URL already has a '?', else with '?'; with no
			// parameters the URL is used unchanged. For example, "a?x=1" with p=2 gives
			// "a?x=1&p=2".
			request = new HttpGet(query.length() == 0 ? mUrl : mUrl + (mUrl.contains("?") ? "&" : "?") + query);
		}
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(request);
			int status = response.getStatusLine().getStatusCode();
			// A response with no entity reads as an empty string; the body is read even for an
			// error status, but the exception then carries only the status and the URL.
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			if (status < 200 || status >= 300)
				throw new Exception("HTTP " + status + " from " + mUrl);
			return body;
		} finally {
			// Runs on success and on every exception, releasing the client's connections.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
