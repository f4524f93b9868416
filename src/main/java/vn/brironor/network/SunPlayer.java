/*
 * Holds one player's profile and table state as public fields; the constructor and reset() both
 * set rank to -1, isPlaying to true and isOwner and isTurn to false, leaving every other field to
 * whoever fills it.
 */
package vn.brironor.network;

public class SunPlayer {
    public int id;
    public String name;
    public int level;
    public int sex;
    public int hair;
    public int clothes;
    public int hat;
    public int exit;
    public int experience;
    public int win;
    public int lose;
    public int money;
    public int coin;
    public int rank;
    public boolean isPlaying;
    public boolean isOwner;
    public boolean isTurn;

    public SunPlayer() {
        this.rank = -1;
        this.isPlaying = true;
        this.isOwner = false;
        this.isTurn = false;
    }

    public void reset() {
        this.rank = -1;
        this.isPlaying = true;
        this.isOwner = false;
        this.isTurn = false;
    }
}
