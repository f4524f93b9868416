/*
 * Prepares the coupon, scratch-card and SMS payment options for one purchase. Callers chain the
 * setters and then call the prepare methods. prepareScratch and prepareSMS both loop over the
 * payment info array, so setPaymentInfo must run first. setSmsContent builds the SMS body into
 * mSMSContent and pushes it into the scratch dialog if one exists; prepareScratch passes the same
 * field when it builds the dialog later. onResume and release forward to the SMS helper only when
 * prepareSMS created it.
 */
package vn.calnovan.yocity.payment;

import android.content.Context;
import android.view.ViewGroup;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import vn.sunnet.util.yocity.payment.sms.YoSmsCreating;
import vn.calnovan.core;
import vn.calnovan.coupon.CouponUI;
import vn.calnovan.yocity.payment.scratch.YoScratchUI;

public class YoPaymentManager extends YoBasePaymentManager implements IYoPaymentManager {
	private YoPaymentInfo[] mPaymentInfo;
	private String mstrItemProductID;

	public YoPaymentManager(Context context) {
		super(context);
	}

	public IYoPaymentManager setRecognizeCode(String recognizeCode) {
		this.mRecognizeCode = recognizeCode;
		return this;
	}

	public IYoPaymentManager setContext(Context context) {
		this.mContext = context;
		return this;
	}

	public IYoPaymentManager setPaymentListener(IYoPaymentListener listener) {
		this.mListener = listener;
		return this;
	}

	public IYoPaymentManager setPaymentInfo(YoPaymentInfo[] paymentInfo) {
		this.mPaymentInfo = paymentInfo;
		return this;
	}

	/**
	 * Passes the ID on to the coupon UI that prepareCoupon builds, replacing the one taken from
	 * core.param there.
	 */
	public void setItemProductID(String strItemProductID) {
		this.mstrItemProductID = strItemProductID;
		mCouponUI.setProductID(mstrItemProductID);
	}

	public void prepareCoupon(int layoutMain, ViewGroup viewGroup,
			int codeID, int descriptionID, String strDescription) {
		mCouponUI = new CouponUI(mContext, layoutMain, viewGroup);
		mCouponUI.setProductID(core.param.getItemProductID());
		mCouponUI.setViewID(codeID, descriptionID);
		mCouponUI.createCouponDialog();
		mstrCouponDescription = strDescription;
	}

	public void prepareScratch(int layoutID, ViewGroup viewGroup,
			int codeViewID, int intVinaViewID, int intMobiViewID,
			int intViettelViewID, int intTableRowSeriID, int seriViewID,
			int descriptionViewID, String strDescription) {
		mScratchUI = new YoScratchUI(mContext, layoutID, viewGroup, mSMSContent);
		mScratchUI.setViewID(codeViewID, intVinaViewID, intMobiViewID,
				intViettelViewID, intTableRowSeriID, seriViewID,
				descriptionViewID);
		if (mScratchUI != null && mSMSContent != null) {
			mScratchUI.setProductDescription(mSMSContent);
		}
		mScratchUI.createScratchDialog();
		mstrScratchDescription = strDescription;

		// The radio buttons are bound inside createScratchDialog, which also hides all of them, so
		// this loop must come after it. Each entry with kind 1 to 3 reveals its provider; kind 0
		// entries are the ones prepareSMS reads.
		for (int i = 0; i < mPaymentInfo.length; i++) {
			YoPaymentInfo paymentInfo = mPaymentInfo[i];
			if (paymentInfo.kind >= 1) {
				mScratchUI.showProvider(paymentInfo.kind);
			}
		}
	}

	public void prepareSMS() {
		if(core.param.canSendSMSWithoutPermission())
		{
			mSmsCreating = new YoSmsCreating(mContext, this, mRecognizeCode,
					mRecognizeCode);
			mSmsCreating.setDimissDialogOnSend(false);

			// Groups thousands, e.g. 10000 prints as 10,000 under an English locale.
			NumberFormat formatter = new DecimalFormat("###,###");
			mSMSNumber = core.param.getYocitySMSNumber();
	
			// Uses the first kind-0 entry whose master string has '7' as its second character. Its
			// master becomes the SMS number only when core.param gave none, and its realMoney and
			// money fill the confirmation text.
			for (int i = 0; i < mPaymentInfo.length; i++) {
				if (mPaymentInfo[i].kind == 0)
					if (mPaymentInfo[i].master.charAt(1) == '7') {
						if (mSMSNumber == null || "".equals(mSMSNumber)) {
							mSMSNumber = mPaymentInfo[i].master;
						}
						mstrSMSDescription = "Bạn có muốn mua "
								+ formatter.format(mPaymentInfo[i].realMoney)
								+ " Gold bằng tin nhắn "
								+ formatter.format(mPaymentInfo[i].money)
								+ "VNĐ không?\n Hoặc nhấn khác để sử dụng các hình thức thanh toán ưu đãi hơn.";
	
						break;
					}
			}
		}
	}

	public void setSmsContent(String usename, String slaveID) {
		String refCode = core.param.getYocityRefCode();
		String syntax = core.param.getYocityPaymentContentLevel1();
		// Falls back to the first payment entry's syntax when no level-1 content is configured.
		if(syntax==null || syntax.equals("")){
			syntax= mPaymentInfo[0].Syntax;
		}
		// With user "u1", slave "9" and ref "R" the second part is "u1@R 9"; without a ref code it
		// is "u1 9".
		if(refCode == null || "".equals(refCode)){
			setPaymentContent(syntax, usename + " " + slaveID);
		}else{
			setPaymentContent(syntax, usename + "@" + refCode + " " + slaveID);
		}
	}

	private void setPaymentContent(String code, String level2) {
		String channelID = core.param.getChannelID();
		// Channels "1" and "2" are glued to the code: code "ABC", channel "1" and level2 "u1 9"
		// give "ABC1 u1 9". Any other channel gives "ABC u1 9".
		if("1".equals(channelID) || "2".equals(channelID))
		{
			mSMSContent = code + channelID + " " + level2;
		}else{
			mSMSContent = code + " " + level2;
		}
		if (mScratchUI != null)
			mScratchUI.setProductDescription(mSMSContent);
	}

	@Override
	public void onResume() {
		if (mSmsCreating != null)
			mSmsCreating.prepareSMS();
	}

	@Override
	public void release() {
		if (mSmsCreating != null)
			mSmsCreating.release();
	}
}
