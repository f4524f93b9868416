package vn.brironor.electro.payment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.electrotank.electroserver5.client.extensions.api.value.EsObject;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import vn.brironor.electro.payment.card.EsCardUI;
import vn.brironor.electro.payment.dialogs.EsMethodListDialog;
import vn.brironor.electro.payment.scratch.EsCardDetailRInfo;
import vn.brironor.electro.payment.scratch.EsCardListRInfo;
import vn.brironor.electro.payment.scratch.EsConfirmRInfo;
import vn.brironor.electro.payment.scratch.EsMethodListRInfo;
import vn.brironor.electro.payment.sms.EsSmsCreating;
import vn.brironor.electro.utils.EsLoadParams;
import vn.calnovan.core;
import vn.calnovan.coupon.CouponUI;

/**
 * Payment manager holding the layout and view ids of the payment dialogs
 * (method list, card list, card detail, confirm and coupon).
 * 
 * Payment Types: SMS Charging, WAP Charging, Card (Scratch/Coupon).
 * It helps user to select an appropriate payment and starts the selected payment.
 */
public class EsPaymentManager extends EsBasePaymentManager implements IEsPaymentManager {

	// Used for store all the payment information
	private EsObject[] mPaymentInfo;
	private EsObject smsPayment;

	private String mstrItemProductID;

	private String mGameDescription = null;
	/**
	 * User Referal Code for coupon/promotional code.
	 */
	private String mRefcode;

	/**
	 * Constructor for EsPaymentManager
	 * 
	 * @param context
	 *            : This is the {@link Context} object, which is used to indicate the context of current activity 
	 *            which will have payment gateway.
	 */
	public EsPaymentManager(Context context) {
		super(context);
	}
	
	/**
	 * To set the item product id.
	 * @param strItemProductID
	 */
	public void setItemProductID(String strItemProductID) {
		// mCouponUI must already exist, so call prepareCoupon first. This replaces the product id
		// that prepareCoupon took from core.param.
		mstrItemProductID = strItemProductID;
		
		// Set the item product id to the coupon ui manager.
		mCouponUI.setProductID(mstrItemProductID);
	}
	
	/**
	 * To prepare the view stuff for coupon dialog.
	 */
	public void prepareCoupon(int idMainLayout, ViewGroup root,
			int idCodeString, int idDescription, String strDescription) {
		mCouponUI = new CouponUI(mContext, idMainLayout, root);
		// Starts from the global product id; setItemProductID can replace it later.
		mCouponUI.setProductID(core.param.getItemProductID());
		mCouponUI.setViewID(idCodeString, idDescription);
		
		mCouponUI.createCouponDialog();
		
		mstrCouponDescription = strDescription;
	}

	/**
	 * The method used to prepare the method list dialog.
	 * @param idMethodListDialog : Layout id for the method list dialog.
	 * @param idCloseButton : Id for the close button.
	 * @param idSMSButton : Id for the sms button.
	 * @param idWapChargingButton : Id for the wap charging button.
	 * @param idCardButton : Id for the card button.
	 * @param idTitle : Id for the title TextView.
	 * @param idSmsItem : Id for the sms item TextView.
	 * @param idWapchargingItem : Id for the wap charging item TextView.
	 * @param idCardItem : Id for the card item TextView.
	 * @param idCaption : Id for the caption TextView.
	 * @param smsDescriptionId : String id for the sms item.
	 * @param wapchargingDescriptionId : String id for the wap charging item.
	 * @param cardDescriptionId : String id for the card item.
	 */
	public void prepareMethodList(int idMethodListDialog,
			int idCloseButton, int idSMSButton, int idWapChargingButton,
			int idCardButton, int idTitle, int idSmsItem,
			int idWapchargingItem, int idCardItem, int idCaption,
			int smsDescriptionId, int wapchargingDescriptionId,
			int cardDescriptionId) {
		
		methodListDialog = new EsMethodListDialog(mContext);
		methodListDialog.prepare(idMethodListDialog, idCloseButton, idSMSButton,
				idWapChargingButton, idCardButton, idTitle, idSmsItem,
				idWapchargingItem, idCardItem, idCaption, smsDescriptionId,
				wapchargingDescriptionId, cardDescriptionId);

		// mRecognizeCode is read at click time, so the latest value set through setRecognizeCode
		// is used.
		methodListDialog.setSmsClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showNewSMSPayment(mRecognizeCode);

				methodListDialog.dismiss();
			}
		});

		methodListDialog.setWapChargingClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				methodListDialog.dismiss();
			}
		});

		methodListDialog.setCardClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showCardPayment(mRecognizeCode);

				methodListDialog.dismiss();
			}
		});
	}
	
	/**
	 * Prepare the card list.
	 * @param idCardListDialog : Id for the card list dialog.
	 * @param idCloseButton : Id for the close button.
	 * @param idVinaButton : Id for the vina button.
	 * @param idMobiButton : Id for the mobi button.
	 * @param idViettelButton : Id for the viettel button.
	 * @param idQplayButton : Id for the qplay button.
	 * @param idTitle : Id for the title TextView.
	 * @param idVinaItem : Id for the vina item TextView.
	 * @param idMobiItem : Id for the mobi item TextView.
	 * @param idViettelItem : Id for the viettel item TextView.
	 * @param idQplayItem : Id for the qplay item TextView.
	 * @param idCaption : Id for the caption item TextView.
	 * @param strDescription : The description of the card item.
	 */
	public void prepareCardList(int idCardListDialog, int idCloseButton,
			int idVinaButton, int idMobiButton, int idViettelButton,
			int idQplayButton, int idTitle, int idVinaItem, int idMobiItem,
			int idViettelItem, int idQplayItem, int idCaption,
			String strDescription) {
		// Without scratch or coupon support no card UI is created, and later card and confirm
		// calls skip it.
		if(core.param.hasScratch() || core.param.hasCoupon()) {
			// Create card list ui manager.
			mCardUI = new EsCardUI(mContext, mSMSContent);
			
			// Set the item product id for card payment.
			mCardUI.setProductID(core.param.getItemProductID());
			
			mCardUI.setMainViewID(idCardListDialog, idCloseButton, idVinaButton,
					idMobiButton, idViettelButton, idQplayButton, idTitle,
					idVinaItem, idMobiItem, idViettelItem, idQplayItem,
					idCaption);
			
			mCardUI.createCardListDialog();
			
			mstrCardDescription = strDescription;
		}
	}
	
	/**
	 * Prepare the card detail dialog.
	 * @param idLayout
	 * @param idCloseButton
	 * @param idClearButton
	 * @param idTopupButton
	 * @param idTitle
	 * @param idEditCardCode
	 * @param idEditCardSeri
	 * @param idTextViewQplayDescription
	 * @param idMessage
	 * @param idVinaString
	 * @param idMobiString
	 * @param idViettelString
	 * @param idQplayString
	 */
	public void prepareCardDetailDialog(int idLayout,
			int idCloseButton, int idClearButton, int idTopupButton,
			int idTitle, int idEditCardCode, int idEditCardSeri,
			int idTextViewQplayDescription, int idMessage, int idVinaString,
			int idMobiString, int idViettelString, int idQplayString) {
		if(core.param.hasScratch() || core.param.hasCoupon()) {
			
			// prepareCardList may not have run, so the card UI is created here on demand.
			if(mCardUI == null) {
				mCardUI = new EsCardUI(mContext, mSMSContent);
				
				// Set the item product id for card payment.
				mCardUI.setProductID(core.param.getItemProductID());
			}
			
			mCardUI.setCardDetailDialogId(idLayout, idCloseButton,
					idClearButton, idTopupButton, idTitle, idEditCardCode,
					idEditCardSeri, idTextViewQplayDescription, idMessage,
					idVinaString, idMobiString, idViettelString, idQplayString);
			
			// Create the card detail dialog.
			mCardUI.createCardDetailDialog();
		}
	}
	
	/**
	 * To prepare the confirm dialog id.
	 * @param idConfirmDialog : The confirm dialog layout id.
	 * @param idClose : Id for the close button.
	 * @param idOk : Id for the ok button.
	 * @param idCancel : Id for the cancel button.
	 * @param idTitle : Id for the title TextView.
	 * @param idMessage : Id for the message TextView.
	 */
	public void prepareConfirmDialog(int idConfirmDialog, int idClose,
			int idOk, int idCancel, int idTitle, int idMessage) {
		// Set the view ids for confirm dialog.
		confirmLayoutId = idConfirmDialog;
		// These ids are kept so prepareSMS can apply them to an SMS creator made later.
		confirmCloseBtnId = idClose;
		confirmOkBtnId = idOk;
		confirmCancelBtnId = idCancel;
		confirmTitleId = idTitle;
		confirmMessageId = idMessage;
		
		/* 
		 * mSmsCreating may not be created yet; the stored ids are applied
		 * again in prepareSMS.
		 */
		if(mSmsCreating != null) {
			mSmsCreating.prepareDialog(idConfirmDialog, idClose, idOk, idCancel, idTitle, idMessage);
		}
		
		// The card UI only gets these ids if a card prepare ran before this call. They are not
		// stored for it, so call prepareConfirm after the card prepares.
		if(mCardUI != null) {
			// Set the view ids for confirm dialog.
			mCardUI.prepareConfirmDialog(idConfirmDialog, idClose, idOk, idCancel, idTitle, idMessage);
		}
	}

	@Override
	public EsPaymentManager prepareMethodList(EsMethodListRInfo poResInfo) {
		// A null info is a no-op; this is still returned so chaining continues.
		if(poResInfo != null) {
			prepareMethodList(poResInfo.layoutFileId, poResInfo.btnClose, poResInfo.btnSms, poResInfo.btnWabCharging, poResInfo.btnCard, poResInfo.tvTitle,
					poResInfo.tvSmsItem, poResInfo.tvWapchargingItem,
					poResInfo.tvCardItem, poResInfo.tvCaption,
					poResInfo.strSmsItem, poResInfo.strWapchargingItem,
					poResInfo.strCardItem);
		}
		
		return this;
	}
	
	@Override
	public IEsPaymentManager prepareCardList(EsCardListRInfo poResInfo) {
		if(poResInfo != null) {
			prepareCardList(poResInfo.layoutFileId, poResInfo.btnClose, poResInfo.btnVina,
					poResInfo.btnMobi, poResInfo.btnViettel, poResInfo.btnQplay,
					poResInfo.tvTitle, poResInfo.tvVinaItem, poResInfo.tvMobiItem,
					poResInfo.tvViettelItem, poResInfo.tvQplayItem, poResInfo.tvCaption,
					mContext.getString(poResInfo.strDescription));
		}
		
		return this;
	}
	
	@Override
	public IEsPaymentManager prepareCardDetail(EsCardDetailRInfo poResInfo) {
		if(poResInfo != null) {
			prepareCardDetailDialog(poResInfo.layoutFileId, poResInfo.btnClose, poResInfo.btnClear,
					poResInfo.btnTopup, poResInfo.tvTitle, poResInfo.edtCode,
					poResInfo.edtSeri, poResInfo.tvQplayDescription,
					poResInfo.tvMessage, poResInfo.strPaymentVina,
					poResInfo.strPaymentMobi, poResInfo.strPaymentViettel,
					poResInfo.strPaymentQplay);
		}
		
		return this;
	}
	
	@Override
	public IEsPaymentManager prepareConfirm(EsConfirmRInfo poResInfo) {
		if(poResInfo != null) {
			prepareConfirmDialog(poResInfo.layoutFileId, poResInfo.btnClose, poResInfo.btnOk,
					poResInfo.btnCancel, poResInfo.tvTitle, poResInfo.tvMessage);
		}
		
		return this;
	}
	
	@Override
	public void prepareSMS() {
		// Both the extra code and the extra value take the current recognize code. A reused
		// creator also gets the current context.
		if(core.param.canSendSMSWithoutPermission()) {
			// Create or update the SMS creator.
			if(mSmsCreating == null) {
				mSmsCreating = new EsSmsCreating(mContext, this,
						mRecognizeCode, mRecognizeCode);
			} else {
				mSmsCreating.setContext(mContext)
						.setExtraCode(mRecognizeCode)
						.setExtraValue(mRecognizeCode);
			}

			// The SMS creator is told not to dismiss its dialog on send.
			mSmsCreating.setDimissDialogOnSend(false);

			// If the confirm dialog has been prepared.
			if (confirmLayoutId >= 0) {
				// Prepare the dialog with the information.
				mSmsCreating.prepareDialog(confirmLayoutId, confirmCloseBtnId,
						confirmOkBtnId, confirmCancelBtnId, confirmTitleId,
						confirmMessageId);
			}
		}
		
		// Money value with thousands separators.
		NumberFormat formatter = new DecimalFormat("###,###");

		// Traverse through the list of all the payment to find the first SMS payment. 
		for (int i = 0; i < mPaymentInfo.length; i++) {
			if (mPaymentInfo[i].getInteger(EsPaymentFields.PAYMENT_TYPE) == EsPaymentFields.TYPE_SMS) {
				smsPayment = mPaymentInfo[i];
				mSMSNumber = smsPayment.getString(EsPaymentFields.SMS_NUMBER);
				mstrSMSDescription = "Bạn có muốn mua 18 Ngọc bằng tin nhắn "
						+ formatter.format(smsPayment.getInteger(EsPaymentFields.SMS_MONEY_VALUE)) + "VNĐ không?";
				break;
			}
		}
	}
	
	@Override
	public void setSmsContent(String userName, String description,
			String pushMsg, String addition) {
		
		// Fall back to the given description when no level-2 content is set.
		mGameDescription = core.param.getPaymentContentLevel2();
		// The configured level-2 content takes priority over the caller's description.
		if(mGameDescription == null) {
			mGameDescription = description;
		}
		
		String prefix1 = new EsLoadParams(mContext).getEsPaymentContentLevel1();
		// Fall back to the prefix of the SMS payment info.
		if(prefix1 == null && smsPayment != null) {
			prefix1 = smsPayment.getString(EsPaymentFields.SMS_PREFIX);
		}
		
		// Combine the final sms payment content.
		if(smsPayment != null) {
			setPaymentContent(prefix1,
					mGameDescription + " "
							+ userName
							+ (pushMsg != null ? "@" + pushMsg : "") + " "
							+ addition);
		}
		
		if(mScratchUI != null) {
			mScratchUI.setUserName(userName);
		}
		
		if(mCardUI != null) {
			mCardUI.setUserName(userName);
		}
	}
	
	@Override
	public void setPaymentContent(String prefix1, String prefix2) {
		
		// For channel "0" or "1" the channel id is put right after prefix1 with no space: "AB",
		// "1", "g bob" gives "AB1 g bob". Other channels give "AB g bob".
		if("0".equals(core.param.getChannelID()) || "1".equals(core.param.getChannelID())) {
			mSMSContent = prefix1 + core.param.getChannelID() + " " + prefix2;
		} else {
			mSMSContent = prefix1 + " " + prefix2;
		}
		
		// The scratch and card UIs use the same text as their product description.
		if(mScratchUI != null) {
			mScratchUI.setProductDescription(mSMSContent);
		}
		
		if(mCardUI != null) {
			mCardUI.setProductDescription(mSMSContent);
		}
	}

	@Override
	public void onResume() {
		// Rebuilds the SMS state when the screen resumes, only if prepareSMS created a creator.
		if(mSmsCreating != null) {
			mSmsCreating.prepareSMS();
		}
	}

	@Override
	public void release() {
		if(mSmsCreating != null) {
			mSmsCreating.release();
		}
	}


    @Override
    public IEsPaymentManager setContext(Activity activity) {
        // Only mContext changes here. An SMS creator that already exists gets the new context on
        // the next prepareSMS.
        mContext = activity;
        return this;
    }

    @Override
    public IEsPaymentManager setRecognizeCode(String recognizeId) {
        this.mRecognizeCode = recognizeId;
        return this;
    }

    @Override
    public IEsPaymentManager setPaymentListener(EsPaymentEventListener eventListener) {
        this.mEvent = eventListener;
        return this;
    }

	@Override
	public void setSmsDescription(String strDescription) {
		mstrSMSDescription = strDescription;
	}

	@Override
	public void setScratchDescription(String strDescription) {
		mstrScratchDescription = strDescription;
	}

	@Override
	public IEsPaymentManager setPaymentInfo(EsObject[] arrEsObject) {
		mPaymentInfo = arrEsObject;
		return this;
	}
}
