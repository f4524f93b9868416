/*
 * Holds a message's sender and text in public fields, plus a read flag that is reached only
 * through read() and setRead().
 */
package vn.brironor.yocity.object;

/**
 * One message of a friend chat log.
 */
public class ChatNode {
	public String from;
	public String content;
	private boolean mblnRead;

	public ChatNode(String from, String content, boolean read) {
		this.from = from;
		this.content = content;
		this.mblnRead = read;
	}

	public boolean read() {
		return mblnRead;
	}

	public void setRead(boolean read) {
		mblnRead = read;
	}
}
