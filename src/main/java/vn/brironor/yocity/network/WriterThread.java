/*
 * Sends queued text commands on its own thread. queueMessage appends to a vector and wakes the
 * loop. run calls flushOutputQueue and then waits up to 10 ms, so messages go out in the order
 * they were queued. Each message is written to the socket as UTF-8 bytes, and only its command
 * part is logged.
 */
package vn.brironor.yocity.network;

import android.util.Log;

import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import vn.brironor.yocity.util.YoCityUtil;

public class WriterThread extends Thread
{
	private boolean _running = true;
	private long delayTime = 10;
	private PrintStream _out;
	private Vector<String> outgoingMessages;
	private String message;
	
	public WriterThread(PrintStream out) {
		_out = out;
		outgoingMessages = new Vector<String>();
	}
	
	@Override
	public synchronized void run() {
		try {
			int gcTimer = 0;
			while (_running) {
				gcTimer++;
				flushOutputQueue();

				this.wait(delayTime);
				
				if (gcTimer == 1000) {
					Runtime.getRuntime().gc();
					gcTimer = 0;
				}
			}
			Log.e("stop writing", "stop writing");
		} catch (InterruptedException e) {
			Log.e("interrupt writing", "interrupt writing");
		}
	}
	
	/**
	 * Drains the queue from the front, so the order of messages is kept. If writing a message
	 * throws, it is only printed, and that message is lost rather than put back.
	 */
	public void flushOutputQueue()
	{
		while (outgoingMessages.size() > 0)
		{
			System.out.println("Sent");
			message = null;
			message = outgoingMessages.elementAt(0);
			outgoingMessages.removeElementAt(0);
			byte[] outMsg = null;
			try
			{
				outMsg = new byte[message.getBytes("UTF-8").length];
				for(int i=0; i<message.getBytes("UTF-8").length; i++)
				{
					outMsg[i] = message.getBytes("UTF-8")[i];
				} 
			}
			catch(UnsupportedEncodingException ex)
			{
				ex.printStackTrace();
			}
			
			if (outMsg != null)
			{
				try
				{
					_out.write(outMsg);
					// log only the command, never its arguments (passwords, codes)
					String sentText = new String(outMsg);
					// For "}LO|name|pass|0|1.0.9|1&" the log shows only "}LO"; a message with no
					// '|' is logged whole.
					int separator = sentText.indexOf('|');
					YoCityUtil.log(separator >= 0 ? sentText.substring(0, separator) : sentText, Log.DEBUG);
					_out.flush();
				}
				catch(IOException ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Puts a message on the outgoing message vector
	 */
	public synchronized void queueMessage(String msg)
	{
		outgoingMessages.addElement(msg);
		notify();
	}
	
	/**
	 * Stops the loop at its next check after the current wait; queued messages not yet flushed are
	 * not sent.
	 */
	public void halt()
	{
		_running = false;
	}
}
