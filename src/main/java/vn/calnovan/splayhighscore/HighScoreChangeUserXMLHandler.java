/*
 * Parses the replace-user XML reply with SAX. startElement opens a fresh text buffer and
 * endElement reads it, so text is seen only for leaf elements, because a child's end clears the
 * buffer before its parent ends. A success element with any text, even empty, marks success, and
 * error text is kept as the message; HighScoreClient.changeUser checks the error before success.
 */
package vn.calnovan.splayhighscore;

import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HighScoreChangeUserXMLHandler extends DefaultHandler {
	public static final String TAG_DATA = "data";
	public static final String TAG_SUCCESS= "success";
	public static final String TAG_ERROR= "error";
	
	private String key;
	private String value;
	private Properties properties;
	private boolean mblnSuccess = false;
	private StringBuffer mStringBuffer 	= null;
	private String mstrErrMsg = null;
	private boolean mIsStatusOK = false;
	private String mStatus = null;
	public HighScoreChangeUserXMLHandler(){
		this.properties = new Properties();
	}

	@Override
	public void startElement(String namespaceURI, String localName,String qName, Attributes atts) throws SAXException {
		// A new buffer for every element discards text collected for any enclosing element.
		mStringBuffer 		= new StringBuffer();
		if (mStatus == null || mIsStatusOK == true) {
			if (TAG_DATA.equals(localName)) {
				if(this.properties != null){
					this.properties = new Properties();
				}
			} else if (TAG_DATA.equals(localName)){
				mblnSuccess = false;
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
			// Nulling the buffer means an enclosing element's end sees null content and is
			// skipped.
			mStringBuffer = null;
		}	
		if(content != null) {
			if (TAG_SUCCESS.equals(localName)) {
				// Only the presence of the tag matters; its text is not examined, so an empty
				// success element still gives true.
				mblnSuccess = true;
			} else if(TAG_ERROR.equals(localName)){
				mstrErrMsg = content;
			}
		}
	}

	public boolean isSuccess(){
		return this.mblnSuccess;
	}
	
	public String getErrorMsg(){
		return this.mstrErrMsg;
	}
}
