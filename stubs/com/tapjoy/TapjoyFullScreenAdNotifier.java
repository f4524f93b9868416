// Stand-in for the Tapjoy SDK of the TapjoyConnect era (com.tapjoy, not served).
package com.tapjoy;

public interface TapjoyFullScreenAdNotifier {
	void getFullScreenAdResponse();
	void getFullScreenAdResponseFailed(int error);
}
