/*
 * Supplies the app's payment, feedback, download, share and update parameters on top of
 * SplayLoadParam. SMS numbers are read from the application's manifest metadata as
 * number/phrase/checksum triples and passed to mSecurityManifest.decryptSMSNumber. When any of the
 * three is missing or empty, the whole triple is replaced by the encrypted fields held here,
 * except for the Yocity number, which gives null instead. The constructor starts one remote config
 * request if no client exists yet. Its result arrives in onConfigSuccess, which stores the node
 * and may show an update prompt whose buttons read that node and the sblnDenyUpdate flag. The
 * download and share methods choose between a distributor hot-game URL and the default Qplay URIs,
 * using amobiDownloadHotGame() and getDistributor().
 */
package vn.calnovan.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.util.List;

import vn.calnovan.achievement.ISplayAchievementListener;
import vn.calnovan.achievement.SplayAchievementElement;
import vn.calnovan.core;
import vn.calnovan.feedback.FeedbackCreating;
import vn.calnovan.feedback.IFeedbackEvent;
import vn.calnovan.remoteconfig.ConfigClient;
import vn.calnovan.remoteconfig.ConfigNode;
import vn.calnovan.remoteconfig.IConfigEvent;
import vn.calnovan.splaylogin.weblogin.ISplayAccountEvent;
import vn.calnovan.splaylogin.weblogin.SplayAccountDialog;

public class SqplayLoadParam extends SplayLoadParam implements IConfigEvent, ISunnetLoadParam
{
	/**
	 * Built-in triple for getSMSNumber. Code, phrase and checksum are always passed together and
	 * never mixed with manifest values.
	 */
	private String ENC_NUMBER_CODE = "+RKOHmPMJTH1U8MLyZa9Anu5OT7vrdrjR6whqSmbQ8O32xy59vak7ZQYZBkzjCzOkRN5BdQgJ00=";
	private String ENC_NUMBER_PHRASE = "vdrfTpZEQrjfwDA6s2qgr6BKUNZJ3tKcMLzm5lcO6qw=";
	private String ENC_NUMBER_CODE_CHECK_SUM = "UqsKdsxttL2tCtNXWENBKxsDgjmcpQeVqN2TJwGWXvk=";
	
	/**
	 * Built-in triple for getSMSHighscoreNumber, also used by getSMSAchievementNumber when its
	 * manifest triple is incomplete.
	 */
	private String ENC_NUMBER_HIGHSCORE_CODE = "Q6jO+wqvYU9b7QdfaPNgqvNnNIzvNU+UQr15a52xTeY6+pBt83zomVLHGaNuh5iy+qx/FUB4ORg=";
	private String ENC_NUMBER_HIGHSCORE_PHRASE = "GZes7b4lZbgD1cMXSL2yJb2ohUrpj+d90JAzeyQtKg8=";
	private String ENC_NUMBER_HIGHSCORE_CODE_CHECK_SUM = "WhQazXRRcFVB7P+QlRtCFL6NWlFT5TbrsPSbXiihhlM=";
	
	/**
	 * Built-in triple for getSMSFeedbackNumber, which is the number openFeedbackSMSDialog
	 * addresses.
	 */
	private String ENC_NUMBER_FEEDBACK_CODE = "YYptVgihhwK4w83alvi1kgHrOC1bIRuHNcESGquAsCssCH/dz5MPdWblv/2FpYiDvs/345OI324=";
	private String ENC_NUMBER_FEEDBACK_PHRASE = "As34V1hP+p9ZAiRm1D2GRQGkVwVqDz8VOHeT3S9GSos=";
	private String ENC_NUMBER_FEEDBACK_CODE_CHECK_SUM = "WksoFesOyMKfWpIOu5NNkq5HDKY5X+CV5Nh177QC8Vk=";

	
	public SqplayLoadParam(Context ctx)
	{
		super(ctx);
		// mConfigClient is declared outside this class, so this check keeps an existing client
		// from being replaced. Only a newly made client issues the config request, with this
		// object as the listener that receives onConfigSuccess and onConfigFailure.
		if ( mConfigClient == null ) {
			mConfigClient = new ConfigClient(ctx, this, null);
			mConfigClient.doConfigNotShowLoading(getProductID(), getChannelID());
		}
	}

	@Override
	public String getSMSNumber()
	{
		// Without application info there is no metadata to read, so null is returned and the
		// built-in triple is not tried either.
		if ( mApplicationInfo == null )
			return null;

		String strSmsNumber = mApplicationInfo.metaData.getString("vn.sunnet.util.param.number_code");
		String strSmsPhrase = mApplicationInfo.metaData.getString("vn.sunnet.util.param.number_code_phrase");
		String strSmsChecksum = mApplicationInfo.metaData.getString("vn.sunnet.util.param.number_code_checksum");
		// All three checks fall back to the same built-in triple, so manifest values are used only
		// when every key is present and non-empty. For example, a code and phrase with an empty
		// checksum still yield the built-in number.
		if ( strSmsNumber == null || strSmsNumber.equals("") )
		{
			return mSecurityManifest.decryptSMSNumber(ENC_NUMBER_CODE, ENC_NUMBER_PHRASE, ENC_NUMBER_CODE_CHECK_SUM);
		}
		if ( strSmsPhrase == null || strSmsPhrase.equals("") )
		{
			return mSecurityManifest.decryptSMSNumber(ENC_NUMBER_CODE, ENC_NUMBER_PHRASE, ENC_NUMBER_CODE_CHECK_SUM);
		}
		if ( strSmsChecksum == null || strSmsChecksum.equals("") )
		{
			return mSecurityManifest.decryptSMSNumber(ENC_NUMBER_CODE, ENC_NUMBER_PHRASE, ENC_NUMBER_CODE_CHECK_SUM);
		}
		
		// Reached only with a complete manifest triple, which then overrides the built-in triple
		// as one set.
		return mSecurityManifest.decryptSMSNumber(strSmsNumber, strSmsPhrase, strSmsChecksum);
	}
	
	@Override
	public String getSMSHighscoreNumber()
	{
		if ( mApplicationInfo == null )
			return null;

		String strSmsNumber = mApplicationInfo.metaData.getString("vn.sunnet.util.param.number_highscore_code");
		String strSmsPhrase = mApplicationInfo.metaData.getString("vn.sunnet.util.param.number_highscore_code_phrase");
		String strSmsChecksum = mApplicationInfo.metaData.getString("vn.sunnet.util.param.number_highscore_code_checksum");
		if ( strSmsNumber == null || strSmsNumber.equals("") )
		{
			return mSecurityManifest.decryptSMSNumber(ENC_NUMBER_HIGHSCORE_CODE, ENC_NUMBER_HIGHSCORE_PHRASE, ENC_NUMBER_HIGHSCORE_CODE_CHECK_SUM);
		}
		if ( strSmsPhrase == null || strSmsPhrase.equals("") )
		{
			return mSecurityManifest.decryptSMSNumber(ENC_NUMBER_HIGHSCORE_CODE, ENC_NUMBER_HIGHSCORE_PHRASE, ENC_NUMBER_HIGHSCORE_CODE_CHECK_SUM);
		}
		if ( strSmsChecksum == null || strSmsChecksum.equals("") )
		{
			return mSecurityManifest.decryptSMSNumber(ENC_NUMBER_HIGHSCORE_CODE, ENC_NUMBER_HIGHSCORE_PHRASE, ENC_NUMBER_HIGHSCORE_CODE_CHECK_SUM);
		}
		
		return mSecurityManifest.decryptSMSNumber(strSmsNumber, strSmsPhrase, strSmsChecksum);
	}
	
	@Override
	public String getSMSAchievementNumber()
	{
		if ( mApplicationInfo == null )
			return null;

		String strSmsNumber = mApplicationInfo.metaData.getString("vn.sunnet.util.param.number_achievement_code");
		String strSmsPhrase = mApplicationInfo.metaData.getString("vn.sunnet.util.param.number_achievement_code_phrase");
		String strSmsChecksum = mApplicationInfo.metaData.getString("vn.sunnet.util.param.number_achievement_code_checksum");
		// An incomplete achievement triple falls back to the highscore constants, since this class
		// holds no separate achievement triple.
		if ( strSmsNumber == null || strSmsNumber.equals("") )
		{
			return mSecurityManifest.decryptSMSNumber(ENC_NUMBER_HIGHSCORE_CODE, ENC_NUMBER_HIGHSCORE_PHRASE, ENC_NUMBER_HIGHSCORE_CODE_CHECK_SUM);
		}
		if ( strSmsPhrase == null || strSmsPhrase.equals("") )
		{
			return mSecurityManifest.decryptSMSNumber(ENC_NUMBER_HIGHSCORE_CODE, ENC_NUMBER_HIGHSCORE_PHRASE, ENC_NUMBER_HIGHSCORE_CODE_CHECK_SUM);
		}
		if ( strSmsChecksum == null || strSmsChecksum.equals("") )
		{
			return mSecurityManifest.decryptSMSNumber(ENC_NUMBER_HIGHSCORE_CODE, ENC_NUMBER_HIGHSCORE_PHRASE, ENC_NUMBER_HIGHSCORE_CODE_CHECK_SUM);
		}
		
		return mSecurityManifest.decryptSMSNumber(strSmsNumber, strSmsPhrase, strSmsChecksum);
	}
	
	@Override
	public String getYocitySMSNumber()
	{
		if ( mApplicationInfo == null )
			return null;

		String strSmsNumber = mApplicationInfo.metaData.getString("vn.sunnet.util.param.yo_number_code");
		String strSmsPhrase = mApplicationInfo.metaData.getString("vn.sunnet.util.param.yo_number_code_phrase");
		String strSmsChecksum = mApplicationInfo.metaData.getString("vn.sunnet.util.param.yo_number_code_checksum");
		// There is no built-in triple for this number, so any missing or empty key makes the
		// method return null instead of decrypting.
		if ( strSmsNumber == null || strSmsNumber.equals("") )
		{
			return null;
		}
		if ( strSmsPhrase == null || strSmsPhrase.equals("") )
		{
			return null;
		}
		if ( strSmsChecksum == null || strSmsChecksum.equals("") )
		{
			return null;
		}
		
		return mSecurityManifest.decryptSMSNumber(strSmsNumber, strSmsPhrase, strSmsChecksum);
	}

	@Override
	public String getSMSFeedbackNumber()
	{
		if ( mApplicationInfo == null )
			return null;
		
		String strSmsNumber = mApplicationInfo.metaData.getString("vn.sunnet.util.param.number_feedback_code");
		String strSmsPhrase = mApplicationInfo.metaData.getString("vn.sunnet.util.param.number_feedback_code_phrase");
		String strSmsChecksum = mApplicationInfo.metaData.getString("vn.sunnet.util.param.number_feedback_code_checksum");
		if ( strSmsNumber == null || strSmsNumber.equals("") )
		{
			return mSecurityManifest.decryptSMSNumber(ENC_NUMBER_FEEDBACK_CODE, ENC_NUMBER_FEEDBACK_PHRASE, ENC_NUMBER_FEEDBACK_CODE_CHECK_SUM);
		}
		if ( strSmsPhrase == null || strSmsPhrase.equals("") )
		{
			return mSecurityManifest.decryptSMSNumber(ENC_NUMBER_FEEDBACK_CODE, ENC_NUMBER_FEEDBACK_PHRASE, ENC_NUMBER_FEEDBACK_CODE_CHECK_SUM);
		}
		if ( strSmsChecksum == null || strSmsChecksum.equals("") )
		{
			return mSecurityManifest.decryptSMSNumber(ENC_NUMBER_FEEDBACK_CODE, ENC_NUMBER_FEEDBACK_PHRASE, ENC_NUMBER_FEEDBACK_CODE_CHECK_SUM);
		}
		
		return mSecurityManifest.decryptSMSNumber(strSmsNumber, strSmsPhrase, strSmsChecksum);
	}
	
	@Override
	public void openFeedbackSMSDialog(Activity activity)
	{
		// The compose intent is addressed to whatever getSMSFeedbackNumber returns, and its body
		// is "TB ", then the level-2 payment content, then a colon.
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
		smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
		smsIntent.setType("vnd.android-dir/mms-sms");
		smsIntent.setData(Uri.parse("sms:" + this.getSMSFeedbackNumber()));
		smsIntent.putExtra("sms_body", "TB " + this.getPaymentContentLevel2() + ":");
		smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(smsIntent);
	}
	
	@Override
	public String getPaymentContentAchievement(SplayAchievementElement achievement)
	{
		// Builds "level1 level2", with level1 replaced by "NC" when it is null or blank. For a
		// non-null achievement it appends " product:id:type", using getItemProductID and the
		// achievement's id and type id.
		String strCode = this.getPaymentContentAchievementLevel1();
		if ( strCode == null || strCode.trim().equals("") )
			strCode = "NC";
		
		String strLevel2 = this.getPaymentContentLevel2();
		String strReturn = strCode + " " + strLevel2;
		if ( achievement != null )
		{
			strReturn += " " + this.getItemProductID() + ":" + achievement.getId() + ":" + achievement.getTypeId();
		}
		// The cap is 120 characters. A 120-character string is kept whole, while a 130-character
		// one loses its last 10 characters, which may cut into the achievement suffix.
		if ( strReturn.length() > 120 )
		{
			strReturn = strReturn.substring(0, 120);
		}
		
		return strReturn;
	}
	
	/**
	 * Caller-supplied parts take priority here. A blank level1 falls back to
	 * getPaymentContentAchievementLevel1 and then to "NC", while a blank level2 falls back to
	 * getPaymentContentLevel2, whose result is not checked again. The suffix and the 120-character
	 * cap match the one-argument version.
	 */
	public String getPaymentContentAchievement(String strLevel1, String strLevel2, SplayAchievementElement achievement)
	{
		if ( strLevel1 == null || strLevel1.trim().equals("") )
		{
			
			strLevel1 = this.getPaymentContentAchievementLevel1();
			if ( strLevel1 == null || strLevel1.trim().equals("") )
				strLevel1 = "NC";
		}
		
		if ( strLevel2 == null || strLevel2.trim().equals("") )
			strLevel2 = this.getPaymentContentLevel2();
		
		String strReturn = strLevel1 + " " + strLevel2;
		if ( achievement != null )
		{
			strReturn += " " + this.getItemProductID() + ":" + achievement.getId() + ":" + achievement.getTypeId();
		}
		if ( strReturn.length() > 120 )
		{
			strReturn = strReturn.substring(0, 120);
		}
		
		return strReturn;
	}
	
	@Override
	public void openAccountDialog(Activity activity, ISplayAccountEvent event)
	{
		new SplayAccountDialog(activity, event).show();
	}
	
	public void openDownloadLinkDefault(Activity activity)
	{
		// The channel ID selects one of three paths: the market URI with the Qplay URI as
		// fallback, launching the installed store app, or the Qplay URI for every other channel.
		String strChannelID = this.getChannelID();

		if(strChannelID.equals(IMPLEMENT_ANDROID_MARKET))
		{
			// startActivity throws when no installed app handles the market URI, and the catch
			// then opens the Qplay download URI instead.
			try	
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(this.getDownloadMarketURI()));
				activity.startActivity(intent);
			}
			catch (Exception e)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(this.getDownloadQplayURI()));
				activity.startActivity(intent);
			}
		}
		else if(strChannelID.equals(IMPLEMENT_QSTORE))
		{
			//qStore
			String InstalledPackageName = "vn.sunnet.app.qstore";
			// Scans every installed package for an exact name match. The first match starts that
			// package's launch intent and returns, so the code after the loop runs only when
			// nothing matched.
			List<PackageInfo> packs = mCtx.getPackageManager().getInstalledPackages(0);
			for(int i=0;i<packs.size();i++)
			{
				PackageInfo p = packs.get(i);
				if (InstalledPackageName != null && InstalledPackageName.equals(p.packageName)) 
				{
					// The package is installed; 
					// Get a launch intent for the package
					Intent LaunchIntent = mCtx.getPackageManager().getLaunchIntentForPackage(InstalledPackageName);

					// Execute the launch intent
					activity.startActivity(LaunchIntent);

					return; 
				} 
			}

			// The package is not installed
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Reached only when the loop found no installed package with that name.
			intent.setData(Uri.parse(this.getDownloadQplayURI()));
			activity.startActivity(intent);
		}
		else 
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(this.getDownloadQplayURI()));
			activity.startActivity(intent);
		}
	}
	
	@Override
	public void openDownloadLink(Activity activity)
	{
		// The hot-game link is used only when the flag is on and the distributor id is not -1. Its
		// URL is built from that id and the manifest Qplay URI; any other combination opens the
		// default Qplay URI.
		boolean amobiDownloadHotGame = amobiDownloadHotGame();
		int idDistributor = getDistributor();
		if ( amobiDownloadHotGame && (idDistributor != -1) )
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(this.getUrlDownloadHotGameFromDistributor(idDistributor, this.getManifestDownloadQplayURI())));
			activity.startActivity(intent);
		}
		else
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(getDownloadQplayURI()));
			activity.startActivity(intent);
		}
	}
	
	/**
	 * This variant starts the share from mCtx with no request code, so onActivityResult is not
	 * invoked for it. The share Qplay URI is appended to the text after a space.
	 */
	public void openShareDialogDefault(String strTitle, String strSubject, String strContent)
	{
		this.getChannelID();
		
		Intent msg = new Intent(Intent.ACTION_SEND);
        msg.setType("text/plain");
        msg.putExtra(Intent.EXTRA_TITLE, strTitle);
        msg.putExtra(Intent.EXTRA_SUBJECT, strSubject);
        msg.putExtra(Intent.EXTRA_TEXT, strContent + " " + getShareQplayURI());
        mCtx.startActivity(msg);
	}
	
	@Override
	public void openShareDialog(String strTitle, String strSubject, String strContent)
	{
		// Uses the same hot-game test as openDownloadLink. The hot-game branch appends the
		// distributor URL and shares from mCtx, and the other branch delegates to
		// openShareDialogDefault.
		boolean amobiDownloadHotDownload = amobiDownloadHotGame();
		int idDistributor = getDistributor();
		if ( amobiDownloadHotDownload && (idDistributor != -1) )
		{
			share(this.mCtx, strTitle, strSubject, strContent + " " + getUrlDownloadHotGameFromDistributor(idDistributor, getManifestDownloadQplayURI()));
		}
		else
		{
			openShareDialogDefault(strTitle, strSubject, strContent);
		}
	}
	
	/**
	 * This overload uses plain startActivity with no request code. The Activity overload below
	 * differs only in launching for a result.
	 */
	public void share(Context act, String strTitle, String strSubject, String strContent)
	{
		Intent msg = new Intent(Intent.ACTION_SEND);
		msg.setType("text/plain");
		msg.putExtra(Intent.EXTRA_TITLE, strTitle);
		msg.putExtra(Intent.EXTRA_SUBJECT, strSubject);
		msg.putExtra(Intent.EXTRA_TEXT, strContent);
		act.startActivity(msg);
	}
	
	/**
	 * Launching for a result means that returning from the share chooser delivers
	 * SHARE_INTENT_REQUEST_CODE to onActivityResult.
	 */
	public void share(Activity act, String strTitle, String strSubject, String strContent)
	{
		Intent msg = new Intent(Intent.ACTION_SEND);
        msg.setType("text/plain");
        msg.putExtra(Intent.EXTRA_TITLE, strTitle);
        msg.putExtra(Intent.EXTRA_SUBJECT, strSubject);
        msg.putExtra(Intent.EXTRA_TEXT, strContent);
        act.startActivityForResult(msg, SHARE_INTENT_REQUEST_CODE);
	}

	public void openShareDialogDefault(Activity activity, String strTitle, String strSubject, String strContent)
	{
		this.getChannelID();
		
		Intent msg = new Intent(Intent.ACTION_SEND);
		msg.setType("text/plain");
		msg.putExtra(Intent.EXTRA_TITLE, strTitle);
		msg.putExtra(Intent.EXTRA_SUBJECT, strSubject);
		msg.putExtra(Intent.EXTRA_TEXT, strContent + " " + getShareQplayURI());
		activity.startActivityForResult(msg, SHARE_INTENT_REQUEST_CODE);
	}
	
	@Override
	public void openShareDialog(Activity activity, String strTitle, String strSubject, String strContent)
	{
		boolean amobiDownloadHotDownload = amobiDownloadHotGame();
		int idDistributor = getDistributor();
		if ( amobiDownloadHotDownload && (idDistributor != -1) )
		{
			share(activity, strTitle, strSubject, strContent + " " + getUrlDownloadHotGameFromDistributor(idDistributor, getManifestDownloadQplayURI()));
		}
		else
		{
			openShareDialogDefault(activity, strTitle, strSubject, strContent);
		}
	}
	
	@Override
	public void onActivityResult(Activity activity, ISplayAchievementListener listener, int requestCode, int resultCode, Intent data)
	{
		// 2007 is the request code used by the share dialogs
		if (requestCode == SHARE_INTENT_REQUEST_CODE)
		{
			// Only requestCode is checked, so onShare runs whatever resultCode the share activity
			// returned.
			core.user.achievement.setContext(activity).setListener(listener).onShare();
        }
	}
	
	@Override
	public void openFeedbackHTTPDialog(Activity activity, IFeedbackEvent event)
	{
		new FeedbackCreating(activity, event).showFeedbackQuestion("Mời bạn để lại góp ý:", "Vui lòng đợi...", "Gửi", "Hủy", "Góp ý");
	}
	
	@Override
	public void onConfigSuccess(ConfigClient client, ConfigNode node,
			String strResponseMsg)
	{
		// A null result is ignored and keeps the previous node. The button listeners below read
		// mConfigNode when clicked, not when built, so a later config result changes what they see.
    	if ( node == null )
    	{
    		return;
    	}
		mConfigNode = node;

		// The prompt appears only when updates are not disabled, the config version code exceeds
		// the installed one, and sblnDenyUpdate is still false. For example, config version 12
		// against an installed 10 prompts, while 10 against 10 does not.
		if ( isNoUpdate() == false && mConfigNode.mintVersionCode > getVersionCode() && sblnDenyUpdate == false)
		{
        	// Display alert here	
			AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
			builder.setMessage("Đã có phiên bản mới! Bạn hãy cập nhật để sử dụng được nhiều tính năng hơn!");
			// The OK listener picks the update link by channel: the Android Market link or the
			// Qplay link. Any other channel leaves the URL null, so nothing opens and
			// sblnDenyUpdate is left unchanged.
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					String strUpdateURL = null;
					if ( IMPLEMENT_ANDROID_MARKET.equals(getChannelID()) )
					{
						strUpdateURL = mConfigNode.mstrAndroidMarketLink;
					}
					else if ( IMPLEMENT_QPLAY_VN.equals(getChannelID()) )
					{
						strUpdateURL = mConfigNode.mstrQplayLink;
					}
					
					if ( strUpdateURL != null )
					{
						sblnDenyUpdate = false;
						
						if ( strUpdateURL != null )
						{
							try
							{
								// If starting the view throws, the Qplay link from the same node
								// is tried instead, but only if it is set.
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(strUpdateURL));
								mCtx.startActivity(intent);
							}
							catch (Exception ex)
							{
								// fall back to the Qplay link
								if ( mConfigNode.mstrQplayLink != null )
								{
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(mConfigNode.mstrQplayLink));
									mCtx.startActivity(intent);
								}
							}
						}						
					}
	        	}
			});
			// A forced update gets no negative button and cannot be cancelled, leaving OK as the
			// only button. An optional update adds a negative button that sets sblnDenyUpdate,
			// which stops later config results from prompting again.
			if ( mConfigNode.isUpdateForce == false )
			{
				builder.setNegativeButton("Không", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// isUpdateForce is re-read at click time because mConfigNode may have been
						// replaced by a later config result since the dialog was built.
						if ( mConfigNode.isUpdateForce )
						{
							sblnDenyUpdate = false;
						}
						else
						{
							sblnDenyUpdate = true;
						}
					}
				});
			}
			else
			{
				builder.setCancelable(false);
			}
			// Any exception from show() is swallowed, so a context that cannot display the dialog
			// simply gets no prompt.
			try
			{
				builder.show();
			}
			catch (Exception e)
			{
				
			}
		}
		
	}

	/**
	 * A failure changes nothing: mConfigNode keeps whatever the last success stored, and no prompt
	 * is shown.
	 */
	@Override
	public void onConfigFailure(ConfigClient client, ConfigNode node,
			String strResponseMsg) {
		
	}
}
