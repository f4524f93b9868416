/*
 * SAX handler that builds a ListItemNode from the reply XML. A data element creates the list, each
 * item element appends a new ItemNode, and the text of known child elements is stored on the most
 * recently started item. Text is gathered per element between startElement and endElement.
 * getItemsList returns null when no data element was seen.
 */
package vn.calnovan.item;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ListItemXMLHandler extends DefaultHandler {
	public static final String STATUS_OK = "OK";
	public static final String TAG_DATA = "data";
	public static final String TAG_ID = "id";
	public static final String TAG_NAME = "name";
	public static final String TAG_TYPE = "type";
	public static final String TAG_PRICE = "price";
	public static final String TAG_SERVER = "server";
	public static final String TAG_DESCRIPTION_EN = "description-en";
	public static final String TAG_DESCRIPTION_VI = "description-vi";
	public static final String TAG_CODE = "code";
	public static final String TAG_ITEM = "item";
	public static final String TAG_RESULT = "result";

	StringBuffer buff = null;

	ListItemNode listItem = null;
	ItemNode mItemNode = null;
	
	StringBuffer mStringBuffer = null;

	private boolean mIsStatusOK = false;
	private String mStatus = null;

	@Override
	public void startElement(String namespaceURI, String localName,String qName, Attributes atts) throws SAXException {
		// The buffer restarts at each element start and is dropped at each end, so only text
		// inside an element with no child elements reaches endElement.
		mStringBuffer = new StringBuffer();
		if (mStatus == null || mIsStatusOK) {
			if (TAG_DATA.equals(localName)) {
				if (listItem == null) {
					listItem = new ListItemNode();
				}
			} else if (TAG_ITEM.equals(localName)) {
				mItemNode = new ItemNode();
				if (listItem != null) {
					listItem.add(mItemNode);
				}
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (mStringBuffer != null) {
			// SAX may split one text node across several calls, so the chunks are appended.
			mStringBuffer.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		String content = null;
		if (mStringBuffer != null) {
			content = mStringBuffer.toString();
			mStringBuffer = null;
		}
		// Text is stored untrimmed, so surrounding whitespace is kept. mItemNode is not reset when
		// an item ends, so a known tag after it still writes to that item.
		if (content != null && listItem != null && mItemNode != null) {
			if (TAG_ID.equals(localName)) {
				mItemNode.setItemID(content);
			} else if (TAG_NAME.equals(localName)) {
				mItemNode.setName(content);
			} else if (TAG_RESULT.equals(localName)) {
				mItemNode.setResult(content);
			} else if (TAG_TYPE.equals(localName)) {
				mItemNode.setType(content);
			} else if (TAG_PRICE.equals(localName)) {
				mItemNode.setPrice(content);
			} else if (TAG_DESCRIPTION_EN.equals(localName)) {
				mItemNode.setDescriptionEN(content);
			} else if (TAG_DESCRIPTION_VI.equals(localName)) {
				mItemNode.setDescriptionVI(content);
			} else if (TAG_SERVER.equals(localName)) {
				mItemNode.setServer(content);
			} else if (TAG_CODE.equals(localName)) {
				mItemNode.setCode(content);
			}
		}
	}

	public ListItemNode getItemsList() {
		return listItem;
	}
}
