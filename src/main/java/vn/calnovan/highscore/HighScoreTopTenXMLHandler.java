/*
 * SAX handler that builds the top-ten list. Each player start tag creates a node, the userName,
 * clientCode and score tags fill it, and the player end tag appends it. Entries stay in the order
 * the reply lists them; the error element's text is kept separately.
 */
package vn.calnovan.highscore;

import java.util.ArrayList;
import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HighScoreTopTenXMLHandler extends DefaultHandler
{

	public final static String TAG_DATA = "data";
	public final static String TAG_PLAYER = "player";
	public final static String TAG_NAME = "userName";
	public final static String TAG_CODE = "clientCode";
	public final static String TAG_SCORE = "score";
	public static final String TAG_ERROR = "error";
	public final static String STATUS_OK = "OK";
	
	Properties		properties	= new Properties();
	/**
	 * Gets one entry per player element, even one with no fields, whose strings then stay null.
	 */
	ArrayList<HighScoreNode> marrHighScore = new ArrayList<HighScoreNode>();
	HighScoreNode node = null;
	
	private StringBuffer mStringBuffer = null;
	private String mstrErrMsg = null;

	public HighScoreTopTenXMLHandler()
	{
		super();		
	}

	private String	key;

	private String	value;

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
		mStringBuffer = new StringBuffer();
		if (TAG_PLAYER.equals(localName))
		{
			node = new HighScoreNode();			
		}
	}

	public void characters(char[] ch, int start, int length)
	{
		if(mStringBuffer != null)
		{
			mStringBuffer.append( ch, start, length );
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		String content = null;
		if(mStringBuffer != null)
		{
			content = mStringBuffer.toString();
			mStringBuffer = null;
		}
		// The node is added at its end tag even when its fields are missing. It is matched before
		// the content check because the children have already consumed the buffer.
		if(TAG_PLAYER.equals(localName))
		{
			marrHighScore.add(node);
		}
		else if(content != null && (node != null || TAG_ERROR.equals(localName)))
		{
			if(TAG_SCORE.equals(localName))
			{
				node.strUserScore = content;
			}
			else if(TAG_NAME.equals(localName))
			{
				node.strUserName = content;
			}
			else if(TAG_CODE.equals(localName))
			{
				node.strUserCode = content;
			}
			else if(TAG_ERROR.equals(localName))
			{
				mstrErrMsg = content;
			}
		}
	}
	
	/**
	 * Returns the live internal list, and HighScoreUserInfo keeps that same object as its top ten.
	 */
	public ArrayList<HighScoreNode> getArrTopten()
	{
		return marrHighScore;
	}

	public String getErrorMsg()
	{
		return mstrErrMsg;
	}

}
