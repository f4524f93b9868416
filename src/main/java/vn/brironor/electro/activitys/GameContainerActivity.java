/*
 * Extends the container screen with creating and joining games. createNewGame and doJoinGame show
 * a loading dialog, record the action and its data in fields, and start a background thread that
 * sends the request through the game adapter. Replies arrive as a createGame plugin message or as
 * a create-or-join response. Both build an ElectroRoomInfo and pass it through a Handler, which
 * closes the dialog and calls the matching abstract success or failure method.
 */
package vn.brironor.electro.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;

import com.electrotank.electroserver5.client.api.EsCreateOrJoinGameResponse;
import com.electrotank.electroserver5.client.api.EsGenericErrorResponse;
import com.electrotank.electroserver5.client.api.EsMessageType;
import com.electrotank.electroserver5.client.api.EsPluginMessageEvent;
import com.electrotank.electroserver5.client.extensions.api.value.EsObject;

import vn.brironor.electro.adapter.GameContainerAdapter;
import vn.brironor.electro.rooms.ElectroRoomInfo;
import vn.brironor.electro.utils.EsUtil;

public abstract class GameContainerActivity extends ContainerActivity {

	private static final int ACTION_CREATE_GAME = 1;
	private static final int ACTION_JOIN_GAME = 2;

	private static final int HANDLE_CREATE_GAME_SUCCESS = 0;
	private static final int HANDLE_CREATE_GAME_FAILURE = 1;
	private static final int HANDLE_JOIN_GAME_SUCCESS = 2;
	private static final int HANDLE_JOIN_GAME_FAILURE = 3;

	EsObject createGameConfig;
	private int joiningGameId;
	private int mAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nodeAdapter = new GameContainerAdapter(roomInfo);
		createGameConfig = new EsObject();

		ListView v = new ListView(this);
		v.setItemChecked(0, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void createNewGame(EsObject config) {
		showLoadingDialog();
		// Empties and refills the single config object that the thread later sends, instead of
		// keeping the caller's object.
		createGameConfig.removeAll();
		createGameConfig.addAll(config);
		mAction = ACTION_CREATE_GAME;
		new ProcessorThread().start();
	}

	/**
	 * Joins an existing game.
	 * */
	public void doJoinGame(int gameId) {
		showLoadingDialog();
		joiningGameId = gameId;
		// The thread reads mAction and joiningGameId when it runs, so both are set before it
		// starts.
		mAction = ACTION_JOIN_GAME;
		new ProcessorThread().start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every outcome closes the loading dialog before its callback runs.
			dismissLoadingDialog();
			switch (msg.what) {
			case HANDLE_CREATE_GAME_SUCCESS:
				onCreateGameSuccess((ElectroRoomInfo) msg.obj);
				break;
			case HANDLE_CREATE_GAME_FAILURE:
				onCreateGameFailure();
				break;
			case HANDLE_JOIN_GAME_SUCCESS:
				onJoinGameSuccess((ElectroRoomInfo) msg.obj);
				break;
			case HANDLE_JOIN_GAME_FAILURE:
				onJoinGameFailure();
				break;
			}
		}
	};

	public abstract void onCreateGameSuccess(ElectroRoomInfo childInfo);

	public abstract void onCreateGameFailure();

	/**
	 * Final and empty, so subclasses cannot override it; game results arrive through the create
	 * and join callbacks.
	 */
	@Override
	public final void onEnterRoomSuccess(ElectroRoomInfo childInfo) {
	}

	@Override
	public final void onEnterRoomFailure() {
	}

	@Override
	public void onPluginMessageEvent(EsPluginMessageEvent e) {
		super.onPluginMessageEvent(e);

		EsObject parameters = e.getParameters();
		if ("createGame".equals(parameters.getString("command", ""))) {
			// On success the current node is left before the game's info is built from the zone,
			// room and game ids in the message.
			if (e.getParameters().getBoolean("successful", false)) {
				nodeAdapter.leave();
				ElectroRoomInfo gameInfo = new ElectroRoomInfo(
						"",
						"",
						e.getParameters().getInteger("zoneId"),
						e.getParameters().getInteger("roomId"),
						e.getParameters().getInteger("gameId"),
						"SunnetCaro", roomInfo.zoneName,
						roomInfo.roomName);

				Message msg = handler.obtainMessage(HANDLE_CREATE_GAME_SUCCESS,
						gameInfo);
				handler.sendMessage(msg);
			} else {
				// A failed create falls back to joining the game id the server sent, or 0 if
				// absent; only an exception from that call reports create failure.
				try {
					doJoinGame(e.getParameters().getInteger("gameId", 0));
				} catch (Exception ex) {
					handler.sendEmptyMessage(HANDLE_CREATE_GAME_FAILURE);
				}
			}
		}
	}

	public void onJoinGameResponse(EsCreateOrJoinGameResponse e) {
		// Removes itself first, so the listener added for one join handles just one response.
		nodeAdapter.removeEventListener(EsMessageType.CreateOrJoinGameResponse,
				this, "onJoinGameResponse");
		if (e.isSuccessful()) {
			nodeAdapter.leave();
			EsUtil.print("game details: ", e.getGameDetails(),
					getClass());
			ElectroRoomInfo gameInfo = new ElectroRoomInfo("", "",
					e.getZoneId(), e.getRoomId(),
					e.getGameId(), "NodePlugin", roomInfo.zoneName,
					roomInfo.roomName);
			Message msg = handler.obtainMessage(HANDLE_JOIN_GAME_SUCCESS,
					gameInfo);
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(HANDLE_JOIN_GAME_FAILURE);
			EsUtil.log(
					"join game error: " + String.valueOf(e.getError()),
					Log.WARN, getClass());
		}
	}

	@Override
	public void onGenericErrorResponse(EsGenericErrorResponse e) {
		super.onGenericErrorResponse(e);
		// Only errors for a create-or-join request count as a failed join.
		if (e.getMessageType().equals(EsMessageType.CreateOrJoinGameRequest)) {
			handler.sendEmptyMessage(HANDLE_JOIN_GAME_FAILURE);
			EsUtil.log("join game error: " + e.getErrorType() + "", Log.WARN,
					getClass());
		}
	}

	private class ProcessorThread extends Thread {
		@Override
		public void run() {
			// For a join, the response listener is registered before joinGame sends the request,
			// so the reply is not missed.
			switch (mAction) {
			case ACTION_CREATE_GAME:
				((GameContainerAdapter) nodeAdapter)
						.createGame(createGameConfig);
				break;
			case ACTION_JOIN_GAME:// the response arrives in
									// onJoinGameResponse
				nodeAdapter.addEventListener(
						EsMessageType.CreateOrJoinGameResponse,
						GameContainerActivity.this, "onJoinGameResponse",
						EsCreateOrJoinGameResponse.class);
				((GameContainerAdapter) nodeAdapter).joinGame(joiningGameId);
				break;
			}
		}
	}

	public abstract void onJoinGameSuccess(ElectroRoomInfo gameInfo);

	public abstract void onJoinGameFailure();
}
