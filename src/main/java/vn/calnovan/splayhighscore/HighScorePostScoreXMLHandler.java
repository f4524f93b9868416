/*
 * Parses the score-upload XML reply with SAX, collecting each leaf element's text in a buffer
 * opened at startElement and read at endElement. It keeps the text of the error and error_code
 * elements and matches tag names without regard to case. HighScoreClient.doPostScore throws when
 * error text is present and otherwise returns the error code, which is null when the reply had
 * none.
 */
package vn.calnovan.splayhighscore;

import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HighScorePostScoreXMLHandler extends DefaultHandler {

	public static final String TAG_DATA = "data";
	public static final String TAG_ERROR = "error";
	public static final String TAG_ERROR_CODE = "error_code";
	public static final String TAG_SUCCESS = "success";
	private Properties properties;
	private String mstrErrMsg = null;
	private String mstrErrCode = null;
	private StringBuffer mStringBuffer 	= null;
	private boolean mIsStatusOK = false;
	private String mStatus = null;
	
	public HighScorePostScoreXMLHandler(){
		this.properties = new Properties();
	}
	
	@Override
	public void startElement(String namespaceURI, String localName,String qName, Attributes atts) throws SAXException {
		// A new buffer for each element; text of an element that has child elements is not
		// captured.
		mStringBuffer 		= new StringBuffer();
		if (mStatus == null || mIsStatusOK == true) {
			if (TAG_DATA.equalsIgnoreCase(localName)) {
				if(this.properties != null){
					this.properties = new Properties();
				}
			} else if (TAG_DATA.equalsIgnoreCase(localName)){
				mstrErrMsg = null;
				mstrErrCode = null;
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
			// Case-insensitive, so "ERROR" and "error" both set the message; a later occurrence
			// overwrites an earlier one.
			if (TAG_ERROR.equalsIgnoreCase(localName)) {
				mstrErrMsg = content;
			} else if (TAG_ERROR_CODE.equalsIgnoreCase(localName)) {
				mstrErrCode = content;
			}
		}
	}
	
	public String getErrorMsg(){
		return this.mstrErrMsg;
	}
	
	public String getErrorCode(){
		return this.mstrErrCode;
	}
}
