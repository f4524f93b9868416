// Stand-in for the Tapjoy SDK of the TapjoyConnect era (com.tapjoy, not served).
package com.tapjoy;

public interface TapjoyOffersNotifier {
	void getOffersResponse();
	void getOffersResponseFailed(String error);
}
