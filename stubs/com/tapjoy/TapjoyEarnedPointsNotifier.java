// Stand-in for the Tapjoy SDK of the TapjoyConnect era (com.tapjoy, not served).
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {
	void earnedTapPoints(int amount);
}
