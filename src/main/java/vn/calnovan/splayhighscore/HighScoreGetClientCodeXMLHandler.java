/*
 * Parses the create-virtual-user XML reply with SAX, using a text buffer that startElement opens
 * and endElement reads, so only leaf elements yield text. It keeps the virtual_user_name text as
 * the client code, the token text and any error text, and a repeated tag overwrites the earlier
 * value. getToken falls back to the built-in default token when no usable token arrived.
 * HighScoreClient.getNewClientCode throws on error text and otherwise returns this handler for the
 * caller to read.
 */
package vn.calnovan.splayhighscore;

import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HighScoreGetClientCodeXMLHandler extends DefaultHandler {
	public static final String TAG_SUCCESS = "success";
	public static final String TAG_DATA = "data";
	public static final String TAG_CLIENT_CODE= "virtual_user_name";
	public static final String TAG_TOKEN= "token";
	public static final String TAG_ERROR= "error";
	
	private String key;
	private String value;
	private Properties properties;
	private String mstrClienCode = null;
	/**
	 * Starts as the built-in default, so a reply without a token element still yields a token.
	 */
	private String mstrToken = "YOUR_DEFAULT_TOKEN";
	private StringBuffer mStringBuffer 	= null;
	private String mstrErrMsg = null;
	private boolean mIsStatusOK = false;
	private String mStatus = null;
	public HighScoreGetClientCodeXMLHandler(){
		this.properties = new Properties();
	}

	@Override
	public void startElement(String namespaceURI, String localName,String qName, Attributes atts) throws SAXException {
		// A fresh buffer for each element; an enclosing element's text is lost once a child
		// starts.
		mStringBuffer 		= new StringBuffer();
		if (mStatus == null || mIsStatusOK == true) {
			if (TAG_DATA.equals(localName)) {
				if(this.properties != null){
					this.properties = new Properties();
				}
			} else if (TAG_DATA.equals(localName)){
				mstrClienCode = null;
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (mStringBuffer != null) {
			mStringBuffer.append(ch, start, length);		
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)throws SAXException {
		String content = null;
		if (mStringBuffer != null) {
			content = mStringBuffer.toString();
			mStringBuffer = null;
		}	
		if(content != null) {
			// Any text, even empty, is stored; an empty virtual_user_name gives "" rather than
			// null.
			if (TAG_CLIENT_CODE.equals(localName)) {
				mstrClienCode = content;
			} else if(TAG_TOKEN.equals(localName)){
				mstrToken = content;
			} else if(TAG_ERROR.equals(localName)){
				mstrErrMsg = content;
			}
		}
	}
	
	public String getClientCode(){
		return this.mstrClienCode;
	}
	
	public String getToken(){
		// A null or blank token falls back to the default; for example a token of "  " trims to ""
		// and returns the default.
		if(this.mstrToken == null || this.mstrToken.trim().equals("")) {
			return "YOUR_DEFAULT_TOKEN";
		} else {
			return mstrToken;
		}
	}
	
	public String getErrorMsg(){
		return this.mstrErrMsg;
	}
}
