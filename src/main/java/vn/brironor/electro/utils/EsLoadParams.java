package vn.brironor.electro.utils;

import android.content.Context;

import com.electrotank.electroserver5.client.extensions.api.value.EsObject;

import vn.brironor.electro.utils.constant.LoginInfoFields;
import vn.calnovan.security.InvalidChecksumException;
import vn.calnovan.security.SqplayPreferenceManager;
import vn.calnovan.ui.SplayLoadParam;

public class EsLoadParams extends SplayLoadParam {
	
	public EsLoadParams(Context context) {
		super(context);
	}
	
	/**
	 * 获取tracking ES
	 * @return payment_content_level1
	 */
	public String getEsPaymentContentLevel1() {
		return getManifestEsPaymentContentLevel1();
	}
	
	/**
	 * Lấy nội dung tin nhắn từ file Manifest có tên vn.sunnet.es.param.payment_content_level1
	 * @return String
	 */
	public String getManifestEsPaymentContentLevel1() {
		return this.getManifestValue("vn.sunnet.es.param.payment_content_level1");
	}
	
	/**
	 * <p>get channel id
	 * @return int
	 */
	public int getEsChannelId() {
		return getManifestIntValue("vn.sunnet.es.param.channel_id");
	}
	
	/**
	 * <p>Taken from param vn.sunnet.es.param.game_id
	 * @return int
	 */
	public int getEsGameId() {
		return getManifestIntValue("vn.sunnet.es.param.game_id");
	}
	
	/**
	 * <p>get channelId-gameId-refcode
	 * @return String
	 */
	public String getEsDistributeUserInfo() {
		
		SqplayPreferenceManager prefMng = EsUtil.getEsPreference(mCtx);
		String refcode = null;
		// A stored refcode that fails its checksum is ignored, leaving refcode null so the
		// Manifest value is used instead.
		try {
			refcode = prefMng.getStringValue("refcode", null);
		} catch (InvalidChecksumException e) {
		}
		// fall back to the refcode from the Manifest
		if (refcode == null) {
			// The Manifest refcode is read as an int and turned into its decimal string.
			refcode = "" + getEsRefcode();
		}
		int channelId = getEsChannelId();
		int gameId = getEsGameId();
		// Example: channel 5, game 12, refcode "77" gives "5-12-77"; there are always three parts.
		return "" + channelId + "-" + gameId + "-" + refcode;
	}
	
	/**
	 * lấy refcode từ file Manifest có tên vn.sunnet.es.param.refcode
	 */
	public int getEsRefcode() {
		return getManifestIntValue("vn.sunnet.es.param.refcode");
	}
	
	/**
	 * <p>
	 * smsCode: ma sms<br/>
	 * distributorUser: channelId-gameId-refcode<br />
	 * versionName: ex. v1.1.0<br />
	 * clientName<br />
	 * deviceType
	 * </p>
	 * @return EsObject
	 */
	public EsObject getEsDistributorInfo(String sSecID) {
		EsObject esDistributorObj = new EsObject();
		
		String smsCode = getEsPaymentContentLevel1();
		// A missing Manifest entry becomes an empty string, so the smsCode key is always set.
		if (smsCode == null) {
			smsCode = "";
		}
		esDistributorObj.setString(LoginInfoFields.CUSTOM_SMS_CODE, smsCode);
		
		// format: channelId-gameId-refcode
		esDistributorObj.setString("distributorUser", getEsDistributeUserInfo());
		esDistributorObj.setString(LoginInfoFields.VERSION_NAME, getVersionName());
		
		// The caller's sSecID is sent under the clientName key.
		esDistributorObj.setString(LoginInfoFields.CLIENT_NAME, sSecID);
		// Device type is always 1 here.
		esDistributorObj.setInteger(LoginInfoFields.DEVICE_TYPE, 1);
		
		return esDistributorObj;
	}
}
