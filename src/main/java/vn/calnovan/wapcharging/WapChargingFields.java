package vn.calnovan.wapcharging;

/**
 * The WAP charging gateway. It knows the subscriber by the mobile-data connection a request comes
 * over and charges that phone account. Both answers are plain text, fields split by '|'.
 * <ul>
 * <li>Number: GET {@link #NUMBER_URL}, no parameters. Answers "1|&lt;phone number&gt;" when it knows
 * the connection's number, otherwise "0|&lt;message&gt;".</li>
 * <li>Charge: POST {@link #CHARGE_URL}, a form with value (the amount), content (the payment
 * content, as an SMS would carry), type and game_value (either may be empty). Answers
 * "1|&lt;amount charged&gt;" on success, otherwise "0|&lt;message&gt;".</li>
 * </ul>
 */
public class WapChargingFields {
	protected static final String NUMBER_URL = "http://wap.charging.example/wap/number";
	protected static final String CHARGE_URL = "http://wap.charging.example/wap/charge";

	protected static final String RESULT_SUCCESS = "1";
	public static final int CODE_CONNECTION_ERROR = -1;
	public static final int CODE_FAILURE = 0;
	public static final int CODE_SUCCESS = 1;

	protected static final int TYPE_GET_NUMBER = 1;

	protected static final String PAR_VALUE = "value";
	protected static final String PAR_CONTENT = "content";
	protected static final String PAR_TYPE = "type";
	protected static final String PAR_GAME_VALUE = "game_value";
}
