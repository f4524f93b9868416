/*
 * Constants for the achievement adapter: the endpoint URL, the request type id, the query
 * parameter names it sends, and the result codes it reports.
 */
package vn.calnovan.achievement.manager.network;

public class NetworkAchievementFields {
	
	protected static final String URL = "http://social.vendor.example/archive/achievement";
	
	// type for request service
	protected static final int TYPE_SEND_ACHIEVEMENT = 1;
	
	// paramater
	protected static final String PAR_API_USERNAME = "api_username";
	protected static final String PAR_API_PASSWORD = "api_password";
	protected static final String PAR_DEVICE_TYPE = "device_type";
	protected static final String PAR_PRODUCT_ID = "product_id";
	protected static final String PAR_USER_ID = "user_id";
	protected static final String PAR_TITLE_TYPE = "title_type";
	protected static final String PAR_TITLE = "title";
	
	// return code
	public static final int CODE_CONNECTION_ERROR = -1;
	/**
	 * These codes double as Message.what values in the adapter's handler, so they must stay
	 * distinct.
	 */
	public static final int CODE_SUCCESS = 1;
	public static final int CODE_FAILURE = 0;
	
}
