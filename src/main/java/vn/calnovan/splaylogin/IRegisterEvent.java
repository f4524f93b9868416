/*
 * Registration callbacks. On success, the new credentials come back to refill the login form.
 */
package vn.calnovan.splaylogin;

public interface IRegisterEvent {
	public void onRegisteSuccess(String username, String password);
	public void onRegisteFailure();
}
