package vn.calnovan.httpclient;

public interface HttpEventListener {
	
	void onReceiveSuccess(int id, int statusCode, String stringBuilderContent);

	void onReceiveFailure(int id, int statusCode, String stringBuilderContent);
}
