/*
 * Runs a card top-up flow. A list dialog picks a card type, a detail dialog takes the code and
 * serial, and the input is checked locally before a scratch request goes through EsScratchAdapter.
 * Calls must come in order: setMainViewID, setCardDetailDialogId and prepareConfirmDialog build
 * the dialogs. createCardListDialog and createCardDetailDialog wire them. showCardListDialog
 * starts each round. Results come back through the scratch and coupon callbacks, which show a
 * ConfirmDialog or pass the result on to the caller's listeners. A static count of wrong codes,
 * shared by all instances, locks input for 30 minutes after three wrong codes.
 */
package vn.brironor.electro.payment.card;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Pattern;

import vn.brironor.electro.payment.coupon.EsCouponListener;
import vn.brironor.electro.payment.dialogs.EsCardDetailDialog;
import vn.brironor.electro.payment.dialogs.EsCardListDialog;
import vn.brironor.electro.payment.scratch.EsScratchAdapter;
import vn.brironor.electro.payment.scratch.EsScratchListener;
import vn.calnovan.core;
import vn.calnovan.coupon.CouponClient;
import vn.calnovan.network.NetworkUtil;
import vn.calnovan.payment.dialogs.CardDetailDialog;
import vn.calnovan.payment.dialogs.CardListDialog;
import vn.calnovan.payment.dialogs.ConfirmDialog;
import vn.calnovan.payment.dialogs.DialogEventListener;
import vn.calnovan.payment.dialogs.TemplateDialog;
import vn.calnovan.ui.SplayLoadParam;

public class EsCardUI implements DialogInterface.OnClickListener, EsScratchListener, EsCouponListener, DialogEventListener
{
	/**
	 * Lockout window in milliseconds, 1000 * 60 * 30 = 1,800,000.
	 */
	private static final long MILISECONDS_30_MINS = 1000*60*30;
	/**
	 * Static, so the wrong-code count carries over across every EsCardUI in the process. Result
	 * codes 5 and 6 raise it, and validSystax or onCouponSuccess reset it to zero.
	 */
	private static int sintWrongTimes = 0;
	/**
	 * Time in milliseconds of the last wrong code or reset. validSystax measures the lockout
	 * window from it.
	 */
	private static long sintLastWrongTimes;
	
	private boolean mblnShowOtherButton = true;
    private String mstrDescription = "", mstrPreDescription = "";
    private String mstrProductDescription = "ANDROID", mstrWaiting = "Vui lòng đợi ...";
    private Activity mContext;
    private String mUsername, mstrProductID;
    /**
     * Top-up button of the detail dialog, fetched in createCardDetailDialog. showCardListDialog
     * replaces its click listener each time it runs.
     */
    private View mbtnPositive;
    private TextView tvDescription;
    private EditText txtCode, txtSeri;
    private String mstrQplayContentLevel1, mstrSmsNumber;
    private boolean mblnShowSMSInstruction;
    private AlertDialog qplaySmsDialog;
    private SplayLoadParam mLoadParam;
    private int mMainLayoutID;
 	private CouponClient couponClient;

 	private EsScratchAdapter scratchAdapter;
 	private EsScratchListener mScratchEvent;
 	private EsCouponListener mCouponEvent;

 	private EsCardListDialog cardListDialog;
 	private EsCardDetailDialog cardDetailDialog;
    
 	/**
 	 * Builds no dialogs; the setters and create methods below must run before showCardListDialog.
 	 * SplayLoadParam is read later to decide which card types are offered.
 	 */
 	public EsCardUI(Activity context, String productDescription)
    {
        mContext = context;
        mstrProductDescription = productDescription;
        mLoadParam = new SplayLoadParam(context);
    }

    /**
     * Creates the list dialog and hides every entry. Vina, Mobi and Viettel are shown again only
     * when scratch is enabled; the QPLAY entry stays hidden after this call.
     */
    public void setMainViewID(int layoutId, int closeBtnId, int vinaBtnId, int mobiBtnId, int viettelBtnId, int qplayBtnId, 
    		int titleId, int vinaTextId, int mobiTextId, int viettelTextId, int qplayTextId, int captionId)
    {
    	cardListDialog = new EsCardListDialog(mContext);
    	cardListDialog.prepare(layoutId, closeBtnId, vinaBtnId, mobiBtnId, viettelBtnId, qplayBtnId, 
    			titleId, vinaTextId, mobiTextId, viettelTextId, qplayTextId, captionId);
    	cardListDialog.hideAll();
    	if(mLoadParam.hasScratch())
    	{
    		cardListDialog.showVina();
    		cardListDialog.showMobi();
    		cardListDialog.showViettel();
    	}
    	
    	
    }

    /**
     * Creates the detail dialog from the given layout and view ids. createCardDetailDialog needs
     * this to have run first.
     */
    public void setCardDetailDialogId(int layoutId, int closeBtnId, int clearBtnId, int topUpBtnId, int titleId,
    		int codeTextId, int seriTextId, int qplayDesTextId, int messageTextId, int idVinaString, int idMobiString, int idViettelString, int idQplayString)
    {
    	cardDetailDialog = new EsCardDetailDialog(mContext);
    	cardDetailDialog.prepare(layoutId, closeBtnId, clearBtnId, topUpBtnId, titleId, codeTextId, seriTextId, qplayDesTextId, messageTextId, idVinaString, idMobiString, idViettelString, idQplayString);
    }
    
    public void setString(String title, String strDescription, String scratchButton, String cancelButton, String otherButton, String strWaiting, String strProductDescription)
    {
    	mstrDescription = strDescription;
    	mstrWaiting = strWaiting;
    }

     
    public void setProductDescription(String strProductDescription)
    {
        mstrProductDescription = strProductDescription;
    }
    
    public void setDescription(String strDescription)
    {
        mstrDescription = strDescription;
    }

    public void setPreDescription(String strPreDescription)
    {
        mstrPreDescription = strPreDescription;
    }

    /**
     * Each handler closes the list and opens the detail dialog for its card type. Carrier handlers
     * are attached only when scratch is enabled, and QPLAY only when coupons are enabled. Needs
     * setMainViewID first, because cardListDialog is created there.
     */
    public void createCardListDialog()
    {
    	cardListDialog.setEventListener(this);
    	if(mLoadParam.hasScratch())
    	{
    	cardListDialog.setVinaClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				cardListDialog.forceDismiss();
				cardDetailDialog.show(CardDetailDialog.CardType.VINA);
			}
		});
    	
    	cardListDialog.setMobiClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				cardListDialog.forceDismiss();
				cardDetailDialog.show(CardDetailDialog.CardType.MOBI);
			}
		});
    	
    	cardListDialog.setViettelClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				cardListDialog.forceDismiss();
				cardDetailDialog.show(CardDetailDialog.CardType.VIETTEL);
			}
		});
    	}
    	if(mLoadParam.hasCoupon())
    	{
    		cardListDialog.setQplayClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				cardListDialog.forceDismiss();
				cardDetailDialog.show(CardDetailDialog.CardType.QPLAY);
			}
    		});
    	}
    	
    	mstrSmsNumber = core.param.getSMSNumber();
    }
    
    /**
     * Caches the detail dialog's views for validation, clearing and the description text. It must
     * run before showCardListDialog, which uses txtCode, txtSeri, tvDescription and mbtnPositive.
     */
    public void createCardDetailDialog()
    {
    	cardDetailDialog.setEventListener(this);
    	tvDescription = cardDetailDialog.getDescriptionTextView();
        txtCode = cardDetailDialog.getCodeTextView();
        txtSeri = cardDetailDialog.getSeriTextView();

        tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
        mbtnPositive = cardDetailDialog.getPositiveButton();
        mstrQplayContentLevel1 = core.param.getPaymentContentQplayLevel1();
        mstrSmsNumber = core.param.getSMSNumber();
    }
    
    public void setUserName(String username)
    {
        mUsername = username;
    }
    
    public void setProductID(String strProductID)
    {
        mstrProductID = strProductID;
    }
    /**
     * Rewrites the description only when the SMS hint is asked for and the QPLAY content is not
     * blank. Otherwise the text view keeps whatever it showed before.
     */
    private void showDescription(boolean showSMSInstruction) {
        mblnShowSMSInstruction = showSMSInstruction;
        if (showSMSInstruction
                && !(mstrQplayContentLevel1 == null
                || mstrQplayContentLevel1.trim().equals(""))) {
            tvDescription
                    .setText(Html
                            .fromHtml("<font color='#00ffff'>Mua thẻ QPlay nhận ngay từ hộp thư SMS bằng cách NHẤN VÀO ĐÂY, hoặc soạn tin:</font><br/><font color='#ffffff'>"
                                    + mstrQplayContentLevel1
                                    + "</font> <font color='#00ffff'>gửi</font> <font color='#ffffff'>"
                                    + mstrSmsNumber + "</font>"));

            // make the "NHẤN VÀO ĐÂY" part of the text a white link that opens the SMS composer
            Spannable spans = (Spannable) tvDescription.getText();
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openQplaySms();
                }
            };

            // Offsets 49 to 61 count characters of the rendered text, with the tags already
            // dropped, not of the HTML source. Changing the leading sentence means recounting
            // them. The cast above relies on the movement method set in createCardDetailDialog,
            // which makes TextView keep its text spannable.
            spans.setSpan(clickSpan, 49, 61, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spans.setSpan(new ForegroundColorSpan(Color.WHITE), 49, 61,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            
        } 
    }
    /**
     * Opens the SMS composer addressed to the configured number. The body is the level-1 content,
     * a space, then the level-2 content.
     */
    private void openQplaySms() {

        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.setData(Uri.parse("sms:" + mstrSmsNumber));
        smsIntent.putExtra("sms_body", mstrQplayContentLevel1 + " "
                + core.param.getPaymentContentLevel2());
        mContext.startActivity(smsIntent);
    }

    /**
     * Resets both fields and switches the code field to upper-case letter input. It then restores
     * the description and the detail dialog's message for a fresh attempt.
     */
    private void clearInput() {

        txtCode.setText("");
        txtSeri.setText("");
        txtCode.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        showDescription(true);
        cardDetailDialog.setMessage(mstrDescription);
    }

    /**
     * Same as the four-argument form, with the SMS dialog flag set to true.
     */
    public void showCardListDialog(EsScratchListener scratchEvent, EsCouponListener couponEvent, String strDescription)
    {
        showCardListDialog(scratchEvent, couponEvent, strDescription, true);
    }

    /**
     * Stores the caller's listeners and description for later callbacks. It shows the list, clears
     * old input and rebinds the top-up button. onDialogClose calls this again whenever the detail
     * dialog closes.
     */
    public void showCardListDialog(EsScratchListener scratchEvent, EsCouponListener couponEvent, String strDescription, boolean showSmsDialog)
    {
        mScratchEvent = scratchEvent;
        mCouponEvent = couponEvent;
        mstrDescription = strDescription;
        
        cardListDialog.show();
        
        clearInput();
        mbtnPositive.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // validSystax runs first, so a QPLAY card still gets its validation messages, but
                // no scratch request is sent from here. The adapter is created once on first use
                // and reused afterwards.
                if (validSystax() && !cardDetailDialog.getCardType().equals(CardDetailDialog.CardType.QPLAY))
                {
                	if (scratchAdapter == null)
                        scratchAdapter = new EsScratchAdapter(mContext, EsCardUI.this);
                    String strScratchCode = txtCode.getText().toString().trim();
                    String strScratchSerial = txtSeri.getText().toString().trim();
                    
                    // Maps the card type to the issuer code sent with the request. MOBI gives
                    // "MOBI", VIETTEL gives "VT", and anything else falls back to "VINA".
                    String strIssue = "VINA";
                    switch (cardDetailDialog.getCardType()) {
                	case MOBI:
                		strIssue = "MOBI";
                		break;
                	case VIETTEL:
                		strIssue = "VT";
                		break;
                	default:
                		break;
                    }
                    
                    scratchAdapter.request(strIssue, strScratchCode, strScratchSerial, mUsername, mstrProductDescription);
                }
            }
        });

        if (showSmsDialog) {
            showQplaySmsDialog();
        }

    }

    private void showQplaySmsDialog() {

    }

    /**
     * Handles AlertDialog-style buttons. Negative reports onScratchDeny(0, 1, null), neutral
     * reports onScratchNeural(0, 1, null), and positive does nothing. Each report happens only if
     * a scratch listener is set.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            case AlertDialog.BUTTON_POSITIVE:
                break;
                
            case AlertDialog.BUTTON_NEGATIVE:
                if (mScratchEvent != null)
                    mScratchEvent.onScratchDeny(0, 1, null);
                break;
                
            case AlertDialog.BUTTON_NEUTRAL:
                if (mScratchEvent != null)
                    mScratchEvent.onScratchNeural(0, 1, null);
                break;
        }
    }
	@Override
	public void onScratchNeural(int value, int resultCode, String resultString) {
		
		
	}


	/**
	 * Picks the message from resultCode. Code 0 shows the server's own text, 2 is a server error,
	 * 3 is a network error, and 5 and 6 mean the card is invalid or already used. Any other code
	 * sets no message.
	 */
	@Override
	public void onScratchFailure(int value, int resultCode, String resultString) {
		 final ConfirmDialog dialog = initConfirmDialog();
		switch (resultCode)
        {
            case 0:
            	dialog.setMessage(resultString);
                break;
            case 2:
                dialog.setMessage("Lỗi server, mời bạn quay lại sau!");
                break;
                
            case 3:
                dialog.setMessage("Lỗi kết nối mạng, bạn hãy bật mạng internet lên (Wifi/3G/GPRS)!");
                break;
                
            case 5:
                dialog.setMessage("Thẻ không tồn tại hoặc đã được sử dụng!");
                // Only codes 5 and 6 count toward the lockout, and each stamps the time that the
                // 30-minute window is measured from.
                sintWrongTimes++;
                sintLastWrongTimes = System.currentTimeMillis();
                break;
            case 6: {
                dialog.setMessage("Thẻ đã được sử dụng!");
                sintWrongTimes++;
                sintLastWrongTimes = System.currentTimeMillis();
            }
                break;
        }
		 dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		 
		 // The failure notice only needs acknowledging, so only the OK button stays visible.
		 dialog.getNegativeButton().setVisibility(View.GONE);
		 dialog.show();
	}

	/**
	 * Closes the detail dialog and clears the fields, checking each for null in case
	 * createCardDetailDialog never ran. With no caller listener it shows its own success notice;
	 * otherwise the caller gets the result and no notice appears.
	 */
	@Override
	public void onScratchSuccess(int value, int resultCode, String resultString) {
		cardDetailDialog.forceDismiss();
		
		if(txtCode!=null)
			txtCode.setText("");
		if(txtSeri!=null)
		txtSeri.setText("");
		
		if(mScratchEvent == null)
		{
			final ConfirmDialog dialog = initConfirmDialog();
	        dialog.setMessage("Nạp thẻ thành công!\nVui lòng giữ lại thẻ để đối chiếu!");
	        
	        dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
	        
	        dialog.getNegativeButton().setVisibility(View.GONE);
	        dialog.show();
		}
		else
		{
			mScratchEvent.onScratchSuccess(value, resultCode, resultString);
		}
	}


	@Override
	public void onScratchDeny(int value, int resultCode, String resultString) {}

	/**
	 * Returns true only when the network is up, no lockout is active and the fields match the card
	 * type's format. Each failing check focuses the bad field, where applicable, and shows a
	 * single-button ConfirmDialog before returning false.
	 */
	public boolean validSystax()
    {
		boolean valid = false;
        String strScratchCode = txtCode.getText().toString().trim();
        String strScratchSeri = txtSeri.getText().toString().trim();

        final ConfirmDialog dialog = initConfirmDialog();
        dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        dialog.getNegativeButton().setVisibility(View.GONE);
        // The network check comes first, so nothing else is checked while offline.
        if (!NetworkUtil.haveInternet(mContext)) {
            dialog.setMessage("Không tìm thấy kết nối mạng Internet! Bạn phải bật mạng Internet lên (Wifi/3G/GPRS)");
            dialog.show();
        } else {
            // The lockout applies once three or more wrong codes have been recorded. It uses the
            // absolute time difference, so a stamp later than the current clock is treated as a
            // distance too.
            if (sintWrongTimes >= 3) {
                long intCurrentTimes = System.currentTimeMillis();
				if (Math.abs(sintLastWrongTimes - intCurrentTimes) < MILISECONDS_30_MINS) {
					// Remaining minutes, rounded up by adding one. For example, 10 minutes after
					// the last wrong code: (1,800,000 − 600,000) / 1000 / 60 + 1 = 21 minutes.
					long remainTimes = ((MILISECONDS_30_MINS - Math
							.abs(sintLastWrongTimes - intCurrentTimes)) / 1000)
							/ 60 + 1;
					// Clamps the shown figure to between 1 and 30 minutes.
					if (remainTimes > 30)
						remainTimes = 30;
					if (remainTimes <= 0) {
						remainTimes = 1;
					}
					dialog.setMessage("Bạn nhập sai quá 3 lần liên tiếp. Mời bạn quay lại sau "
							+ remainTimes + " phút!");
					dialog.show();
					return valid;
				}
            	else
            	{
            		// The window has passed, so the count starts over from zero and the code is
            		// checked normally.
            		sintWrongTimes = 0;
            		sintLastWrongTimes = System.currentTimeMillis();
            	}
            }
            if (strScratchCode == null || "".equals(strScratchCode)) {
                txtCode.requestFocus();
                dialog.setMessage("Mã số thẻ cào không được để trống!");
                dialog.show();
                return valid;
            } else {

                // Carrier cards need a 12 to 14 digit code and a serial of at least 9 letters or
                // digits. For example, a 13-digit code with serial "AB1234567" passes, but a code
                // of "12345678901" fails on length.
                if (!cardDetailDialog.getCardType().equals(CardDetailDialog.CardType.QPLAY)) {
                    if ((strScratchCode.length() < 12)
                            || (strScratchCode.length() > 14)) {
                        // show invalid wrong code
                        txtCode.requestFocus();
                        dialog.setMessage("Mã số thẻ cào phải dài 12 đến 14 chữ số!");
                        dialog.show();
                        return valid;
                    } else if (!Pattern.matches("^\\d+$", strScratchCode)) {
                        txtCode.requestFocus();
                        dialog.setMessage("Mã số thẻ cào phải là chữ số!");
                        dialog.show();
                        return valid;
                    }

                    if (strScratchSeri == null || "".equals(strScratchSeri)) {
                        txtSeri.requestFocus();
                        dialog.setMessage("Số seri không được để trống!");
                        dialog.show();
                        return valid;
                    } else if (strScratchSeri.length() < 9) {
                        txtSeri.requestFocus();
                        dialog.setMessage("Số seri phải có ít nhất 9 ký tự!");
                        dialog.show();
                        return valid;
                    }
                    else if (!Pattern.matches(
                            "^[A-Za-z0-9]*$", strScratchSeri)) {
                        txtSeri.requestFocus();
                        dialog.setMessage("Số seri chỉ được chứa chữ cái hoặc chữ số!");
                        dialog.show();
                        return valid;
                    }
                } else {

                    // A QPLAY code must be exactly 6 letters or digits, and its serial is not
                    // checked.
                    if (strScratchCode.length() != 6) {
                        dialog.setMessage("Mã số thẻ qplay phải dài 6 ký tự!");
                        dialog.show();
                        return valid;
                    } else if (!Pattern.matches(
                            "^[A-Za-z0-9]*$", strScratchCode)) {
                        dialog.setMessage("Mã số qplay phải là dạng ký tự hoặc chữ số (0-9, A-Z)!");
                        dialog.show();
                        return valid;
                    }

                }
            }
            valid = true;
        }
        return valid;
    }
    
    public void hideOtherButton()
    {
        mblnShowOtherButton = false;
    }
    
    public void showOtherButton()
    {
        mblnShowOtherButton = true;
    }
    /**
     * A coupon success clears the wrong-code lockout before closing the detail dialog. It then
     * shows the default notice only when no coupon listener was given.
     */
    @Override
	public void onCouponSuccess(int value, int resultCode, String resultString) 
    {
    	sintWrongTimes = 0;
    	sintLastWrongTimes = System.currentTimeMillis();
    	cardDetailDialog.forceDismiss();
    	if(mCouponEvent == null)
    	{
    		final ConfirmDialog dialog = initConfirmDialog();
	        dialog.setMessage("Nạp thẻ thành công");
	        
	        dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
	        
	        dialog.getNegativeButton().setVisibility(View.GONE);
	        dialog.show();
    	}
    	else
    	{
    	mCouponEvent.onCouponSuccess(value, resultCode, resultString);
    	}
	}

	/**
	 * Uses the same code-to-message mapping as onScratchFailure, and codes 5 and 6 also count
	 * toward the shared lockout.
	 */
	@Override
	public void onCouponFailure(int value, int resultCode, String resultString)
	{
		final ConfirmDialog dialog = initConfirmDialog();
		dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getNegativeButton().setVisibility(View.GONE);
		switch (resultCode) {
		case 0:
			dialog.setMessage(resultString);
			break;
		case 2:
			dialog.setMessage("Lỗi server, mời bạn quay lại sau!");
			break;
		case 3:
			dialog.setMessage("Lỗi kết nối mạng, bạn hãy bật mạng internet lên (Wifi/3G/GPRS)!");
			break;
		case 5:
			dialog.setMessage("Thẻ không tồn tại hoặc đã được sử dụng!");
			sintWrongTimes++;
			sintLastWrongTimes = System.currentTimeMillis();
			break;
		case 6:
			dialog.setMessage("Thẻ đã được sử dụng!");
			sintWrongTimes++;
			sintLastWrongTimes = System.currentTimeMillis();
			break;
		}
		dialog.show();
	}

	@Override
	public void onCouponDeny(int value, int resultCode, String resultString) 
	{
	}

	@Override
	public void onCouponNeural(int value, int resultCode, String resultString) {
		
	}

	/**
	 * Closing the list dialog reports onScratchNeural(0, 0, null) to the caller. Closing the
	 * detail dialog reopens the list with the stored listeners and description, which clears the
	 * input again.
	 */
	@Override
	public void onDialogClose(TemplateDialog dialog) 
	{
		if(dialog instanceof CardListDialog)
		{
			if (mScratchEvent != null)
				mScratchEvent.onScratchNeural(0, 0, null);
		}
		else
		if(dialog instanceof CardDetailDialog)
			showCardListDialog(mScratchEvent, mCouponEvent, mstrDescription);
	}
	
	 /**
	  * Ids for every ConfirmDialog, set by prepareConfirmDialog. The layout id stays -1 until
	  * then.
	  */
	 int confirmLayoutId = -1;
	 int confirmCloseBtnId;
	 int confirmOkBtnId;
	 int confirmCancelBtnId;
	 int confirmTitleId;
	 int confirmMessageId;
	 /**
	  * Builds a new ConfirmDialog on every call, from the ids stored by prepareConfirmDialog.
	  */
	 private ConfirmDialog initConfirmDialog()
	 {
		 ConfirmDialog dialog = new ConfirmDialog(mContext);
		 dialog.prepare(confirmLayoutId, confirmCloseBtnId, confirmOkBtnId, confirmCancelBtnId, confirmTitleId, confirmMessageId);
		return dialog;
	 }
	 
	/**
	 * Must run before any validation or result callback, since each of those builds a
	 * ConfirmDialog from these ids.
	 */
	public void prepareConfirmDialog(int layoutId, int closeBtnId, int okBtnId, int cancelBtnId, int titleId, int messageId)
	{
		confirmLayoutId = layoutId;
		confirmCloseBtnId = closeBtnId;
		confirmOkBtnId = okBtnId;
		confirmCancelBtnId = cancelBtnId;
		confirmTitleId = titleId;
		confirmMessageId = messageId;
	}
}
