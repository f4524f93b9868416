/*
 * Mutable record for a player's profile, appearance, stats and per-game flags; reset restores only
 * rank and the three per-game flags to their constructor values.
 */
package vn.brironor.yocity.network;

public class Player {
	public String name;
	public int money;
	public int sex;
	public int hair;
	public int clothes;
	public int hat;
	public int experience;
	
	public int id;
	public int level;
	public int win;
	public int lose;
	public int exit;
	public int coin;
	
	public int rank;
	public boolean isPlaying;
	public boolean isOwner;
	public boolean isTurn;
	
	public Player() {
		rank = -1;
		isPlaying=true;
		isOwner=false;
		isTurn=false;
	}
	
	public void reset() {
		rank = -1;
		isPlaying=true;
		isOwner=false;
		isTurn=false;
	}
}
