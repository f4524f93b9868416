/*
 * Callbacks reporting a web login's success, failure, or page close.
 */
package vn.calnovan.splaylogin.weblogin;

public interface ISplayAccountEvent {

	void onLoginSuccess(String SngId, String email);

	void onLoginFailure();
	
	void onWebClose();

}
