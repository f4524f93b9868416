/*
 * Static calls to the high-score server. Each one fills a URL template by replacing its
 * angle-bracket placeholders, then sends an HTTP POST on a new DefaultHttpClient. Most of them
 * parse the UTF-8 XML reply with a matching SAX handler and turn the handler's error text into an
 * Exception, and a SAXException becomes a fixed message. Every call shuts down its own client's
 * connection manager in finally, so no connection state is shared between calls.
 */
package vn.calnovan.highscore;

import android.util.Xml;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;

public class HighScoreClient
{

	/**
	 * String.replace swaps every occurrence of a placeholder. Only the user name is URL-encoded;
	 * codes, scores and product ids go into the query string exactly as given.
	 */
	private static final String	URL_GET_CLIENT		= "http://scores.example/highscore/new-client-code";	
	private static final String	URL_GET_TOP_TEN		= "http://scores.example/highscore/get-topten?product_id=<product_id>";
	private static final String	URL_GET_POSITION	= "http://scores.example/highscore/get-order?client_code=<client_code>&product_id=<product_id>";
	private static final String URL_POST_SCORE = "http://scores.example/highscore/up?client_code=<client_code>&high_score=<high_score>&product_id=<product_id>";
	private static final String URL_POST_NAME	= "http://scores.example/highscore/change-user-name?client_code=<client_code>&name=<client_name>";
	

	/**
	 * Returns the three-slot array built by HighScorePositionXMLHandler: slot 0 is the player
	 * above, slot 1 is the caller with intPosition set, and slot 2 is the player below. A slot is
	 * null when the reply lacks that element.
	 */
	public static HighScoreNode[] getPosition( final String clientCode , final String productID ) throws Exception
	{		
		HttpClient httpClient = new DefaultHttpClient();

		HighScoreNode arrNode[] = null;
		try
		{
			String strUrl = URL_GET_POSITION.replace("<product_id>", productID).replace("<client_code>", clientCode);
			HttpPost httpPost = new HttpPost(strUrl);
			HttpResponse httpRes = httpClient.execute(httpPost);			

			HighScorePositionXMLHandler handler = new HighScorePositionXMLHandler();

			// The body is always decoded as UTF-8, whatever encoding the response headers declare.
			Xml.parse(httpRes.getEntity().getContent(), Xml.Encoding.UTF_8, handler);
			// The server reports failures inside the XML as an error element. Its text becomes the
			// exception message, which HighScoreUserInfo later shows to the user.
			if (handler.getErrorMsg() != null)
			{
				throw new Exception(handler.getErrorMsg());
			}

			arrNode = handler.getArrPosition();
			return arrNode;
		}
		catch (Exception exp)
		{
			// Only malformed XML is mapped to the fixed message. Network failures and the server
			// error thrown just above propagate unchanged.
			if (exp instanceof SAXException)
			{
				throw new Exception("Lỗi server lưu trữ điểm cao!");
			}
			throw exp;
		}
		finally
		{
			// The client was created for this one call, so shutting its manager down releases all
			// of its connections; a later call builds a new one.
			httpClient.getConnectionManager().closeExpiredConnections();
			httpClient.getConnectionManager().shutdown();
		}
		
	}

	/**
	 * Returns the player nodes in the order they appear in the reply, or an empty list when there
	 * are none.
	 */
	public static ArrayList<HighScoreNode> getTopTen( final String productID ) throws Exception
	{
		HttpClient httpClient = new DefaultHttpClient();
		ArrayList<HighScoreNode> arrNode = new ArrayList<HighScoreNode>();
		try
		{			
			String strUrl = URL_GET_TOP_TEN.replace("<product_id>", productID);
			HttpPost httpPost = new HttpPost(strUrl);
			HttpResponse httpRes = httpClient.execute(httpPost);
			
			HighScoreTopTenXMLHandler handler = new HighScoreTopTenXMLHandler();
			Xml.parse(httpRes.getEntity().getContent(), Xml.Encoding.UTF_8, handler);
			if (handler.getErrorMsg() != null)
			{
				throw new Exception(handler.getErrorMsg());
			}

			arrNode = handler.getArrTopten();
			return arrNode;
		}
		catch (Exception exp)
		{
			if (exp instanceof SAXException)
			{
				throw new Exception("Lỗi server lưu trữ điểm cao!");
			}
			throw exp;
		}
		finally
		{
			httpClient.getConnectionManager().closeExpiredConnections();
			httpClient.getConnectionManager().shutdown();
		}
		
	}

	/**
	 * The response body is never read or parsed, so an error element from the server raises no
	 * exception here; only transport failures reach the caller.
	 */
	public static void doPostUserName(final String clientCode, final String userName) throws Exception {
		HttpClient httpClient = new DefaultHttpClient();
		try
		{			
			// The user name is free text, so it is encoded before going into the query string
			String strUrl = URL_POST_NAME.replace("<client_name>", URLEncoder.encode(userName, "UTF-8")).replace("<client_code>", clientCode);
			
			HttpPost httpPost = new HttpPost(strUrl);
			httpClient.execute(httpPost);
		}
		catch (Exception exp)
		{
			// Rethrown as is, since there is no parsing step whose SAXException would need
			// mapping.
			throw exp;
		}
		finally
		{
			httpClient.getConnectionManager().closeExpiredConnections();
			httpClient.getConnectionManager().shutdown();
		}
		
	}
	
	/**
	 * The score is sent as the caller's string, so its format, for example "1500", is whatever the
	 * caller built.
	 */
	public static void doPostScore( final String clientCode, final String score, final String productID ) throws Exception
	{
		HttpClient httpClient = new DefaultHttpClient();
		try
		{			
			String strUrl = URL_POST_SCORE.replace("<product_id>", productID).replace( "<high_score>", score).replace("<client_code>", clientCode);
			
			HttpPost httpPost = new HttpPost(strUrl);
			HttpResponse httpRes = httpClient.execute(httpPost);
			
			// This handler only looks for an error element, so a reply with no error counts as
			// success.
			HighScorePostScoreXMLHandler handler = new HighScorePostScoreXMLHandler();
			Xml.parse(httpRes.getEntity().getContent(), Xml.Encoding.UTF_8, handler);
			if (handler.getErrorMsg() != null)
			{
				throw new Exception(handler.getErrorMsg());
			}

			return;
		}
		catch (Exception exp)
		{
			if (exp instanceof SAXException)
			{
				throw new Exception("Lỗi server lưu trữ điểm cao!");
			}
			throw exp;
		}
		finally
		{
			httpClient.getConnectionManager().closeExpiredConnections();
			httpClient.getConnectionManager().shutdown();
		}
		
	}

	/**
	 * Returns the text of the newClientCode element, or null if the reply carries neither that
	 * element nor an error.
	 */
	public static String doGetClientCode() throws Exception
	{
		HttpClient httpClient = new DefaultHttpClient();
		try
		{
			HttpPost httpPost = new HttpPost(URL_GET_CLIENT);
			HttpResponse httpRes = httpClient.execute(httpPost);
			
			HighScoreGetClientCodeXMLHandler handler = new HighScoreGetClientCodeXMLHandler();
			Xml.parse(httpRes.getEntity().getContent(), Xml.Encoding.UTF_8, handler);
			if (handler.getErrorMsg() != null)
			{
				throw new Exception(handler.getErrorMsg());
			}
			
			return handler.getClientCode();
		}
		catch (Exception exp)
		{
			if (exp instanceof SAXException)
			{
				throw new Exception("Lỗi server lưu trữ điểm cao!");
			}
			throw exp;
		}
		finally
		{
			httpClient.getConnectionManager().closeExpiredConnections();
			httpClient.getConnectionManager().shutdown();
		}
		
	}

}
