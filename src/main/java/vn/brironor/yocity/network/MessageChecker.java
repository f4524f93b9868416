package vn.brironor.yocity.network;

import java.util.Arrays;
import java.util.Hashtable;

/**
 * Hands each message from the server to the listener registered for its command. The last
 * listener registered (mListener) also hears of the disconnect.
 */
public class MessageChecker {
	public IncommingMessageListener mListener;
	private Hashtable<String, IncommingMessageListener> mListeners = new Hashtable<String, IncommingMessageListener>();

	public void setIncommingMessageListener(String command, IncommingMessageListener listener) {
		mListeners.put(command, listener);
		mListener = listener;
	}

	public void incomingMessage(String message) {
		String[] fields = message.split("\\|", -1);
		IncommingMessageListener listener = mListeners.get(fields[0]);
		if (listener != null)
			listener.onIncommingMessage(fields[0], Arrays.copyOfRange(fields, 1, fields.length));
	}
}
