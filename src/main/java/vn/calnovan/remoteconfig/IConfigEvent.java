/*
 * Callbacks that ConfigClient invokes on the thread that created it once a request ends.
 */
package vn.calnovan.remoteconfig;

public interface IConfigEvent {
	void onConfigSuccess(ConfigClient config, ConfigNode configNode,String strResponseMsg);
	void onConfigFailure(ConfigClient config, ConfigNode configNode, String strFailureMsg);
}
