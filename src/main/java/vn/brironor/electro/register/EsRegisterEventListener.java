/*
 * Receives registration outcomes: a CODE value and the raw reply.
 */
package vn.brironor.electro.register;

public interface EsRegisterEventListener {
	void onRegisterSuccess(int rescode, String response);
	void onRegisterFailure(int rescode, String response);
}
