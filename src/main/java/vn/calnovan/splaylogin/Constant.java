/*
 * Holds the request type codes sent as the type parameter, the result codes passed to
 * HttpEventListener callbacks, and the request parameter names. It also holds the values compared
 * with the first field of a server response.
 */
package vn.calnovan.splaylogin;

public class Constant {
	protected static final int TYPE_LOGIN = 1;
	protected static final int TYPE_REGISTER = 2;
	
	public static final String COMPANY_ID = "1000";
	public static final int CODE_SUCCESS = 1;
	public static final int CODE_FAILURE = 0;
	public static final int CODE_ERROR_UNKNOW = -1;
	public static final int CODE_ERROR_SERVER_UNKNOW = 2;
	public static final int CODE_ERROR_NETWORK_CONNECTION = 3;
	
	public static final String PAR_TYPE = "type";
	public static final String PAR_USERNAME = "username";
	public static final String PAR_PASSWORD = "password";
	public static final String PAR_SEX = "sex";
	public static final String PAR_COMPANY = "company";
	public static final String PAR_PHONE = "phoneNumber";

	/**
	 * These are compared with fields[0] of the pipe-separated response. Any first field other than
	 * RESULT_SUCCESS is treated as a failure.
	 */
	protected static final String RESULT_SUCCESS = "1";
	protected static final String RESULT_FAILURE = "0";

	protected static final String URL = "https://connectdb.example/checkdb";
}
