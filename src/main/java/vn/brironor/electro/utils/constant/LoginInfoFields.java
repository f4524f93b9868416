package vn.brironor.electro.utils.constant;

/**
 * Key define community object
 *
 */
public class LoginInfoFields {
	public static final String CHANNEL_ID = "channelId"; // String
	public static final String DISTRIBUTOR_INFO = "distributorInfo"; // String
	public static final String VERSION_NAME = "versionName"; // String
	public static final String CLIENT_NAME = "clientName"; // String
	/**
	 * This key is written with setInteger, unlike the string keys.
	 */
	public static final String DEVICE_TYPE = "deviceType"; // int
	
	/**
	 * The value set under this key may be an empty string.
	 */
	public static final String CUSTOM_SMS_CODE = "smsCode"; // String
}
