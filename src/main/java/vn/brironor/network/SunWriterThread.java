/*
 * Sends queued text requests on a dedicated thread: queueMessage appends to a FIFO and wakes the
 * loop, and the loop writes every queued message as UTF-8 bytes, then waits up to 10 ms. Because
 * run is synchronized and releases the monitor only while waiting, a queueMessage call blocks
 * while a flush is in progress and its message goes out in the next one.
 */
package vn.brironor.network;

import android.util.Log;

import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import vn.brironor.util.SunUtil;

public class SunWriterThread extends Thread {
    public SunWriterThread(final PrintStream out) {
        this._running = true;
        this.delayTime = 10L;
        this._out = out;
        this.outgoingMessages = new Vector<String>();
    }

    @Override
    public synchronized void run() {
        try {
            int gcTimer = 0;
            while (this._running) {
                ++gcTimer;
                this.flushOutputQueue();
                this.wait(this.delayTime);
                if (gcTimer == 1000) {
                    Runtime.getRuntime().gc();
                    gcTimer = 0;
                }
            }
            Log.e("stop writing", "stop writing");
        } catch (InterruptedException ie) {
            Log.e("interrupt writing", "interrupt writing");
        }
    }

    public void flushOutputQueue() {
        byte[] outMsg = null;
        // Each message is removed before it is written, so one whose write throws is not retried.
        while (this.outgoingMessages.size() > 0) {
            System.out.println("Sent");
            this.message = null;
            this.message = this.outgoingMessages.elementAt(0);
            this.outgoingMessages.removeElementAt(0);
            outMsg = null;
            try {
                outMsg = new byte[this.message.getBytes("UTF-8").length];
                for (int i = 0; i < this.message.getBytes("UTF-8").length; ++i) {
                    outMsg[i] = this.message.getBytes("UTF-8")[i];
                }
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            if (outMsg != null) {
                try {
                    this._out.write(outMsg);
                    SunUtil.log(new String(outMsg), Log.DEBUG);
                    this._out.flush();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public synchronized void queueMessage(final String msg) {
        this.outgoingMessages.addElement(msg);
        // notify ends the writer's timed wait early, so the message need not sit out the 10 ms
        // pause.
        this.notify();
    }

    /**
     * Ends the loop at its next check; messages still queued then are never written.
     */
    public void halt() {
        this._running = false;
    }


    private PrintStream _out;
    private boolean _running;
    private Vector<String> outgoingMessages;
    private long delayTime;
    private  String message;
}
