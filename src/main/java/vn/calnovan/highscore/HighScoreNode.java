/*
 * Mutable holder for one leaderboard entry, filled field by field by the XML handlers, with the
 * score kept as the server's text.
 */
package vn.calnovan.highscore;

public class HighScoreNode
{

	public String	strUserName;

	public String	strUserCode;

	public String	strUserScore;

	/**
	 * -1 means no rank; only HighScorePositionXMLHandler.getArrPosition sets it, and only on the
	 * current player.
	 */
	public int		intPosition	= -1;

	public HighScoreNode()
	{

	}
}
