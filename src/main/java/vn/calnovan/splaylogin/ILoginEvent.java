/*
 * Receives the login outcome: the account id, token, result code and raw server response.
 * LoginDialog passes null for the client and the exception.
 */
package vn.calnovan.splaylogin;

public interface ILoginEvent {

	public void onLoginSuccess(SplayLoginRestClient splayLoginRestClient,
			String id, String token, int resultCode, String response,
			Exception e);

	public void onLoginFailure(SplayLoginRestClient splayLoginRestClient,
			String id, String token, int resultCode, String response,
			Exception e);
}
