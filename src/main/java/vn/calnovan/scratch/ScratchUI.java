/*
 * Builds and runs a prepaid card top-up dialog. The caller sets layout view IDs and texts, calls
 * createScratchDialog once to inflate the layout and build the dialog, then calls
 * showScratchDialog each time it should appear. The positive button checks the code, serial and
 * carrier choice locally and, if all pass, sends them through a RestClient created on first use
 * with this object as its callback target. Results come back through the IScratchListener methods,
 * which show alerts for failures and forward success, cancel and other clicks to the listener
 * given to showScratchDialog. Wrong-card failures are counted in static fields, and three of them
 * lock input for thirty minutes.
 */
package vn.calnovan.scratch;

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

import vn.calnovan.network.NetworkUtil;

public class ScratchUI implements DialogInterface.OnClickListener, IScratchListener {
	private int mintTypeViewID;
	private int mintTableRowSeriID;
	private int mintSeriViewID;
	private Spinner spnScratchType;
	private TableRow tbrSeri;
	private IScratchListener mEvent;
	private int mintMobiViewID;
	private int mintViettelViewID;
	private int mintVinaViewID;
	private RadioButton rdMobi;
	private RadioButton rdViettel;
	private RadioButton rdVina;
	private int mCodeViewID;
	private EditText txtCode;
	private EditText txtSeri;
	/**
	 * Created on the first valid send and reused afterwards; until then it is null, so cancel and
	 * other callbacks may receive a null client.
	 */
	private RestClient restClient;
	private String mScratchButton = "Nạp thẻ";
	private String mCancelButton = "Không";
	private String mOtherButton = "Khác";
	/**
	 * Read only inside showScratchDialog, so hideOtherButton and showOtherButton take effect at
	 * the next display.
	 */
	private boolean mblnShowOtherButton = true;
	private AlertDialog mainAlertDialog;
	private String mTitle = "Nạp thẻ điện thoại";
	private int mDescriptionViewID;
	private String mstrDescription = "";
	private int mMainLayoutID;
	private ViewGroup mViewGroup;
	private Context mContext;
	private TextView tvDescription;

	/**
	 * Joined before the description with an HTML line break, but only in the text that
	 * createScratchDialog sets.
	 */
	private String mstrPreDescription = "";
	private String mstrProductDescription = "ANDROID";
	private String mstrWaiting = "Vui lòng đợi ...";

	private String[] array_spinner = new String[] { "Vina", "Mobi", "Viettel" };

	public ScratchUI(Context context, int mainLayoutID, ViewGroup viewGroup,
			String productDescription) {
		mMainLayoutID = mainLayoutID;
		mContext = context;
		mViewGroup = viewGroup;
		mstrProductDescription = productDescription;
	}

	/**
	 * Must run before createScratchDialog, which looks up every view by these IDs.
	 */
	public void setViewID(int codeViewID, int intVinaViewID,
			int intMobiViewID, int intViettelViewID, int intTableRowSeriID,
			int seriViewID, int descriptionViewID) {
		mCodeViewID = codeViewID;
		mintVinaViewID = intVinaViewID;
		mintMobiViewID = intMobiViewID;
		mintViettelViewID = intViettelViewID;
		mDescriptionViewID = descriptionViewID;
		mintTableRowSeriID = intTableRowSeriID;
		mintSeriViewID = seriViewID;
	}

	public void setString(String title, String strDescription,
			String scratchButton, String cancelButton, String otherButton, String strWaiting, String strProductDescription) {
		mScratchButton = scratchButton;
		mCancelButton = cancelButton;
		mOtherButton = otherButton;
		mTitle = title;
		mstrDescription = strDescription;
		mstrWaiting = strWaiting;

	}

	public void setProductDescription(String strProductDescription) {
		mstrProductDescription = strProductDescription;
	}

	public void setDescription(String strDescription) {
		mstrDescription = strDescription;
	}

	public void setPreDescription(String strPreDescription) {
		mstrPreDescription = strPreDescription;
	}

	/**
	 * Must be called before showScratchDialog, which relies on tvDescription and mainAlertDialog
	 * being set here.
	 */
	public void createScratchDialog() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflate the Layout

		View layout = inflater
				.inflate(mMainLayoutID, mViewGroup);

		tvDescription = (TextView) layout
				.findViewById(mDescriptionViewID);

		rdMobi = (RadioButton) layout
				.findViewById(mintMobiViewID);
		rdVina = (RadioButton) layout
				.findViewById(mintVinaViewID);
		rdViettel = (RadioButton) layout
				.findViewById(mintViettelViewID);
		txtCode = (EditText) layout
				.findViewById(mCodeViewID);
		tbrSeri = (TableRow) layout
				.findViewById(mintTableRowSeriID);
		txtSeri = (EditText) layout
				.findViewById(mintSeriViewID);
		spnScratchType = (Spinner) layout
				.findViewById(mintTypeViewID);

		// Example: a pre-description "A" and a description "B" become "A<br>B", shown on two
		// lines; showScratchDialog later replaces this text.
		tvDescription.setText(Html.fromHtml(mstrPreDescription + "<br>"
				+ mstrDescription));
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(layout);
		builder.setTitle(mTitle);

		// All three buttons report to onClick, but the positive one is rebound in
		// showScratchDialog.
		builder.setPositiveButton(mScratchButton, this);

		builder.setNegativeButton(mCancelButton, this);

		builder.setNeutralButton(mOtherButton, this);

		mainAlertDialog = builder.create();

	}

	public void showScratchDialog(IScratchListener event, String strDescription) {
		mEvent = event;
		tvDescription.setText(Html.fromHtml(strDescription));
		mainAlertDialog.show();

		// The button is fetched after show() because the dialog creates its buttons only when it
		// is shown.
		Button okButton = mainAlertDialog
				.getButton(DialogInterface.BUTTON_POSITIVE);

		// Replace the default handler so the dialog stays open while validating and sending
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Nothing is sent unless validSystax passes; it shows its own alert on failure,
				// and the dialog stays open either way.
				if (validSystax()) {
					// send info to the server
					if (restClient == null) {
						// ScratchUI.this is passed as the callback target, so results can come
						// back into onScratchSuccess and onScratchFailure here.
						restClient = new RestClient(mContext, ScratchUI.this, mstrWaiting);
					}

					String strScratchCode = txtCode.getText().toString().trim();
					String strScratchSerial = txtSeri.getText().toString()
							.trim();
					// The carrier defaults to VINA; MOBI or VT replaces it when that radio button
					// is checked.
					String strIssue = "VINA";
					if (rdMobi.isChecked()) {
						strIssue = "MOBI";
					} else if (rdViettel.isChecked()) {
						strIssue = "VT";
					}
					restClient.scratchShowLoading(strIssue,
							mstrProductDescription, strScratchCode,
							strScratchSerial, 1);
				}
			}
		});

		Button otherbutton = mainAlertDialog
				.getButton(DialogInterface.BUTTON_NEUTRAL);

		// Visibility is applied on every show, following mblnShowOtherButton.
		if (otherbutton != null)
			otherbutton.setVisibility(mblnShowOtherButton ? View.VISIBLE
					: View.GONE);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Positive needs no handling because its click listener was replaced after show; negative
		// and neutral clicks also close the dialog through the builder's default behavior.
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// Scratch
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			// Cancel
			if (mEvent != null)
				mEvent.onScratchDeny(restClient, 0, 1, null);
			break;

		case DialogInterface.BUTTON_NEUTRAL:
			// Other
			if (mEvent != null)
				mEvent.onScratchNeural(restClient, 0, 1, null);
			break;

		}
	}

	@Override
	public void onScratchNeural(RestClient client, int value, int resultCode,
			String resultString) {

	}

	@Override
	public void onScratchFailure(RestClient client, int value, int resultCode,
			String resultString) {
		// Failures are not forwarded to mEvent and the main dialog stays open, so the user can
		// correct the input and retry.
		AlertDialog.Builder alertbox = new AlertDialog.Builder(mContext);
		switch (resultCode) {
		case 0:
			alertbox.setMessage(resultString);
			break;
		case 2:
			alertbox.setMessage("Lỗi server, mời bạn quay lại sau!");
			break;
		case 3:
			alertbox.setMessage("Lỗi kết nối mạng, bạn hãy bật mạng internet lên (Wifi/3G/GPRS)!");
			break;
		// Codes 5 and 6 count as wrong-card attempts for the lockout in validSystax, and each
		// records the time of the latest one.
		case 5:
			alertbox.setMessage("Thẻ không tồn tại hoặc đã được sử dụng!");
			sintWrongTimes++;
			sintLastWrongTimes = System.currentTimeMillis();
			break;
		case 6:
			alertbox.setMessage("Thẻ đã được sử dụng!");
			sintWrongTimes++;
			sintLastWrongTimes = System.currentTimeMillis();
			break;
		// Any other code shows an alert with no message and only the close button.
		default:
			break;

		}
		alertbox.setNegativeButton("Đóng", null);
		alertbox.show();
	}

	@Override
	public void onScratchSuccess(RestClient client, int value, int resultCode,
			String resultString) {
		// The input fields are cleared so the dialog starts empty the next time it opens.
		mainAlertDialog.dismiss();
		if (txtCode != null)
			txtCode.setText("");
		if (txtSeri != null) {
			txtSeri.setText("");
		}
		// With no listener, a built-in success message is shown; otherwise only the listener
		// reacts.
		if (mEvent == null) {
			// Show message nap the thanh cong!

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(
					"Nạp thẻ thành công!"
							+ "\nVui lòng giữ lại thẻ để đối chiếu!");

			builder.setNegativeButton("Đóng", null);

			AlertDialog alertDialog = builder.create();

			alertDialog.show();
		} else {
			mEvent.onScratchSuccess(client, value, resultCode, resultString);
		}
	}

	@Override
	public void onScratchDeny(RestClient client, int value, int resultCode,
			String resultString) {

	}

	/**
	 * Static, so the count and timestamp are shared by all instances in the process and carry over
	 * between dialogs.
	 */
	private static int sintWrongTimes = 0;
	private static long sintLastWrongTimes = 0;
	/**
	 * Thirty minutes in milliseconds, which is 1,800,000.
	 */
	private static final long MILISECONDS_30_MINS = 30 * 60 * 1000;

	/**
	 * Checks run in a fixed order and stop at the first failure, showing one alert and focusing
	 * the bad field: network, lockout, empty code, code length 12 to 14, code made only of digits,
	 * empty serial, serial of at least 9 characters, serial made only of letters or digits, then a
	 * chosen carrier. Returns true only when every check passes.
	 */
	public boolean validSystax() {
		boolean blnResult = false;
		// kiểm tra ép buộc 12->14 số
		// Kiểm tra cú pháp seri: ≥9 ký tự và chỉ chứa chữ và số
		String strScratchCode = txtCode.getText().toString().trim();
		String strScratchSeri = txtSeri.getText().toString().trim();
		AlertDialog.Builder alertbox = new AlertDialog.Builder(mContext);
		alertbox.setNegativeButton("Đóng", null);

		if (!NetworkUtil.haveInternet(mContext)) {
			alertbox.setMessage("Không tìm thấy kết nối mạng Internet! Bạn phải bật mạng Internet lên (Wifi/3G/GPRS)");
			alertbox.show();
		} else {
			if (sintWrongTimes >= 3) {
				// Check if have over 30 mins from the last wrong times
				long intCurrentTimes = System.currentTimeMillis();
				// Example: a last wrong attempt 630,000 ms ago leaves 1,170,000 ms, which is 1,170
				// s, then 19 whole minutes, plus 1 gives 20 minutes in the message.
				if (Math.abs(sintLastWrongTimes - intCurrentTimes) < MILISECONDS_30_MINS) {
					long remainTimes = ((MILISECONDS_30_MINS - Math
							.abs(sintLastWrongTimes - intCurrentTimes)) / 1000 / 60) + 1;
					// Clamped to the range 1 to 30: with 0 ms elapsed the formula gives 30 + 1 =
					// 31, which is cut to 30.
					if (remainTimes > 30) {
						remainTimes = 30;
					}
					if (remainTimes <= 0) {
						remainTimes = 1;
					}
					alertbox.setMessage("Bạn nhập sai quá 3 lần liên tiếp. Mời bạn quay lại sau "
							+ remainTimes + " phút!");
					alertbox.show();
					return blnResult;
				} else {
					// Reset all information about the wrong times
					sintWrongTimes = 0;
					// Once the window has passed, the counter starts over, so three new wrong
					// cards are needed to lock again.
					sintLastWrongTimes = System.currentTimeMillis();
				}
			}

			if (strScratchCode == null || "".equals(strScratchCode)) {
				// Cảnh báo Mã số thẻ cào không được để trống!
				txtCode.requestFocus();
				alertbox.setMessage("Mã số thẻ cào không được để trống!");
				alertbox.show();
			} else if (strScratchCode.length() < 12
					|| strScratchCode.length() > 14) {
				// Cảnh báo Mã số thẻ cào phải dài 12 đến 14 chữ số!
				txtCode.requestFocus();
				alertbox.setMessage("Mã số thẻ cào phải dài 12 đến 14 chữ số!");
				alertbox.show();
			} else if (!Pattern.matches("^\\d+$", strScratchCode)) {
				// Cảnh báo Mã số thẻ cào phải là chữ số!
				txtCode.requestFocus();
				alertbox.setMessage("Mã số thẻ cào phải là chữ số!");
				alertbox.show();
			} else if (strScratchSeri == null || "".equals(strScratchSeri)) {
				// Cảnh báo Seri thẻ cào không được để trống!
				txtSeri.requestFocus();
				alertbox.setMessage("Số seri không được để trống!");
				alertbox.show();
			} else if (strScratchSeri.length() < 9) {
				// Cảnh báo Seri thẻ cào phải ít nhất 9 ký tự!
				txtSeri.requestFocus();
				alertbox.setMessage("Số seri phải có ít nhất 9 ký tự!");
				alertbox.show();
			} else if (!Pattern.matches("^[A-Za-z0-9]*$", strScratchSeri)) {
				// Cảnh báo Seri thẻ cào chỉ được chứa chữ cái hoặc chữ số!
				txtSeri.requestFocus();
				alertbox.setMessage("Số seri chỉ được chứa chữ cái hoặc chữ số!");
				alertbox.show();
			} else if (!(rdVina.isChecked() || rdMobi.isChecked() || rdViettel
					.isChecked())) {
				alertbox.setMessage("Bạn phải chọn loại thẻ cào: Vina / Mobi / Viettel!");
				alertbox.show();
			} else {
				blnResult = true;
			}
		}
		return blnResult;
	}

	/**
	 * Takes effect at the next showScratchDialog.
	 */
	public void hideOtherButton() {
		mblnShowOtherButton = false;
	}

	public void showOtherButton() {
		mblnShowOtherButton = true;
	}
}
