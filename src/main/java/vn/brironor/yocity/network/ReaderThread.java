/*
 * Runs on its own thread and turns the raw socket bytes into text messages for a MessageChecker.
 * The run loop blocks for one byte, drains whatever else is available into an accumulating buffer,
 * and hands each completed message, in order, to messageChecker.incomingMessage. Text frames are
 * '}' … '&'. A -64 byte followed by -128 switches into image mode, in which framing bytes are
 * ignored until a -64 byte followed by -128 ends it. Read errors count toward a limit, after which
 * the loop ends and the listener is told of the disconnect.
 */
package vn.brironor.yocity.network;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.Vector;

import vn.brironor.yocity.util.YoCityUtil;

/**
 * rank -1 marks a player without a rank, and new players count as playing.
 */
public class ReaderThread extends Thread {
	/**
	 * Cleared by halt, by a failure to open the input stream, or when the run loop ends.
	 */
	private boolean _running = true;
	private long delayTime = 50;
	/**
	 * Holds the byte that run's blocking readByte consumed, so that it can be put back in front of
	 * the rest of the chunk.
	 */
	private byte testOnline = 0;
	private DataInputStream _inFromMaster;
	public int timeOut;

	public NetworkApi myApp;
	public int imageCount = 0;

	/**
	 * Image-mode state. sexFlag, kindFlag and numberFlag mark which of the three header bytes
	 * after an image start have been skipped, and bgImg1 and endImg1 remember that a -64 byte was
	 * just seen.
	 */
	private boolean ImageData = false;
	private boolean sexFlag = false;
	private boolean kindFlag = false;
	private boolean numberFlag = false;
	private boolean bgImg1 = false;
	private boolean endImg1 = false;
	private boolean bgP = false;
	/**
	 * Completed messages waiting to be delivered; run drains it after each chunk.
	 */
	public Vector<String> _queue = new Vector<String>();
	private MessageChecker messageChecker;

	/**
	 * Bytes of the frame being built, starting at 5000 and doubling when full. datalen is the
	 * count in use and is reset to 0 after each completed frame.
	 */
	private byte[] data;
	private int datalen;

	public ReaderThread(Socket socket, NetworkApi app, MessageChecker msgChecker) {
		myApp = app;
		messageChecker = msgChecker;
		try {
			_inFromMaster = new DataInputStream(socket.getInputStream());
			timeOut = 0;
		} catch (IOException e) {
			_running = false;
			return;
		} catch (NullPointerException e) {
			_running = false;
			return;
		}
		data = new byte[5000];
		datalen = 0;
	}

	public void setIncommingMessageListener(String prefixListener, IncommingMessageListener messageListener) {
		messageChecker.setIncommingMessageListener(prefixListener, messageListener);
	}

	/**
	 * Every byte is appended to data before it is checked, including the '}' and '&' markers, so a
	 * text frame sits in data as '}'+body+'&'. For example, "}OK&" gives datalen 4, and the 2
	 * bytes from index 1 decode to "OK". A body equal to "C" is dropped.
	 */
	private void recieveDataFromServer() throws IOException {
		int msglength = _inFromMaster.available();
		if (msglength >= 0) {
			System.out.println(msglength);
			// Index 0 receives the byte already read by run, so the chunk is parsed as one
			// contiguous sequence.
			byte[] fullMsgByte = new byte[msglength + 1];
			fullMsgByte[0] = testOnline;
			_inFromMaster.read(fullMsgByte, 1, msglength);

			for (int i = 0; i < msglength + 1; i++) {
				if (ImageData) {
					if (!sexFlag) {
						sexFlag = true;
						continue;// bo do
					} else if (!kindFlag) {
						kindFlag = true;
						continue;// bo do
					} else if (!numberFlag) {
						numberFlag = true;
						continue;// bo do
					}
				}// if(ImageData)
				if (datalen >= data.length) {
					data = Arrays.copyOf(data, data.length * 2);
				}
				data[datalen] = fullMsgByte[i];
				datalen++;

				if (fullMsgByte[i] == -128) {
					if (!ImageData) {
						if (bgImg1) {
							ImageData = true;// Bat dau nhan anh
						}

					} else if (endImg1) {
						ImageData = false;// Hoan thanh nhan anh
						bgImg1 = false;
						endImg1 = false;
						sexFlag = false;
						kindFlag = false;
						numberFlag = false;
						datalen = 0;
					}
					continue;
				}
				// Any byte other than -128 after a -64 cancels a pending image start; inside image
				// mode it likewise cancels a pending image end.
				if (!ImageData && bgImg1)
					bgImg1 = false;
				if (ImageData)
					endImg1 = false;

				if (fullMsgByte[i] == -64) {
					if (!ImageData)
						bgImg1 = true;
					else
						endImg1 = true;
					continue;
				}

				// '}' starts a text message
				if (fullMsgByte[i] == 125) {
					if (!ImageData)
						bgP = true;
					continue;
				}

				// '&' ends a text message
				if (fullMsgByte[i] == 38) {
					// An '&' counts only after a '}' and outside image mode; otherwise it stays in
					// the buffer as data.
					if (!ImageData && bgP) {
						ByteArrayInputStream bmessage = new ByteArrayInputStream(data, 1, datalen - 1);
						byte message[] = new byte[datalen - 2];
						bmessage.read(message);
						String msg = new String(message, "UTF-8");
						if (msg != null && msg.compareTo("C") != 0) {
							_queue.add(_queue.size(), msg);
						}
						datalen = 0;
						bgP = false;
					}
					continue;
				}
			}
		}
	}

	@Override
	public synchronized void run() {
		try {
			int gcTimer = 0;
			while (_running) {
				gcTimer++;
				try {
					// Blocks until the server sends at least one byte; closing the socket makes
					// this throw, which is how disconnect ends a pending read.
					testOnline = _inFromMaster.readByte();
					timeOut = 0;
					try {
						recieveDataFromServer();
						while (_queue.size() > 0) {
							messageChecker.incomingMessage(_queue.firstElement());
							_queue.removeElementAt(0);
						}
						timeOut = 0;
					} catch (IOException e) {
						e.printStackTrace();
						// timeOut counts consecutive failures because every successful read resets
						// it. The 51st failure in a row ends the loop.
						timeOut++;
						YoCityUtil.log("timeout = " + timeOut, Log.WARN);
						if (timeOut > 50)
						{
							break;
						}
					}
				} catch (IOException ex) {
					ex.printStackTrace();
					timeOut++;
					YoCityUtil.log("timeout = " + timeOut, Log.WARN);
					if (timeOut > 50)
						break;
				}
				this.wait(delayTime);

				if (gcTimer == 1000) {
					Runtime.getRuntime().gc();
					gcTimer = 0;
				}
			}
			Log.e("stop reading", "stop reading");
			_running = false;
			// Runs whenever the loop ends, whether through halt or through too many errors, and
			// reports the disconnect with code 1.
			if (messageChecker.mListener != null) {
				messageChecker.mListener.onDisconnectEvent(null, null, 1);
			}
		} catch (InterruptedException e) {
			Log.e("interrupt reading", "interrupt reading");
		}
	}

	public void halt() {
		_running = false;
	}

	public boolean isReading() {
		return _running;
	}
}
