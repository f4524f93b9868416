/*
 * Keeps the player's stored identity (client code and name, read through SqplayPreferenceManager)
 * together with a score and product id, and drives the server calls in HighScoreClient.
 * showHighscoreDialog checks connectivity and a stored code, then starts a worker thread. The
 * thread fetches the top ten and then the position, recording any exception. It then posts to
 * mHandlerShowScore, which closes the progress dialog and shows either the error or the rank
 * summary. Client codes fetched from the server are saved back to preferences, so later instances
 * reuse them.
 */
package vn.calnovan.highscore;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import vn.calnovan.core;
import vn.calnovan.network.NetworkUtil;
import vn.calnovan.security.InvalidChecksumException;
import vn.calnovan.security.SqplayPreferenceManager;

public class HighScoreUserInfo
{

	private String				mstrUserName	= null;
	private String				mstrUserCode	= null;
	private String				mstrScore		= null;
	private String				mstrProductID	= null;

	private ArrayList<HighScoreNode>	marrTopTen		= null;
	private HighScoreNode[]		marrPosition	= null;

	private Exception			mException;

	private Context				mContext		= null;

	private ProgressDialog mProgressDialog;

	private DialogInterface.OnClickListener mListener = null;
	
	private SqplayPreferenceManager prepference;
	
	/**
	 * Groups thousands behind a "$" prefix, for example 1234567 becomes "$1,234,567".
	 */
	private NumberFormat formatter = new DecimalFormat("$###,###");

	/**
	 * A Handler built with no arguments binds to the Looper of the constructing thread. This
	 * object therefore has to be created on the UI thread for showHighscore to run there.
	 */
	private Handler				mHandlerShowScore = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{

			// High score is loaded, show it now
			releaseProgressDialog();
			showHighscore(mListener);
		}
	};

	public HighScoreUserInfo( Context ctx )
	{
		mContext = ctx;
		prepareUserInfo();
		
		setProductID( core.param.getItemProductID() );
	}
		
	public HighScoreUserInfo(Context ctx, String strProductID)
	{
		mContext = ctx;
		prepareUserInfo();
		setProductID( strProductID );
	}
	
	
	/**
	 * A value that fails its checksum is treated the same as one never saved.
	 */
	private void prepareUserInfo()
	{
		prepference = new SqplayPreferenceManager(mContext, "vn.sunnet.util.highscore", "HighScore", 1);
		
		try
		{
			mstrUserCode = prepference.getStringValue("ClientCode", null);
		}
		catch(InvalidChecksumException e)
		{
			mstrUserCode = null;
		}
		
		try
		{
			mstrUserName = prepference.getStringValue("ClientName", null);
		}
		catch (InvalidChecksumException e) {
			mstrUserName = null;
		}		
	}
	
	public void setScore(int score)
	{		
		// Stores the decimal text, so 1500 becomes "1500".
		mstrScore = score + "";
	}
	
	public void setScore( long score )
	{		
		mstrScore = score + "";
	}
	
	public void setScore( String score )
	{		
		mstrScore = score;
	}
	
	public void setProductID( String productID )
	{		
		mstrProductID = productID;	
	}

	/**
	 * Persists the name locally at once; it reaches the server only when postName is called.
	 */
	public void setUserName(String strUserName)
	{		
		mstrUserName = strUserName;
		prepference.saveValue("ClientName", mstrUserName);
	}
	
	public String getClientCode()
	{	
		return mstrUserCode;
	}
	
	public String getUserName()
	{		
		return mstrUserName == null ? "" : mstrUserName;
	}
	
	/**
	 * Asks the server only when no code is cached, and saves the result so the next instance finds
	 * it in preferences.
	 */
	public void fetchClientCode() throws Exception
	{	
		if( mstrUserCode == null )
		{			
			mstrUserCode = HighScoreClient.doGetClientCode();
			prepference.saveValue("ClientCode", mstrUserCode);
		}			
	}

	/**
	 * Clearing first forces fetchClientCode to request and persist a new code.
	 */
	public void resetClientCode() throws Exception
	{
		mstrUserCode = null;
		fetchClientCode();
	}
	
	/**
	 * Returns quietly without a score or product id. Otherwise it makes sure a client code exists
	 * before uploading.
	 */
	public void postScore() throws Exception
	{
		if( mstrScore == null || mstrProductID == null )
		{
			return; 
		}
		
		if( mstrUserCode == null ) 
		{			
			fetchClientCode();
		}
		
		HighScoreClient.doPostScore(mstrUserCode, mstrScore, mstrProductID);		
	}
	
	public void postName() throws Exception
	{
		if( mstrUserName == null )
		{
			return; 
		}
		
		if( mstrUserCode == null ) 
		{			
			fetchClientCode();
		}
		
		HighScoreClient.doPostUserName(mstrUserCode, mstrUserName);		
	}
	
	public ArrayList<HighScoreNode> fetchTopTen() throws Exception
	{			
		if( mstrProductID == null )
		{
			return null;
		}
		
		marrTopTen = HighScoreClient.getTopTen(mstrProductID);			
		return marrTopTen;
	}
	
	/**
	 * With no stored code it only fetches one and returns null, leaving marrPosition unchanged.
	 * The position is then read on a later call.
	 */
	public HighScoreNode[] fetchPosition() throws Exception
	{
		if( mstrProductID == null )
		{
			return null;
		}
		
		if( mstrUserCode == null ) 
		{			
			fetchClientCode();
		}
		else
		{
			marrPosition = HighScoreClient.getPosition(mstrUserCode, mstrProductID);
		
			return marrPosition;
		}
		
		return null;					
	}
	
	public ArrayList<HighScoreNode> getTopten()
	{
		return marrTopTen;
	}
	
	public HighScoreNode[] getPosition()
	{
		return marrPosition;
	}
	
	/**
	 * Any earlier dialog is dismissed first, so at most one progress dialog is held.
	 */
	protected void initProgressDialog()
	{
		releaseProgressDialog();

		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("Vui lòng đợi...");
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{

			// Only the first press of the search key is consumed; repeats and every other key fall
			// through to the dialog.
			public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event)
			{
				// Swallow the search key so it cannot interrupt the loading dialog
				boolean consumed = false;
				if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0)
				{
					consumed = true;
				}
				return consumed;
			}
		});

	}

	protected void releaseProgressDialog()
	{
		if (mProgressDialog != null)
		{
			if (mProgressDialog.isShowing())
			{
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}

	/**
	 * Posts the message even after a failure, so the progress dialog is always released and any
	 * error is shown.
	 */
	private Thread createThreadLoadHighscore()
	{
		return new Thread(new Runnable() {
			public void run()
			{
				loadHighScore();
				mHandlerShowScore.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * A failed top-ten fetch skips the position fetch. Each failure is kept in mException, so at
	 * most one error reaches the user.
	 */
	private void loadHighScore()
	{		
		// load info				
		try
		{
			fetchTopTen();			
		}
		catch( Exception exp )
		{
			mException = exp;
			return;
		}

		try
		{
			fetchPosition();					
		}	
		catch( Exception exp )
		{
			mException = exp;		
		}	
	}
	
	public void showHighscoreDialog()
	{
		showHighscoreDialog(null);
	}
	
	public void showHighscoreDialog(DialogInterface.OnClickListener listener)
	{
		mListener = listener;
		if( !NetworkUtil.haveInternet(mContext) )
		{			
			AlertDialog.Builder alertBox = new AlertDialog.Builder(mContext);  
			alertBox.setNegativeButton("OK", null);  
			alertBox.setMessage("Bạn phải có kết nối Internet (Wifi/3G/GPRS) mở sử dụng được tính năng này!");
			alertBox.show();
			return;
		}
		
		// The code must already be stored, for example by an earlier postScore; this path never
		// fetches one.
		String strClientCode = getClientCode();
		if( strClientCode == null || strClientCode.equals("") )
		{
			AlertDialog.Builder alertBox = new AlertDialog.Builder(mContext);  
			alertBox.setMessage("Bạn phải chơi và ghi điểm mới sử dụng được tính năng này!");  
			alertBox.setPositiveButton("OK", null);  
			alertBox.show();
			return;
		}
		
		// Cleared before the thread starts, so an error left from an earlier run is not shown
		// again.
		mException = null;
		// The thread starts before the dialog is built. Its result arrives as a message on the UI
		// thread, which runs only after this method returns, so the dialog exists before
		// releaseProgressDialog runs.
		createThreadLoadHighscore().start();
		
		initProgressDialog();
		mProgressDialog.show();			
	}
	
	private void showHighscore(DialogInterface.OnClickListener listen)
	{ 	
		// After the error alert it still goes on, so a position array kept from an earlier
		// successful load can be shown as well.
		if( mException != null )
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage( mException.getMessage());					
			builder.setPositiveButton("OK", null);
			builder.show();			
		}
		
		HighScoreNode[] highScoreList = getPosition();
		String strHighScoreMsg;
		if( highScoreList == null || highScoreList.length < 2 )
		{
			return;
		}
		
		if( highScoreList[1] == null )
		{
			return;
		}
					
		// Each score must be a decimal integer string. Long.parseLong throws otherwise, including
		// when the field is null. For example, "1500" at rank 3 formats as $1,500 and 3.
		strHighScoreMsg = "Với " + formatter.format(Long.parseLong(highScoreList[1].strUserScore)) + " điểm,\nbạn đứng thứ "
				+ highScoreList[1].intPosition;
		
		if( highScoreList[0] != null )
		{
			strHighScoreMsg += "\n\nĐối thủ trên bạn: " + formatter.format(Long.parseLong(highScoreList[0].strUserScore)) + " điểm";
		}
		
		if( highScoreList[2] != null )
		{
			strHighScoreMsg += "\n\nĐối thủ dưới bạn:\n" + formatter.format(Long.parseLong(highScoreList[2].strUserScore)) + " điểm";
		}
	
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage( strHighScoreMsg);					
		// The caller's listener is attached only to this summary dialog, so it is never called on
		// the early returns or on the error alert.
		builder.setPositiveButton("OK", listen);
		builder.show();			
	}	
}
