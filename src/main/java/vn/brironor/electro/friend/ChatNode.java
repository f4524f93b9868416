/*
 * Holds one message's sender, recipient and text, set once by the constructor and afterwards only
 * read through the three getters.
 */
package vn.brironor.electro.friend;

/**
 * One chat message, kept in EsClientInfo's chat log.
 */
public class ChatNode {
	private String from;
	private String to;
	private String message;

	public ChatNode(String from, String to, String message) {
		this.from = from;
		this.to = to;
		this.message = message;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getMessage() {
		return message;
	}
}
