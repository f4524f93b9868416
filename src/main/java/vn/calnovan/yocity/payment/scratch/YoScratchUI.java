/*
 * Builds and shows an alert dialog where the user enters a phone scratch card's code and serial
 * and picks a provider. Setup runs in order: construct, setViewID, optionally setString,
 * createScratchDialog, showProvider for each enabled provider, then showScratchDialog. The
 * positive button runs validSystax and keeps the dialog open until the input passes. It then
 * dismisses the dialog and reports success to the listener. The cancel and other buttons go
 * through onClick instead. The wrong-entry counters are static, so every instance shares one
 * lockout window.
 */
package vn.calnovan.yocity.payment.scratch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.regex.Pattern;

public class YoScratchUI implements DialogInterface.OnClickListener {
	/**
	 * Provider codes match the kind values in the payment info and the int passed to the listener.
	 */
	public static final int PROVIDER_MOBI = 1;
	public static final int PROVIDER_VINA = 2;
	public static final int PROVIDER_VIETTEL = 3;
	
	// Tránh nhập sai nhiều lần
	private static int sintWrongTimes = 0;
	/**
	 * Reference time for the lockout; validSystax measures the 30-minute window from it.
	 */
	private static long sintLastWrongTimes = 0l;
	private static final long MILISECONDS_30_MINS = 1000l * 60 * 30;

	private IYoScratchListener mEvent;
	private AlertDialog mainAlertDialog;
	private ViewGroup mViewGroup;
	private String mScratchButton = "Nạp thẻ";
	private String mCancelButton = "Không";
	private String mOtherButton = "Khác";
	private boolean mblnShowOtherButton = true;
	private String mTitle = "Nạp thẻ điện thoại";
	private String mstrDescription = "";
	private String mstrPreDescription = "";
	private String mstrProductDescription = "ANDROID";
	private String mstrWaiting = "Vui lòng đợi ...";
	private int mMainLayoutID;
	private Context mContext;
	
	private int mCodeViewID;
	private int mintVinaViewID;
	private int mintMobiViewID;
	private int mintViettelViewID;
	private int mDescriptionViewID;
	private int mintTypeViewID;
	private int mintTableRowSeriID;
	private int mintSeriViewID;

	private TextView tvDescription;
	private RadioButton rdMobi;
	private RadioButton rdVina;
	private RadioButton rdViettel;
	private EditText txtCode;
	private EditText txtSeri;
	private TableRow tbrSeri;
	private Spinner spnScratchType;
	private String[] array_spinner=new String[]{"Vina", "Mobi", "Viettel",};

	public YoScratchUI(Context context,int mainLayoutID, ViewGroup viewGroup, String productDescription) {
		this.mMainLayoutID = mainLayoutID;
		this.mContext = context;
		this.mViewGroup = viewGroup;
		this.mstrProductDescription = productDescription;
	}
	
	public void setViewID(int codeViewID, 
			int intVinaViewID, 
			int intMobiViewID, 
			int intViettelViewID,
			int intTableRowSeriID,
			int seriViewID,
			int descriptionViewID) {
		this.mCodeViewID = codeViewID;
		this.mintVinaViewID = intVinaViewID;
		this.mintMobiViewID = intMobiViewID;
		this.mintViettelViewID = intViettelViewID;
		this.mDescriptionViewID = descriptionViewID;
		this.mintTableRowSeriID = intTableRowSeriID;
		this.mintSeriViewID = seriViewID;
	}
	

	/**
	 * Must run before createScratchDialog, which reads the title, button labels and description.
	 */
	public void setString(String title, String strDescription,
			String scratchButton, String cancelButton, String otherButton,
			String strWaiting, String strProductDescription) {
		mScratchButton = scratchButton;
		mCancelButton = cancelButton;
		mOtherButton = otherButton;
		mTitle = title;
		mstrDescription = strDescription;
		mstrWaiting = strWaiting;
	}

	/**
	 * Needs the radio buttons bound by createScratchDialog; kinds other than 1 to 3 change
	 * nothing.
	 */
	public void showProvider(int kind)
	{
		switch(kind)
		{
			case PROVIDER_MOBI:
				rdMobi.setVisibility(View.VISIBLE);
				break;
			case PROVIDER_VINA:
				rdVina.setVisibility(View.VISIBLE);
				break;
			case PROVIDER_VIETTEL:
				rdViettel.setVisibility(View.VISIBLE);
				break;
		}
	}

	public void setProductDescription(String strProductDescription) {
		mstrProductDescription = strProductDescription;
	}

	public void setDescription(String strDescription) {
		this.mstrDescription = strDescription;
	}

	public void setPreDescription(String strPreDescription) {
		this.mstrPreDescription = strPreDescription;
	}

	public void createScratchDialog() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With a non-null root, inflate attaches the layout to mViewGroup and returns that root,
		// so the views below are looked up under it.
		View layout = inflater.inflate(mMainLayoutID, mViewGroup);

		tvDescription = (TextView) layout.findViewById(mDescriptionViewID);
		rdMobi = (RadioButton) layout.findViewById(mintMobiViewID);
		rdVina = (RadioButton) layout.findViewById(mintVinaViewID);
		rdViettel = (RadioButton) layout.findViewById(mintViettelViewID);
		txtCode = (EditText) layout.findViewById(mCodeViewID);
		tbrSeri = (TableRow) layout.findViewById(mintTableRowSeriID);
		txtSeri = (EditText) layout.findViewById(mintSeriViewID);
		spnScratchType = (Spinner) layout.findViewById(mintTypeViewID);
		// Every provider starts hidden, so only those turned on by showProvider can be chosen.
		rdMobi.setVisibility(View.GONE);
		rdVina.setVisibility(View.GONE);
		rdViettel.setVisibility(View.GONE);
		// Shows the pre-description and description as HTML joined by a line break;
		// showScratchDialog later replaces this text.
		tvDescription.setText(Html.fromHtml(mstrPreDescription+"<br>"+mstrDescription));

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(layout);
		builder.setTitle(mTitle);
		// All three buttons start out routed to this class's onClick; showScratchDialog later
		// gives the positive button its own listener.
		builder.setPositiveButton(mScratchButton, this);
		builder.setNegativeButton(mCancelButton, this);
		builder.setNeutralButton(mOtherButton, this);
		mainAlertDialog = builder.create();
	}

	/*
	 * This method must run in ***UI Thread*****
	 */
	public void showScratchDialog(IYoScratchListener event, String strDescription) {
		mEvent = event;
		tvDescription.setText(Html.fromHtml(strDescription));

		mainAlertDialog.show();
		// getButton returns null before show(). Replacing its listener
		// stops the default dismiss, so the dialog stays open while validation fails.
		Button button = mainAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (validSystax()) {
					String strScratchCode = txtCode.getText().toString().trim();
					String strScratchSeri = txtSeri.getText().toString().trim();
					// Mobi is the default, and Vina then Viettel override it. validSystax has
					// already checked that one of the three buttons is selected.
					int intScratchPorvider = YoScratchUI.PROVIDER_MOBI;

					if(rdVina.isChecked())intScratchPorvider = YoScratchUI.PROVIDER_VINA;
					else if(rdViettel.isChecked())intScratchPorvider = YoScratchUI.PROVIDER_VIETTEL;
					
					// Dismissing first means the listener never sees the dialog still open.
					mainAlertDialog.dismiss();
					mEvent.onScratchVerifySuccess(intScratchPorvider, strScratchCode, strScratchSeri, 1, null);
				}
			}
		});

		// Hidden if hideOtherButton was called.
		Button otherbutton = mainAlertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
		if (otherbutton != null){
			otherbutton.setVisibility(mblnShowOtherButton ? Button.VISIBLE : Button.GONE);
		}
	}

	/**
	 * Only cancel and the other button arrive here, and the dialog's default dismiss still applies
	 * to them. With no listener set, the click only closes the dialog.
	 */
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			if (mEvent != null)
				mEvent.onScratchDeny(0, null, null, 1,null);
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			if (mEvent != null)
				mEvent.onScratchNeural(0,null, null, 1,null);
			break;
		}
	}
	
	/**
	 * Checks run in a fixed order: lockout, code present, code length, code digits, serial
	 * present, serial length, serial characters, provider chosen. The first failure focuses the
	 * field where it applies, shows one alert and returns false.
	 */
	public boolean validSystax() {
		boolean valid = false;
		String strScratchCode = txtCode.getText().toString().trim();
		String strScratchSeri = txtSeri.getText().toString().trim();
		AlertDialog.Builder alertbox = new AlertDialog.Builder(mContext);
		alertbox.setNegativeButton("Đóng", null);
		
		if(sintWrongTimes >= 3){
			long intCurrentTimes = System.currentTimeMillis();
			// Math.abs keeps the window finite if the clock moved backward. Ten minutes after the
			// last mark, (30 − 10) minutes in ms divided down to minutes is 20, plus 1 gives 21.
			// At zero elapsed it would be 31, so it is capped at 30.
			if(Math.abs(sintLastWrongTimes - intCurrentTimes) < MILISECONDS_30_MINS){
				long remainTimes = (MILISECONDS_30_MINS - Math.abs(sintLastWrongTimes - intCurrentTimes)) / 1000l / 60 + 1;
				if(remainTimes>30){
					remainTimes = 30;
				}
				if(remainTimes <= 0){
					remainTimes = 1;
				}
				alertbox.setMessage("Bạn nhập sai quá 3 lần liên tiếp. Mời bạn quay lại sau "
				+ remainTimes
				+ " phút!");
				alertbox.show();
				return valid;
			}else{
				// Once the window has passed, the counter restarts and the mark moves to now, and
				// the input is then checked.
				sintWrongTimes = 0;
				sintLastWrongTimes = System.currentTimeMillis();
			}
		}
		
		if(strScratchCode == null || "".equals(strScratchCode)) {
				txtCode.requestFocus();
				alertbox.setMessage("Mã số thẻ cào không được để trống!");
				alertbox.show();
		}else{
			// Length is checked before content, so an 11-digit code fails here and "12345678901a"
			// fails only at the digit pattern.
			if(strScratchCode.length() < 12 || strScratchCode.length() > 14) {
				txtCode.requestFocus();
				alertbox.setMessage("Mã số thẻ cào phải dài 12 đến 14 chữ số!");
				alertbox.show();
			}else{
				if(!Pattern.matches("^\\d+$", strScratchCode)) {
					txtCode.requestFocus();
					alertbox.setMessage("Mã số thẻ cào phải là chữ số!");
					alertbox.show();
				}else{
					if(strScratchSeri == null || "".equals(strScratchSeri)) {
							txtSeri.requestFocus();
							alertbox.setMessage("Số seri không được để trống!");
							alertbox.show();
					}else{
						// The serial needs at least 9 characters, all letters or digits; there is
						// no upper limit.
						if(strScratchSeri.length() < 9) {
							txtSeri.requestFocus();
							alertbox.setMessage("Số seri phải có ít nhất 9 ký tự!");
							alertbox.show();
						}else{
							if(!Pattern.matches("^[A-Za-z0-9]*$", strScratchSeri)) {
								txtSeri.requestFocus();
								alertbox.setMessage("Số seri chỉ được chứa chữ cái hoặc chữ số!");
								alertbox.show();
							}else{
								if(!rdVina.isChecked() && !rdMobi.isChecked() && !rdViettel.isChecked()){
									alertbox.setMessage("Bạn phải chọn loại thẻ cào: Vina / Mobi / Viettel!");
									alertbox.show();
								}else{
									valid = true;
								}
							}
						}
					}
				}
			}
		}
		return valid;
	}
	
	/**
	 * Takes effect at the next showScratchDialog, which sets the neutral button's visibility from
	 * this flag.
	 */
	public void hideOtherButton(){
		this.mblnShowOtherButton = false;
	}
	
	public void showOtherButton(){
		this.mblnShowOtherButton = true;
	}
}
