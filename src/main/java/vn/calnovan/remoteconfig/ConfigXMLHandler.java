/*
 * SAX handler that turns a config XML reply into a ConfigNode. Text is gathered from each
 * element's start to its end, so only leaf elements yield content. An ERROR element's text goes to
 * mstrError, and key and value elements are paired inside each config element. When the second of
 * the two ends, in either order, setValue stores the value in the field named by the key; unknown
 * keys are ignored.
 */
package vn.calnovan.remoteconfig;

import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ConfigXMLHandler extends DefaultHandler
{
	public static final String TAG_DATA = "result";
	public static final String TAG_KEY = "key";
	public static final String TAG_VALUE = "value";
	public static final String TAG_ERROR = "ERROR";
	
	public static final String TAG_CONFIG ="config";
	
	public static final String TAG_VERSION_CODE ="VERSION_CODE";
	public static final String TAG_VERSION_UPDATE_FORCE ="VERSION_UPDATE_FORCE";
	public static final String TAG_MARKET_LINK="MARKET_LINK";
	public static final String TAG_QPLAY_LINK="QPLAY_LINK";
	public static final String TAG_DISCOUNT_DESCRIPTION="DISCOUNT_DESCRIPTION";

	public static final String TAG_DISCOUNT_VALUE ="DISCOUNT_VALUE";
	public static final String TAG_DISCOUNT_POINT ="DISCOUNT_POINT";
	public static final String TAG_UNIT_PRICE ="UNIT_PRICE";
	
	public static final String STATUS_OK ="OK";
	
	
	// variable private
	Properties properties = new Properties();
	/** The config node being filled */
	ConfigNode mConfigNode = null;
	/** Used to store Xml character event results */
	private StringBuffer mStringBuffer = null;
	
	private String value;
	private String key;
	
	private boolean mIsStatusOK = false;
	private String mStatus = null;
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException 
	{	
		// A fresh buffer per element; endElement clears it, so after a child ends its parent sees
		// no content.
		mStringBuffer = new StringBuffer();
		if(mConfigNode == null){
			mConfigNode = new ConfigNode(); 
		}
		
		if (mStatus == null || mIsStatusOK) 
		{
			if (TAG_DATA.equals(localName)) 
			{
				if (properties != null) {
					properties = new Properties();
				}
			}
			else if (TAG_CONFIG.equals(localName)) 
			{
				// Clearing both ensures a key never pairs with a value from a previous config
				// element.
				key = null;
				value = null;
			} 
		}
	}
	@Override
	public void characters(char[] ch, int start, int length) {
		if(mStringBuffer != null) mStringBuffer.append(ch,start,length);
	}
	
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName)	throws SAXException 
	{
		String content = null;
		if(mStringBuffer != null){
			content = mStringBuffer.toString();
			mStringBuffer = null;
		}
		if(content != null && mConfigNode!=null)
		{
			if(TAG_ERROR.equals(localName)){
				mConfigNode.mstrError = content;
			}
			else if(TAG_KEY.equals(localName))
			{
				key = content;
				if(value!=null)
					setValue();
			}
			else if(TAG_VALUE.equals(localName))
			{
				value = content;
				if(key!=null)
					setValue();
			}
		}
	}
	protected void setValue()
	{
		if(TAG_VERSION_CODE.equals(key))
		{
			mConfigNode.mintVersionCode = Integer.parseInt(value.trim());
		}
		else if(TAG_VERSION_UPDATE_FORCE.equals(key))
		{
			String newContent = this.value.trim();
			// Matches exactly yes, true or 1 after trimming; any other text, including YES, gives
			// false.
			mConfigNode.isUpdateForce = "yes".equals(newContent) | "true".equals(newContent) | "1".equals(newContent); 
		}
		else if(TAG_MARKET_LINK.equals(key))
		{
			mConfigNode.mstrAndroidMarketLink = this.value.trim();
		}
		else if(TAG_QPLAY_LINK.equals(key))
		{
			mConfigNode.mstrQplayLink = this.value.trim();
		}
		else if(TAG_DISCOUNT_DESCRIPTION.equals(key))
		{
			mConfigNode.mstrDiscountDescription = this.value.trim();
			// A '|' in the description becomes a line break.
			mConfigNode.mstrDiscountDescription = mConfigNode.mstrDiscountDescription.replace('|', '\n');
		}
		else if(TAG_DISCOUNT_POINT.equals(key))
		{
			mConfigNode.mstrDiscount = this.value.trim();
			// Pairs of point|percent separated by '|'
			String[] discount = mConfigNode.mstrDiscount.split("\\|");
			int div2 = discount.length/2;
			mConfigNode.intDiscountPercent = new int[div2]; 
			mConfigNode.intDiscountPoint = new int[div2];
			
			for(int i=0 ; i< mConfigNode.intDiscountPoint.length; i++)
			{
				mConfigNode.intDiscountPoint[i] = Integer.parseInt(discount[i*2]);
				mConfigNode.intDiscountPercent[i] = Integer.parseInt(discount[i*2+1]);
			}
		}
		else if(TAG_UNIT_PRICE.equals(key))
		{
			// A non-numeric value makes parseInt throw; the exception leaves Xml.parse and
			// ConfigClient reports a failure.
			mConfigNode.mintUnitPrice =Integer.parseInt(value.trim());
		}
	
	}
	public ConfigNode getConfigNode() {
		return mConfigNode;
	}

	public void setConfigNode(ConfigNode configNode) {
		this.mConfigNode = configNode;
	}
	
	
}
