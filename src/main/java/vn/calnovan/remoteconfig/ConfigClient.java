/*
 * Fetches remote configuration for a product and channel. The id values are substituted into a URL
 * template, the request is sent as an HTTP POST on a new thread, and ConfigXMLHandler parses the
 * XML reply into a ConfigNode. The worker then posts message 0 or 1 to a Handler created with the
 * client, which closes the progress dialog and calls the IConfigEvent success or failure method.
 * The worker writes mConfigNode and mException and that handler reads them, so the client should
 * be built on a thread with a Looper, usually the UI thread.
 */
package vn.calnovan.remoteconfig;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class ConfigClient implements Runnable{
	private static final String URL = "https://xml.provider.example/product/list-config/product_id/<product_id>/chid/<channel_id>";
	public static final int CODE_SUCCESS = 1;
	public static final int CODE_ERROR_UNKNOW = 0;
	public static final int CODE_ERROR_SERVER_UNKNOW = 2;
	public static final int CODE_ERROR_NETWORK_CONNECTION = 3;
	public static final int CODE_ERROR_SEND_REQUEST = 4;
	public static final int CODE_ERROR_NOT_EXISTS_CODE = 5;
	public static final int CODE_ERROR_ALREADY_USED = 6;
	public static final int CODE_ERROR_SYNTAX = 7;
	
	
	private ProgressDialog mProgressDialog;
	private Context mContext;
	private IConfigEvent mEvent;
	private String msgWaiting;
	private String mstrProductID;
	private String mstrChannelID;
	private String mstrErrorCode;
	
	private Exception mException;
	private ConfigNode mConfigNode;
	private Handler hRefresh;
	
	
	public ConfigClient(Context context, IConfigEvent event,String strWaiting)
	{
		mContext = context;
		mEvent = event;
		msgWaiting=strWaiting;
		initProgressDialog();
		initHandler();
	}
	
	public void setConfigEvent(IConfigEvent configEvent)
	{
		mEvent = configEvent;
	}
	public IConfigEvent getConfigEvent()
	{
		return mEvent;
	}
	
	public void initHandler()
	{
		// The no-argument Handler binds to the constructing thread's Looper, so callbacks run
		// there rather than on the worker.
		hRefresh = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				switch(msg.what)
				{
				case 0: // Success
					releaseProgressDialog();
					
					if(mEvent!=null)
						mEvent.onConfigSuccess(ConfigClient.this, mConfigNode,mConfigNode.mstrResponseMsg);
					
					break;
				case 1: // Error		
					releaseProgressDialog();
				
					// UnknownHostException is itself an IOException, so for network failures the
					// node's message stays as it was. Other exceptions, such as a
					// NumberFormatException from a bad number in the XML, replace it with the
					// exception text.
					if(mException!=null && !((mException instanceof UnknownHostException) || (mException instanceof IOException)))
						mConfigNode.mstrResponseMsg = mException.toString();
					
					if(mEvent!=null && mEvent!=null) 
						mEvent.onConfigFailure(ConfigClient.this, mConfigNode,mConfigNode.mstrResponseMsg);
					break;
					
				}
			}
		};
	}
	protected void releaseProgressDialog()
	{
		if(mProgressDialog!=null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	protected void initProgressDialog() 
	{
		releaseProgressDialog();
		
		mProgressDialog = new ProgressDialog(mContext);
		// Not cancelable, and the key listener swallows the first search key press, so the user
		// cannot close the wait dialog while the request runs.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage(msgWaiting);
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,	KeyEvent event) 
			{
				if(keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0)
					return true;
				return false;
			}
		});
	}
	public Exception getException() {
		return mException;
	}
	
	private boolean doConfig(String strProductID, String channelID) {
	
		mConfigNode = new ConfigNode();
		mstrErrorCode = null;
		HttpClient httpClient = new DefaultHttpClient();

		try {
			String strUrl = URL.replace("<product_id>", strProductID);
			strUrl = strUrl.replace("<channel_id>", channelID);

			HttpPost httpPost = new HttpPost(strUrl);
			
			HttpResponse response = httpClient.execute(httpPost);
			return processResponse(response);
		} catch (Exception exp) {
			mException = exp;
			return false;
		} finally {
			// Each call builds its own client, so its connection manager is shut down once the
			// request ends.
			httpClient.getConnectionManager().closeExpiredConnections();
			httpClient.getConnectionManager().shutdown();
		}
	}
		
	private boolean processResponse(HttpResponse response) throws IllegalStateException, IOException, SAXException
	{
		ConfigXMLHandler handler = new ConfigXMLHandler();
		if (mConfigNode != null) {
			mConfigNode = new ConfigNode();
		}
		handler.setConfigNode(mConfigNode);

		Xml.parse(response.getEntity().getContent(), Xml.Encoding.UTF_8, handler);

		// Success only when the reply had no ERROR element.
		return (mConfigNode.mstrError == null);
	}
	
	
	public static enum RequestMethod {
		POST, GET
	}
	public void doConfigShowLoading(String strProductID, String strChannelID){
		// A showing dialog means a request is in progress, so a second call is ignored.
		if(mProgressDialog!=null && !mProgressDialog.isShowing())
		{
			mProgressDialog.show();
			mstrProductID = strProductID;
			mstrChannelID = strChannelID;
			new Thread(this).start();
		}
	}
	public void doConfigNotShowLoading(String strProductID, String strChannelID){
			mstrProductID = strProductID;
			mstrChannelID = strChannelID;
			new Thread(this).start();
	}
	
	
	@Override
	public void run() {
		Looper.prepare();
		if(doConfig(mstrProductID,mstrChannelID))
			hRefresh.sendEmptyMessage(0);
		else
			hRefresh.sendEmptyMessage(1);
		
	}
	public ConfigNode getConfigNode()
	{
		return mConfigNode;
	}
}
