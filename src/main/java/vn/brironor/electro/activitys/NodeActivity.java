/*
 * Base activity for screens tied to one server room: it listens for server events through a
 * NodeAdapter, moves between rooms, and runs an in-app payment flow. onResume registers this
 * activity's event methods with the adapter and onPause removes them, so server callbacks only
 * arrive while the screen is in front. Room joins and the payment-info request run on a
 * short-lived ProcessorThread, which reads nodeAction and the joining names set just before it
 * starts. The answers come back as JoinRoomEvent, error or plugin-message callbacks, and UI work
 * is posted to one of two Handlers. Subclasses supply the broadcast, room-change and
 * connection-closed callbacks.
 */
package vn.brironor.electro.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.electrotank.electroserver5.client.api.EsConnectionClosedEvent;
import com.electrotank.electroserver5.client.api.EsGenericErrorResponse;
import com.electrotank.electroserver5.client.api.EsJoinRoomEvent;
import com.electrotank.electroserver5.client.api.EsMessageType;
import com.electrotank.electroserver5.client.api.EsPluginMessageEvent;
import com.electrotank.electroserver5.client.api.EsPrivateMessageEvent;
import com.electrotank.electroserver5.client.api.EsPublicMessageEvent;
import com.electrotank.electroserver5.client.api.EsUserEvictedFromRoomEvent;
import com.electrotank.electroserver5.client.extensions.api.value.EsObject;

import vn.brironor.electro.EsClientInfo;
import vn.brironor.electro.adapter.NodeAdapter;
import vn.brironor.electro.payment.EsPaymentEventListener;
import vn.brironor.electro.payment.scratch.EsCardDetailRInfo;
import vn.brironor.electro.payment.scratch.EsCardListRInfo;
import vn.brironor.electro.payment.scratch.EsConfirmRInfo;
import vn.brironor.electro.payment.scratch.EsMethodListRInfo;
import vn.brironor.electro.rooms.ElectroRoomInfo;
import vn.brironor.electro.utils.EsUtil;
import vn.calnovan.core;

/**
 * Subclasses must be launched with an intent carrying a "roomInfo" parcelable extra, which
 * onCreate reads.
 */
public abstract class NodeActivity extends Activity implements EsPaymentEventListener {

	public NodeAdapter nodeAdapter;
	protected ElectroRoomInfo roomInfo;
	public String messageUniqueId;

	private static final int DISMISS_LOADING_DIALOG = 2;
	private static final int CANCEL_LOADING_CONFIRM = 4;
	private static final int EXIT_DIALOG = 5;

	public static final String CANCEL_LOADING_STRING = "Đang trong quá trình lấy dữ liệu. Nếu hủy tiến trình, chương trình sẽ đưa bạn về màn hình đăng nhập.\nBạn có muốn thoát không?";
	public static final String WAITING_STRING = "Vui lòng đợi...";

	private String paymentPreDesciption;

	public static final String SMS_EXTRA_CODE = "sunnet_electro";
	private static final int ACTION_LEAVE_AND_ENTER_ROOM = 1001;
	private static final int ACTION_ENTER_ROOM = 1002;
	private static final int ACTION_LOAD_PAYMENT_INFO = 1003;
	/**
	 * nodeAction and the two joining names form the pending request that the next ProcessorThread
	 * copies; joinFatherRoom later picks which success or failure callback ends a join.
	 */
	private int nodeAction;
	private String joiningZoneName;
	private String joiningRoomName;
	private boolean joinFatherRoom;

	private static final int SHOW_LOADING_DIALOG = 1;

	private ProgressDialog loadingDialog;
	/**
	 * Set in onResume and cleared in onPause; nodeDisplayHandler drops its messages while this is
	 * false.
	 */
	boolean visible;

	private EsMethodListRInfo methodListRInfo;
	private EsCardListRInfo cardListRInfo;
	private EsCardDetailRInfo cardDetailRInfo;
	private EsConfirmRInfo confirmRInfo;
	/**
	 * The message codes are per handler: nodeDisplayHandler uses 1 to 3 and mHandler uses 1 and 2,
	 * so the shared value 2 does not clash.
	 */
	private static final int HANDLE_MSG_PURCHASE_SUCCESS = 2;

	private static final int SHOW_PAYMENT_SUCCESS_TOAST = 3;
	private static final int HANDLE_MSG_LOAD_PAYMENT_SUCCESS = 1;

	/**
	 * Overriding dispatchMessage rather than handleMessage lets the visibility check run first for
	 * every message. A message processed while the activity is paused is discarded, not deferred.
	 * For example, a loading dialog requested in the background never appears.
	 */
	private Handler nodeDisplayHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			if (visible) {
				switch (msg.what) {
				case SHOW_LOADING_DIALOG:
					loadingDialog.show();
					break;
				case DISMISS_LOADING_DIALOG:
					loadingDialog.dismiss();
					break;
				case SHOW_PAYMENT_SUCCESS_TOAST:
					Toast.makeText(
							NodeActivity.this,
							"Bạn đã thanh toán thành công, vui lòng nhận thông báo xác nhận từ máy chủ!",
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
	};

	/**
	 * Reads the purchase result from the "userPurchase" plugin message. For additiveMoney 5000 and
	 * money 20000, the dialog reports 5000 Gold added and a balance of 20000, and that balance is
	 * stored in EsClientInfo.
	 */
	private void purchaseSuccess(EsObject purchaseInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String message = "Cảm ơn bạn đã thanh toán!\n" + "Bạn vừa được cộng "
				+ EsUtil.MONEY_FORMAT.format(purchaseInfo.getInteger("additiveMoney"))
				+ " Gold vào tài khoản. Hiện tài khoản của bạn có "
				+ EsUtil.MONEY_FORMAT.format(purchaseInfo.getInteger("money")) + " Gold.";
		EsClientInfo.setMoney(purchaseInfo.getInteger("money"));
		builder.setMessage(message);
		builder.setNegativeButton("Đóng", null);
		builder.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(WAITING_STRING);
		// Not cancelable, so the back key reaches the listener below instead of closing the
		// dialog. Back then asks for confirmation, and confirming finishes the activity.
		loadingDialog.setCancelable(false);
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean handled = false;
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (NodeActivity.this.loadingDialog.isShowing()) {
						showDialog(CANCEL_LOADING_CONFIRM);
						handled = true;
					}
					break;
				}
				return handled;
			}
		});
		// Throws if the activity was started without extras, because getExtras() then returns
		// null.
		roomInfo = getIntent().getExtras().getParcelable("roomInfo");
		nodeAdapter = new NodeAdapter(roomInfo);
		paymentPreDesciption = "Mời bạn thanh toán để chơi game!";
	}

	/**
	 * A null argument keeps the current description, which starts as the default set in onCreate.
	 */
	public void setPaymentPreDesciption(String preDescription) {
		if (preDescription != null)
			paymentPreDesciption = preDescription;
	}

	/**
	 * Both methods go through nodeDisplayHandler, so they may be called from ProcessorThread or
	 * adapter callbacks. They only take effect while the activity is visible.
	 */
	public void showLoadingDialog() {
		nodeDisplayHandler.sendEmptyMessage(SHOW_LOADING_DIALOG);
	}

	public void dismissLoadingDialog() {
		nodeDisplayHandler.sendEmptyMessage(DISMISS_LOADING_DIALOG);
	}

	@Override
	protected void onResume() {
		super.onResume();
		visible = true;
		// Listeners are bound by method name, so renaming any of these public handler methods
		// silently stops its events.
		nodeAdapter.addEventListener(EsMessageType.PluginMessageEvent, this, "onPluginMessageEvent",
				EsPluginMessageEvent.class);
		nodeAdapter.addEventListener(EsMessageType.ConnectionClosedEvent, this, "onConnectionClosedEvent",
				EsConnectionClosedEvent.class);
		nodeAdapter.addEventListener(EsMessageType.GenericErrorResponse, this, "onGenericErrorResponse",
				EsGenericErrorResponse.class);
		nodeAdapter.addEventListener(EsMessageType.PrivateMessageEvent, this, "onPrivateMessageEvent",
				EsPrivateMessageEvent.class);
		nodeAdapter.addEventListener(EsMessageType.PublicMessageEvent, this, "onPublicMessageEvent",
				EsPublicMessageEvent.class);
		nodeAdapter.addEventListener(EsMessageType.UserEvictedFromRoomEvent, this, "onUserEvictedFromRoomEvent",
				EsUserEvictedFromRoomEvent.class);
		if (!nodeAdapter.isConnected()) {
			// Subclasses must handle a null event, because a lost connection is reported this way
			// before any server event exists.
			onConnectionClosedEvent(null);
		} else {
			// payment
			core.espayment.setContext(this).setPaymentListener(this).setRecognizeCode(SMS_EXTRA_CODE);
		}
	}

	@Override
	protected void onPause() {
		// Removes exactly the six listeners added in onResume, so each pause and resume pair
		// leaves one registration of each.
		nodeAdapter.removeEventListener(EsMessageType.PluginMessageEvent, this, "onPluginMessageEvent");
		nodeAdapter.removeEventListener(EsMessageType.ConnectionClosedEvent, this, "onConnectionClosedEvent");
		nodeAdapter.removeEventListener(EsMessageType.GenericErrorResponse, this, "onGenericErrorResponse");
		nodeAdapter.removeEventListener(EsMessageType.PrivateMessageEvent, this, "onPrivateMessageEvent");
		nodeAdapter.removeEventListener(EsMessageType.PublicMessageEvent, this, "onPublicMessageEvent");
		nodeAdapter.removeEventListener(EsMessageType.UserEvictedFromRoomEvent, this, "onUserEvictedFromRoomEvent");
		visible = false;
		// payment
		core.espayment.release();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void onPluginMessageEvent(EsPluginMessageEvent e) {
		EsObject parameters = e.getParameters();
		// A missing "command" becomes an empty string, so an unknown or absent command falls
		// through every branch and is ignored.
		String command = parameters.getString("command", "");
		if (command.equals("getPaymentInfo")) {
			// Payment config and purchase results are posted to mHandler instead of handled here,
			// so dialogs and payment UI are built on that handler's thread.
			Message msg = mHandler.obtainMessage(HANDLE_MSG_LOAD_PAYMENT_SUCCESS, parameters.getEsObjectArray("config"));
			mHandler.sendMessage(msg);
		} else if (command.equals("userPurchase")) {
			// A purchase reply without a true "successful" flag produces no message at all.
			if (parameters.getBoolean("successful", false)) {
				Message msg = mHandler.obtainMessage(HANDLE_MSG_PURCHASE_SUCCESS, parameters);
				mHandler.sendMessage(msg);
			}
		} else if (command.equals("broadcastMessage")) {
			onBroadcastMessageReceive(parameters);
		}
	}

	public abstract void onBroadcastMessageReceive(EsObject parameters);

	public abstract void onEnterRoomFailure();

	public abstract void onEnterRoomSuccess(ElectroRoomInfo roomInfo);

	public abstract void onLeaveRoomFailure();

	public abstract void onLeaveRoomSuccess(ElectroRoomInfo roomInfo);

	public abstract void onConnectionClosedEvent(EsConnectionClosedEvent e);

	/**
	 * Only logs the eviction with its reason, ban flag and duration at warning level; nothing in
	 * this class reacts to it.
	 */
	public void onUserEvictedFromRoomEvent(EsUserEvictedFromRoomEvent e) {
		EsUtil.log("envicted: " + e.getUserName() + "|" + e.getReason() + "|" + e.isBan() + "|" + e.getDuration(), Log.WARN,
				getClass());
		e.isBan();
	}

	public void onPrivateMessageEvent(EsPrivateMessageEvent e) {
		EsUtil.log("Server message: " + e.getMessage(), getClass());
	}

	public void onPublicMessageEvent(EsPublicMessageEvent e) {
		EsUtil.log("Public message: " + e.getUserName() + "|" + e.getMessage(), getClass());
	}

	/**
	 * Uses Android's managed-dialog mechanism: showDialog(id) calls this once per id and reuses
	 * the dialog it returns.
	 */
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case CANCEL_LOADING_CONFIRM:
			builder.setTitle("Xác nhận");
			builder.setMessage(CANCEL_LOADING_STRING);
			builder.setPositiveButton("Có", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// The loading dialog is dismissed before finish() so it is not left attached
					// to a finishing activity.
					NodeActivity.this.nodeDisplayHandler.sendEmptyMessage(DISMISS_LOADING_DIALOG);
					NodeActivity.this.finish();
				}
			});
			builder.setNegativeButton("Không", null);
			builder.setCancelable(false);
			break;
		case EXIT_DIALOG:
			builder.setTitle("Xác nhận");
			builder.setMessage("Bạn có chắc chắn muốn thoát khỏi game không?");
			builder.setPositiveButton("Có", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					NodeActivity.this.finish();
				}
			});
			builder.setNegativeButton("Không", null);
			break;
		}
		return builder.create();
	}

	/***
	 * Thoát phòng hiện tại để join sang phòng khác
	 * 
	 * @param zoneName
	 *            - zone của phòng cần join
	 * @param roomName
	 *            - tên phòng cần join
	 */
	public void doEnterRoom(String zoneName, String roomName) {
		// The JoinRoomEvent listener is added only for the length of one join. joinRoomEvent or
		// onGenericErrorResponse removes it again.
		showLoadingDialog();
		nodeAdapter.addEventListener(EsMessageType.JoinRoomEvent, this, "joinRoomEvent", EsJoinRoomEvent.class);
		joiningZoneName = zoneName;
		joiningRoomName = roomName;
		nodeAction = ACTION_LEAVE_AND_ENTER_ROOM;
		// The thread takes nodeAction and the joining names when it is made, so a second call does
		// not change this request.
		new ProcessorThread().start();
	}

	/**
	 * Does nothing unless both father room and father zone names are non-empty. Otherwise it marks
	 * the join as a return, so success reaches onLeaveRoomSuccess.
	 */
	public void backToFather() {
		if (roomInfo.fatherRoomName == null || roomInfo.fatherRoomName.equals("") || roomInfo.fatherZoneName == null
				|| roomInfo.fatherZoneName.equals(""))
			return;
		EsUtil.log("fRoom : " + roomInfo.fatherRoomName + ", fZone : " + roomInfo.fatherZoneName, getClass());
		joinFatherRoom = true;
		doEnterRoom(roomInfo.fatherZoneName, roomInfo.fatherRoomName);
	}

	// vào phòng cha nhưng không ra khỏi phòng hiện tại
	public void enterFatherWithoutLeaving() {
		if (roomInfo.fatherRoomName == null || roomInfo.fatherRoomName.equals("") || roomInfo.fatherZoneName == null
				|| roomInfo.fatherZoneName.equals(""))
			return;
		joinFatherRoom = true;
		showLoadingDialog();
		nodeAdapter.addEventListener(EsMessageType.JoinRoomEvent, this, "joinRoomEvent", EsJoinRoomEvent.class);
		joiningZoneName = roomInfo.fatherZoneName;
		joiningRoomName = roomInfo.fatherRoomName;
		nodeAction = ACTION_ENTER_ROOM;
		new ProcessorThread().start();
	}

	public void joinRoomEvent(EsJoinRoomEvent e) {
		// The zone name comes from the request, not the event, and the room being left becomes the
		// new room's father. The room info is built before the listener is removed because it
		// needs the current roomInfo.
		ElectroRoomInfo rInfo = new ElectroRoomInfo(joiningZoneName, e.getRoomName(), e.getZoneId(), e.getRoomId(), -1,
				"NodePlugin", roomInfo.zoneName, roomInfo.roomName);
		nodeAdapter.removeEventListener(EsMessageType.JoinRoomEvent, this, "joinRoomEvent");
		dismissLoadingDialog();
		if (joinFatherRoom) {
			onLeaveRoomSuccess(rInfo);
		} else {
			onEnterRoomSuccess(rInfo);
		}
		// Resetting the flag makes the next join report through the enter callbacks unless
		// backToFather or enterFatherWithoutLeaving sets it again.
		joinFatherRoom = false;
	}

	public void onGenericErrorResponse(EsGenericErrorResponse e) {
		// A refused join ends the pending doEnterRoom/backToFather as joinRoomEvent would.
		if (!EsMessageType.JoinRoomRequest.equals(e.getRequestMessageType()))
			return;
		nodeAdapter.removeEventListener(EsMessageType.JoinRoomEvent, this, "joinRoomEvent");
		dismissLoadingDialog();
		if (joinFatherRoom) {
			onLeaveRoomFailure();
		} else {
			onEnterRoomFailure();
		}
		joinFatherRoom = false;
	}

	/**
	 * Runs one adapter request off the calling thread. The outcome arrives later through the
	 * registered listeners, not from run().
	 */
	private class ProcessorThread extends Thread {
		private final int action = nodeAction;
		private final String zoneName = joiningZoneName, roomName = joiningRoomName;

		public void run() {
			switch (action) {
			case ACTION_LEAVE_AND_ENTER_ROOM:
				if (nodeAdapter != null) {
					nodeAdapter.leaveAndEnterRoom(zoneName, roomName);
				}
				break;
			case ACTION_ENTER_ROOM:
				if (nodeAdapter != null) {
					nodeAdapter.enterRoom(zoneName, roomName);
				}
				break;
			// Has no separate result path: the reply comes back as the "getPaymentInfo" plugin
			// message, which needs the listeners from onResume.
			case ACTION_LOAD_PAYMENT_INFO:
				nodeAdapter.sendPaymentInfoRequest();
				break;
			}
		}

	}

	/**
	 * Handles the payment replies that onPluginMessageEvent posts. Unlike nodeDisplayHandler it
	 * has no visibility check.
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLE_MSG_PURCHASE_SUCCESS:
				purchaseSuccess((EsObject) msg.obj);
				break;
			case HANDLE_MSG_LOAD_PAYMENT_SUCCESS:
				loadPaymentSuccess((EsObject[]) msg.obj);
				break;
			}
		};
	};

	/**
	 * These setters return this so they can be chained. Whatever they last stored is passed to the
	 * payment component in loadPaymentSuccess, including null if a setter was never called.
	 */
	public NodeActivity setPaymentMethodList(EsMethodListRInfo methodListRInfo) {
		this.methodListRInfo = methodListRInfo;
		return this;
	}

	public NodeActivity setPaymentCardListList(EsCardListRInfo cardListRInfo) {
		this.cardListRInfo = cardListRInfo;

		return this;
	}

	public NodeActivity setPaymentCardDetailList(EsCardDetailRInfo cardDetailRInfo) {
		this.cardDetailRInfo = cardDetailRInfo;

		return this;
	}

	public NodeActivity setPaymentConfirmList(EsConfirmRInfo confirmRInfo) {
		this.confirmRInfo = confirmRInfo;
		return this;
	}

	/**
	 * The thread copies nodeAction when constructed, so only ACTION_LOAD_PAYMENT_INFO matters here
	 * and the joining names are ignored.
	 */
	public void loadPayment() {
		showLoadingDialog();
		nodeAction = ACTION_LOAD_PAYMENT_INFO;
		new ProcessorThread().start();
	}

	private void loadPaymentSuccess(EsObject[] paymentInfo) {
		dismissLoadingDialog();
		// The payment info is set first, then the screens and the SMS option are prepared, and the
		// method list is built before it is shown last.
		core.espayment.setPaymentInfo(paymentInfo);
		core.espayment.prepareMethodList(methodListRInfo).prepareCardList(cardListRInfo).prepareCardDetail(cardDetailRInfo)
				.prepareConfirm(confirmRInfo);
		core.espayment.prepareSMS();
		core.espayment.buildPaymentMethodList();
		core.espayment.onResume();
		core.espayment.setSmsContent(EsClientInfo.getUserName(), "electro", null, "0");
		core.espayment.setPreDescription(paymentPreDesciption);
		core.espayment.showPaymentMethodList();
	}

	/**
	 * Failures and denials get no reaction here; subclasses may override these methods.
	 */
	@Override
	public void onPaymentFailure(int type, String strRecognizeCode, int resultCode, String strResultMsg, int value,
			String valueType, String server, String requestContent) {
	}

	@Override
	public void onPaymentSuccess(int type, String strRecognizeCode, int resultCode, String strResultMsg, int value,
			String valueType, String server, String requestContent) {
		// The toast goes through nodeDisplayHandler, so it appears only if the activity is visible
		// when the message is processed.
		nodeDisplayHandler.sendEmptyMessage(SHOW_PAYMENT_SUCCESS_TOAST);
	}

	@Override
	public void onPaymentDeny(int type, String strRecognizeCode, int resultCode, String strResultMsg, int value,
			String valueType, String server, String requestContent) {

	}

}
