/*
 * Collects the text of each XML element in the coupon reply and copies the error, description and
 * value elements into a CouponNode. startElement opens a new buffer, characters appends to it, and
 * endElement takes and clears it. So only leaf elements keep text, because a child replaces its
 * parent's buffer. If no node was set, one is created at the first data element, and tags before
 * it are ignored.
 */
package vn.calnovan.coupon;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CouponXMLHandler extends DefaultHandler {
	
	public static final String TAG_VALUE = "value";
	public static final String TAG_ERROR = "error";
	public static final String TAG_DESCRIPTION = "description";
	public static final String TAG_DATA = "data";
	public static final String STATUS_OK = "OK";
	
	StringBuffer buff = null;
	CouponNode mCouponNode = null;
	StringBuffer mStringBuffer = null;
	private boolean mIsStatusOK = false;
	private String mStatus = null;
	
	public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts) throws SAXException {
		
		mStringBuffer = new StringBuffer();
		if((mStatus == null || mIsStatusOK) && TAG_DATA.equals(localName) && mCouponNode == null){
			mCouponNode = new CouponNode();
		}
	}
	
	public void characters(char ch[], int start, int length) {
		if(mStringBuffer != null){
			mStringBuffer.append(ch, start, length);
        }
    }
	
	public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
		String content = null;
		if(mStringBuffer != null){
			content = mStringBuffer.toString();
			mStringBuffer = null;
		}
		// A repeated tag overwrites the earlier text, so the last one wins.
		if(content != null && mCouponNode != null){
			if(TAG_ERROR.equals(localName)){
				mCouponNode.mstrError = content;
			}
			else if(TAG_DESCRIPTION.equals(localName)){
				mCouponNode.mstrResponseMsg = content;
			}
			else if(TAG_VALUE.equals(localName)){
				mCouponNode.mstrValue = content;
			}
		}
	}
	
	public CouponNode getCouponNode(){
		return mCouponNode;
	}
	
	public void setCouponNode(CouponNode couponNode){
		mCouponNode = couponNode;
	}
}
