/*
 * SAX handler that pulls the new client code and any error text out of the client-code reply. Each
 * start tag opens a fresh text buffer, characters appends to it, and the matching end tag consumes
 * it. So only elements without child elements yield text.
 */
package vn.calnovan.highscore;

import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HighScoreGetClientCodeXMLHandler extends DefaultHandler
{

	public final static String TAG_DATA = "data";
	public final static String TAG_CLIENT_CODE = "newClientCode";
	public static final String TAG_ERROR = "error";
	
	private Properties	properties;

	private String		key;
	private String		value;
	private String mstrClienCode = null;
	
	private StringBuffer mStringBuffer = null;
	private String mstrErrMsg = null;

	public HighScoreGetClientCodeXMLHandler()
	{
		super();
		properties = new Properties();
	}

	private boolean	mIsStatusOK	= false;
	private String	mStatus		= null;

	/**
	 * The buffer is replaced at every start tag. For an element with children, the last child's
	 * end tag has already consumed the buffer, so that element's own end sees no content.
	 */
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
		mStringBuffer = new StringBuffer();
		if (mStatus != null && !mIsStatusOK)
		{
			return;
		}
		if (TAG_DATA.equals(localName))
		{			
			if (properties != null)
			{
				properties = new Properties();
			}
		}
		else if (TAG_DATA.equals(localName))
		{
			mstrClienCode = null;
		}
	}

	public void characters(char[] ch, int start, int length)
	{
		if(mStringBuffer != null)
		{
			mStringBuffer.append( ch, start, length );
		}
	}

	/**
	 * The buffer is set to null after it is read, so a second end tag in a row gets null content
	 * and changes nothing.
	 */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		String content = null;
		if(mStringBuffer != null)
		{
			content = mStringBuffer.toString();
			mStringBuffer = null;
		}
		if(content != null)
		{
			if(TAG_CLIENT_CODE.equals(localName))
			{
				mstrClienCode = content;
			}
			else if(TAG_ERROR.equals(localName))
			{
				mstrErrMsg = content;
			}
		}
	}
	
	/**
	 * Null until a newClientCode element has closed with text; an empty element gives "".
	 */
	public String getClientCode()
	{
		return mstrClienCode;
	}
	
	public String getErrorMsg() {
		return mstrErrMsg;
	}

}
