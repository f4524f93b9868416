// Stand-in for the game's socket server (server.example:8888, not rebuilt) that NetworkApi and
// SunNetworkApi talk to. Frames are '}' CMD '|' fields... '&' in UTF-8 both ways, as the clients send
// them. It answers every command they send from what it holds in memory.
package vn.calnovan.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every reply is CMD|0|fields... (done) or CMD|1 (refused), and news for other players comes the
 * same way under the command that caused it. State: the accounts, offers and cards its starter
 * adds, players online, games of ROOMS rooms of TABLES tables of SEATS seats.
 */
public class GameSocketServer {
	public static final int ROOMS = 3, TABLES = 4, SEATS = 4, MIN_BET = 200;

	static class Account {
		String pass;
		String sex;
		long money;
		int best, total;
		Set<String> friends = new LinkedHashSet<String>(), asked = new LinkedHashSet<String>();
	}

	static class Table {
		String key;
		int id, bet = MIN_BET;
		List<Client> players = new ArrayList<Client>();
	}

	private final ServerSocket server;
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Client> online = new HashMap<String, Client>();
	private final Map<String, Table> tables = new HashMap<String, Table>();
	private final List<String[]> offers = new ArrayList<String[]>();
	private final Map<String, Integer> cards = new HashMap<String, Integer>();
	private final List<Client> clients = Collections.synchronizedList(new ArrayList<Client>());
	public final List<String> suggestions = new ArrayList<String>();

	public GameSocketServer(int port) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		new Thread() {
			public void run() {
				try {
					while (true) {
						Client c = new Client(server.accept());
						synchronized (clients) { // a client accepted while close() runs is closed too
							if (server.isClosed())
								c.socket.close();
							clients.add(c);
						}
						c.start();
					}
				} catch (IOException e) {
				}
			}
		}.start();
	}

	public synchronized void addAccount(String user, String pass, long money) {
		Account a = new Account();
		a.pass = pass;
		a.money = money;
		accounts.put(user, a);
	}

	public synchronized long money(String user) {
		return accounts.get(user).money;
	}

	/** One payment offer, in the order of YoPaymentInfo's fields. */
	public synchronized void addOffer(int kind, String master, int money, int realMoney, String syntax) {
		offers.add(new String[] { "" + kind, master, "" + money, "" + realMoney, syntax });
	}

	/** A scratch card that is good once for gold. */
	public synchronized void addCard(int provider, String code, String serial, int gold) {
		cards.put(provider + "|" + code + "|" + serial, gold);
	}

	/** Closes the listening socket and every connection. */
	public void close() throws IOException {
		server.close();
		synchronized (clients) {
			for (Client c : clients)
				c.socket.close();
		}
	}

	class Client extends Thread {
		final Socket socket;
		String user;
		int game = -1, room = -1;
		Table table;
		boolean ready;

		Client(Socket socket) {
			this.socket = socket;
		}

		public void run() {
			try {
				InputStream in = socket.getInputStream();
				ByteArrayOutputStream body = null;
				for (int b; (b = in.read()) >= 0;) {
					if (b == '}')
						body = new ByteArrayOutputStream();
					else if (b == '&' && body != null) {
						String[] f = body.toString("UTF-8").split("\\|", -1);
						body = null;
						synchronized (GameSocketServer.this) {
							answer(f[0], f);
						}
					} else if (body != null)
						body.write(b);
				}
			} catch (IOException e) {
			}
			synchronized (GameSocketServer.this) {
				leaveTable("RRO");
				if (user != null && online.get(user) == this)
					online.remove(user);
			}
			clients.remove(this);
		}

		void send(String body) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write(("}" + body + "&").getBytes("UTF-8"));
				out.flush();
			} catch (IOException e) {
			}
		}

		void answer(String cmd, String[] f) {
			Account me = user == null ? null : accounts.get(user);
			if (cmd.equals("REGISTER")) {
				if (accounts.containsKey(f[1]) || f[1].length() == 0) {
					send("REGISTER|1");
					return;
				}
				addAccount(f[1], f[2], 0);
				accounts.get(f[1]).sex = f[3];
				send("REGISTER|0|" + f[1]);
			} else if (cmd.equals("LO")) {
				Account a = accounts.get(f[1]);
				if (a == null || !a.pass.equals(f[2])) {
					send("LO|1");
					return;
				}
				user = f[1];
				online.put(user, this);
				send("LO|0|" + user + "|" + a.money);
			} else if (me == null) {
				send(cmd + "|1");
			} else if (cmd.equals("RLO")) {
				leaveTable("RRO");
				online.remove(user);
				user = null;
				send("RLO|0");
			} else if (cmd.equals("CPASS")) {
				Account a = accounts.get(f[1]);
				if (!f[1].equals(user) || !a.pass.equals(f[2])) {
					send("CPASS|1");
					return;
				}
				a.pass = f[3];
				send("CPASS|0");
			} else if (cmd.equals("GA")) {
				leaveTable("RRO");
				game = Integer.parseInt(f[1]);
				room = -1;
				StringBuilder s = new StringBuilder("GA|0|" + ROOMS);
				for (int r = 0; r < ROOMS; r++) {
					int n = 0;
					for (Client c : online.values())
						if (c.game == game && c.room == r)
							n++;
					s.append("|").append(n);
				}
				send(s.toString());
			} else if (cmd.equals("SE") || cmd.equals("UDRO")) {
				int r = cmd.equals("SE") ? Integer.parseInt(f[1]) : room;
				if (game < 0 || r < 0 || r >= ROOMS) {
					send(cmd + "|1");
					return;
				}
				leaveTable("RRO");
				room = r;
				StringBuilder s = new StringBuilder(cmd + "|0|" + TABLES);
				for (int t = 0; t < TABLES; t++) {
					Table tb = table(t);
					s.append("|" + SEATS + "|" + tb.players.size() + "|" + tb.bet + "|" + (playing(tb) ? 1 : 0));
				}
				send(s.toString());
			} else if (cmd.equals("RSE")) {
				leaveTable("RRO");
				room = -1;
				send("RSE|0");
			} else if (cmd.equals("RO") || cmd.equals("AF")) {
				// AF seats the player at the fullest table that still has a seat.
				int t = cmd.equals("RO") ? Integer.parseInt(f[1]) : -1;
				for (int i = 0; cmd.equals("AF") && room >= 0 && i < TABLES; i++)
					if (table(i).players.size() < SEATS && (t < 0 || table(i).players.size() > table(t).players.size()))
						t = i;
				if (room < 0 || t < 0 || t >= TABLES || table(t).players.size() >= SEATS) {
					send(cmd + "|1");
					return;
				}
				leaveTable("RRO");
				table = table(t);
				ready = false;
				table.players.add(this);
				tell(table, cmd);
			} else if (cmd.equals("RRO")) {
				leaveTable("RRO");
				send("RRO|0");
			} else if (cmd.equals("MS") || cmd.equals("RE") || cmd.equals("KICK")) {
				Table tb = table;
				if (tb == null) {
					send(cmd + "|1");
				} else if (cmd.equals("RE")) {
					ready = !f[1].equals("0");
					tell(tb, cmd);
				} else if (tb.players.get(0) != this) {
					send(cmd + "|1");
				} else if (cmd.equals("MS")) {
					int bet = Integer.parseInt(f[1]);
					if (bet < MIN_BET || bet > me.money) {
						send("MS|1");
						return;
					}
					tb.bet = bet;
					tell(tb, cmd);
				} else {
					Client kicked = online.get(f[1]);
					if (kicked == null || kicked == this || kicked.table != tb) {
						send("KICK|1");
						return;
					}
					kicked.table = null;
					tb.players.remove(kicked);
					kicked.send(state(tb, "KICK"));
					tell(tb, cmd);
				}
			} else if (cmd.equals("CHAT")) {
				if (table == null) {
					send("CHAT|1");
					return;
				}
				for (Client c : table.players)
					c.send("CHAT|0|" + user + "|" + f[1]);
			} else if (cmd.equals("I")) {
				Account a = accounts.get(f[1]);
				send(a == null ? "I|1" : "I|0|" + f[1] + "|" + a.money + "|" + a.best + "|" + a.total);
			} else if (cmd.equals("TR") || cmd.equals("MITL") || cmd.equals("MITS")) {
				List<Map.Entry<String, Account>> rows = new ArrayList<Map.Entry<String, Account>>(accounts.entrySet());
				final String by = cmd;
				Collections.sort(rows, new java.util.Comparator<Map.Entry<String, Account>>() {
					public int compare(Map.Entry<String, Account> a, Map.Entry<String, Account> b) {
						return Long.compare(value(b.getValue(), by), value(a.getValue(), by));
					}
				});
				StringBuilder s = new StringBuilder(cmd + "|0");
				for (int i = 0; i < rows.size() && i < 10; i++)
					s.append("|" + rows.get(i).getKey() + "|" + value(rows.get(i).getValue(), by));
				send(s.toString());
			} else if (cmd.equals("HS")) {
				int score = Integer.parseInt(f[1]);
				me.best = Math.max(me.best, score);
				me.total += score;
				send("HS|0|" + me.best + "|" + me.total);
			} else if (cmd.equals("LF")) {
				StringBuilder s = new StringBuilder("LF|0");
				for (String fr : me.friends)
					s.append("|" + fr + "|" + (online.containsKey(fr) ? 1 : 0));
				send(s.toString());
			} else if (cmd.equals("MF")) {
				Account a = accounts.get(f[1]);
				if (a == null || f[1].equals(user) || me.friends.contains(f[1])) {
					send("MF|1");
					return;
				}
				a.asked.add(user);
				send("MF|0");
				if (online.containsKey(f[1]))
					online.get(f[1]).send("MF|0|" + user);
			} else if (cmd.equals("RMF")) {
				// RMF|0 turns down every request waiting; RMF|answer|name takes name's request.
				if (f[1].equals("0")) {
					me.asked.clear();
					send("RMF|0");
					return;
				}
				if (!me.asked.remove(f[2])) {
					send("RMF|1");
					return;
				}
				me.friends.add(f[2]);
				accounts.get(f[2]).friends.add(user);
				send("RMF|0");
				if (online.containsKey(f[2]))
					online.get(f[2]).send("RMF|0|" + user);
			} else if (cmd.equals("SMS")) {
				if (!me.friends.contains(f[1]) || !online.containsKey(f[1])) {
					send("SMS|1");
					return;
				}
				send("SMS|0");
				online.get(f[1]).send("SMS|0|" + user + "|" + f[2]);
			} else if (cmd.equals("RQSMS")) {
				StringBuilder s = new StringBuilder("RQSMS|0");
				for (String[] o : offers)
					for (String v : o)
						s.append("|").append(v);
				send(s.toString());
			} else if (cmd.equals("SMSCODE")) {
				Integer gold = cards.remove(f[1] + "|" + f[2] + "|" + f[3]);
				if (gold == null) {
					send("SMSCODE|1");
					return;
				}
				me.money += gold;
				send("SMSCODE|0|" + gold + "|" + me.money);
			} else if (cmd.equals("ERROR")) {
				suggestions.add(user + ": " + f[1]);
				send("ERROR|0");
			} else {
				send(cmd + "|1");
			}
		}

		Table table(int t) {
			String key = game + "/" + room + "/" + t;
			Table tb = tables.get(key);
			if (tb == null) {
				tables.put(key, tb = new Table());
				tb.key = key;
				tb.id = t;
			}
			return tb;
		}

		void leaveTable(String cmd) {
			Table tb = table;
			if (tb != null) {
				table = null;
				tb.players.remove(this);
				tell(tb, cmd);
			}
		}
	}

	static long value(Account a, String by) {
		return by.equals("TR") ? a.money : by.equals("MITL") ? a.best : a.total;
	}

	/** A table is playing once two or more sit there and all are ready. */
	static boolean playing(Table tb) {
		for (Client c : tb.players)
			if (!c.ready)
				return false;
		return tb.players.size() >= 2;
	}

	/** CMD|0|table|bet|playing|owner, then name|money|ready for each player, the owner first. */
	String state(Table tb, String cmd) {
		StringBuilder s = new StringBuilder(cmd + "|0|" + tb.id + "|" + tb.bet + "|" + (playing(tb) ? 1 : 0) + "|"
				+ (tb.players.isEmpty() ? "" : tb.players.get(0).user));
		for (Client c : tb.players)
			s.append("|" + c.user + "|" + accounts.get(c.user).money + "|" + (c.ready ? 1 : 0));
		return s.toString();
	}

	void tell(Table tb, String cmd) {
		for (Client c : tb.players)
			c.send(state(tb, cmd));
	}
}
