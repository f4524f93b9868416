/*
 * Runs one suite of socket-client tests twice under a parameterized Robolectric runner, once with
 * the YoCity client and once with the Sun one. Both run against a GameSocketServer on port 8888
 * with two accounts. The two client classes share method names but no type, so Player calls them
 * by reflection, and every reply reaches the Ear listener flattened to a "CMD|field|..." string.
 * Tests read replies in arrival order with next, which waits up to five seconds and returns null
 * on timeout. A bare next call drops a reply that both players receive. After each test every
 * player's client is disconnected before the server closes.
 */
package vn.brironor.network;

import static org.junit.Assert.*;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import vn.brironor.yocity.network.MessageChecker;
import vn.brironor.yocity.network.NetworkApi;
import vn.brironor.yocity.network.ReaderThread;
import vn.brironor.yocity.object.ChatNode;
import vn.calnovan.stub.GameSocketServer;

/**
 * Both socket clients, NetworkApi (YoCity) and SunNetworkApi, against the game
 * server stand-in. Both clients have the same calls, so each test runs once for each.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GameClientsTest {
	/**
	 * Every command name a logged-in player listens for; login registers all of them, so any reply
	 * lands in the queue.
	 */
	static final String[] ALL = ("REGISTER LO RLO CPASS GA SE UDRO RSE RO AF RRO MS RE KICK CHAT I TR MITL MITS HS"
			+ " LF MF RMF SMS RQSMS SMSCODE ERROR").split(" ");

	@Parameters(name = "{0}")
	public static List<Object[]> clients() {
		// Each row's single string becomes the constructor argument and, through the name pattern,
		// the test-name suffix.
		return Arrays.asList(new Object[][] { { "YoCity" }, { "Sun" } });
	}

	private final boolean yo;
	private GameSocketServer server;
	private final List<Player> players = new ArrayList<Player>();

	public GameClientsTest(String client) {
		// Any string other than "YoCity" selects the Sun client.
		yo = client.equals("YoCity");
	}

	/** The game's listener: keeps what it hears, as "CMD|field|...". */
	static class Ear implements SunIncommingMessageListener {
		final LinkedBlockingQueue<String> heard = new LinkedBlockingQueue<String>();

		public void onIncommingMessage(String command, String[] fields) {
			StringBuilder s = new StringBuilder(command);
			for (String f : fields)
				s.append('|').append(f);
			heard.add(s.toString());
		}

		public void onDisconnectEvent(String command, String[] fields, int code) {
			// Every disconnect these tests check arrives as "disconnect 1".
			heard.add("disconnect " + code);
		}

		String next() throws InterruptedException {
			return heard.poll(5, TimeUnit.SECONDS);
		}
	}

	/** A game with its client: the singleton for the first, another instance for the next. */
	class Player extends Ear {
		final Object api;

		Player() {
			api = players.isEmpty() ? (yo ? NetworkApi.getInstance() : SunNetworkApi.getInstance())
					: (yo ? new NetworkApi() : new SunNetworkApi());
			// Registering in players lets the After method disconnect this client.
			players.add(this);
		}

		Object call(String name, Object... args) throws Exception {
			// Picks the first public method whose name and argument count match; Method.invoke
			// unboxes Integer arguments for int parameters, but overloads with equal counts are
			// not told apart, since getMethods returns them in no fixed order.
			for (Method m : api.getClass().getMethods())
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length)
					return m.invoke(api, args);
			throw new NoSuchMethodException(name);
		}

		Player connect(Object... hostPort) throws Exception {
			Object checker = yo ? new MessageChecker() : new SunMessageChecker();
			// With no arguments, the one-argument connect(checker) is used, otherwise
			// connect(checker, host, port); either must return true.
			assertEquals(true, hostPort.length == 0 ? call("connect", checker) : call("connect", checker, hostPort[0], hostPort[1]));
			return this;
		}

		Player listen(String... commands) throws Exception {
			for (String c : commands)
				call("registIncommingMessageListener", c, this);
			return this;
		}

		Player login(String user, String pass) throws Exception {
			// Registers for every command before logging in, then expects a success reply starting
			// "LO|0|" and the user name.
			connect().listen(ALL).call("doLogin", user, pass);
			assertTrue(next().startsWith("LO|0|" + user));
			return this;
		}
	}

	@Before
	public void startServer() throws Exception {
		server = new GameSocketServer(8888);
		// The third argument reappears as 5000 and 3000 in replies such as TR and I.
		server.addAccount("an", "pa", 5000);
		server.addAccount("binh", "pb", 3000);
	}

	@After
	public void stop() throws Exception {
		for (Player p : players)
			p.call("disconnect");
		server.close();
	}

	@Test
	public void connectsToTheServerOrAHostAndHearsTheDisconnect() throws Exception {
		Player p = new Player();
		// isAvailable is false before connect and again after disconnect, as is isNetworkOK.
		assertEquals(false, p.call("isAvailable"));
		p.connect().listen("LO");
		assertEquals(true, p.call("isNetworkOK"));
		assertEquals(true, p.call("isAvailable"));
		p.call("disconnect");
		assertEquals(false, p.call("isNetworkOK"));
		assertEquals(false, p.call("isAvailable"));
		assertEquals("disconnect 1", p.next());

		p.connect("127.0.0.1", 8888).listen("LO");
		assertEquals(true, p.call("isNetworkOK"));
		// Closing the server side also reaches the listener as disconnect code 1.
		server.close();
		assertEquals("disconnect 1", p.next());

		// A reader on a socket that gives no input stream.
		Socket closed = new Socket();
		closed.close();
		SunMessageChecker checker = new SunMessageChecker();
		checker.setIncommingMessageListener("LO", p);
		(yo ? new ReaderThread(closed, null, checker) : new SunReaderThread(closed, null, checker)).start();
		assertEquals("disconnect 1", p.next());
	}

	@Test
	public void registersLogsInChangesPasswordAndLogsOut() throws Exception {
		Player p = new Player().connect().listen("REGISTER", "LO", "RLO", "CPASS");
		// The new name "chi" registers, the taken "an" gets REGISTER|1, and a wrong password gets
		// LO|1.
		p.call("doRegist", "chi", "pc", "1");
		assertEquals("REGISTER|0|chi", p.next());
		p.call("doRegist", "an", "px", "0");
		assertEquals("REGISTER|1", p.next());
		p.call("doLogin", "chi", "wrong");
		assertEquals("LO|1", p.next());
		p.call("doLogin", "chi", "pc");
		assertEquals("LO|0|chi|0", p.next());
		assertEquals("chi", p.call("getUserName"));
		p.call("doChangePass", "chi", "pc", "pc2");
		assertEquals("CPASS|0", p.next());
		p.call("doLogout");
		assertEquals("RLO|0", p.next());
		// After the change and logout only the new password works: "pc" fails and "pc2" logs in.
		p.call("doLogin", "chi", "pc");
		assertEquals("LO|1", p.next());
		p.call("doLogin", "chi", "pc2");
		assertEquals("LO|0|chi|0", p.next());
	}

	@Test
	public void goesToAGameRoomAndTableAndPlays() throws Exception {
		Player an = new Player().login("an", "pa"), binh = new Player().login("binh", "pb");
		an.call("doGotoGame", 1);
		assertEquals("GA|0|3|0|0|0", an.next());
		an.call("doGotoRoom", 0);
		assertEquals("SE|0|4|4|0|200|0|4|0|200|0|4|0|200|0|4|0|200|0", an.next());
		an.call("doGotoTable", 2);
		assertEquals("RO|0|2|200|0|an|an|5000|0", an.next());
		an.call("doSetBet", 500);
		assertEquals("MS|0|2|500|0|an|an|5000|0", an.next());

		binh.call("doGotoGame", 1);
		assertEquals("GA|0|3|1|0|0", binh.next());
		binh.call("doGotoRoom", 0);
		// Drops the room-list reply, already checked for an.
		binh.next();
		binh.call("doFindTable");
		// Finding a table seats binh at an's table 2, and the same AF line goes to both players,
		// so both queues are drained.
		assertEquals("AF|0|2|500|0|an|an|5000|0|binh|3000|0", binh.next());
		assertEquals("AF|0|2|500|0|an|an|5000|0|binh|3000|0", an.next());
		an.call("doReadyGame", 1);
		assertEquals("RE|0|2|500|0|an|an|5000|1|binh|3000|0", an.next());
		binh.next();
		binh.call("doStartGame");
		assertEquals("RE|0|2|500|1|an|an|5000|1|binh|3000|1", binh.next());
		an.next();
		binh.call("doKickPlayer", "an");
		// binh cannot kick an and gets KICK|1; an's kick of binh succeeds and both receive the
		// table without binh.
		assertEquals("KICK|1", binh.next());
		an.call("doSentChat", "xin chào");
		assertEquals("CHAT|0|an|xin chào", an.next());
		assertEquals("CHAT|0|an|xin chào", binh.next());
		an.call("doKickPlayer", "binh");
		assertEquals("KICK|0|2|500|0|an|an|5000|1", binh.next());
		assertEquals("KICK|0|2|500|0|an|an|5000|1", an.next());

		binh.call("doRefreshRoom");
		assertEquals("UDRO|0|4|4|0|200|0|4|0|200|0|4|1|500|0|4|0|200|0", binh.next());
		binh.call("doBackToChooseRoom");
		assertEquals("RSE|0", binh.next());
		an.call("doBackToChooseTable");
		assertEquals("RRO|0", an.next());
		an.call("doGotoTable", 2);
		an.next();
		an.call("doBackToTable");
		assertEquals("RRO|0", an.next());
	}

	@Test
	public void keepsScoresTopsFriendsMessagesAndSuggestions() throws Exception {
		Player an = new Player().login("an", "pa"), binh = new Player().login("binh", "pb");
		an.call("doSendScore", 70);
		// After scores 70 then 30, an's second HS reply keeps 70 in one value and shows 100, the
		// sum, in the other; MITL orders by the first (90 before 70) and MITS by the second (100
		// before 90).
		assertEquals("HS|0|70|70", an.next());
		binh.call("doSendScore", 90);
		binh.next();
		an.call("doSendScore", 30);
		assertEquals("HS|0|70|100", an.next());
		an.call("doGetPlayerInfo", "binh");
		assertEquals("I|0|binh|3000|90|90", an.next());
		an.call("doGetTopRichest");
		assertEquals("TR|0|an|5000|binh|3000", an.next());
		an.call("doGetTopRecord");
		assertEquals("MITL|0|binh|90|an|70", an.next());
		an.call("doGetTopScore");
		assertEquals("MITS|0|an|100|binh|90", an.next());

		an.call("doMakeFriend", "binh");
		assertEquals("MF|0", an.next());
		assertEquals("MF|0|an", binh.next());
		binh.call("doMakeFriendReply", 1, "an");
		assertEquals("RMF|0", binh.next());
		assertEquals("RMF|0|binh", an.next());
		an.call("doGetFriendList");
		assertEquals("LF|0|binh|1", an.next());
		an.call("doSendFriendMessage", "binh", "chào");
		assertEquals("SMS|0", an.next());
		assertEquals("SMS|0|an|chào", binh.next());
		// Only the YoCity client exposes friendRequestList and the chat log; hasUnreadMsg follows
		// the ChatNode's read flag after it is added, turning false once setRead(true) is called.
		if (yo) {
			assertEquals(Arrays.asList("binh"), ((NetworkApi) an.api).friendRequestList);
			NetworkApi game = (NetworkApi) binh.api;
			assertFalse(game.hasUnreadMsg("an"));
			ChatNode node = new ChatNode("an", "chào", false);
			game.getChatLog("an").add(node);
			assertTrue(game.hasUnreadMsg("an"));
			node.setRead(true);
			assertFalse(game.hasUnreadMsg("an"));
		}
		an.call("doSendSuggestion", "more rooms");
		assertEquals("ERROR|0", an.next());
		// The server keeps each suggestion with the user name and a prefix before the text.
		assertEquals(Arrays.asList("an: ARD:more rooms"), server.suggestions);
	}

	@Test
	public void getsThePaymentOffersAndSendsAScratchCard() throws Exception {
		server.addOffer(0, "8771", 15000, 150, "YO");
		server.addOffer(2, "", 0, 0, "");
		server.addCard(2, "123456789012", "SER123456", 100);
		Player an = new Player().login("an", "pa");
		an.call("doGetPaymentInfo");
		// Both offers come back in one RQSMS reply in the order added, the empty second offer as
		// empty and zero fields.
		assertEquals("RQSMS|0|0|8771|15000|150|YO|2||0|0|", an.next());
		an.call("doSendScratchInfo", 2, "123456789012", "SER123456");
		// The card's 100 is added to an's 5000, giving 5100; the same card sent again is refused
		// with SMSCODE|1.
		assertEquals("SMSCODE|0|100|5100", an.next());
		an.call("doSendScratchInfo", 2, "123456789012", "SER123456");
		assertEquals("SMSCODE|1", an.next());
	}

	@Test
	public void keepsAByteThatArrivesAlone() throws Exception {
		// Port 0 lets the system pick a free port; connecting before accept works because the
		// pending connection waits in the backlog.
		ServerSocket raw = new ServerSocket(0);
		try {
			Player p = new Player().connect("127.0.0.1", raw.getLocalPort()).listen("LO", "RLO");
			OutputStream out = raw.accept().getOutputStream();
			// In these writes each message sits between '}' and '&', and the 300 ms pauses make
			// each piece arrive in its own read; the lone '}' must be kept until "LO|0|an&"
			// follows, and "}RLO|0" until its closing '&'.
			for (String part : new String[] { "}", "LO|0|an&", "}RLO|0", "&" }) {
				out.write(part.getBytes("UTF-8"));
				out.flush();
				Thread.sleep(300);
			}
			assertEquals("LO|0|an", p.next());
			assertEquals("RLO|0", p.next());
		} finally {
			raw.close();
		}
	}
}
