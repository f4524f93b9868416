/*
 * Builds and runs a dialog for topping up a phone with a scratch card, then sends the card to an
 * EsScratchAdapter and reports the outcome. Call setViewID and setString before
 * createScratchDialog, which inflates the layout and builds the AlertDialog; showScratchDialog
 * then needs that dialog and its views. The positive button checks the input with validSystax,
 * shows the progress dialog and passes carrier, code, serial, user name and product text to the
 * adapter. The EsScratchListener callbacks here dismiss the progress dialog on the UI thread, show
 * messages and forward results to the caller's listener. Static counters shared by every instance
 * lock out entry for 30 minutes after three wrong cards.
 */
package vn.brironor.electro.payment.scratch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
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

import vn.brironor.electro.payment.EsPaymentFields;
import vn.calnovan.network.NetworkUtil;

/**
 * Handles the dialog's own buttons through onClick and receives adapter results as an
 * EsScratchListener.
 */
public class EsScratchUI implements DialogInterface.OnClickListener, EsScratchListener
{
	// Variables
	private Activity mContext;
	private int mMainLayoutID;
	private ViewGroup mViewGroup;
	private int mintVinaViewID;
	private int mintMobiViewID;
	private int mintViettelViewID;
	private int mintTypeViewID;
	private int mCodeViewID;
	private int mintSeriViewID;
	private int mintTableRowSeriID;
	private int mDescriptionViewID;
	/**
	 * These Vietnamese defaults are the button labels, title and waiting text until setString
	 * replaces them.
	 */
	private String mScratchButton = "Nạp thẻ";
	private String mCancelButton = "Không";
	private String mOtherButton = "Khác";
	private boolean mblnShowOtherButton = true;
	private String mTitle = "Nạp thẻ điện thoại";
	private String mstrDescription = "";
	private String mstrPreDescription = "";
	private String mstrProductDescription = "ANDROID";
	private String mstrWaiting = "Vui lòng đợi ...";
	private EsScratchListener mEvent;

	// View Properties
	private TextView tvDescription;
	private RadioButton rdVina;
	private RadioButton rdMobi;
	private RadioButton rdViettel;
	private Spinner spnScratchType;
	private TableRow tbrSeri;
	private EditText txtCode;
	private EditText txtSeri;
	private AlertDialog mainAlertDialog;
	private ProgressDialog mProgressDialog;
	/**
	 * Set through setUserName and sent with every request; it is null if that was never called.
	 */
	String mUsername;
	private EsScratchAdapter scratchAdapter;
	
	/**
	 * The card code must be 12 to 14 characters long, both ends included.
	 */
	private static int MAX_CARD_CODE_LENGTH = 14;
	private static int MIN_CARD_CODE_LENGTH = 12;
	
	// 3 nha mang
	private String[] array_spinner = { "Vina", "Mobi", "Viettel" };

	/**
	 * Static, so the wrong-try count and the time of the last wrong try are shared by all
	 * instances in the process.
	 */
	private static int sintWrongTimes = 0;
	private static long sintLastWrongTimes = 0;
	/**
	 * 30 minutes in milliseconds, 1,800,000, the lockout window.
	 */
	private final static long MILISECONDS_30_MINS = 30 * 60 * 1000;
	
	public EsScratchUI(Activity context, int nMainLayoutID,
			ViewGroup viewGroup, String strProductDescription)
	{
		this.mMainLayoutID = nMainLayoutID;
		this.mContext = context;
		this.mViewGroup = viewGroup;
		this.mstrProductDescription = strProductDescription;
		initProgressDialog();
	}

	public void setViewID(int nCodeViewID, int nintVinaViewID,
			int nintMobiViewID, int nintViettelViewID, int nintTableRowSeriID,
			int nintSeriViewID, int nDescriptionViewID)
	{
		this.mCodeViewID = nCodeViewID;
		this.mintVinaViewID = nintVinaViewID;
		this.mintMobiViewID = nintMobiViewID;
		this.mintViettelViewID = nintViettelViewID;
		this.mDescriptionViewID = nDescriptionViewID;
		this.mintTableRowSeriID = nintTableRowSeriID;
		this.mintSeriViewID = nintSeriViewID;
	}

	public void setString(String strTitle, String strDescription,
			String strScratchButton, String strCancelButton,
			String strOtherButton, String strWaiting,
			String strProductDescription)
	{
		this.mScratchButton = strScratchButton;
		this.mCancelButton = strCancelButton;
		this.mOtherButton = strOtherButton;
		this.mTitle = strTitle;
		this.mstrDescription = strDescription;
		this.mstrWaiting = strWaiting;
		this.mstrProductDescription = strProductDescription;
	}
	
	/**
	 * Show mạng của thẻ cào
	 * 
	 * @param value
	 *            0: Mobi - 1: Vina - 2: Viettel
	 */
	public void showProvider(int value){
		switch (value) {
		case EsPaymentFields.KIND_PAYMENT_MOBI:
			rdMobi.setVisibility(View.VISIBLE);
			break;
		case EsPaymentFields.KIND_PAYMENT_VINA:
			rdVina.setVisibility(View.VISIBLE);
			break;
		case EsPaymentFields.KIND_PAYMENT_VIETTEL:
			rdViettel.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void setProductDescription(String strProductDescription)
	{
		this.mstrProductDescription = strProductDescription;
	}

	public void setDescription(String strDescription)
	{
		this.mstrDescription = strDescription;
	}

	public void setPreDescription(String strPreDescription)
	{
		this.mstrPreDescription = strPreDescription;
	}

	/**
	 * Must run after setViewID and setString, since it reads their IDs and labels.
	 */
	public void createScratchDialog()
	{
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With a non-null group, inflate attaches the layout to it and returns that group, so the
		// lookups below search the whole group.
		View dialogLayout = inflater.inflate(mMainLayoutID, mViewGroup);
		tvDescription = (TextView) dialogLayout
				.findViewById(mDescriptionViewID);

		rdMobi = (RadioButton) dialogLayout.findViewById(mintMobiViewID);
		rdVina = (RadioButton) dialogLayout.findViewById(mintVinaViewID);
		rdViettel = (RadioButton) dialogLayout.findViewById(mintViettelViewID);
		txtCode = (EditText) dialogLayout.findViewById(mCodeViewID);

		tbrSeri = (TableRow) dialogLayout.findViewById(mintTableRowSeriID);
		txtSeri = (EditText) dialogLayout.findViewById(mintSeriViewID);

		spnScratchType = (Spinner) dialogLayout.findViewById(mintTypeViewID);
		
		// Pre-description and description are joined with a break and shown as HTML;
		// showScratchDialog replaces this text.
		tvDescription.setText(Html.fromHtml(mstrPreDescription + "<br>"
				+ mstrDescription));

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(dialogLayout);
		builder.setTitle(mTitle);
		// All three buttons report to onClick(DialogInterface, int) in this class.
		builder.setPositiveButton(mScratchButton, this);
		builder.setNegativeButton(mCancelButton, this);
		builder.setNeutralButton(mOtherButton, this);

		mainAlertDialog = builder.create();
	}

	protected void releaseProgressDialog()
	{
		if (mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
	}

	protected void initProgressDialog()
	{
		// Dismisses any progress dialog still showing before a new one replaces the reference.
		releaseProgressDialog();
		// setup the progress dialog
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("Vui lòng đợi...");
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event)
			{
				// Consumes only the first press of the search key, so it cannot close the
				// non-cancelable progress dialog; every other key keeps its normal handling.
				if (keyCode == KeyEvent.KEYCODE_SEARCH
						&& event.getRepeatCount() == 0)
				{
					return true;
				} // Pretend we processed it
				return false; // Any other keys are still processed as normal

			}
		});
	}

	/**
	 * Needs createScratchDialog to have run, or tvDescription and mainAlertDialog are null.
	 */
	public void showScratchDialog(EsScratchListener event,
			String strDescription)
	{
		mEvent = event;
		tvDescription.setText(Html.fromHtml(strDescription));
		mainAlertDialog.show();

		// getButton returns the button only after show, so the listener is set here. Replacing its
		// click listener means the dialog no longer closes by itself on the positive button, so it
		// stays open when the input is wrong; that is why onClick ignores BUTTON_POSITIVE.
		Button okButton = mainAlertDialog
				.getButton(DialogInterface.BUTTON_POSITIVE);
		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// //////1. Validation
				if (validSystax())
				{
					// Skips the request while a progress dialog is showing, so a second tap cannot
					// send the card twice.
					if ((mProgressDialog != null)
							&& !mProgressDialog.isShowing())
					{
						mProgressDialog.setMessage(mstrWaiting);
						mProgressDialog.show();

						// Built on first use and reused for later requests; it is given this
						// object as its listener.
						if (scratchAdapter == null)
						{
							scratchAdapter = new EsScratchAdapter(mContext,
									EsScratchUI.this);
						}

						String strScratchCode = txtCode.getText().toString()
								.trim();
						String strScratchSerial = txtSeri.getText().toString()
								.trim();
						
						// Validation has already made sure one radio is checked, so Vina is used
						// when neither Mobi nor Viettel is; for example, checked Viettel sends
						// "VT".
						String strIssue = "VINA";
						
						if (rdMobi.isChecked()){
							strIssue = "MOBI";
						} else if (rdViettel.isChecked()) {
							strIssue = "VT";
						}
						
						scratchAdapter.request(strIssue, strScratchCode,
								strScratchSerial, mUsername,
								mstrProductDescription);
					}
				}
			}
		});

		Button otherbutton = mainAlertDialog
				.getButton(DialogInterface.BUTTON_NEUTRAL);
		// The neutral button's visibility follows the flag set by hideOtherButton or
		// showOtherButton before this call.
		if (otherbutton != null)
		{
			otherbutton.setVisibility(mblnShowOtherButton ? View.VISIBLE
					: View.GONE);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		switch (which)
		{
		case DialogInterface.BUTTON_POSITIVE:
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			if (mEvent != null)
			{
				// Cancel goes straight to the caller's listener with amount 0 and status 1, not
				// through this class's onScratchDeny.
				mEvent.onScratchDeny(0, 1, null);
			}
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			if (mEvent != null)
			{
				mEvent.onScratchNeural(0, 1, null);
			}
			break;
		}
	}

	@Override
	public void onScratchNeural(int nAmount, int nStatusCode, String strMsg)
	{
		// Only closes the progress dialog and does not post to the UI thread.
		releaseProgressDialog();
	}

	@Override
	public void onScratchFailure(final int nAmount, final int nStatusCode, final String strMsg)
	{
		// The UI work is posted with runOnUiThread. The input dialog stays open so the user can
		// fix the card.
		mContext.runOnUiThread(new Runnable()
		{
			public void run()
			{
				releaseProgressDialog();

				AlertDialog.Builder alertbox = new AlertDialog.Builder(mContext);
				switch (nStatusCode)
				{

					// Status 0 shows the server's message and counts a wrong try, but it leaves
					// the time of the last wrong try unchanged.
					case 0:
					{
						++sintWrongTimes;
						alertbox.setMessage(strMsg);
						break;
					}
					// Server error
					case 2:
					{
						alertbox.setMessage("Lỗi server, mời bạn quay lại sau!");
						break;
					}
					// Internet error
					case 3:
					{
						alertbox.setMessage("Lỗi kết nối mạng, bạn hãy bật mạng internet lên (Wifi/3G/GPRS)!");
						break;
					}	
					// Card is not exist or have been used
					case 5:
					{
						// Statuses 5 and 6 count a wrong try and stamp its time, which starts the
						// lockout window. Other statuses show a dialog with only the close button.
						alertbox.setMessage("Thẻ không tồn tại hoặc đã được sử dụng!");
						++sintWrongTimes;
						sintLastWrongTimes = System.currentTimeMillis();
						break;
					}
					// Card was used
					case 6:
					{
						alertbox.setMessage("Thẻ đã được sử dụng!");
						++sintWrongTimes;
						sintLastWrongTimes = System.currentTimeMillis();
						break;
					}
			
				}
				alertbox.setNegativeButton("Đóng", null);
				alertbox.show();
			}
		});
	}

	@Override
	public void onScratchSuccess(final int value, final int resultCode,
			final String summary)
	{
		mContext.runOnUiThread(new Runnable()
		{
			public void run()
			{
				releaseProgressDialog();
				// On success the input dialog closes and both fields are cleared, so the next
				// showing starts empty.
				mainAlertDialog.dismiss();

				if (txtCode != null)
					txtCode.setText("");
				if (txtSeri != null){
					txtSeri.setText("");
				}

				// With no listener the user sees a fixed success message; otherwise the result is
				// handed on unchanged.
				if (mEvent == null)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setMessage("Nạp thẻ thành công!\nVui lòng giữ lại thẻ để đối chiếu!");
					builder.setNegativeButton("Đóng", null);
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
				else
				{
					mEvent.onScratchSuccess(value, resultCode, summary);
				}
			}
		});
	}

	@Override
	public void onScratchDeny(final int value, final int resultCode, final String summary)
	{
		// Posted to the UI thread like the other results; the listener hears of the deny.
		mContext.runOnUiThread(new Runnable()
		{
			public void run()
			{
				releaseProgressDialog();
				if (mEvent != null)
					mEvent.onScratchDeny(value, resultCode, summary);
			}
		});
	}

	/**
	 * Checks network, lockout, code and serial, then the carrier, in that order. The first failing
	 * check focuses its field where it has one, shows an alert and leaves the result false.
	 */
	public boolean validSystax()
	{
		boolean blnIsValid = false;

		// //////0. Check cho tung textbox

		String strScratchCode = txtCode.getText().toString().trim();
		String strScratchSeri = txtSeri.getText().toString().trim();

		AlertDialog.Builder alertbox = new AlertDialog.Builder(mContext);
		alertbox.setNegativeButton("Đóng", null);
		// //////0.2.1 Check network
		if (!NetworkUtil.haveInternet(mContext))
		{
			alertbox.setMessage("Không tìm thấy kết nối mạng Internet! Bạn phải bật mạng Internet lên (Wifi/3G/GPRS)");
			alertbox.show();
		}
		else
		// //////0.2.1. Validation
		{
			// Kiem tra so lan nhap sai. Neu vuot qua 3 lan trong vong 30p =>
			// xuat thong bao
			if (sintWrongTimes >= 3)
			{
				long intCurrentTimes = System.currentTimeMillis();
				if (Math.abs(sintLastWrongTimes - intCurrentTimes) < MILISECONDS_30_MINS)
				{
					long remainTimes = (MILISECONDS_30_MINS - Math
							.abs(sintLastWrongTimes - intCurrentTimes))
							/ 1000 / 60 + 1;
					if (remainTimes > 30)
						remainTimes = 30;
					if (remainTimes <= 0)
						remainTimes = 1;
					alertbox.setMessage("Bạn nhập sai quá 3 lần liên tiếp. Mời bạn quay lại sau " + remainTimes + " phút!");
					alertbox.show();
					return blnIsValid;
				}
				else
				{
					// Once 30 minutes have passed, the count is reset and checking goes on.
					sintWrongTimes = 0;
					sintLastWrongTimes = System.currentTimeMillis();
				}
			}

			// Scratch Code not empty
			if (strScratchCode == null || "".equals(strScratchCode))
			{
				txtCode.requestFocus();
				alertbox.setMessage("Mã số thẻ cào không được để trống!");
				alertbox.show();
			}
			// Scratch Code length is from 12 to 14 characters
			else if (strScratchCode.length() < MIN_CARD_CODE_LENGTH
					|| strScratchCode.length() > MAX_CARD_CODE_LENGTH)
			{
				txtCode.requestFocus();
				alertbox.setMessage("Mã số thẻ cào phải dài 12 đến 14 chữ số!");
				alertbox.show();
			}
			else if (!Pattern.matches("^\\d+$", strScratchCode)){
				txtCode.requestFocus();
				alertbox.setMessage("Mã số thẻ cào phải là chữ số!");
				alertbox.show();
			}
			// Seri not empty
			else if (strScratchSeri == null || "".equals(strScratchSeri))
			{
				txtSeri.requestFocus();
				alertbox.setMessage("Số seri không được để trống!");
				alertbox.show();
			}
			// Smallest sri length is 9
			else if (strScratchSeri.length() < 9)
			{
				txtSeri.requestFocus();
				alertbox.setMessage("Số seri phải có ít nhất 9 ký tự!");
				alertbox.show();
			}
			else if (!Pattern.matches("^[A-Za-z0-9]*$", strScratchSeri))
			{
				txtSeri.requestFocus();
				alertbox.setMessage("Số seri chỉ được chứa chữ cái hoặc chữ số!");
				alertbox.show();
			}
			else if (!(rdVina.isChecked() || rdMobi.isChecked() || rdViettel
					.isChecked()))
			{
				alertbox.setMessage("Bạn phải chọn loại thẻ cào: Vina / Mobi / Viettel!");
				alertbox.show();
			}
			else{
				blnIsValid = true;
			}
		}

		return blnIsValid;
	}

	/**
	 * The flag is read only in showScratchDialog, so call this before showing the dialog.
	 */
	public void hideOtherButton()
	{
		mblnShowOtherButton = false;
	}

	public void showOtherButton()
	{
		mblnShowOtherButton = true;
	}

	public void setUserName(String strUserName)
	{
		this.mUsername = strUserName;
	}
}
