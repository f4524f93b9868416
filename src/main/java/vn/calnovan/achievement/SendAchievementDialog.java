/*
 * Shows a dialog for a newly earned achievement with its image, its name, the price and
 * Send/Cancel buttons, and sends the achievement to the server when the user agrees. Send asks the
 * listener to validate first and then reads the stored user id. If there is no id it opens a login
 * dialog, whose success callback resumes the send. With an id it shows a progress dialog and
 * starts the request through NetworkAchievementAdapter. The network callbacks report success or
 * failure to the listener on the UI thread and close both dialogs, while Cancel or Back reports a
 * refusal. Static helpers load images from the assets folder.
 */
package vn.calnovan.achievement;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import vn.calnovan.achievement.manager.network.NetworkAchievementAdapter;
import vn.calnovan.httpclient.HttpEventListener;
import vn.calnovan.security.SqplaySplayLoginPreferenceManager;
import vn.calnovan.splaylogin.weblogin.ISplayAccountEvent;
import vn.calnovan.splaylogin.weblogin.SplayAccountDialog;
import vn.calnovan.ui.SplayDialog;

/**
 * Dialog này dùng để gửi danh hiệu lên server Qplay
 * 
 */
public class SendAchievementDialog extends SplayDialog implements
		HttpEventListener, ISplayAccountEvent{
	/**
	 * These values are set as the buttons' view ids so the one shared click listener can tell the
	 * buttons apart, which means the two values must differ.
	 */
	private static final int ID_SEND = 0, ID_CANCEL = 2;
	private static final String LABEL_SEND = "Gửi"; //$NON-NLS-1$
	private static final String LABEL_CANCEL = "Hủy"; //$NON-NLS-1$
	/**
	 * Data được dùng trong dialog này
	 */
	private SplayAchievementUserInfo mAchievementUserInfo;
	/**
	 * The listener validates a send and is told of refusal, success and failure; only
	 * onBackPressed checks it for null before calling it.
	 */
	private ISplayAchievementListener mAchievementEvent;
	/**
	 * Created by showLoginDialog and closed from onLoginSuccess once the user has logged in.
	 */
	SplayAccountDialog loginDialog;
	SplayAchievementElement mAchievement;
	// UI Components
	private LinearLayout mLayout;
	private final static int MARGIN = 5, PADDING = 5;
	private TextView mTxtUpperMessage, mTxtLowerMessage;
	private ProgressDialog mProgressDialog;
	private Button mBtnSend, mBtnCancel;
	private ImageView mImage;
	/**
	 * The user id comes from prepareUserInfo or from onLoginSuccess, and a null or empty value
	 * means a login is needed; the price is only appended to the lower message.
	 */
	private String mstrUserId, mStrPrice;
	/**
	 * Xử lý sự kiện click vào nút trên dialog
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The id set on the clicked view picks the action, and a view with any other id is
			// ignored.
			final int id = v.getId();
			if (id == ID_SEND) {
				checkAndSend();
			} else if (id == ID_CANCEL) {
				onBackPressed();
			}
		}
	};
	/**
	 * Constructor mặc định
	 * 
	 * @param context
	 *            Activity cha
	 * @param achievementUserInfo
	 *            Dữ liệu người dùng
	 * @param achievementEvent
	 * @param dialogContent
	 * @param achievement
	 *            Đối tượng chứa thông tin của danh hiệu muốn gửi
	 * @param price
	 *            Giá hiển thị cho người dùng
	 */
	public SendAchievementDialog(Activity context,
			SplayAchievementUserInfo achievementUserInfo,
			ISplayAchievementListener achievementEvent,
			AchievementDialogContent dialogContent,
			SplayAchievementElement achievement, String price) {
		super(context);

		mAchievementUserInfo = achievementUserInfo;
		mAchievementEvent = achievementEvent;
		// Set nền dialog có bo tròn ở các góc
		final GradientDrawable mBackground = new GradientDrawable();
		mBackground.setColor(Color.parseColor("#333333"));
		// MARGIN is reused as the corner radius, giving 5-pixel rounded corners and a 2-pixel
		// light border.
		mBackground.setCornerRadius(MARGIN);
		mBackground.setStroke(2, Color.parseColor("#dddddd"));
		mMainView.setBackgroundDrawable(mBackground);
		// UI Components
		mLayout = new LinearLayout(getActivity());
		// One params object serves both the outer layout and the button row, so both fill the
		// parent's width.
		final LinearLayout.LayoutParams mLayoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayout.setLayoutParams(mLayoutParam);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mLayout.setPadding(PADDING, PADDING, PADDING, PADDING);

		// Thông báo trên cùng
		mTxtUpperMessage = new TextView(getActivity());
		mTxtUpperMessage.setPadding(PADDING, PADDING, PADDING, PADDING);
		mTxtUpperMessage.setText("Xin chúc mừng, bạn đã đạt được danh hiệu:");
		mTxtUpperMessage.setTextColor(Color.WHITE);
		mTxtUpperMessage.setGravity(Gravity.CENTER);
		mLayout.addView(mTxtUpperMessage);

		mImage = new ImageView(getActivity());
		mLayout.addView(mImage);

		// Thông báo ở dưới
		mTxtLowerMessage = new TextView(getActivity());
		mTxtLowerMessage.setPadding(PADDING, PADDING, PADDING, PADDING);
		mTxtLowerMessage.setTextColor(Color.WHITE);
		mTxtLowerMessage.setGravity(Gravity.CENTER);
		mLayout.addView(mTxtLowerMessage);
		// Hai nút ở dưới cùng của dialog
		final LinearLayout mButtonsLayout = new LinearLayout(getActivity());
		mButtonsLayout.setLayoutParams(mLayoutParam);
		mButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Width 0 with the same weight on both buttons splits the row's width evenly between Send
		// and Cancel.
		final LinearLayout.LayoutParams mButtonLayoutParam = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.1f);
		mBtnSend = new Button(getActivity());
		mBtnSend.setText(LABEL_SEND);
		mBtnSend.setLayoutParams(mButtonLayoutParam);
		mBtnSend.setId(ID_SEND);
		mBtnSend.setOnClickListener(mOnClickListener);
		mButtonsLayout.addView(mBtnSend);

		mBtnCancel = new Button(getActivity());
		mBtnCancel.setText(LABEL_CANCEL);
		mBtnCancel.setLayoutParams(mButtonLayoutParam);
		mBtnCancel.setId(ID_CANCEL);
		mBtnCancel.setOnClickListener(mOnClickListener);
		mButtonsLayout.addView(mBtnCancel);
		mLayout.addView(mButtonsLayout);

		setContentView(mLayout);
		// The price has to be stored before setAchievement runs, because that method builds the
		// lower message from mStrPrice and would otherwise show "null".
		this.mStrPrice = price;
		setAchievement(achievement);
	}
    /**
     * Hàm dùng để set danh hiệu cần gửi
     * @param achievement danh hiệu muốn gửi
     * void
     */
    public void setAchievement(SplayAchievementElement achievement) {
        // A null achievement leaves the earlier one and its texts in place, so if none was ever
        // set, show() does nothing.
        if (achievement != null) {
            this.mAchievement = achievement;
            //load hình cần gửi
            Bitmap imgAchievement = getBitmapFromFile(
                    getActivity(), achievement.getImageName());
            // getBitmapFromFile returns null when the asset cannot be opened, and the image view
            // is then left empty.
            if (imgAchievement != null) {
                //hiển thị hình lên
                mImage.setImageBitmap(imgAchievement);
            }
            // Thông báo ở dưới, kèm tên danh hiệu và giá
            mTxtLowerMessage
                    .setText(achievement.getName() + "\n\nBạn có muốn khoe với cộng đồng Qplay không? Giá " + mStrPrice);
        }
    }
    /* (non-Javadoc)
     * @see vn.calnovan.ui.SplayDialog#show()
     */
    @Override
    public void show() {
        // The dialog is shown only after an achievement has been set.
        if(mAchievement != null){
            super.show();
        }
    }
	private void initProgressDialog() {
		// Any earlier progress dialog is dismissed and dropped before a new one replaces it, so
		// two can't stay on screen.
		releaseProgressDialog();
		mProgressDialog = new ProgressDialog(this.getActivity());
		// Not cancelable, so Back can't close the spinner while the request is running.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("Vui lòng đợi...");
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Only the first press of the search key is consumed, and all other keys follow
				// the default handling.
				if (keyCode == KeyEvent.KEYCODE_SEARCH
						&& event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});
	}

	private void releaseProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// Cleared so that the next initProgressDialog builds a fresh instance.
			mProgressDialog = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Reports the refusal before closing, passing the same third argument TYPE_NETWORK as every
		// other listener call here.
		if (mAchievementEvent != null) {
			mAchievementEvent
					.onSendAchievementDeny(null, mAchievement, ISplayAchievementUserInfo.TYPE_NETWORK);
		}
		super.onBackPressed();
	}

	public void showLoginDialog() {
		loginDialog = new SplayAccountDialog(getActivity(), this);
		loginDialog.show();
	}

	/**
	 * If the listener returns false, nothing is sent and the dialog stays open.
	 */
	private void checkAndSend() {
		if (mAchievementEvent.onValidBeforeSendAchievement(null, mAchievement,
				ISplayAchievementUserInfo.TYPE_NETWORK)) {
			prepareUserInfo();
			// An empty string is the preference default from prepareUserInfo, and null means the
			// read threw; both cases lead to login.
			if (mstrUserId == null || mstrUserId.equals("")) {
				// login
				showLoginDialog();
			} else {
				doSendAchievement();
			}
		}
	}

	/**
	 * Reads the stored id with "" as the default, and any exception during the read sets null, so
	 * the caller always sees a missing id as null or empty.
	 */
	public void prepareUserInfo() {
		SqplaySplayLoginPreferenceManager prepference = SqplaySplayLoginPreferenceManager
				.getSunnetPreference(getActivity());
		try {
			mstrUserId = prepference.getStringValue(
					SqplaySplayLoginPreferenceManager.DATA_FIELD_SNG_ID, "");
		} catch (Exception e) {
			mstrUserId = null;
		}
	}

	/**
	 * The progress dialog is shown before the request starts and is released in onReceiveSuccess
	 * or onReceiveFailure, and this dialog is passed to the adapter as the listener for those
	 * callbacks.
	 */
	private void doSendAchievement() {
		initProgressDialog();
		mProgressDialog.show();
		final NetworkAchievementAdapter adapter = new NetworkAchievementAdapter(
				this);
		adapter.sendAchievement(getActivity(), mstrUserId,
				mAchievement.getTypeId(), mAchievement.getId());
	}

	@Override
	public void onLoginSuccess(final String userId, String email) {
		// The page calls this on its bridge thread, so closing the login dialog and the send (which
		// builds a ProgressDialog and Handlers) are posted to the UI thread.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				loginDialog.finish();
				mstrUserId = userId;
				doSendAchievement();
			}
		});
	}

	@Override
	public void onLoginFailure() {
	}

	@Override
	public void onWebClose() {
	}

	@Override
	public void onReceiveSuccess(int type, final int resultCode,
			String resultString) {
		// The listener is notified and the UI is closed on the UI thread, whichever thread
		// delivered the result.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mAchievementEvent.onSendAchievementSuccess(null, mAchievement,
						ISplayAchievementUserInfo.TYPE_NETWORK);
				releaseProgressDialog();
				finish();
			}
		});
	}

	@Override
	public void onReceiveFailure(int type, int resultCode,
			final String resultString) {
		// On failure the listener is told and the dialog closes, so the user would have to trigger
		// a new send.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mAchievementEvent.onSendAchievementFailure(null, mAchievement,
						ISplayAchievementUserInfo.TYPE_NETWORK);
				finish();
				releaseProgressDialog();
			}
		});

	}

	/**
	 * Returns null if the asset can't be opened, and the stream is closed in every case; unlike
	 * getBitmapFromFile, no scaling is applied.
	 */
	public static Drawable getDrawableFromFile(final Context context,
			final String fileName) {
		Drawable drawable = null;
		InputStream ims = null;
		try {
			ims = context.getAssets().open(fileName);
			drawable = Drawable.createFromStream(ims, null);
		} catch (IOException e) {
		} finally {
			if (ims != null) {
				try {
					ims.close();
				} catch (IOException e) {
				}
			}
		}
		return drawable;
	}

	/**
	 * Lấy hình từ trong file assets của game
	 * 
	 * @param fileName
	 *            tên file (đường dẫn)
	 * @return hình được lấy từ trong file assets
	 */
	public static Bitmap getBitmapFromFile(final Context context,
			final String fileName) {
		// The image is scaled by the screen's shorter side divided by 480, capped at 1, so it only
		// ever shrinks. On a 320x480 screen the scale is 320/480 ≈ 0.667 and a 300x150 image
		// becomes 200x100; on 720x1280 the scale of 1.5 is capped to 1 and the size stays the
		// same.
		InputStream ims = null;
		try {
			ims = context.getAssets().open(fileName);
			Bitmap bitmap = BitmapFactory.decodeStream(ims);
			DisplayMetrics displayMetrics = context.getResources()
					.getDisplayMetrics();
			int minDimension = Math.min(displayMetrics.heightPixels,
					displayMetrics.widthPixels);
			float scale = minDimension / 480.0f;
			if (scale > 1) {
				scale = 1;
			}
			return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale),
					(int) (bitmap.getHeight() * scale), true);
		} catch (IOException e) {
			// A missing asset gives null instead of an exception, and setAchievement relies on
			// that.
			return null;
		} finally {
			// Closing happens on every path, and an error while closing is ignored so it can't
			// replace the result.
			if (ims != null) {
				try {
					ims.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
