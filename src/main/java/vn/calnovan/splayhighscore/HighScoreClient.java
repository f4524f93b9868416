/*
 * Blocking static helpers for the high-score server. Each one fills the placeholders of a URL
 * template with URL-encoded UTF-8 values and POSTs it with a fresh DefaultHttpClient. It parses
 * the XML reply with a matching SAX handler and shuts the client down in finally. Error text sent
 * by the server becomes an Exception, and an XML parse failure is replaced by one fixed message;
 * changeUser instead returns false on server error text. getViewScoreLink only builds a link and
 * does no network work.
 */
package vn.calnovan.splayhighscore;

import android.util.Xml;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;

public class HighScoreClient {
	/***
	 * Loai user:
	 * 1 - user ao
	 * 0 - user that
	 * 3 - user phone
	 */
	public static final String URL_USER_VIRTUAL = "1";
	/**
	 * User type codes, substituted as query values for the user_type and unlogin placeholders.
	 */
	public static final String URL_USER_REAL = "0";
	public static final String URL_USER_PHONE = "3";
	
	/**
	 * Url gui diem
	 * tham so:
	 * 0 - user that
	 * 1 - user ao
	 * 3 - user phone
	 */
	private static final String URL_POST_SCORE = "http://xml.scores.example/high-score/up?username=<username>&score=<score>&product_id=<product_id>&sha=<sha>&unlogin=<user_type>";
	/**
	 * Url xem bang diem cao
	 */
	private static final String URL_VIEW_SCORE = "http://s.scores.example/index/high-score?id_xml=<product_id>&username=<username>&channel_id=<channel_id>&unlogin=<unlogin>&user_type=<user_type>";
	/**
	 * De lay user ao
	 */
	private static final String URL_GET_CLIENT = "http://xml.scores.example/high-score/create-virtual-user";
	/**
	 * Url synchronize
	 */
	private static final String URL_CHANGE_USER = "http://xml.scores.example/high-score/replace-user?virtual_user_name=<virtual_user_name>&user_name=<user_name>&sha=<sha>";
	
	/***
	 * Gui diem len server
	 * @param strUserName
	 * @param strUserType
	 * @param strScore
	 * @param strProductID product_id
	 * @param strSha
	 * @return ma loi, null neu khong co
	 * @throws Exception
	 */
	public static String doPostScore(String strUserName, String strUserType,String strScore, String strProductID, String strSha) throws Exception{
		// A client is made for each call, and its connection manager is shut down in finally, so
		// no connection outlives the call.
		HttpClient httpClient = new DefaultHttpClient();
		
		try{
			String strUrl = URL_POST_SCORE;		
			// Every argument must be non-null because URLEncoder.encode rejects null. Encoding
			// keeps values from breaking the query; for example a username "an b&c" becomes
			// "an+b%26c".
			strUrl = strUrl.replace("<sha>", URLEncoder.encode(strSha, "utf-8"));
			strUrl = strUrl.replace("<product_id>", URLEncoder.encode(strProductID, "utf-8"));
			strUrl = strUrl.replace("<score>", URLEncoder.encode(strScore, "utf-8"));
			strUrl = strUrl.replace("<username>", URLEncoder.encode(strUserName, "utf-8"));
			strUrl = strUrl.replace("<user_type>", URLEncoder.encode(strUserType, "utf-8"));
			
			// All parameters ride in the query string, and the POST has no body.
			HttpPost httpPost = new HttpPost(strUrl);
			HttpResponse response = httpClient.execute(httpPost);
			
			HighScorePostScoreXMLHandler mHandler = new HighScorePostScoreXMLHandler();
			Xml.parse(response.getEntity().getContent(), Xml.Encoding.UTF_8, mHandler);
			
			// Server error text takes priority and is thrown; otherwise the error_code text is
			// returned, and null means no error_code element came back.
			if(mHandler.getErrorMsg() != null){
				throw new Exception(mHandler.getErrorMsg());
			}
			
			if(mHandler.getErrorCode() == null)
				return null;
			
			return mHandler.getErrorCode();
			
		}catch (Exception exp) {
			// A SAXException, meaning the reply was not well-formed XML, becomes a fixed message
			// saying the high-score storage server failed; other exceptions, including the server
			// error thrown above, propagate unchanged.
			if(exp instanceof SAXException) {
				throw new Exception("Lỗi server lưu trữ điểm cao!");
			}
			throw exp;
		}finally{
			// Runs on both success and failure, after any return value or exception is settled.
			httpClient.getConnectionManager().closeExpiredConnections();
			httpClient.getConnectionManager().shutdown();
		}	
	}
	
	/**
	 * Lay link xem bang diem cao
	 * @param strUserName
	 * @param strUserType
	 * @param strProductID product_id 
	 * @param strChannelID channel_id
	 * @throws UnsupportedEncodingException 
	 */
	public static String getViewScoreLink(String strUserName, String strUserType,String strProductID, String strChannelID) throws UnsupportedEncodingException{
		// Pure string building: strUserType fills both the user_type and unlogin slots, so type
		// "1" yields user_type=1 and unlogin=1.
		String strUrl = URL_VIEW_SCORE;	
		strUrl = strUrl.replace("<product_id>", URLEncoder.encode(strProductID, "utf-8"));
		strUrl = strUrl.replace("<username>", URLEncoder.encode(strUserName, "utf-8"));
		strUrl = strUrl.replace("<channel_id>", URLEncoder.encode(strChannelID, "utf-8"));
		strUrl = strUrl.replace("<user_type>", URLEncoder.encode(strUserType, "utf-8"));
		return strUrl.replace("<unlogin>", URLEncoder.encode(strUserType, "utf-8"));
	}
	
	/***
	 * Tao user ao
	 * @throws Exception
	 * @return handler chua thong tin user ao
	 */
	public static HighScoreGetClientCodeXMLHandler getNewClientCode() throws Exception{
		HttpClient httpClient = new DefaultHttpClient();
		
		HighScoreGetClientCodeXMLHandler mHandler;
		try{
			// The fixed URL carries no parameters, and the server creates and returns the virtual
			// user.
			HttpPost httpPost = new HttpPost(URL_GET_CLIENT);
			HttpResponse response = httpClient.execute(httpPost);
			
			mHandler = new HighScoreGetClientCodeXMLHandler();
			Xml.parse(response.getEntity().getContent(), Xml.Encoding.UTF_8, mHandler);
			
			// On error text this throws; otherwise the caller reads getClientCode, which is null
			// if the reply had no virtual_user_name, and getToken.
			if(mHandler.getErrorMsg() != null){
				throw new Exception(mHandler.getErrorMsg());
			}			
		}catch (Exception exp) {
			if(exp instanceof SAXException) {
				throw new Exception("Lỗi server lưu trữ điểm cao!");
			}
			throw exp;
		}finally{
			httpClient.getConnectionManager().closeExpiredConnections();
			httpClient.getConnectionManager().shutdown();
		}	
		return mHandler;
	}
	
	/**
	 * Xac nhan dong bo
	 * User ao vs user that
	 * @param strVirtualName
	 * @param strUserName
	 * @return true: thanh cong
	 * @throws Exception
	 */
	public static boolean changeUser(String strVirtualName, String strUserName, String strSha) throws Exception{
		
		HttpClient httpClient = new DefaultHttpClient();
		try{
			String strUrl = URL_CHANGE_USER;		
			strUrl = strUrl.replace("<sha>", URLEncoder.encode(strSha, "utf-8"));
			strUrl = strUrl.replace("<virtual_user_name>", URLEncoder.encode(strVirtualName, "utf-8"));
			strUrl = strUrl.replace("<user_name>", URLEncoder.encode(strUserName, "utf-8"));
			
			HttpPost httpPost = new HttpPost(strUrl);
			HttpResponse response = httpClient.execute(httpPost);
			
			HighScoreChangeUserXMLHandler mHandler = new HighScoreChangeUserXMLHandler();
			Xml.parse(response.getEntity().getContent(), Xml.Encoding.UTF_8, mHandler);
			
			// Unlike the other calls, server error text yields false instead of an exception, and
			// only transport or parse failures throw.
			if(mHandler.getErrorMsg() != null){
				return false;
			}			
			// True only if a success element was present in the reply.
			return mHandler.isSuccess();			
		}catch (Exception exp) {
			if(exp instanceof SAXException) {
				throw new Exception("Lỗi server lưu trữ điểm cao!");
			}
			throw exp;
		}finally{
			httpClient.getConnectionManager().closeExpiredConnections();
			httpClient.getConnectionManager().shutdown();
		}
	}
}
