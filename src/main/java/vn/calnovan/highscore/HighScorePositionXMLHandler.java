/*
 * SAX handler that turns the position reply into the caller's entry plus its neighbours. A
 * previousUser, currentUser or nextUser start tag creates a new node. The field tags then fill the
 * latest node, and closing that wrapper stores the node in its fixed slot. One order value is kept
 * apart and copied onto the current player when getArrPosition is called.
 */
package vn.calnovan.highscore;

import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HighScorePositionXMLHandler extends DefaultHandler
{

	public final static String TAG_DATA = "data";
	public final static String TAG_PRE_PLAYER = "previousUser";
	public final static String TAG_CURRENT_PLAYER = "currentUser";
	public final static String TAG_NEXT_PLAYER = "nextUser";
	public final static String TAG_ORDER = "order";
	public final static String TAG_NAME = "userName";
	public final static String TAG_CODE = "clientCode";
	public final static String TAG_SCORE = "score";
	public static final String TAG_ERROR = "error";
	public final static String STATUS_OK = "OK";
	
	Properties		properties	= new Properties();
	/**
	 * Slots are fixed: 0 is previous, 1 is current, 2 is next. A wrapper that never appears leaves
	 * its slot null.
	 */
	HighScoreNode[] marrHighScore = new HighScoreNode[3];
	HighScoreNode node = null;
	/**
	 * Stays -1 if no order element is accepted, so the current player then reports -1 as its rank.
	 */
	int				position	= -1;
	
	private StringBuffer mStringBuffer = null;
	private String mstrErrMsg = null;

	public HighScorePositionXMLHandler()
	{
		super();
	}

	private String	key;

	private String	value;

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
		mStringBuffer = new StringBuffer();
		if (TAG_PRE_PLAYER.equals(localName))
		{
			node = new HighScoreNode();			
		}
		else if (TAG_CURRENT_PLAYER.equals(localName))
		{
			node = new HighScoreNode();
		}
		else if (TAG_NEXT_PLAYER.equals(localName))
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
		// Wrapper end tags are matched first and stored whether or not they carried text; the
		// fields were already copied in as each child closed.
		if(TAG_CURRENT_PLAYER.equals(localName))
		{
			marrHighScore[1] = node;
		}
		else if(TAG_PRE_PLAYER.equals(localName))
		{
			marrHighScore[0] = node;
		}
		else if(TAG_NEXT_PLAYER.equals(localName))
		{
			marrHighScore[2] = node;
		}
		else if(content != null && (node != null || TAG_ERROR.equals(localName)))
		{
			if(TAG_ORDER.equals(localName))
			{
				// parseInt rejects anything but a plain integer; " 5" with a space, for instance,
				// throws NumberFormatException.
				position = Integer.parseInt(content);
			}
			else if(TAG_SCORE.equals(localName))
			{
				// node is never cleared, so a field appearing after a wrapper has closed still
				// writes into that last node, which is already stored in its slot.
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
	 * Returns the internal array itself and writes the rank again on each call, so callers share
	 * and can alter the handler's result.
	 */
	public HighScoreNode[] getArrPosition()
	{
		if(marrHighScore[1] != null ) marrHighScore[1].intPosition = position;
		
		return marrHighScore;			
	}
	
	public String getErrorMsg()
	{
		return mstrErrMsg;
	}

}
