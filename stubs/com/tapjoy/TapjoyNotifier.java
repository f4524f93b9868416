// Stand-in for the Tapjoy SDK of the TapjoyConnect era (com.tapjoy, not served).
package com.tapjoy;

public interface TapjoyNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);
	void getUpdatePointsFailed(String error);
}
