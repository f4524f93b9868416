/*
 * Request URL, form parameter names, reply status strings and result codes shared by the
 * registration classes. The CODE values are what the listener receives as rescode, and -1 means
 * the request itself failed.
 */
package vn.brironor.electro.register;

public class EsRegisterFields {
	public static final String REGISTER_URL = "https://connectdb2.electro-game.example/checkdb";
	
	public static final String PAR_TYPE = "type";
	public static final String PAR_USERNAME = "username";
	public static final String PAR_PASSWORD = "password";
	public static final String PAR_SEX = "sex";
	public static final String PAR_PHONE_NUMBER = "phoneNumber";
	public static final String PAR_COMPANY = "company";
	
	protected static final String RESULT_SUCCESS = "1";
	protected static final String RESULT_FAILURE = "2";
	
	public static final int CODE_SUCCESS = 1;
	public static final int CODE_USER_EXISTENT = 0;
	public static final int CODE_CONNECT_ERROR = -1;
}
