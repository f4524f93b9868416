/*
 * Runs a card top-up flow built from three kinds of dialog: a list for choosing a card, a detail
 * dialog for typing the code, and confirmation pop-ups. Typed codes go to a scratch-card
 * RestClient or a coupon CouponClient, and their results come back through this class. Setup must
 * run in order: setMainViewID, one of the detail-dialog setters and prepareConfirmDialog, then
 * createCardListDialog and createCardDetailDialog, and only then showCardListDialog, because each
 * step reads fields the earlier ones fill. The detail dialog has two layouts, told apart by
 * getType() returning "TypeOld", and every input-handling method branches on it. A static strike
 * counter and timestamp, shared by all instances, lock input for 30 minutes after three rejected
 * codes.
 */
package vn.calnovan.cards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Pattern;

import vn.calnovan.core;
import vn.calnovan.coupon.CouponClient;
import vn.calnovan.coupon.ICouponListener;
import vn.calnovan.network.NetworkUtil;
import vn.calnovan.payment.dialogs.CardDetailDialog;
import vn.calnovan.payment.dialogs.CardDetailDialog.CardType;
import vn.calnovan.payment.dialogs.CardListDialog;
import vn.calnovan.payment.dialogs.ConfirmDialog;
import vn.calnovan.payment.dialogs.DialogEventListener;
import vn.calnovan.payment.dialogs.TemplateDialog;
import vn.calnovan.scratch.IScratchListener;
import vn.calnovan.scratch.RestClient;
import vn.calnovan.ui.SplayLoadParam;

/**
 * Registers itself as the listener for its own dialogs and for both network clients, so every
 * button press and result arrives here first and is then passed on to mScratchEvent or
 * mCouponEvent when those are set.
 */
public class CardUI implements DialogInterface.OnClickListener, IScratchListener, ICouponListener, DialogEventListener {

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, the lockout window applied in validSystax.
     */
    private static final long MILISECONDS_30_MINS = 30 * 60 * 1000;
    /**
     * Counts rejected codes: scratch result codes 5 and 6, and the coupon not-exists and
     * already-used codes. Being static, it spans every CardUI in the process and survives
     * recreating this object.
     */
    private static int sintWrongTimes = 0;
    /**
     * Time in ms of the last rejection or of the last reset; the lockout measures the current time
     * against it.
     */
    private static long sintLastWrongTimes;
    private boolean mblnShowOtherButton = true;
    private Activity mContext;
    private SplayLoadParam mLoadParam;
    private IScratchListener mScratchEvent;
    private ICouponListener mCouponEvent;
    private String mstrDescription = "";
    private String mstrPreDescription = "";
    private String mstrProductDescription = "ANDROID";
    /**
     * Passed to RestClient and CouponClient only when each is first constructed, so a later
     * setString does not change the text of an existing client.
     */
    private String mstrWaiting = "Vui lòng đợi ...";
    private RestClient restClient;
    private CardListDialog cardListDialog;
    private int mMainLayoutID;
    private String mstrSmsNumber;
    private CardDetailDialog cardDetailDialog;
    /**
     * Inputs of the "TypeOld" layout; createCardDetailDialog leaves them null when the other
     * layout is active.
     */
    private EditText txtCode;
    private EditText txtSeri;
    private View mbtnPositive;
    private TextView tvDescription;
    private boolean mblnShowSMSInstruction;
    /**
     * SMS keyword read in createCardDetailDialog; when it is null or blank, showDescription draws
     * no QPlay SMS hint.
     */
    private String mstrQplayContentLevel1;
    private String mstrProductID;
    Typeface tfQplayDes;
    String colorStringQplayNormal;
    String colorStringQplayHighLight;
    /**
     * Inputs and buttons of the non-"TypeOld" layout; they are null under the old layout, which is
     * why the clearing and success code null-checks them.
     */
    private EditText txtCodeQplay;
    private View mbtnPositiveQplay;
    private EditText txtCodeVinaMobiViettel;
    private EditText txtSeriVinaMobiViettel;
    private View mbtnPositiveVinaMobiViettel;
    /**
     * Created lazily on the first coupon submit and reused afterwards, with this object as its
     * listener.
     */
    private CouponClient couponClient;
    private AlertDialog qplaySmsDialog;
    
    public CardUI(Activity context, String strProductDescription){
        mContext = context;
        mstrProductDescription = strProductDescription;
        // The SplayLoadParam built here later decides, through hasScratch and hasCoupon, which
        // card buttons are shown and wired.
        mLoadParam = new SplayLoadParam(context);
    }
    
    /**
     * Khởi tạo các id layout và chuẩn bị CardListDialog
     * @param layoutId là id của layout để tạo nội dung cho dialog
     * @param closeBtnId là id của nút close của layout
     * @param vnpBtnId là id của nút vina
     * @param mobiBtnId là id của nút mobi
     * @param viettelBtnId là id của nút vietel
     * @param qplayBtnId là id của nút qplay
     * @param titleId là id của tiêu đề
     * @param vnpTitleId là id của tiêu đề vina
     * @param mobiTitleId là id của tiêu đề mobi
     * @param viettelTitleId là id của tiêu đề viettel
     * @param qplayTitleid là id của tiêu đề qplay
     * @param captionId là id của dòng chú thích
     * @param tf là font của txt
     * @param tfTitle là font của các tiêu đề
     * @param tfMessage là font của dòng chú thích
     * */
    public void setMainViewID(int layoutId,int closeBtnId,int vnpBtnId,int mobiBtnId,int viettelBtnId,int qplayBtnId,int titleId,int vnpTitleId,int mobiTitleId,int viettelTitleId,int qplayTitleid,int captionId,Typeface tf,Typeface tfTitle,Typeface tfMessage){
        // Builds a new list dialog on every call, so listeners attached by an earlier
        // createCardListDialog are lost and that method must run again.
        cardListDialog = new CardListDialog(mContext);
        cardListDialog.prepare(layoutId, closeBtnId, vnpBtnId, mobiBtnId, viettelBtnId,qplayBtnId,titleId,vnpTitleId,mobiTitleId,viettelTitleId,qplayTitleid,captionId,tf,tfTitle,tfMessage);
        // Everything is hidden first so that only enabled groups end up visible: Vina, Mobi and
        // Viettel together for scratch cards, and QPlay for coupons.
        cardListDialog.hideAll();
        if (mLoadParam.hasScratch()) {
            cardListDialog.showVina();
            cardListDialog.showMobi();
            cardListDialog.showViettel();
        }
        if (mLoadParam.hasCoupon()) {
            cardListDialog.showQplay();
        }
    }
    
    /**
     * Khởi tạo view cho nút qplay chúng ta có thể dùng 2 view là qplay hoặc vina,mobi,viettel
     * @param layoutCardQplay là mã số id của layout thẻ qplay
     * @param closeBtnIdQplay là mã số id của nút close
     * @param clearBtnIdQplay là mã số id của nút clear
     * @param topBtnIdQplay là mã số id của top up button dành cho qplay
     * @param editCodeIdQplay là mã số id của edittext ghi mã số qplay
     * @param messageTextIdQplay là mã số id của message của qplay
     * @param idQplayString là mã số id của chuỗi qplay Thẻ
     * @param tfQplayDes là font của đoạn chú thích cho thẻ (dùng để forward tới cardDetailDialog)
     * @param tfEditText là font của mã số thẻ qplay
     * @param colorStringQplayNormal chuỗi màu dùng để forward 
     * @param colorStringQplayHightLight chuỗi màu dùng để forward
     */
    public void setCardQplayDetailDialogId(int layoutCardQplay,int closeBtnIdQplay,int clearBtnIdQplay,int topBtnIdQplay,int editCodeIdQplay,int messageTextIdQplay,int idQplayString,Typeface tfQplayDes, Typeface tfEditText,String colorStringQplayNormal,String colorStringQplayHightLight){
        // Stored because showDescription reads the font and both colours to style the QPlay SMS
        // hint.
        this.tfQplayDes = tfQplayDes;
        colorStringQplayHighLight = colorStringQplayHightLight;
        this.colorStringQplayNormal = colorStringQplayNormal;
        
        // Reuses an existing detail dialog, so this setter and setCardVinaMobiViettelDialogId can
        // prepare the same instance in either order.
        if (cardDetailDialog == null){
            cardDetailDialog = new CardDetailDialog(mContext);
        }        
        cardDetailDialog.prepareCardQplay(layoutCardQplay, closeBtnIdQplay, clearBtnIdQplay, topBtnIdQplay, editCodeIdQplay, messageTextIdQplay, idQplayString, tfQplayDes, tfEditText, colorStringQplayNormal, colorStringQplayHightLight);            
    }
    
    
    /**
     * Khởi tạo view cho vina, mobi, viettel chúng ta có thể dùng 2 view là vina,mobi,viettel hoặc qplay.
     * @param layoutCardVinaMobiViettel là mã số id của layout thẻ vina,mobi,viettel
     * @param closeBtnIdVinaMobiViettel là mã số id của nút close
     * @param clearBtnIdVinaMobiViettel là mã số id của nút clear
     * @param topBtnIdVinaMobiViettel là mã số id của top up button dành cho vina,mobi,viettel
     * @param titleVinaId là mã số id của dòng chú thích Vina
     * @param titleMobiId là mã số id của dòng chú thích Mobi
     * @param titleViettelId là mã số id của dòng chú thích Viettel
     * @param codeTextIdVinaMobiViettel là mã số id của edittext mã số thẻ
     * @param seriTextIdVinaMobiViettel là mã số id của edittext mã số seri
     * @param messageTextIdVinaMobiViettel là mã số id của message của vina,mobi,viettel 
     * @param tfEditText là font của mã số thẻ và seri
     * @param tfMessage là font của message của vina,mobi,viettel
     */
    public void setCardVinaMobiViettelDialogId(int layoutCardVinaMobiViettel,int closeBtnIdVinaMobiViettel,int clearBtnIdVinaMobiViettel,int topBtnIdVinaMobiViettel,int titleVinaId,int titleMobiId,int titleViettelId,int codeTextIdVinaMobiViettel,int seriTextIdVinaMobiViettel,int messageTextIdVinaMobiViettel, Typeface tfEditText, Typeface tfMessage){
        if (cardDetailDialog == null){
            cardDetailDialog = new CardDetailDialog(mContext);
        }            
        cardDetailDialog.prepareCardVinaMobiViettel(layoutCardVinaMobiViettel, closeBtnIdVinaMobiViettel, clearBtnIdVinaMobiViettel, topBtnIdVinaMobiViettel, titleVinaId, titleMobiId, titleViettelId, codeTextIdVinaMobiViettel, seriTextIdVinaMobiViettel, messageTextIdVinaMobiViettel, tfEditText, tfMessage);            
    }
    
    public void setCardDetailDialogId(int layoutId,int closeBtnId,int clearBtnId,int topUpBtnId,int titleId,int codeTextId,int seriTextId,int qplayDesTextId,int messageTextId,int idVinaString,int idMobiString,int idViettelString,int idQplayString,Typeface tfTitle, Typeface tfEditText, Typeface tfMessage,Typeface tfQplayDes,String colorStringQplayNormal,String colorStringQplayHightLight){
        this.tfQplayDes = tfQplayDes;
        colorStringQplayHighLight = colorStringQplayHightLight;
        this.colorStringQplayNormal = colorStringQplayNormal;
        // Unlike the two setters above, this always replaces the detail dialog and discards
        // anything they prepared.
        cardDetailDialog = new CardDetailDialog(mContext);
        cardDetailDialog.prepare(layoutId, closeBtnId, clearBtnId, topUpBtnId, titleId, codeTextId, seriTextId, qplayDesTextId, messageTextId, idVinaString, idMobiString, idViettelString, idQplayString, tfTitle, tfEditText, tfMessage, tfQplayDes, colorStringQplayNormal, colorStringQplayHightLight);
    }
    
    public void setString(String strTitle,String strDescription,String strBtnScratch,String strBtnCancel,
            String strBtnOtherCard,String strWaiting,String strProductDescription){
        // Only the description and the waiting text are stored; showCardListDialog overwrites
        // mstrDescription again.
        mstrDescription = strDescription;
        mstrWaiting = strWaiting;
    }
    
    public void setProductDescription(String strProductDescription){
        mstrProductDescription = strProductDescription;
    }
    
    public void setDescription(String strDescription){
        mstrDescription = strDescription;
    }
    
    public void setPreDescription(String strPreDescription){
        mstrPreDescription = strPreDescription;
    }
    
    /** Tạo dialog chính có 4 nút VINA, MOBI, VIETTEL và QPLAY. **/
    public void createCardListDialog() {
        // Makes this object receive the list dialog's close event, which onDialogClose handles.
        cardListDialog.setEventListener(this);
        // A card button gets a click listener only if its group is enabled, matching what
        // setMainViewID made visible.
        if (mLoadParam.hasScratch()) {
            cardListDialog.setVinaClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is dismissed first so that only the detail dialog is on screen;
                    // closing the detail dialog later brings the list back through onDialogClose.
                    cardListDialog.forceDismiss();
                    cardDetailDialog.show(CardType.VINA);
                }
            });
            
            cardListDialog.setMobiClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardListDialog.forceDismiss();
                    cardDetailDialog.show(CardType.MOBI);
                }
            });
            
            cardListDialog.setViettelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {                    
                    cardListDialog.forceDismiss();
                    cardDetailDialog.show(CardType.VIETTEL);
                }
            });
        }
        if (mLoadParam.hasCoupon()) {
            cardListDialog.setQplayClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardListDialog.forceDismiss();
                    cardDetailDialog.show(CardType.QPLAY);
                }
            });            
        }        
        // Read again here so the SMS number is current even when the detail dialog is created
        // before params change.
        mstrSmsNumber = core.param.getSMSNumber();
    }
    
    /** Tạo dialog nhập mã số thẻ điện thoại.
     * Lấy các edit text nhập mã số, số seri, mô tả cách nhập code và nút nạp thẻ. 
     **/
    public void createCardDetailDialog() {
        // Needed so that closing the detail dialog returns to the list through onDialogClose.
        cardDetailDialog.setEventListener(this);
        tvDescription = cardDetailDialog.getDescriptionTextView();
        // Under "TypeOld" one code/seri pair serves every card type; otherwise QPlay and the phone
        // cards each have their own fields and submit button.
        if (cardDetailDialog.getType().equals("TypeOld")){
            txtCode = cardDetailDialog.getCodeTextView();
            txtSeri = cardDetailDialog.getSeriTextView();
        }else{
            txtCodeQplay = cardDetailDialog.getCodeTextViewQplay();
            txtCodeVinaMobiViettel = cardDetailDialog.getCodeVinaMobiViettel();
            txtSeriVinaMobiViettel = cardDetailDialog.getSeriVinaMobiViettel();
        }
        // A movement method makes the ClickableSpan in the description respond to taps. It also
        // makes TextView keep its text as a Spannable, which the cast in showDescription depends
        // on.
        tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
        if (cardDetailDialog.getType().equals("TypeOld")){
            mbtnPositive = cardDetailDialog.getPositiveButton(); 
        }else{
            mbtnPositiveQplay = cardDetailDialog.getPositiveButtonQplay();
            mbtnPositiveVinaMobiViettel = cardDetailDialog.getPositionButtonVinaMobiViettel();
        }
        // Captures the QPlay keyword and SMS number now; call this again if the params change.
        mstrQplayContentLevel1 = core.param.getPaymentContentQplayLevel1();
        mstrSmsNumber = core.param.getSMSNumber();
    }
    
    public void setProductID(String strProductID){
        mstrProductID = strProductID;
    }
    
    private void showDescription(boolean blnShowPaymentOther){
        
        // These fallback colours apply when no setter supplied any, because Color.parseColor below
        // needs a valid colour string.
        if (colorStringQplayNormal==null){
            colorStringQplayNormal ="#00ffff";
        }
        if (colorStringQplayHighLight==null){
            colorStringQplayHighLight ="#ffffff";
        }
        mblnShowSMSInstruction = blnShowPaymentOther;
        // The hint is drawn only when requested and a keyword exists; otherwise the description
        // keeps whatever text it had before.
        if (blnShowPaymentOther && mstrQplayContentLevel1!=null && !mstrQplayContentLevel1.trim().equals("")){
            if (tfQplayDes!=null) tvDescription.setTypeface(tfQplayDes);
            // The keyword and SMS number are wrapped in the highlight colour and the surrounding
            // words in the normal colour.
            tvDescription.setText(Html.fromHtml("<font color='"+colorStringQplayNormal+"'>Mua thẻ QPlay nhận ngay từ hộp thư SMS bằng cách "
                + "NHẤN VÀO ĐÂY, hoặc soạn tin:</font><br/><font color='"+colorStringQplayHighLight+"'>"+mstrQplayContentLevel1
                + "</font> <font color='"+colorStringQplayNormal+"'>gửi</font> <font color='"+colorStringQplayHighLight+"'>"+mstrSmsNumber+ "</font>"));
            
            Spannable spans = (Spannable) tvDescription.getText();
            // Tapping the linked phrase calls openQplaySms, which prefills the purchase message.
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openQplaySms();
                }
            };
            // 49..61 là vị trí của chữ "NHẤN VÀO ĐÂY"
            spans.setSpan(clickSpan, 49, 61, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The offsets count characters of the rendered text after fromHtml strips the tags, so
            // any change to the lead-in sentence shifts them and both spans must be moved to
            // match.
            spans.setSpan(new ForegroundColorSpan(Color.parseColor(colorStringQplayHighLight)), 49, 61, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);            
        }
    }
    
    /**
     * Builds a compose-SMS intent to mstrSmsNumber whose body is the level-1 keyword, a space, and
     * the level-2 content; for example, "A" and "B" give "A B".
     */
    private void openQplaySms(){
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.setData(Uri.parse("sms:" + mstrSmsNumber));
        smsIntent.putExtra("sms_body", mstrQplayContentLevel1 + " " + core.param.getPaymentContentLevel2());
        mContext.startActivity(smsIntent);
    }
    
    /**
     * Empties the fields of whichever layout is active, then redraws the QPlay hint and restores
     * the description message.
     */
    private void clearInput(){
        if (cardDetailDialog.getType().equals("TypeOld")){
            txtCode.setText("");
            txtSeri.setText("");
        }else{
            if (txtCodeQplay!=null) txtCodeQplay.setText("");
            if (txtCodeVinaMobiViettel!=null) txtCodeVinaMobiViettel.setText("");
            if (txtSeriVinaMobiViettel!=null) txtSeriVinaMobiViettel.setText("");
        }        
        // Passing true asks for the QPlay hint whenever a keyword is configured.
        showDescription(true);
        // mstrDescription is set by showCardListDialog just before it calls this method.
        cardDetailDialog.setMessage(mstrDescription);
    }
    
    public void showCardListDialog(IScratchListener scratchEvent,ICouponListener couponEvent, String strDescription){
        // Delegates with the SMS dialog flag switched on.
        showCardListDialog(scratchEvent,couponEvent, strDescription,true);
    }
    
    public void showCardListDialog(IScratchListener scratchEvent,ICouponListener couponEvent, String strDescription,boolean blnShowSmsDialog){
        // These values are kept for later callbacks and for onDialogClose, which replays this call
        // when the detail dialog closes.
        this.mScratchEvent = scratchEvent;
        this.mCouponEvent = couponEvent;
        this.mstrDescription = strDescription;
        
        cardListDialog.show();
        // Clears the inputs on every opening, including each return from the detail dialog.
        clearInput();
        if (cardDetailDialog.getType().equals("TypeOld")){
            // Listeners are reattached on every call; setOnClickListener replaces the previous
            // listener, so repeated calls do not stack handlers.
            mbtnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // validSystax shows its own message when a check fails, so this handler does
                    // nothing more when it returns false.
                    if (validSystax()){
                        // The old layout shares one code field, so the card type chosen in the
                        // list decides between a coupon submit and a scratch submit.
                        boolean blnIsQplay = cardDetailDialog.getCardType().equals(CardType.QPLAY);
                        if (!blnIsQplay){
                            if (restClient == null){
                                restClient = new RestClient(mContext,CardUI.this, mstrWaiting);
                            }
                            String strScratchCode = txtCode.getText().toString().trim();
                            String strScratchSerial = txtSeri.getText().toString().trim();                        
                            // Issuer code sent with the scratch request: MOBI becomes "MOBI",
                            // VIETTEL becomes "VT", and any other type keeps "VINA".
                            String strIssue = "VINA";
                            switch(cardDetailDialog.getCardType()){
                            case MOBI:
                                strIssue = "MOBI";
                                break;
                            case VIETTEL:
                                strIssue = "VT";
                                break;
                            }                        
                            // The client was built with this object as its IScratchListener, so
                            // its results are handled by the onScratch methods below.
                            restClient.scratchShowLoading(strIssue, mstrProductDescription, strScratchCode, strScratchSerial, 1);
                        }else {
                            if (couponClient==null) {
                                couponClient = new CouponClient(mContext, CardUI.this, mstrWaiting);                        
                            }
                            String strCouponCode = txtCode.getText().toString().trim();
                            // The coupon code is sent with mstrProductID, which stays null unless
                            // setProductID was called.
                            couponClient.doCouponShowLoading(mstrProductID, strCouponCode);
                        }                    
                    }                
                }
            });
        }else{
            // In the new layout QPlay has its own submit button, so the coupon path needs no
            // card-type check.
            mbtnPositiveQplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (validSystax()){
                        if (couponClient==null) {
                            couponClient = new CouponClient(mContext, CardUI.this, mstrWaiting);                        
                        }
                        String strCouponCode = txtCodeQplay.getText().toString().trim();
                        couponClient.doCouponShowLoading(mstrProductID, strCouponCode);
                    }
                }
            });
            mbtnPositiveVinaMobiViettel.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (validSystax()){
                        if ( restClient == null ){
                            restClient = new RestClient(mContext,CardUI.this, mstrWaiting);
                        }
                        String strScratchCode = txtCodeVinaMobiViettel.getText().toString().trim();
                        String strScratchSerial = txtSeriVinaMobiViettel.getText().toString().trim();                        
                        String strIssue = "VINA";
                        // Uses the same issuer mapping as the old-layout handler.
                        switch(cardDetailDialog.getCardType()){
                        case MOBI:strIssue = "MOBI";break;
                        case VIETTEL:strIssue = "VT";break;
                        }                        
                        restClient.scratchShowLoading(strIssue, mstrProductDescription, strScratchCode, strScratchSerial, 1);
                    }
                }
            });
        }
        
        if (blnShowSmsDialog){
            showQplaySmsDialog();
        }
        
    }    
    
    private void showQplaySmsDialog(){
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch(which){
        case DialogInterface.BUTTON_NEGATIVE:
            if (mScratchEvent != null) mScratchEvent.onScratchDeny(restClient, 0, 1, null);
            break;
        case DialogInterface.BUTTON_NEUTRAL:
            if (mScratchEvent != null) mScratchEvent.onScratchNeural(restClient, 0, 1, null);
            break;
        }
    }

    @Override
    public void onScratchNeural(RestClient client, int value, int resultCode,
            String resultString) {
    }

    @Override
    public void onScratchFailure(RestClient client, int value,
            int resultCode, String resultString) {
        
        // Builds a new dialog for each failure from the resources stored by prepareConfirmDialog.
        final ConfirmDialog dialog = initConfirmDialog();
        
        switch(resultCode){
        case 0:
            // For code 0, the text passed in as resultString is shown as the message. A code
            // not listed here shows the dialog without setting a message.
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
            // Codes 5 and 6 count toward the three-strike lockout checked in validSystax; the
            // other codes do not.
            sintWrongTimes++;
            sintLastWrongTimes =  System.currentTimeMillis();
            break;
        case 6:
            dialog.setMessage("Thẻ đã được sử dụng!");
            sintWrongTimes++;
            sintLastWrongTimes =  System.currentTimeMillis();
            break;
        }
        dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Only an OK button remains, and it simply dismisses the dialog.
        dialog.getNegativeButton().setVisibility(View.GONE);  
        
        dialog.show();
        
        
    }

    @Override
    public void onScratchSuccess(RestClient client, int value,
            int resultCode, String resultString) {
        // A success clears the strikes, so a lockout needs three new rejections.
        sintWrongTimes = 0;
        sintLastWrongTimes =  System.currentTimeMillis();
        cardDetailDialog.forceDismiss();
        // All five fields are null-checked because createCardDetailDialog filled only one layout's
        // set.
        if (txtCode!=null) txtCode.setText("");
        if (txtSeri!=null) txtSeri.setText("");
        if (txtCodeQplay!=null) txtCodeQplay.setText("");
        if (txtCodeVinaMobiViettel!=null) txtCodeVinaMobiViettel.setText("");
        if (txtSeriVinaMobiViettel!=null) txtSeriVinaMobiViettel.setText("");
        // With no caller listener the built-in success dialog appears; otherwise only the caller
        // is told.
        if (mScratchEvent == null){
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
        }else{
            mScratchEvent.onScratchSuccess(client, value, resultCode,resultString);
        }
    }

    @Override
    public void onScratchDeny(RestClient client, int value, int resultCode,
            String resultString) {
    }
    
    /**
     * Checks the active inputs in a fixed order and shows one message for the first problem found:
     * no internet, an active lockout, an empty code, then the format. Returns true only when every
     * check passes. The message dialog is built up front but shown only on failure.
     */
    public boolean validSystax(){
        boolean blnValidsystax = false;
        String strScratchCode;
        String strScratchSeri ="";
        // strScratchSeri stays "" for QPlay in the new layout, where it is never checked.
        if (cardDetailDialog.getType().equals("TypeOld")){
            strScratchCode = txtCode.getText().toString().trim();
            strScratchSeri = txtSeri.getText().toString().trim();
        }else{
            if (cardDetailDialog.getCardType()==CardType.QPLAY){
                strScratchCode = txtCodeQplay.getText().toString().trim();
            }else{
                strScratchCode = txtCodeVinaMobiViettel.getText().toString().trim();
                strScratchSeri = txtSeriVinaMobiViettel.getText().toString().trim();
            }
        }
        
        
        final ConfirmDialog dialog = initConfirmDialog();
        dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getNegativeButton().setVisibility(View.GONE);
        // Without internet the method returns false before the lockout is looked at.
        if (!NetworkUtil.haveInternet(mContext)){
            dialog.setMessage("Không tìm thấy kết nối mạng Internet! Bạn phải bật mạng Internet lên (Wifi/3G/GPRS)");
            dialog.show();
        }else{        
            // With three or more strikes, input is refused while under 30 minutes have passed
            // since the last strike. For example, a strike 10 minutes ago gives (1,800,000 −
            // 600,000) / 1000 / 60 + 1 = 21 minutes in the message.
            if (sintWrongTimes>=3){
                long intCurrentTimes = System.currentTimeMillis();
                if (Math.abs(sintLastWrongTimes - intCurrentTimes) < MILISECONDS_30_MINS){
                    // Integer division truncates, and the +1 rounds the result up. A strike 0 ms
                    // ago gives 30 + 1 = 31, which the next line clamps to 30.
                    long remainTimes = ((MILISECONDS_30_MINS - Math.abs(sintLastWrongTimes - intCurrentTimes))/1000/60)+ 1;
                    if (remainTimes>30)remainTimes = 30;
                    if (remainTimes<=0) remainTimes = 1;
                    dialog.setMessage("Bạn nhập sai quá 3 lần liên tiếp. Mời bạn quay lại sau "+remainTimes+" phút!");
                    dialog.show();
                    return blnValidsystax;
                }else{
                    // Once the window has passed the counter starts again from zero, so three more
                    // strikes are needed to lock again.
                    sintWrongTimes = 0;
                    sintLastWrongTimes =  System.currentTimeMillis();
                }            
            }
            if (strScratchCode == null || "".equals(strScratchCode)) {
                dialog.setMessage("Mã số thẻ cào không được để trống!");
                dialog.show();
            }else {
                // Phone scratch cards need a code of 12 to 14 digits and a seri of at least 9
                // letters or digits. For example, the 11-character code "12345678901" fails on
                // length before the digit check runs.
                if (!cardDetailDialog.getCardType().equals(CardType.QPLAY)){
                    if (strScratchCode.length() < 12 || strScratchCode.length()>14) {
                        dialog.setMessage("Mã số thẻ cào phải dài 12 đến 14 chữ số!");
                        dialog.show();
                    } else if (!Pattern.matches("^\\d+$", strScratchCode)) {
                        dialog.setMessage("Mã số thẻ cào phải là chữ số!");
                        dialog.show();
                    } else {
                        //for seri
                        if (strScratchSeri == null || "".equals(strScratchSeri)) {
                            dialog.setMessage("Số seri không được để trống!");
                            dialog.show();
                        } else if (strScratchSeri.length() < 9) {
                            dialog.setMessage("Số seri phải có ít nhất 9 ký tự!");
                            dialog.show();
                        } else if (!Pattern.matches("^[A-Za-z0-9]*$", strScratchSeri)) {
                            dialog.setMessage("Số seri chỉ được chứa chữ cái hoặc chữ số!");
                            dialog.show();
                        } else{
                            blnValidsystax = true;
                        }
                    }
                } else{
                    // QPlay codes must be exactly 6 letters or digits of either case; for example,
                    // "AB12CD" passes and "AB12C" fails on length.
                    if (strScratchCode.length() !=6) {
                        dialog.setMessage("Mã số thẻ qplay phải dài 6 ký tự!");
                        dialog.show();
                    } else if (!Pattern.matches("^[A-Za-z0-9]*$", strScratchCode)) {
                        dialog.setMessage("Mã số qplay phải là dạng ký tự hoặc chữ số (0-9, A-Z)!");
                        dialog.show();
                    } else{
                        blnValidsystax = true;
                    }
                }
            }                                
        }
        
        return blnValidsystax;
    }

    public void hideOtherButton(){
        mblnShowOtherButton = false;
    }
    
    public void showOtherButton(){
        mblnShowOtherButton = true;
    }

    @Override
    public void onCouponSuccess(CouponClient client, int value,
            int resultCode, String resultString) {
        // As with a scratch success, a coupon success resets the strike count and its timestamp.
        sintWrongTimes = 0;
        sintLastWrongTimes =  System.currentTimeMillis();
        // Unlike onScratchSuccess, the input fields are not emptied here; they keep their text
        // until clearInput runs on the next showCardListDialog.
        cardDetailDialog.forceDismiss();
        if (mCouponEvent == null){
            final ConfirmDialog dialog = initConfirmDialog();
            dialog.setMessage("Nạp thẻ thành công");dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.getNegativeButton().setVisibility(View.GONE);
            dialog.show();
        }else{
            mCouponEvent.onCouponSuccess(client, value, resultCode,resultString);
        }
    }

    @Override
    public void onCouponFailure(CouponClient client, int value,
            int resultCode, String resultString) {
        // Chooses the message the same way onScratchFailure does but keys on CouponClient
        // constants; a code not listed leaves the message unset.
        final ConfirmDialog dialog = initConfirmDialog();
        dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getNegativeButton().setVisibility(View.GONE);
        switch(resultCode){
        case CouponClient.CODE_ERROR_UNKNOW:
            dialog.setMessage(resultString);
            break;
        case CouponClient.CODE_ERROR_SERVER_UNKNOW:
            dialog.setMessage("Lỗi server, mời bạn quay lại sau!");
            break;
        case CouponClient.CODE_ERROR_NETWORK_CONNECTION:
            dialog.setMessage("Lỗi kết nối mạng, bạn hãy bật mạng internet lên (Wifi/3G/GPRS)!");
            break;
        // Not-exists and already-used codes add a strike to the same counter that scratch failures
        // use.
        case CouponClient.CODE_ERROR_NOT_EXISTS_CODE:
            dialog.setMessage("Thẻ không tồn tại hoặc đã được sử dụng!");
            sintWrongTimes++;
            sintLastWrongTimes =  System.currentTimeMillis();
            break;
        case CouponClient.CODE_ERROR_ALREADY_USED:
            dialog.setMessage("Thẻ đã được sử dụng!");
            sintWrongTimes++;
            sintLastWrongTimes =  System.currentTimeMillis();
            break;
        }
        dialog.show();
    }

    @Override
    public void onCouponDeny(CouponClient client, int value, int resultCode,
            String resultString) {        
    }

    @Override
    public void onCouponNeural(CouponClient client, int value,
            int resultCode, String resultString) {
    }

    @Override
    public void onDialogClose(TemplateDialog dialog) {
        if(dialog instanceof CardListDialog ){
            // Closing the list reports a neutral result with code 0, while the framework-button
            // path in onClick uses code 1, so the caller can tell the two apart.
            if (mScratchEvent != null) mScratchEvent.onScratchNeural(restClient, 0, 0, null);
        }else if (dialog instanceof CardDetailDialog){
            // Closing the detail dialog goes back to the list, reusing the stored listeners and
            // description and clearing the inputs; the SMS dialog flag defaults to true.
            showCardListDialog(mScratchEvent,mCouponEvent, mstrDescription);
        }
    }
    
    /**
     * Confirm-dialog resources stay at these defaults until prepareConfirmDialog runs: layout -1,
     * the other ids 0, and null fonts.
     */
    int confirmLayoutId = -1;
    int confirmCloseBtnId ;
    int confirmOkBtnId ;
    int confirmCancelBtnId ;
    int confirmTitleId ;
    int confirmMessageId ;
    Typeface confirmTypefaceTitle;
    Typeface confirmTypefaceMessage;
    
    /**
     * Creates a new ConfirmDialog for each message, so callers must hide the negative button and
     * wire OK to dismiss every time.
     */
    private ConfirmDialog initConfirmDialog(){
        ConfirmDialog dialog = new ConfirmDialog(mContext);
        dialog.prepare(confirmLayoutId, confirmCloseBtnId, confirmOkBtnId, confirmCancelBtnId, confirmTitleId, confirmMessageId,
                confirmTypefaceTitle, confirmTypefaceMessage);
        return dialog;
    }
    
    public void prepareConfirmDialog(int layoutId,int closeBtnId ,int okBtnId,int cancelBtnId ,int titleId ,int messageId,Typeface typefaceTitle,Typeface typefaceMessage){
        this.confirmLayoutId = layoutId;
        this.confirmCloseBtnId = closeBtnId;
        this.confirmOkBtnId = okBtnId;
        this.confirmCancelBtnId = cancelBtnId ;
        this.confirmTitleId = titleId;
        this.confirmMessageId = messageId;
        confirmTypefaceTitle = typefaceTitle;
        confirmTypefaceMessage = typefaceMessage;
    }
    
    public void prepareConfirmDialog(int layoutId,int closeBtnId ,int okBtnId,int cancelBtnId ,int titleId ,int messageId){
        // Same as the full overload but passes null for both typefaces, replacing any set by an
        // earlier call.
        prepareConfirmDialog(layoutId, closeBtnId, okBtnId, cancelBtnId, titleId, messageId, null, null);
    }
    
    
}
