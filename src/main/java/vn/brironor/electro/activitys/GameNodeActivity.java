/*
 * Base screen for a node the player is inside. While resumed it listens for user updates, generic
 * errors and server kicks, and it removes the same three listeners on pause. Evictions that are
 * not bans become a Handler message that shows an alert; the alert's button returns to the parent
 * through enterFatherWithoutLeaving. Bans go to the base class. An idleWarning plugin message is
 * answered with a user-count request.
 */
package vn.brironor.electro.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.electrotank.electroserver5.client.api.EsGenericErrorResponse;
import com.electrotank.electroserver5.client.api.EsGetUserCountRequest;
import com.electrotank.electroserver5.client.api.EsMessageType;
import com.electrotank.electroserver5.client.api.EsPluginMessageEvent;
import com.electrotank.electroserver5.client.api.EsServerKickUserEvent;
import com.electrotank.electroserver5.client.api.EsUserEvictedFromRoomEvent;
import com.electrotank.electroserver5.client.api.EsUserUpdateEvent;

import vn.brironor.electro.adapter.NodeAdapter;
import vn.brironor.electro.utils.EsUtil;

public abstract class GameNodeActivity extends NodeActivity {

	/**
	 * Handler codes: a kick by the room owner, or any other eviction that is not a ban.
	 */
	private static final int HANDLER_MSG_KICK_BY_MASTER = 0;
	private static final int HANDLER_MSG_KICK_TIME_OUT = 1;

	/**
	 * Both cases build the same dialog and differ only in message text; closing either calls
	 * enterFatherWithoutLeaving.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MSG_KICK_BY_MASTER:
				AlertDialog.Builder builderKick = new AlertDialog.Builder(
						GameNodeActivity.this);
				builderKick.setTitle("Thông báo");
				builderKick.setMessage("Bạn đã bị đuổi bởi chủ phòng!");
				builderKick.setNegativeButton("Đóng",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								enterFatherWithoutLeaving();
							}
						});
				builderKick.show();
				break;
			case HANDLER_MSG_KICK_TIME_OUT:
				AlertDialog.Builder builderTimeOut = new AlertDialog.Builder(
						GameNodeActivity.this);
				builderTimeOut.setTitle("Thông báo");
				builderTimeOut.setMessage("Bạn đã bị thoát khỏi phòng!");
				builderTimeOut.setNegativeButton("Đóng",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								enterFatherWithoutLeaving();
							}
						});
				builderTimeOut.show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installs a NodeAdapter, which the listener calls in onResume and onPause use.
		nodeAdapter = new NodeAdapter(roomInfo);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The method names passed here must match the public methods below and the names removed
		// in onPause.
		nodeAdapter.addEventListener(EsMessageType.UserUpdateEvent, this,
				"onUserUpdateEvent", EsUserUpdateEvent.class);
		nodeAdapter.addEventListener(EsMessageType.GenericErrorResponse, this,
				"onGenericErrorResponse", EsGenericErrorResponse.class);
		nodeAdapter.addEventListener(EsMessageType.ServerKickUserEvent, this,
				"onServerKickUserEvent", EsServerKickUserEvent.class);
	}

	public void onServerKickUserEvent(EsServerKickUserEvent e) {
		// Only logs the kick; no dialog is shown for it.
		EsUtil.log("kick: " + String.valueOf(e.getError()), Log.WARN,
				getClass());
	}

	@Override
	public void onUserEvictedFromRoomEvent(EsUserEvictedFromRoomEvent e) {
		// Any reason string other than kickByMaster shows the second dialog; bans skip both
		// dialogs.
		if (!e.isBan()) {
			if (e.getReason().equals("kickByMaster"))// kicked by the
															// room owner
				handler.sendEmptyMessage(HANDLER_MSG_KICK_BY_MASTER);
			else
				handler.sendEmptyMessage(HANDLER_MSG_KICK_TIME_OUT);
		} else {
			super.onUserEvictedFromRoomEvent(e);
		}
	}

	@Override
	protected void onPause() {
		// Listeners are removed before super.onPause, mirroring their registration in onResume.
		nodeAdapter.removeEventListener(EsMessageType.UserUpdateEvent, this,
				"onUserUpdateEvent");
		nodeAdapter.removeEventListener(EsMessageType.GenericErrorResponse,
				this, "onGenericErrorResponse");
		nodeAdapter.removeEventListener(EsMessageType.ServerKickUserEvent,
				this, "onServerKickUserEvent");
		super.onPause();
	}

	public void onUserUpdateEvent(EsUserUpdateEvent e) {
		EsUtil.log(
				"on user update event: " + e.getUserName() + " "
						+ e.getAction().toString(), Log.WARN, getClass());
	}

	@Override
	public void onGenericErrorResponse(EsGenericErrorResponse e) {
		super.onGenericErrorResponse(e);
	}

	@Override
	public void onPluginMessageEvent(EsPluginMessageEvent e) {
		// Checked before the event is passed on, so the base class still receives idleWarning.
		if (e.getParameters().getString("command", "")
				.equals("idleWarning")) {
			nodeAdapter.sendRequestToServer(new EsGetUserCountRequest());
		}
		super.onPluginMessageEvent(e);
	}
}
