package vn.calnovan.splayhighscore;

/**
 * Highscore node.
 *
 */
public class SplayHighScoreNode {
	/**
	 * -1 marks a position that has not been set.
	 */
	public int intPosition = -1;		// Vi tri
	public String strUserCode;
	public String strUserName;
	public String strUserScore;			// Diem
}
