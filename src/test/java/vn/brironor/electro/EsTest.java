/*
 * Shared fixture for the lobby tests. Before each test it starts a GameServer on port 9899 with
 * user "an" and the Hall and Table1 rooms in "Lobby", and after each it closes the client
 * connection and then the server. Subclasses log in with connectAndLogin, move between screens
 * with start, and get the hall's room info from enterHall. Each of these blocks in await, which
 * pumps the main looper until a field written by a callback changes. The nested activity
 * subclasses only record the callbacks they receive, in volatile fields or copy-on-write lists
 * that the polling loop reads.
 */
package vn.brironor.electro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.electrotank.electroserver5.client.api.EsConnectionClosedEvent;
import com.electrotank.electroserver5.client.api.EsLoginResponse;
import com.electrotank.electroserver5.client.api.EsMessageType;
import com.electrotank.electroserver5.client.api.EsPluginMessageEvent;
import com.electrotank.electroserver5.client.api.EsPublicMessageEvent;
import com.electrotank.electroserver5.client.extensions.api.value.EsObject;
import com.electrotank.electroserver5.server.GameServer;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import vn.brironor.electro.activitys.ContainerActivity;
import vn.brironor.electro.activitys.GameContainerActivity;
import vn.brironor.electro.activitys.GameNodeActivity;
import vn.brironor.electro.activitys.NodeActivity;
import vn.brironor.electro.adapter.ElectroServerAdapter;
import vn.brironor.electro.rooms.ElectroRoomInfo;
import vn.calnovan.core;

/**
 * The game's side of the lobby tests: the server stand-in with one user and two rooms, a logged-in
 * client, and the game's subclasses of the lobby activities, which record what they are told.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EsTest {
	protected GameServer server;
	protected GameServer.Room hall, table;
	/**
	 * Written by the login callback and read by await's condition, hence volatile.
	 */
	public volatile EsLoginResponse login;
	protected ActivityController<?> shown;

	@Before
	public void startServer() throws Exception {
		server = new GameServer(9899);
		EsObject info = new EsObject();
		info.setString("username", "an");
		info.setInteger("gold", 5000);
		info.setInteger("experience", 120);
		info.setInteger("sex", 1);
		server.addUser("an", "secret", info);
		hall = server.addRoom("Lobby", "Hall");
		table = server.addRoom("Lobby", "Table1");
		core.init(RuntimeEnvironment.getApplication(), "game");
	}

	@After
	public void stopServer() throws Exception {
		// The adapter is a singleton, so its connection is closed here; connectAndLogin in the
		// next test then sees it unconnected and connects to that test's new server.
		ElectroServerAdapter.getInstance().closeConnection();
		server.close();
	}

	/**
	 * Registered by name, with the EsLoginResponse type, in connectAndLogin, so its name and
	 * parameter must keep matching that registration.
	 */
	public void onLoginResponse(EsLoginResponse e) {
		login = e;
	}

	protected void connectAndLogin(String password) {
		final ElectroServerAdapter esa = ElectroServerAdapter.getInstance();
		esa.addEventListener(EsMessageType.LoginResponse, this, "onLoginResponse", EsLoginResponse.class);
		// Connects only when the singleton is not already connected, so a second login in the same
		// test reuses the existing connection.
		if (!esa.isConnected()) {
			esa.loadAndConnect();
			await(esa::isConnected);
		}
		// Clearing login first makes the wait below pass only on the response to this doLogin, not
		// on an earlier one.
		login = null;
		esa.doLogin("an", password, RuntimeEnvironment.getApplication(), "device-7");
		await(() -> login != null);
	}

	/** Runs the main looper until the condition holds (events arrive on the client's thread). */
	protected static void await(Callable<Boolean> condition) {
		try {
			// At most 500 rounds of idling the main looper and sleeping 10 ms, about five seconds;
			// a final idle gives the condition one last check before the assert.
			for (int i = 0; i < 500 && !condition.call(); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(condition.call());
		} catch (Exception e) {
			// Checked exceptions thrown by the condition become AssertionError, so the test fails
			// rather than erroring.
			throw new AssertionError(e);
		}
	}

	/** Starts the game's next screen; the one before it pauses and stops, as on a device. */
	protected <T extends NodeActivity> T start(Class<T> type, ElectroRoomInfo info) {
		if (shown != null)
			shown.pause().stop();
		// setup takes the new activity through create, start and resume, with the room info under
		// the "roomInfo" extra.
		ActivityController<T> next = Robolectric.buildActivity(type, new Intent().putExtra("roomInfo", info)).setup();
		shown = next;
		return next.get();
	}

	/** Logs in, then enters the hall from the game's first screen, whose room ids are not known yet. */
	protected ElectroRoomInfo enterHall() {
		connectAndLogin("secret");
		final Node first = start(Node.class, new ElectroRoomInfo("", "", -1, -1, -1, "", "", ""));
		first.doEnterRoom("Lobby", "Hall");
		// entered is filled by onEnterRoomSuccess, and that info becomes the room for the next
		// screen.
		await(() -> first.entered != null);
		return first.entered;
	}

	/**
	 * Lobby screen that counts failures and closes and keeps the entered and left rooms, plugin
	 * pushes, chat lines as "user: message" and payment rows.
	 */
	public static class Node extends NodeActivity {
		public volatile ElectroRoomInfo entered, left;
		public final List<EsObject> pushes = new CopyOnWriteArrayList<EsObject>();
		public final List<String> chat = new CopyOnWriteArrayList<String>();
		public final List<Object[]> payments = new CopyOnWriteArrayList<Object[]>();
		public volatile int closed, enterFailed, leaveFailed;

		public void onBroadcastMessageReceive(EsObject parameters) {
		}

		public void onEnterRoomFailure() {
			enterFailed++;
		}

		public void onEnterRoomSuccess(ElectroRoomInfo roomInfo) {
			entered = roomInfo;
		}

		public void onLeaveRoomFailure() {
			leaveFailed++;
		}

		public void onLeaveRoomSuccess(ElectroRoomInfo roomInfo) {
			left = roomInfo;
		}

		public void onConnectionClosedEvent(EsConnectionClosedEvent e) {
			closed++;
		}

		public void onPluginMessageEvent(EsPluginMessageEvent e) {
			// super runs first so NodeActivity's own handling of the plugin message still happens
			// before the parameters are recorded.
			super.onPluginMessageEvent(e);
			pushes.add(e.getParameters());
		}

		public void onPublicMessageEvent(EsPublicMessageEvent e) {
			chat.add(e.getUserName() + ": " + e.getMessage());
		}

		public void onPaymentSuccess(int type, String code, int result, String msg, int value, String valueType,
				String server, String content) {
			// After the superclass handling, only type, value, server and content are kept, the
			// four-element row EsPaymentTest compares.
			super.onPaymentSuccess(type, code, result, msg, value, valueType, server, content);
			payments.add(new Object[] { type, value, server, content });
		}
	}

	/**
	 * Records the latest child list; every other callback is empty.
	 */
	public static class Container extends ContainerActivity {
		public volatile EsObject[] children;

		public void onUpdateChildList(EsObject[] children) {
			this.children = children;
		}

		public void onBroadcastMessageReceive(EsObject parameters) {
		}

		public void onEnterRoomFailure() {
		}

		public void onEnterRoomSuccess(ElectroRoomInfo roomInfo) {
		}

		public void onLeaveRoomFailure() {
		}

		public void onLeaveRoomSuccess(ElectroRoomInfo roomInfo) {
		}

		public void onConnectionClosedEvent(EsConnectionClosedEvent e) {
		}
	}

	/**
	 * Records created and joined rooms and whether a join failed; the rest are empty.
	 */
	public static class Games extends GameContainerActivity {
		public volatile ElectroRoomInfo created, joined;
		public volatile boolean joinFailed;

		public void onCreateGameSuccess(ElectroRoomInfo info) {
			created = info;
		}

		public void onCreateGameFailure() {
		}

		public void onJoinGameSuccess(ElectroRoomInfo info) {
			joined = info;
		}

		public void onJoinGameFailure() {
			joinFailed = true;
		}

		public void onUpdateChildList(EsObject[] children) {
		}

		public void onBroadcastMessageReceive(EsObject parameters) {
		}

		public void onLeaveRoomFailure() {
		}

		public void onLeaveRoomSuccess(ElectroRoomInfo roomInfo) {
		}

		public void onConnectionClosedEvent(EsConnectionClosedEvent e) {
		}
	}

	/**
	 * Records only the room it left.
	 */
	public static class GameNode extends GameNodeActivity {
		public volatile ElectroRoomInfo left;

		public void onBroadcastMessageReceive(EsObject parameters) {
		}

		public void onEnterRoomFailure() {
		}

		public void onEnterRoomSuccess(ElectroRoomInfo roomInfo) {
		}

		public void onLeaveRoomFailure() {
		}

		public void onLeaveRoomSuccess(ElectroRoomInfo roomInfo) {
			left = roomInfo;
		}

		public void onConnectionClosedEvent(EsConnectionClosedEvent e) {
		}
	}
}
