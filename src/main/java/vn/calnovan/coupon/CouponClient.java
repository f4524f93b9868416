/*
 * Redeems a coupon code against a remote XML service on a background thread and reports the
 * outcome to an ICouponListener. doCouponShowLoading or doCouponNotShowLoading stores the product
 * ID and code, then starts a thread that runs run. run calls doCoupon, which builds the URL, POSTs
 * it and parses the reply into a CouponNode through CouponXMLHandler. run then posts message 0 or
 * 1 to hRefresh, whose handleMessage dismisses the progress dialog and turns the stored exception
 * or parse result into a result code for the listener.
 */
package vn.calnovan.coupon;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Xml;
import android.view.KeyEvent;

import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;

public class CouponClient implements Runnable {

    /**
     * CouponUI picks its failure message by these values, passed as resultCode.
     */
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_ERROR_UNKNOW = 0;
    public static final int CODE_ERROR_SERVER_UNKNOW = 2;
    public static final int CODE_ERROR_NETWORK_CONNECTION = 3;
    public static final int CODE_ERROR_SEND_REQUEST = 4;
    public static final int CODE_ERROR_NOT_EXISTS_CODE = 5;
    public static final int CODE_ERROR_ALREADY_USED = 6;
    public static final int CODE_ERROR_SYNTAX = 7;

    public enum RequestMethod {
        POST, GET
    };
    /**
     * For product "42" and code "ab12cd", doCoupon fills this template to
     * .../pid/42/code/AB12CD/chid/1.
     */
    private static final String URL = "https://xml.coupon.example/coupon/index/pid/<product_id>/code/<code>/chid/<channel_id>";
    /**
     * Created with no explicit Looper, so it runs handleMessage on the thread that built this
     * client, not on the worker thread.
     */
    private Handler hRefresh;
    private Context mContext;
    private ProgressDialog mProgressDialog;
    private String msgWaiting;
    /**
     * Inputs for run, set just before the worker thread starts.
     */
    private String mstrCode;
    private String mstrProductID;
    private CouponNode mCouponNode;
    private Exception mException;
    private String mstrErrorCode;
    private ICouponListener mEvent;

    /**
     * Must run on a thread with a Looper, typically the UI thread, because initHandler binds
     * hRefresh to it. The progress dialog is built once here and reused for every request.
     */
    public CouponClient(Context context, ICouponListener couponEvent, String strWaiting) {
        super();
        mContext = context;
        mEvent = couponEvent;
        msgWaiting = strWaiting;
        initProgressDialog();
        initHandler();
    }

    public void setCouponEvent(ICouponListener couponEvent) {
        mEvent = couponEvent;
    }

    public ICouponListener getCouponEvent() {
        return mEvent;
    }

    public void initHandler() {
        hRefresh = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 0 means doCoupon returned true; message 1 covers both thrown exceptions
                // and replies that carried an error element.
                switch (msg.what) {
                    case 0:
                        releaseProgressDialog();
                        if (mEvent != null) {
                            // mstrValue is the text of the reply's value element, parsed to the
                            // int reported as value.
                            mEvent.onCouponSuccess(CouponClient.this, Integer.parseInt(mCouponNode.mstrValue), CODE_SUCCESS, mCouponNode.mstrResponseMsg);
                        }
                        break;
                    case 1:
                        releaseProgressDialog();
                        int iErrorCode = CODE_ERROR_UNKNOW;
                        if (mException != null) {
                            // UnknownHostException is a subclass of IOException, so it must be
                            // tested first or a failed host lookup would be reported as a network
                            // connection error.
                            if (mException instanceof UnknownHostException) {
                                iErrorCode = CODE_ERROR_SERVER_UNKNOW;
                            } else if (mException instanceof IOException) {
                                iErrorCode = CODE_ERROR_NETWORK_CONNECTION;
                            } else {
                                // Any other exception, such as a parse failure, becomes an unknown
                                // error whose message is the exception text.
                                iErrorCode = CODE_ERROR_UNKNOW;
                                mCouponNode.mstrResponseMsg = mException.toString();
                            }
                        } else {
                            // No exception means the reply parsed but held an error element; the
                            // server's error text replaces the description as the message.
                            iErrorCode = CODE_ERROR_NOT_EXISTS_CODE;
                            if (mCouponNode.mstrError != null) {
                                mCouponNode.mstrResponseMsg = mCouponNode.mstrError;
                            }
                        }
                        if (mEvent != null) {
                            // On failure value is always CODE_ERROR_UNKNOW; the specific cause is
                            // in iErrorCode.
                            mEvent.onCouponFailure(CouponClient.this, CODE_ERROR_UNKNOW, iErrorCode, mCouponNode.mstrResponseMsg);
                        }
                        break;
                }
            }
        };
    }

    protected void releaseProgressDialog() {
        // Checking isShowing makes this harmless after doCouponNotShowLoading, which never shows
        // the dialog.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected void initProgressDialog() {
        releaseProgressDialog();
        mProgressDialog = new ProgressDialog(mContext);
        // Not cancelable, so back cannot hide it while a request runs; only releaseProgressDialog
        // dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setTitle(null);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(msgWaiting);
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            // disable search key during sending transaction
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
    }

    public Exception getException() {
        return mException;
    }

    /**
     * Returns true only when the reply parsed and held no error element. Any exception is caught,
     * kept in mException and turned into false. The resets first keep a previous request's failure
     * from carrying over.
     */
    private boolean doCoupon(String strProductID, String code) {
        mCouponNode = new CouponNode();
        mstrErrorCode = null;
        mException = null;
        HttpClient httpclient = new DefaultHttpClient();
        try {
            String strUrl = URL.replace("<product_id>", strProductID);
            // The code is upper-cased and percent-encoded before substitution, and the channel is
            // fixed to 1.
            strUrl = strUrl.replace("<code>", Uri.encode(code.toUpperCase())).replace("<channel_id>", "1");
            HttpPost httppost = new HttpPost(strUrl);
            HttpResponse response = httpclient.execute(httppost);
            return processResponse(response);
        } catch (Exception exp) {
            mException = exp;
        } finally {
            httpclient.getConnectionManager().closeExpiredConnections();
            httpclient.getConnectionManager().shutdown();
        }
        return false;
    }

    private boolean processResponse(HttpResponse response) throws IllegalStateException, IOException, SAXException {
        CouponXMLHandler handler = new CouponXMLHandler();
        // doCoupon has just set mCouponNode, so this creates a fresh node. The handler receives a
        // non-null node and fills it instead of creating its own.
        if (mCouponNode != null) {
            mCouponNode = new CouponNode();
        }
        handler.setCouponNode(mCouponNode);
        Xml.parse(response.getEntity().getContent(), Xml.Encoding.UTF_8, handler);
        // Success depends only on the absence of an error element; a reply without a value element
        // still counts.
        return (mCouponNode.mstrError == null);
    }

    public void doCouponShowLoading(String strProductID, String code) {
        // A visible dialog means a request is in flight, so further calls are ignored until
        // handleMessage dismisses it.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
            this.mstrCode = code;
            this.mstrProductID = strProductID;
            Thread thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Has no in-flight check; callers must avoid overlapping calls, since every worker writes the
     * same fields.
     */
    public void doCouponNotShowLoading(String strProductID, String code) {
        this.mstrCode = code;
        this.mstrProductID = strProductID;
        Thread thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        // Gives the worker thread a Looper without calling loop, so the thread still ends when run
        // returns. Each request uses a new thread, so prepare runs once per thread.
        Looper.prepare();
        if (doCoupon(mstrProductID, mstrCode)) {
            hRefresh.sendEmptyMessage(0);
        } else {
            hRefresh.sendEmptyMessage(1);
        }
    }

    public CouponNode getCouponNode() {
        return mCouponNode;
    }
}
