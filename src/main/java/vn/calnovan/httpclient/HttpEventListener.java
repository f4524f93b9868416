/*
 * Callback pair that reports a request's success or failure, each with a type, a code and a text.
 */
package vn.calnovan.httpclient;

public interface HttpEventListener {
	
	void onReceiveSuccess(int type, int resultCode, String resultString);

	void onReceiveFailure(int type, int resultCode, String resultString);
}
