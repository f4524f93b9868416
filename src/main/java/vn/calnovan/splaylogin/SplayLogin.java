/*
 * Logs in synchronously through SplayLoginRestClient and returns its boolean result, passing any
 * exception on to the caller.
 */
package vn.calnovan.splaylogin;

import android.content.Context;

public class SplayLogin {

	public static boolean doLoginDirectly(Context ctx, String userName,
			String passWord, String description) throws Exception {
		SplayLoginRestClient client = new SplayLoginRestClient(ctx, null,
				"Vui lòng đợi...");
		return client.loginDirectly(userName, passWord,
				description);
	}
}
