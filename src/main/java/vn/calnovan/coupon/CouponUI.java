/*
 * Shows a dialog where the user types a six-character coupon code, checks it locally and submits
 * it through a lazily created CouponClient. It then reports the result in its own message boxes or
 * forwards it to an outer ICouponListener. Calls must come in order: setViewID, then
 * createCouponDialog to inflate the layout and build the dialog, then showCouponDialog. A static
 * wrong-code counter, shared by all instances, blocks submission for 30 minutes after three
 * rejected codes, and a success resets it.
 */
package vn.calnovan.coupon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Pattern;

import vn.calnovan.network.NetworkUtil;

public class CouponUI implements DialogInterface.OnClickListener, ICouponListener {
    /**
     * 30 * 60 * 1000 = 1,800,000 ms.
     */
    private static final long MILISECONDS_30_MINS = 30 * 60 * 1000;

    /**
     * Static, so the lockout count survives new CouponUI instances in the same process.
     * sintLastWrongTimes records the latest wrong code or reset.
     */
    private static int sintWrongTimes = 0;
    private static long sintLastWrongTimes = 0;
    private int mCodeViewID;
    private int mDescriptionViewID;
    private int mMainLayoutID;
    private Context mContext;
    private ViewGroup mViewGroup;
    private String mstrProductID;
    /**
     * Outer listener set by showCouponDialog. When null, a built-in success message is shown and
     * cancel and other clicks do nothing.
     */
    private ICouponListener mEvent;
    private String mCouponButton = "Nạp thẻ";
    private String mCancelButton = "Không";
    private String mOtherButton = "Khác";
    private boolean mblnShowOtherButton = true;
    private String mTitle = "Nạp thẻ qplay";
    private String mstrDescription = "Vui lòng nhập mã số thẻ qplay";
    private String mstrPreDescription = "";
    private String mstrWaiting = "Vui lòng đợi...";
    private EditText txtCode;
    private TextView tvDescription;
    private AlertDialog mainAlertDialog;
    private CouponClient couponClient;

    public CouponUI(Context context, String strProductID, int mainLayoutID, ViewGroup viewGroup) {
        super();
        this.mMainLayoutID = mainLayoutID;
        this.mContext = context;
        this.mViewGroup = viewGroup;
        this.mstrProductID = strProductID;
    }

    public CouponUI(Context context, int mainLayoutID, ViewGroup viewGroup) {
        this(context, null, mainLayoutID, viewGroup);
    }

    public void setProductID(String strProductID) {
        this.mstrProductID = strProductID;
    }

    public void setViewID(int codeViewID, int descriptionViewID) {
        this.mCodeViewID = codeViewID;
        this.mDescriptionViewID = descriptionViewID;
    }

    public void setString(String title, String strDescription, String couponButton, String cancelButton, String otherButton, String strWaiting) {
        this.mCouponButton = couponButton;
        this.mCancelButton = cancelButton;
        this.mOtherButton = otherButton;
        this.mTitle = title;
        this.mstrDescription = strDescription;
        mstrWaiting = strWaiting;
    }

    public void setDescription(String strDescription) {
        this.mstrDescription = strDescription;
    }


    public void setPreDescription(String strPreDescription) {
        this.mstrPreDescription = strPreDescription;
    }

    public void createCouponDialog() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(mMainLayoutID, mViewGroup);

        tvDescription = (TextView) layout.findViewById(mDescriptionViewID);
        txtCode = (EditText) layout.findViewById(mCodeViewID);
        txtCode.setHint("Nhập mã số thẻ qplay.");
        // The pre-description is prefixed here, but showCouponDialog overwrites this text with its
        // own argument.
        tvDescription.setText(mstrPreDescription + mstrDescription);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(layout);
        builder.setTitle(mTitle);
        // All three buttons route to onClick below; showCouponDialog later replaces the positive
        // button's click handling.
        builder.setPositiveButton(mCouponButton, this);
        builder.setNegativeButton(mCancelButton, this);
        builder.setNeutralButton(mOtherButton, this);
        mainAlertDialog = builder.create();
    }

    /**
     * Requires createCouponDialog to have run, since tvDescription and mainAlertDialog are used
     * directly.
     */
    public void showCouponDialog(ICouponListener event, String strDescription) {
        mEvent = event;
        tvDescription.setText(strDescription);
        mainAlertDialog.show();
        // getButton returns null until show has run, so the listener is attached afterwards.
        // Replacing the button's own listener stops the automatic dismiss, so the dialog stays up
        // after invalid input or failures and closes only in onCouponSuccess.
        Button okButton = mainAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validSystax()){
                    // Created once and reused, so its progress-dialog check blocks a second submit
                    // while one is running.
                    if(couponClient==null){
                        couponClient = new CouponClient(mContext, CouponUI.this, mstrWaiting);
                    }
                    // Trimmed text, the same value validSystax checked.
                    String strCouponCode = txtCode.getText().toString().trim();
                    couponClient.doCouponShowLoading(mstrProductID, strCouponCode);
                }
            }
        });

        Button otherbutton = mainAlertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        if(otherbutton != null){
            // mblnShowOtherButton is read only here, so hideOtherButton or showOtherButton must be
            // called before showCouponDialog to take effect.
            otherbutton.setVisibility(mblnShowOtherButton ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the neutral and negative buttons arrive here. couponClient is null if nothing has
        // been submitted yet.
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL:
                if (mEvent != null) {
                    mEvent.onCouponNeural(couponClient, 0, 1, null);
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                if (mEvent != null) {
                    mEvent.onCouponDeny(couponClient, 0, 1, null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCouponSuccess(CouponClient client, int value, int resultCode, String resultString) {
        // A successful redemption clears the wrong-code count.
        sintWrongTimes = 0;
        sintLastWrongTimes = System.currentTimeMillis();
        mainAlertDialog.dismiss();
        // Without an outer listener a built-in message is shown; with one, the result is passed on
        // unchanged.
        if (mEvent == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("Nạp thẻ thành công");
            builder.setNegativeButton("Đóng", null);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            mEvent.onCouponSuccess(client, value, resultCode, resultString);
        }
    }

    @Override
    public void onCouponFailure(CouponClient client, int value, int resultCode, String resultString) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(mContext);
        // Only the two rejected-code results count towards the lockout; network and server errors
        // do not. A code matching no case leaves the box without a message.
        switch (resultCode) {
            case CouponClient.CODE_ERROR_NETWORK_CONNECTION:
                alertbox.setMessage("Lỗi kết nối mạng, bạn hãy bật mạng internet lên (Wifi/3G/GPRS)!");
                break;
            case CouponClient.CODE_ERROR_SERVER_UNKNOW:
                alertbox.setMessage("Lỗi server, mời bạn quay lại sau!");
                break;
            case CouponClient.CODE_ERROR_ALREADY_USED:
                alertbox.setMessage("Thẻ đã được sử dụng!");
                sintWrongTimes++;
                sintLastWrongTimes = System.currentTimeMillis();
                break;
            case CouponClient.CODE_ERROR_NOT_EXISTS_CODE:
                alertbox.setMessage("Thẻ không tồn tại hoặc đã được sử dụng!");
                sintWrongTimes++;
                sintLastWrongTimes = System.currentTimeMillis();
                break;
            case CouponClient.CODE_ERROR_UNKNOW:
                // For unknown errors resultString holds the exception or server text, shown as is.
                alertbox.setMessage(resultString);
                break;
            default:
                break;
        }
        alertbox.setNegativeButton("Đóng", null);
        alertbox.show();
    }

    @Override
    public void onCouponDeny(CouponClient client, int value, int resultCode, String resultString) {

    }

    @Override
    public void onCouponNeural(CouponClient client, int value, int resultCode, String resultString) {

    }

    /**
     * Returns true only when the code may be submitted; every rejection shows its own message box.
     * Checks run in order: lockout, connectivity, empty, length, characters.
     */
    public boolean validSystax() {
        String strScratchCode = txtCode.getText().toString().trim();
        boolean blnValid = false;
        AlertDialog.Builder alertbox = new AlertDialog.Builder(mContext);
        alertbox.setNegativeButton("Đóng", null);
        if(sintWrongTimes >= 3){
            long intCurrentTimes = System.currentTimeMillis();
            // Math.abs also counts a clock set backwards as within the window.
            if(Math.abs(sintLastWrongTimes - intCurrentTimes) < MILISECONDS_30_MINS){
                // The +1 rounds up to whole minutes. If the last wrong code was 10.5 minutes ago,
                // 1,800,000 - 630,000 = 1,170,000 ms is 19 whole minutes, shown as 20. The clamps
                // keep the figure between 1 and 30.
                long remainTimes = (MILISECONDS_30_MINS - Math.abs(sintLastWrongTimes - intCurrentTimes))/1000/60 + 1;
                if(remainTimes > 30){
                    remainTimes = 30;
                }
                if(remainTimes <= 0){
                    remainTimes = 1;
                }
                alertbox.setMessage("Bạn đã nhập sai 3 lần liên tiếp. Mời bạn quay lại sau " + remainTimes + " phút!");
                alertbox.show();
                return blnValid;
            } else {
                // Once the window has passed, the count restarts from zero.
                sintWrongTimes = 0;
                sintLastWrongTimes = System.currentTimeMillis();
            }
        }
        if (!NetworkUtil.haveInternet(mContext)) {
            alertbox.setMessage("Không tìm thấy kết nối mạng! Bạn hãy bật mạng Internet lên (Wifi/3G/GPRS)!");
            alertbox.show();
        } else if (strScratchCode == null || "".equals(strScratchCode)) {
            alertbox.setMessage("Bạn phải nhập mã số thẻ qplay!");
            alertbox.show();
        } else if (strScratchCode.length() != 6) {
            alertbox.setMessage("Mã số thẻ qplay phải dài 6 ký tự!");
            alertbox.show();
        } else if (!Pattern.matches("^[A-Za-z0-9]*$", strScratchCode)) {
            alertbox.setMessage("Mã số qplay phải là dạng ký tự hoặc chữ số (0-9, A-Z)!");
            alertbox.show();
        } else {
            blnValid = true;
        }
        return blnValid;
    }
    public CouponClient getCouponClient(){
        return couponClient;
    }
    public void hideOtherButton() {
        mblnShowOtherButton = false;
    }

    public void showOtherButton() {
        mblnShowOtherButton = true;
    }
}
