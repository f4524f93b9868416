package vn.brironor.yocity.network;

/**
 * Hears the server's messages for the command it was registered for, split on '|': the command,
 * then the fields after it. onDisconnectEvent comes with (null, null, 1) when the reader stops.
 * Both run on the reader thread.
 */
public interface IncommingMessageListener {
	public void onIncommingMessage(String command, String[] fields);
	public void onDisconnectEvent(String command, String[] fields, int code);
}
