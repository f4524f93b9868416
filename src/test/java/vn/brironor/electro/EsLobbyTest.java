/*
 * Tests of the ElectroServer lobby client against the in-process GameServer held by EsTest. Each
 * test logs in as "an", usually enters the Hall room, and starts one of the client activities
 * (Node, Container, Games, GameNode) with the resulting ElectroRoomInfo. It then checks both
 * sides: what the server recorded (logins, room users, buddies, received messages) and what the
 * activity stored from its callbacks. Plugins installed by a test decide how the server answers
 * plugin requests. Results arrive asynchronously, so each check waits with await.
 */
package vn.brironor.electro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.electrotank.electroserver5.client.api.EsGetUserCountRequest;
import com.electrotank.electroserver5.client.api.helper.EsMessage;
import com.electrotank.electroserver5.client.extensions.api.value.EsObject;
import com.electrotank.electroserver5.server.GameServer;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import vn.brironor.electro.adapter.ElectroServerAdapter;
import vn.brironor.electro.adapter.NodeAdapter;
import vn.brironor.electro.friend.ChatNode;
import vn.brironor.electro.rooms.ElectroRoomInfo;

public class EsLobbyTest extends EsTest {

	/**
	 * Every plugin message in these tests names its kind under the "command" key.
	 */
	private static EsObject command(String command) {
		EsObject o = new EsObject();
		o.setString("command", command);
		return o;
	}

	@Test
	public void loginSendsTheHashAndDistributorInfoAndKeepsTheUser() {
		// A wrong password leaves login unsuccessful; the retry with secret succeeds and fills
		// EsClientInfo from the server's answer.
		connectAndLogin("wrong");
		assertFalse(login.isSuccessful());
		connectAndLogin("secret");
		assertTrue(login.isSuccessful());
		assertEquals("an", EsClientInfo.getUserName());
		assertEquals(5000, EsClientInfo.getMoney());
		assertEquals(120, EsClientInfo.getExp());
		assertEquals(1, EsClientInfo.getSex());
		// The login request carries a distributorInfo object, which the server stored under the
		// user name.
		EsObject d = server.logins.get("an").getEsObject("distributorInfo");
		assertEquals("device-7", d.getString("clientName"));
		assertEquals("3-12-77", d.getString("distributorUser"));
		assertEquals("ES", d.getString("smsCode"));
		assertEquals("1.2", d.getString("versionName"));
	}

	@Test
	public void aLoginBeforeTheConnectionIsUpSaysItWasNotSent() {
		ElectroServerAdapter esa = ElectroServerAdapter.getInstance();
		// doLogin returns false while not connected and true once loadAndConnect has connected.
		assertFalse(esa.doLogin("an", "secret", RuntimeEnvironment.getApplication(), "device-7"));
		esa.loadAndConnect();
		await(esa::isConnected);
		assertTrue(esa.doLogin("an", "secret", RuntimeEnvironment.getApplication(), "device-7"));
		await(() -> server.logins.containsKey("an"));
	}

	@Test
	public void pushesSetTheNoticeAndFillTheChatLog() {
		connectAndLogin("secret");
		EsObject notice = command("broadcastMessage");
		notice.setString("content", "Bảo trì lúc 22h");
		server.sendPluginMessage("an", "NodePlugin", notice);
		EsObject msg = new EsObject();
		msg.setString("usersend", "binh");
		msg.setString("message", "hẹn tối nay");
		msg.setString("userreceive", "an");
		EsObject offline = command("get_offline_messages");
		offline.setEsObjectArray("offline_messages", new EsObject[] { msg });
		server.sendPluginMessage("an", "NodePlugin", offline);
		server.sendPrivateMessage("chi", "an", "chơi không?");
		// The broadcast only sets the notice; the offline message and the private message each add
		// one chat entry, in the order they were sent.
		await(() -> EsClientInfo.getChatLog().size() == 2);
		assertEquals("Bảo trì lúc 22h", EsClientInfo.getNoticeMsg());
		ChatNode first = EsClientInfo.getChatLog().get(0), second = EsClientInfo.getChatLog().get(1);
		assertEquals(Arrays.asList("binh", "an", "hẹn tối nay"), Arrays.asList(first.getFrom(), first.getTo(), first.getMessage()));
		assertEquals(Arrays.asList("chi", "an", "chơi không?"), Arrays.asList(second.getFrom(), second.getTo(), second.getMessage()));
	}

	@Test
	public void nodeEntersAnotherRoomAndGoesBackToItsFather() {
		ElectroRoomInfo inHall = enterHall();
		assertEquals(Arrays.asList("Lobby", "Hall", hall.zoneId, hall.id),
				Arrays.asList(inHall.zoneName, inHall.roomName, inHall.zoneId, inHall.roomId));
		final Node node = start(Node.class, inHall);
		node.doEnterRoom("Lobby", "Table1");
		await(() -> node.entered != null);
		ElectroRoomInfo atTable = node.entered;
		// The table's info names the hall as its father, and entering the table takes the user out
		// of the hall.
		assertEquals(Arrays.asList(table.id, "Lobby", "Hall"), Arrays.asList(atTable.roomId, atTable.fatherZoneName, atTable.fatherRoomName));
		assertEquals(Arrays.asList(false, true), Arrays.asList(hall.users.contains("an"), table.users.contains("an")));
		final Node child = start(Node.class, atTable);
		// The child was started in the table and only left it, so entered stays null and left
		// names the hall.
		child.backToFather();
		await(() -> child.left != null);
		assertEquals(Arrays.asList(hall.id, "Hall"), Arrays.asList(child.left.roomId, child.left.roomName));
		assertNull(child.entered);
		assertEquals(Arrays.asList(true, false), Arrays.asList(hall.users.contains("an"), table.users.contains("an")));
	}

	@Test
	public void aRefusedJoinReachesTheRoomOnceAndTheNextJoinStillWorks() {
		final Node node = start(Node.class, enterHall());
		node.doEnterRoom("Lobby", "Phong 9");
		// The join to Phong 9 is refused; the count shows the refusal reached the node once, and
		// the latest dialog is closed.
		await(() -> node.enterFailed == 1);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		node.doEnterRoom("Lobby", "Table1");
		await(() -> node.entered != null);
		assertEquals(Arrays.asList(1, true), Arrays.asList(node.enterFailed, table.users.contains("an")));
		// A room info whose father is Phong 9 makes backToFather fail once; entering Hall
		// afterwards still works and left stays null.
		final Node child = start(Node.class, new ElectroRoomInfo("Lobby", "Table1", table.zoneId, table.id, -1, "NodePlugin", "Lobby", "Phong 9"));
		child.backToFather();
		await(() -> child.leaveFailed == 1);
		child.doEnterRoom("Lobby", "Hall");
		await(() -> child.entered != null);
		assertEquals(Arrays.asList(0, 1, null), Arrays.asList(child.enterFailed, child.leaveFailed, child.left));
	}

	@Test
	public void aDroppedConnectionReachesTheRoomAndItsNextResume() {
		final Node node = start(Node.class, enterHall());
		// Kicking the user closes the connection: the node is told once, the adapter reports
		// disconnected and the hall drops the user.
		server.kick("an");
		await(() -> node.closed == 1);
		assertFalse(ElectroServerAdapter.getInstance().isConnected());
		assertFalse(hall.users.contains("an"));
		// Pausing and resuming the shown activity reports the closed connection to the node a
		// second time.
		shown.pause().resume();
		assertEquals(2, node.closed);
	}

	@Test
	public void lobbyCallsReachThePluginsAndTheirAnswersReachTheActivity() {
		final List<Object[]> requests = new CopyOnWriteArrayList<Object[]>();
		// Records the room and payload of each plugin request and answers with the same command
		// and messageUniqueId, so each push can be matched to its request.
		GameServer.Plugin echo = (srv, user, room, p) -> {
			requests.add(new Object[] { room, p });
			EsObject answer = command(p.getString("command"));
			answer.setString("messageUniqueId", p.getString("messageUniqueId"));
			srv.sendPluginMessage(user, "NodePlugin", answer);
		};
		server.addPlugin("NodePlugin", echo);
		server.addPlugin("RoomManagerPlugin", echo);
		final Node node = start(Node.class, enterHall());
		NodeAdapter lobby = node.nodeAdapter;
		lobby.getUsersOnline();
		lobby.challenge("binh", 7);
		lobby.updateStatus("bận");
		lobby.getBuddies();
		lobby.sendOfflineMessages("mai chơi", "binh");
		lobby.checkTopOnlineStatus(new String[] { "binh", "chi" });
		lobby.sendGameRoomListRequest();
		lobby.addBuddies("binh");
		lobby.chat("xin chào");
		// Nine calls give seven plugin requests: addBuddies shows up only in the server's buddy
		// list, and chat only in the node's chat log.
		await(() -> node.pushes.size() == 7 && node.chat.size() == 1);
		for (int i = 0; i < 7; i++) {
			EsObject p = (EsObject) requests.get(i)[1];
			assertEquals(p.getString("command"), node.pushes.get(i).getString("command"));
			assertEquals(p.getString("messageUniqueId"), node.pushes.get(i).getString("messageUniqueId"));
			// The first six requests are sent in the hall room; the seventh, the game room list
			// request, arrives with no room.
			assertEquals(i < 6 ? hall : null, requests.get(i)[0]);
		}
		EsObject challenge = (EsObject) requests.get(1)[1], buddies = (EsObject) requests.get(3)[1];
		assertEquals(Arrays.asList("binh", 7), Arrays.asList(challenge.getString("username"), challenge.getInteger("gameId")));
		assertEquals("bận", ((EsObject) requests.get(2)[1]).getString("status"));
		// getBuddies asks for both online and offline buddies.
		assertTrue(buddies.getBoolean("on_buddy", false) && buddies.getBoolean("off_buddy", false));
		assertEquals("binh", ((EsObject) requests.get(4)[1]).getString("to_user"));
		assertEquals(Arrays.asList("binh", "chi"), Arrays.asList(((EsObject) requests.get(5)[1]).getStringArray("user_list")));
		assertEquals("getGameRoomList", ((EsObject) requests.get(6)[1]).getString("command"));
		assertEquals(Arrays.asList("binh"), server.buddies.get("an"));
		assertEquals("an: xin chào", node.chat.get(0));
	}

	@Test
	public void containerListsTheChildrenItsPluginAnswers() {
		server.addPlugin("NodePlugin", (srv, user, room, p) -> {
			EsObject child = new EsObject();
			// The child's name joins the requesting room's name and the table name, so Hall/Table1
			// proves the request came from the hall.
			child.setString("name", room.name + "/" + table.name);
			EsObject answer = command("updateChildren");
			answer.setEsObjectArray("children", new EsObject[] { child });
			srv.sendPluginMessage(user, "NodePlugin", answer);
		});
		final Container container = start(Container.class, enterHall());
		await(() -> container.children != null);
		assertEquals("Hall/Table1", container.children[0].getString("name"));
	}

	@Test
	public void gameContainerCreatesAGameAndJoinsGamesById() {
		server.addPlugin("NodePlugin", (srv, user, room, p) -> {
			if ("createGame".equals(p.getString("command"))) {
				// The plugin creates the game with the config sent by createNewGame, so bet 500
				// must arrive in the game's details.
				GameServer.Room g = srv.createGame("Caro", "ban-" + user, p.getEsObject("config"));
				EsObject answer = command("createGame");
				answer.setBoolean("successful", true);
				answer.setInteger("zoneId", g.zoneId);
				answer.setInteger("roomId", g.id);
				answer.setInteger("gameId", g.gameId);
				srv.sendPluginMessage(user, "NodePlugin", answer);
			}
		});
		final Games games = start(Games.class, enterHall());
		EsObject config = new EsObject();
		config.setInteger("bet", 500);
		games.createNewGame(config);
		await(() -> games.created != null);
		GameServer.Room game = server.room(games.created.zoneId, games.created.roomId);
		assertEquals(500, game.gameDetails.getInteger("bet"));
		assertEquals(Arrays.asList(game.gameId, "Hall"), Arrays.asList(games.created.gameId, games.created.fatherRoomName));
		// Creating a game takes the user out of the hall before the join by id.
		await(() -> !hall.users.contains("an"));
		games.doJoinGame(game.gameId);
		await(() -> games.joined != null);
		assertEquals(game.id, games.joined.roomId);
		assertTrue(game.users.contains("an"));
		// No game in this test was created with id 999, so the join fails.
		games.doJoinGame(999);
		await(() -> games.joinFailed);
	}

	@Test
	public void gameNodeAnswersIdleWarningsAndReturnsToTheFatherWhenEvicted() {
		final Games games = start(Games.class, enterHall());
		GameServer.Room game = server.createGame("Caro", "ban-1", new EsObject());
		games.doJoinGame(game.gameId);
		await(() -> games.joined != null);
		final GameNode node = start(GameNode.class, games.joined);
		server.sendPluginMessage("an", "NodePlugin", command("idleWarning"));
		// The client answers the idle warning by sending a user count request, found among the
		// messages the server got from an.
		await(() -> {
			for (EsMessage m : server.received.get("an"))
				if (m instanceof EsGetUserCountRequest)
					return true;
			return false;
		});
		// Evicting with kickByMaster makes the game node show an alert with that message; its
		// negative button takes the user back to the hall.
		server.evict("an", game, "kickByMaster", false);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Bạn đã bị đuổi bởi chủ phòng!".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		await(() -> node.left != null);
		assertEquals("Hall", node.left.roomName);
		assertEquals(Arrays.asList(true, false), Arrays.asList(hall.users.contains("an"), game.users.contains("an")));
	}
}
