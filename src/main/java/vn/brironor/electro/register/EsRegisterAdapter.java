/*
 * Sends a registration request on a background thread and reports the parsed reply to an
 * EsRegisterEventListener. Callbacks run on that thread, not on the caller's.
 */
package vn.brironor.electro.register;

import vn.calnovan.httpclient.CustomHttpClient;

public class EsRegisterAdapter {
	EsRegisterEventListener eventListener;
	CustomHttpClient httpClient;
	
	public EsRegisterAdapter(
		EsRegisterEventListener eventListener
	){
		this.eventListener = eventListener;
	}
	
	public void register(
		String username,
		String password,
		int sex,
		String phoneNumber,
		String company
	)
	{
		// Each call fills its own client, so a second call does not change a request still running.
		httpClient = new CustomHttpClient(EsRegisterFields.REGISTER_URL);
		httpClient.addParam(EsRegisterFields.PAR_TYPE, "2");
		httpClient.addParam(EsRegisterFields.PAR_USERNAME, username);
		httpClient.addParam(EsRegisterFields.PAR_PASSWORD, password);
		httpClient.addParam(EsRegisterFields.PAR_SEX, String.valueOf(sex));
		httpClient.addParam(EsRegisterFields.PAR_PHONE_NUMBER, phoneNumber);
		httpClient.addParam(EsRegisterFields.PAR_COMPANY, company);
		new Request().start();
	}
	
	private class Request extends Thread{
		/**
		 * Captures the client at construction, before another register call can replace the field.
		 */
		private final CustomHttpClient client = httpClient;

		public void run(){
			String result;
			try {
				result = client.request();
			} catch (Exception ex) {
				// Any exception is reported as a connect error with a null response.
				eventListener.onRegisterFailure(EsRegisterFields.CODE_CONNECT_ERROR, null);
				return;
			}
			
			// The pipe is escaped because split takes a regex. Only the first part is checked: a
			// reply of "1|..." reports success, and any other status is reported as an existing
			// user.
			String parts[] = result.split("\\|");
			
			if (EsRegisterFields.RESULT_SUCCESS.equals(parts[0])){
				eventListener.onRegisterSuccess(EsRegisterFields.CODE_SUCCESS, result);
			} else {
				eventListener.onRegisterFailure(EsRegisterFields.CODE_USER_EXISTENT, result);
			}
		}
	}
}
