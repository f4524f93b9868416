/*
 * Reads the socket on its own thread: each loop blocks for one byte, takes whatever else is
 * already available, runs the bytes through a framing state machine and hands each complete text
 * message, in arrival order, to SunMessageChecker.incomingMessage on this thread. The framing
 * state (data, datalen and the image and frame flags) persists across calls, so a message split
 * over several reads is completed later. After halt or more than 50 consecutive read failures the
 * loop ends and the checker's listener gets onDisconnectEvent.
 */
package vn.brironor.network;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

import vn.brironor.util.SunUtil;

public class SunReaderThread extends Thread {
    /**
     * If the socket is null or its stream cannot be opened, _running starts false and data stays
     * null; run then skips the loop and goes straight to the disconnect notification.
     */
    public SunReaderThread(final Socket socket, final SunNetworkApi app, final SunMessageChecker msgChecker) {
        this.myApp = null;
        this.messageChecker = null;
        this._running = true;
        this._queue = new Vector<String>();
        this.delayTime = 50L;
        this.timeOut = 0;
        this.testOnline = 0;
        this.imageCount = 0;
        this.ImageData = false;
        this.sexFlag = false;
        this.kindFlag = false;
        this.numberFlag = false;
        this.bgImg1 = false;
        this.endImg1 = false;
        this.bgP = false;
        this.myApp = app;
        this.messageChecker = msgChecker;
        try {
            this._inFromMaster = new DataInputStream(socket.getInputStream());
            this.timeOut = 0;
        } catch (IOException ex) {
            this._running = false;
            return;
        } catch (NullPointerException ex) {
            this._running = false;
            return;
        }
        // Holds the frame being assembled; if 5000 bytes pile up without completing one, writing
        // wraps to index 0 and the pending frame start is forgotten.
        this.data = new byte[5000];
        this.datalen = 0;
    }

    public void setIncommingMessageListener(final String strPrefixListener, final SunIncommingMessageListener listen) {
        this.messageChecker.setIncommingMessageListener(strPrefixListener, listen);
    }

    // Splits the incoming bytes into '}'...'&' framed text messages, skipping image payloads.
    private void recieveDataFromServer() throws IOException {
        byte[] fullMsgByte = null;
        int i = 0;
        int msglength = this._inFromMaster.available();
        if (msglength >= 0) {
            System.out.println(msglength);
            try {
                // The byte already taken by run's blocking readByte becomes element 0, followed by
                // up to available() bytes read without blocking, so one pass walks msglength + 1
                // bytes.
                fullMsgByte = new byte[msglength + 1];
                fullMsgByte[0] = this.testOnline;
                this._inFromMaster.read(fullMsgByte, 1, msglength);
                while (i < msglength + 1) {
                    // Just after an image begins, the next three bytes only set sexFlag, kindFlag
                    // and numberFlag in turn and are not stored; every later byte goes into data.
                    if (!this.ImageData || this.sexFlag) {
                        if (this.ImageData && this.sexFlag && !this.kindFlag) {
                            this.kindFlag = true;
                            ++i;
                        } else if (this.ImageData && this.sexFlag && this.kindFlag && !this.numberFlag) {
                            this.numberFlag = true;
                            ++i;
                        } else {
                            if (this.datalen >= this.data.length) {
                                this.datalen = 0;
                                this.bgP = false;
                            }
                            this.data[this.datalen] = fullMsgByte[i];
                            ++this.datalen;
                            // Byte.MIN_VALUE directly after a (byte) 192 toggles image mode:
                            // outside an image it starts one, inside it ends one and resets every
                            // flag and datalen so text framing restarts. A MIN_VALUE without that
                            // preceding byte changes nothing.
                            if (fullMsgByte[i] == Byte.MIN_VALUE) {
                                if (!this.ImageData) {
                                    if (this.bgImg1) {
                                        this.ImageData = true;
                                    }
                                } else if (this.endImg1) {
                                    this.ImageData = false;
                                    this.bgImg1 = false;
                                    this.endImg1 = false;
                                    this.sexFlag = false;
                                    this.kindFlag = false;
                                    this.numberFlag = false;
                                    this.datalen = 0;
                                }
                                ++i;
                            } else {
                                // Any other byte cancels a pending 192, so the marker counts only
                                // when MIN_VALUE follows it directly.
                                if (!this.ImageData && this.bgImg1) {
                                    this.bgImg1 = false;
                                }
                                if (this.ImageData) {
                                    this.endImg1 = false;
                                }
                                if (fullMsgByte[i] == (byte) 192) {
                                    if (!this.ImageData) {
                                        this.bgImg1 = true;
                                    } else {
                                        this.endImg1 = true;
                                    }
                                } else if (fullMsgByte[i] == 125) {
                                    if (!this.ImageData) {
                                        this.bgP = true;
                                    }
                                } else if (fullMsgByte[i] == 38) {
                                    // '&' completes a frame only outside an image, after a '}' and
                                    // with at least two bytes stored; otherwise it stays as
                                    // content. The text is data[1..datalen-2], dropping the
                                    // leading '}' and trailing '&': bytes "}LO|1&" give datalen 6
                                    // and the string "LO|1".
                                    if (!this.ImageData && this.bgP && this.datalen >= 2) {
                                        final ByteArrayInputStream bmessage = new ByteArrayInputStream(this.data, 1, this.datalen - 1);
                                        final byte[] message = new byte[this.datalen - 2];
                                        bmessage.read(message);
                                        final String msg = new String(message, "UTF-8");
                                        // A message that is exactly "C" is not queued.
                                        if (msg != null && msg.compareTo("C") != 0) {
                                            this._queue.add(this._queue.size(), msg);
                                        }
                                        this.datalen = 0;
                                        this.bgP = false;
                                    }
                                }
                                ++i;
                            }
                        }
                    } else {
                        this.sexFlag = true;
                        ++i;
                    }
                }
            } catch (IOException ex) {
                throw ex;
            }
        }
    }


    /**
     * Pauses 50 ms (delayTime) between iterations through wait. A successful read resets timeOut;
     * each IOException, end of stream included, increments it, and the 51st consecutive failure
     * breaks out. Queued messages are delivered to the checker, oldest first, before the next
     * pause.
     */
    @Override
    public synchronized void run() {
        try {
            int gcTimer = 0;
            while (this._running) {
                ++gcTimer;
                try {
                    this.testOnline = this._inFromMaster.readByte();
                    this.timeOut = 0;
                    try {
                        this.recieveDataFromServer();
                        while (this._queue.size() > 0) {
                            this.messageChecker.incomingMessage(this._queue.firstElement());
                            this._queue.removeElementAt(0);
                        }
                        this.timeOut = 0;
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        ++this.timeOut;
                        SunUtil.log("timeout = " + this.timeOut, Log.WARN);
                        if (this.timeOut > 50) {
                            break;
                        }
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    ++this.timeOut;
                    SunUtil.log("timeout = " + this.timeOut, Log.WARN);
                    if (this.timeOut > 50) {
                        break;
                    }
                }
                this.wait(this.delayTime);
                // Requests a garbage collection once every 1000 loop iterations.
                if (gcTimer == 1000) {
                    Runtime.getRuntime().gc();
                    gcTimer = 0;
                }
            }
            // Reached after halt or the failure limit; an interrupted wait skips this and the
            // disconnect event.
            Log.e("stop reading", "stop reading");
            this._running = false;
            if (this.messageChecker.mListener != null) {
                this.messageChecker.mListener.onDisconnectEvent(null, null, 1);
            }
        } catch (InterruptedException e) {
            Log.e("interrupt reading", "interrupt reading");
        }
    }

    /**
     * Only clears the flag; a thread blocked in readByte leaves the loop once that read returns or
     * throws, which closing the socket in disconnect brings about.
     */
    public void halt() {
        this._running = false;
    }

    public boolean isReading() {
        return this._running;
    }

    public SunNetworkApi myApp;
    private SunMessageChecker messageChecker;
    private DataInputStream _inFromMaster;
    private boolean _running;
    public Vector<String> _queue;
    private long delayTime;
    public int timeOut;
    private byte testOnline;
    public int imageCount;
    private byte[] data;
    private int datalen;
    private boolean ImageData;
    private boolean sexFlag;
    private boolean kindFlag;
    private boolean numberFlag;
    private boolean bgImg1;
    private boolean endImg1;
    private boolean bgP;
}
