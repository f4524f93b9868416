/*
 * Fetches an item list by form-encoded HTTP POST to a fixed URL and parses the XML reply into a
 * ListItemNode. loadItemListNotShowLoading does this on the calling thread.
 * loadItemListShowLoading shows a modal progress dialog and runs the same work on a new thread
 * through run(). Either way the outcome lands in mListItem and mException. The threaded path then
 * posts message 0 to hRefresh, which dismisses the dialog and calls the ILoadItemEvent; after
 * that, the getters hold the result.
 */
package vn.calnovan.item;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Xml;
import android.view.KeyEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.SAXException;

public class ItemAPI implements Runnable {

	public static final String URL = "http://xml.itemservice.example/getxml/item/";
	public static final String HTTP_POST_PID = "id";
	public static final String HTTP_POST_CHANNEL = "channel";
	public static final String HTTP_POST_VERSION = "version";
	public static final String HTTP_POST_ITEM_ID = "item_id";
	public static final String HTTP_POST_TYPE = "type";

	private Context mContext;
	private String msgWaiting;
	private String mProductID;
	private String mChannel;
	private String mVersion;
	private String mItemID;
	private String mType;
	private ProgressDialog mProgressDialog;
	private ListItemNode mListItem;
	private ILoadItemEvent mEvent;
	private Handler hRefresh;
	/**
	 * Reset to null at the start of each load and set only when a load fails.
	 */
	private Exception mException;
	/**
	 * 
	 * @param event
	 *            : su kien khi load item xong
	 * @param strWaiting
	 *            : string message dang load
	 */
	public ItemAPI(Context context, ILoadItemEvent event, String strWaiting,
			String productID, String channelID) {
		this.mContext = context;
		this.msgWaiting = strWaiting;
		this.mProductID = productID;
		this.mChannel = channelID;
		this.mEvent = event;
		initProgressDialog();
		initHandler();
	}

	public void initHandler() {
		// Bound to the Looper of the thread that runs the constructor, so handleMessage runs on
		// that thread; the no-argument Handler constructor throws if that thread has no Looper.
		hRefresh = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Posted by run() once the worker has finished, whether the load succeeded or not.
				case 0:
					releaseProgressDialog();
					if (mEvent != null) {
						mEvent.onFinishLoadingItem();
					}
					break;

				default:
					break;
				}
			}
		};
	}

	private ListItemNode loadItemList() throws ClientProtocolException,
			IOException, IllegalStateException, SAXException {
		HttpClient httpclient = new DefaultHttpClient();
		// The previous list object is emptied in place, so any reference that getItemList handed
		// out earlier becomes empty too.
		if (mListItem != null) {
			mListItem.clear();
		}
		mListItem = null;

		try {
			HttpPost httppost = new HttpPost(URL);

			// Add your data
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(HTTP_POST_PID, mProductID));
			nameValuePairs.add(new BasicNameValuePair(HTTP_POST_CHANNEL, mChannel));
			// Optional fields are sent only when they are non-null and non-empty. For example,
			// version "2", itemID null and type "" give a body with id, channel and version=2
			// only.
			if (mVersion != null & !"".equals(mVersion)) {
				nameValuePairs.add(new BasicNameValuePair(HTTP_POST_VERSION, mVersion));
			}
			if (mItemID != null & !"".equals(mItemID)) {
				nameValuePairs.add(new BasicNameValuePair(HTTP_POST_ITEM_ID, mItemID));
			}
			if (mType != null & !"".equals(mType)) {
				nameValuePairs.add(new BasicNameValuePair(HTTP_POST_TYPE, mType));
			}

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
			httppost.setEntity(entity);

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			// Process response
			mListItem = processResponseGetItemList(response);

		} catch (Exception e) {
			// Any failure, including an XML parse error, is recorded here instead of thrown, so
			// the method then returns null.
			mException = e;
		} finally {
			// A new client is built for each call, so its connection manager is shut down whether
			// or not the request succeeded.
			httpclient.getConnectionManager().closeExpiredConnections();
			httpclient.getConnectionManager().shutdown();
		}
		return mListItem;
	}

	private ListItemNode processResponseGetItemList(HttpResponse response)
			throws IllegalStateException, IOException, SAXException {
		ListItemXMLHandler listHandler = new ListItemXMLHandler();
		// Decodes the body as UTF-8; the returned list is null when the reply has no data element.
		Xml.parse(response.getEntity().getContent(), Xml.Encoding.UTF_8, listHandler);
		return listHandler.getItemsList();
	}

	public void loadItemListNotShowLoading(String version, String itemID, String type) {
		// Runs on the calling thread, with no dialog and no callback.
		this.mVersion = version;
		this.mItemID = itemID;
		this.mType = type;
		mException = null;
		try {
			mListItem = loadItemList();
		} catch (Exception e) {
			mException = e;
			mListItem = null;
		}
	}
	
	public Exception getException() {
		return mException;
	}

	public void loadItemListShowLoading(String version, String itemID, String type) {
		// A second call while the dialog is still showing is ignored.
		if (mProgressDialog == null || mProgressDialog.isShowing()) {
			return;
		}
		mProgressDialog.show();

		this.mVersion = version;
		this.mItemID = itemID;
		this.mType = type;
		mException = null;
		new Thread(this).start();
	}

	public ListItemNode getItemList() {
		return mListItem;
	}

	protected void releaseProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	protected void initProgressDialog() {
		releaseProgressDialog();
		mProgressDialog = new ProgressDialog(mContext);
		// Not cancelable, so the back key cannot dismiss it; the key listener below also consumes
		// the first press of the search key.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage(msgWaiting);
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH
						&& event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void run() {
		// Each load uses a fresh Thread, so prepare runs once per thread.
		Looper.prepare();
		try {
			mListItem = loadItemList();
		} catch (Exception e) {
			mException = e;
			mListItem = null;
		}
		hRefresh.sendEmptyMessage(0);
	}

}
