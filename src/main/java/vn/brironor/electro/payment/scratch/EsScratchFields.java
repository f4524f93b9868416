/*
 * Collects the constants for the scratch-card gateway: its URL, the query parameter names, fixed
 * values sent with every request, operator codes and response codes. EsScratchAdapter.request()
 * pairs each PAR_ name with a value, and onPostExecute compares the first response field against
 * the CODE_ strings.
 */
package vn.brironor.electro.payment.scratch;

public class EsScratchFields {

	/**
	 * Url server of the payment.
	 */
	public static final String SCRATCH_URL = "https://paygate.example:8080/WebCallPayGate/";

	/**
	 * Request parameters
	 */
	public static final String PAR_SERVICE_ID = "ser_id";
	public static final String PAR_PASSWORD = "pass";
	public static final String PAR_GAME_ID = "game_id";
	public static final String PAR_OPERATOR = "iss";
	public static final String PAR_CARD_PIN = "code";
	public static final String PAR_CARD_SERIAL = "serial";
	public static final String PAR_DESCRIPTION = "des";
	public static final String PAR_USER = "user";
	public static final String PAR_TYPE = "type";

	public static final String SERVICE_ID = "android";
	public static final String PASSWORD = "YOUR_PAYGATE_PASSWORD";
	public static final String TYPE = "2";

	public static final String ISSUER_VIETTEL = "VT";
	public static final String ISSUER_VINA = "VINA";
	public static final String ISSUER_MOBI = "MOBI";

	public static final String[] PROVIDER = { ISSUER_VINA, ISSUER_MOBI,
			ISSUER_VIETTEL };

	/**
	 * Code return from scratch respond
	 */
	public final static String CODE_SCRATCH_INFO_ERROR_1 = "75";
	/**
	 * Both this code and CODE_SCRATCH_INFO_ERROR_1 lead to the same failure callback, with second
	 * argument 5, in EsScratchAdapter.
	 */
	public final static String CODE_SCRATCH_INFO_ERROR = "24";
	public final static String CODE_SCRATCH_REQUEST_ERROR = "40";
	public final static String CODE_SCRATCH_PENALTY = "";
	/**
	 * Leads to a failure callback with second argument 6.
	 */
	public final static String CODE_SCRATCH_INFO_USED = "61";
}
