// Stand-in for the game's web services (not rebuilt): servers on 127.0.0.1, HTTP on port 80 and HTTPS on 443 for
// the *.example hosts and HTTPS on 8080 for the paygate, dispatching on the Host header and the path. Hosts that
// take passwords, card codes or config (TLS_HOSTS) answer over HTTPS only, the others over HTTP only; the key is
// the JVM's javax.net.ssl.keyStore, which the build makes for tests. It answers the
// account service (connectdb, connectdb2), the score services (xml.scores, the older scores), achievements,
// feedback, coupons, the scratch-card paygate, remote config, the item catalogue and the WAP charging
// gateway, each in the format its parser in src/main/java reads, from what it holds in memory.
// The pages the code only loads in a WebView are not served.
package vn.calnovan.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import vn.calnovan.security.SecurityHighscoreManager;

/**
 * Start it with {@link #start()} (it stops one this class loader still runs) and {@link #stop()} it
 * when done, which frees both ports. Seed it with the add and set methods; read what it kept from
 * the public fields after the reply they wait for (or under synchronized on the stand-in): requests are
 * handled one at a time, synchronized on it, as are the methods below.
 */
public class WebServicesStandIn implements HttpHandler {
	public static final String CONNECTDB = "connectdb.example", CONNECTDB2 = "connectdb2.electro-game.example";
	static final List<String> TLS_HOSTS = Arrays.asList(CONNECTDB, CONNECTDB2, "paygate.example:8080",
			"xml.provider.example", "xml.coupon.example");

	public static class Account {
		public final String id, name, password, sex, company, phone, token;

		Account(String id, String name, String password, String sex, String company, String phone) {
			this.id = id;
			this.name = name;
			this.password = password;
			this.sex = sex;
			this.company = company;
			this.phone = phone;
			this.token = UUID.randomUUID().toString().replace("-", "");
		}
	}

	private static WebServicesStandIn running;
	private final HttpServer web;
	private final HttpsServer secure, paygate;
	private int lastId;

	/** Accounts by host (CONNECTDB, CONNECTDB2), then by name. */
	public final Map<String, Map<String, Account>> accounts = new HashMap<String, Map<String, Account>>();
	/** Best score by product id, then by user (a user name, a virtual user name or a client code). */
	public final Map<String, Map<String, Integer>> scores = new HashMap<String, Map<String, Integer>>();
	/** Virtual score users and their tokens; client codes of the older API and the names they set. */
	public final Map<String, String> virtualUsers = new HashMap<String, String>(), clientNames = new HashMap<String, String>();
	/** The fields of each feedback, achievement and charge kept; a charge has "via" wap, card or coupon. */
	public final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>(),
			achievements = new ArrayList<Map<String, String>>(), charges = new ArrayList<Map<String, String>>();
	/** The fields of each config lookup (product_id, chid). */
	public final List<Map<String, String>> configRequests = new ArrayList<Map<String, String>>();
	private final Map<String, Integer> coupons = new HashMap<String, Integer>(), cards = new HashMap<String, Integer>();
	private final List<String> usedCards = new ArrayList<String>();
	private final Map<String, Map<String, String>> configs = new HashMap<String, Map<String, String>>();
	private final Map<String, List<Map<String, String>>> items = new HashMap<String, List<Map<String, String>>>();
	private String phoneNumber;

	private WebServicesStandIn() throws IOException {
		HttpsConfigurator tls = new HttpsConfigurator(tls());
		InetAddress local = InetAddress.getByName("127.0.0.1");
		web = HttpServer.create(new InetSocketAddress(local, 80), 0);
		try {
			secure = HttpsServer.create(new InetSocketAddress(local, 443), 0);
			try {
				paygate = HttpsServer.create(new InetSocketAddress(local, 8080), 0);
			} catch (IOException e) {
				secure.stop(0);
				throw e;
			}
		} catch (IOException e) {
			web.stop(0);
			throw e;
		}
		secure.setHttpsConfigurator(tls);
		paygate.setHttpsConfigurator(tls);
		for (HttpServer server : new HttpServer[] { web, secure, paygate }) {
			server.createContext("/", this);
			server.start();
		}
	}

	/** TLS with the key in the keystore that the system properties name. */
	private static SSLContext tls() throws IOException {
		try {
			char[] password = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"));
			try {
				keys.load(in, password);
			} finally {
				in.close();
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} catch (Exception e) {
			throw new IOException("no TLS key for the stand-in", e);
		}
	}

	public static synchronized WebServicesStandIn start() throws IOException {
		if (running != null)
			running.stop();
		return running = new WebServicesStandIn();
	}

	public void stop() {
		web.stop(0);
		secure.stop(0);
		paygate.stop(0);
		synchronized (WebServicesStandIn.class) {
			if (running == this)
				running = null;
		}
	}

	// ---------------------------------------------------------------- seeding

	/** An account of the service at host (CONNECTDB or CONNECTDB2), as a register would make it. */
	public synchronized Account addAccount(String host, String name, String password) {
		Account a = new Account(String.valueOf(++lastId), name, password, "0", "1000", "");
		hostAccounts(host).put(name, a);
		return a;
	}

	/** A QPlay coupon code, worth value once. */
	public synchronized void addCoupon(String code, int value) {
		coupons.put(code.toUpperCase(), value);
	}

	/** A scratch card of issuer VINA, MOBI or VT, worth amount once. */
	public synchronized void addCard(String issuer, String code, String serial, int amount) {
		cards.put(issuer + "|" + code + "|" + serial, amount);
	}

	/** The config list-config answers for the product: keys and values in pairs. */
	public synchronized void setConfig(String productId, String... keyValues) {
		configs.put(productId, pairs(keyValues));
	}

	/** An item of the product's catalogue on that channel: tags (id, name, type, price...) and values in pairs. */
	public synchronized void addItem(String productId, String channel, String... tagValues) {
		String key = productId + "|" + channel;
		if (!items.containsKey(key))
			items.put(key, new ArrayList<Map<String, String>>());
		items.get(key).add(pairs(tagValues));
	}

	/** The number of the phone whose mobile connection the requests come over; null when none is known. */
	public synchronized void setPhoneNumber(String number) {
		phoneNumber = number;
	}

	public synchronized Integer score(String productId, String user) {
		Map<String, Integer> s = scores.get(productId);
		return s == null ? null : s.get(user);
	}

	// ---------------------------------------------------------------- requests

	public void handle(HttpExchange ex) throws IOException {
		String body;
		int status = 200;
		try {
			synchronized (this) {
				body = answer(ex);
			}
			if (body == null) {
				status = 404;
				body = "Not found";
			}
		} catch (Exception e) {
			status = 500;
			body = e.toString();
		}
		byte[] b = body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", (body.startsWith("<") ? "text/xml" : "text/plain") + "; charset=UTF-8");
		ex.sendResponseHeaders(status, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	private String answer(HttpExchange ex) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host != null && host.endsWith(":80"))
			host = host.substring(0, host.length() - 3);
		if (TLS_HOSTS.contains(host) != ex instanceof HttpsExchange)
			return null;
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = new LinkedHashMap<String, String>();
		form(ex.getRequestURI().getRawQuery(), p);
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		form(buf.toString("UTF-8"), p);
		if (CONNECTDB.equals(host) && "/checkdb".equals(path))
			return checkdb(host, p, "0");
		if (CONNECTDB2.equals(host) && "/checkdb".equals(path))
			return checkdb(host, p, "2");
		if ("xml.scores.example".equals(host) && path.startsWith("/high-score/"))
			return highScore(path.substring(12), p);
		if ("scores.example".equals(host) && path.startsWith("/highscore/"))
			return olderHighScore(path.substring(11), p);
		if ("social.vendor.example".equals(host) && "/archive/achievement".equals(path))
			return achievement(p);
		if ("api.example".equals(host) && "/feedback/androidapp".equals(path))
			return feedback(p);
		if ("xml.coupon.example".equals(host) && path.startsWith("/coupon/index/"))
			return coupon(pathPairs(path.substring(14), p));
		if ("paygate.example:8080".equals(host) && "/WebCallPayGate/".equals(path))
			return paygate(p);
		if ("xml.provider.example".equals(host) && path.startsWith("/product/list-config/"))
			return config(pathPairs(path.substring(21), p));
		if ("xml.itemservice.example".equals(host) && "/getxml/item/".equals(path))
			return items(p);
		if ("wap.charging.example".equals(host) && path.startsWith("/wap/"))
			return wap(path.substring(5), p);
		return null;
	}

	/** type=1 logs in, type=2 registers; refusals are "refused|message". */
	private String checkdb(String host, Map<String, String> p, String refused) {
		Map<String, Account> accounts = hostAccounts(host);
		String name = p.get("username"), password = p.get("password");
		if (isEmpty(name) || isEmpty(password))
			return refused + "|Thiếu tên đăng nhập hoặc mật khẩu";
		Account a = accounts.get(name);
		if ("1".equals(p.get("type"))) {
			if (a == null || !a.password.equals(password))
				return refused + "|Tên đăng nhập hoặc mật khẩu không đúng";
			return "1|" + a.id + "|" + a.name + "|" + a.sex + "|" + a.company + "|" + a.phone + "|" + a.token;
		}
		if (!"2".equals(p.get("type")))
			return refused + "|Yêu cầu không hợp lệ";
		if (a != null)
			return refused + "|Tên đăng nhập đã tồn tại";
		a = new Account(String.valueOf(++lastId), name, password, value(p, "sex"), value(p, "company"), value(p, "phoneNumber"));
		accounts.put(name, a);
		return "1|" + a.id;
	}

	private String highScore(String action, Map<String, String> p) {
		if ("create-virtual-user".equals(action)) {
			String name = "guest" + (++lastId), token = UUID.randomUUID().toString().replace("-", "");
			virtualUsers.put(name, token);
			return "<data><virtual_user_name>" + name + "</virtual_user_name><token>" + token + "</token></data>";
		}
		SecurityHighscoreManager security = new SecurityHighscoreManager();
		if ("up".equals(action)) {
			String user = value(p, "username"), product = value(p, "product_id"), score = value(p, "score");
			String token = "1".equals(p.get("unlogin")) ? virtualUsers.get(user) : accountToken(user);
			if (token == null)
				return error("Người dùng không tồn tại");
			if (!security.getSHAHighscore(user, score, product, token).equals(p.get("sha")))
				return error("Sai mã xác thực");
			if (!keepScore(product, user, score))
				return error("Điểm không hợp lệ");
			return "<data><success>1</success></data>";
		}
		if ("replace-user".equals(action)) {
			String virtual = value(p, "virtual_user_name"), user = value(p, "user_name"), token = accountToken(user);
			if (!virtualUsers.containsKey(virtual) || token == null)
				return error("Người dùng không tồn tại");
			if (!security.getSHAHighscore(user, "0", "0", token).equals(p.get("sha")))
				return error("Sai mã xác thực");
			virtualUsers.remove(virtual);
			for (Map<String, Integer> s : scores.values()) {
				Integer v = s.remove(virtual);
				if (v != null && (s.get(user) == null || s.get(user) < v))
					s.put(user, v);
			}
			return "<data><success>1</success></data>";
		}
		return null;
	}

	private String olderHighScore(String action, Map<String, String> p) {
		if ("new-client-code".equals(action)) {
			String code = "C" + (++lastId);
			clientNames.put(code, null);
			return "<data><newClientCode>" + code + "</newClientCode></data>";
		}
		String product = value(p, "product_id");
		List<Map.Entry<String, Integer>> ranks = ranking(product);
		if ("get-topten".equals(action)) {
			StringBuilder sb = new StringBuilder("<data>");
			for (int i = 0; i < ranks.size() && i < 10; i++)
				sb.append("<player>").append(player(ranks.get(i))).append("</player>");
			return sb.append("</data>").toString();
		}
		String code = value(p, "client_code");
		if (!clientNames.containsKey(code))
			return error("Mã người chơi không tồn tại");
		if ("up".equals(action))
			return keepScore(product, code, value(p, "high_score")) ? "<data><success>1</success></data>" : error("Điểm không hợp lệ");
		if ("change-user-name".equals(action)) {
			clientNames.put(code, value(p, "name"));
			return "<data><success>1</success></data>";
		}
		if (!"get-order".equals(action))
			return null;
		StringBuilder sb = new StringBuilder("<data>");
		for (int i = 0; i < ranks.size(); i++)
			if (ranks.get(i).getKey().equals(code)) {
				if (i > 0)
					sb.append("<previousUser>").append(player(ranks.get(i - 1))).append("</previousUser>");
				sb.append("<currentUser><order>").append(i + 1).append("</order>").append(player(ranks.get(i))).append("</currentUser>");
				if (i + 1 < ranks.size())
					sb.append("<nextUser>").append(player(ranks.get(i + 1))).append("</nextUser>");
			}
		return sb.append("</data>").toString();
	}

	private String achievement(Map<String, String> p) {
		for (String f : new String[] { "api_username", "api_password", "device_type", "product_id", "user_id", "title_type", "title" })
			if (isEmpty(p.get(f)))
				return error("Thiếu tham số " + f);
		achievements.add(p);
		return "<data><success>1</success></data>";
	}

	private String feedback(Map<String, String> p) {
		for (String f : new String[] { "device_type", "product_id", "sms_code", "content" })
			if (!p.containsKey(f))
				return "-1|Thiếu tham số " + f;
		if (p.get("content").trim().length() == 0)
			return "0|Nội dung góp ý trống";
		feedback.add(p);
		return "1|" + feedback.size();
	}

	private String coupon(Map<String, String> p) {
		Integer value = coupons.remove(value(p, "code"));
		if (value == null)
			return error("Mã thẻ không đúng hoặc đã được sử dụng");
		p.put("via", "coupon");
		p.put("value", value.toString());
		charges.add(p);
		return "<data><value>" + value + "</value><description>Nạp thẻ thành công " + value + "</description></data>";
	}

	private String paygate(Map<String, String> p) {
		String card = value(p, "iss") + "|" + value(p, "code") + "|" + value(p, "serial");
		if (usedCards.contains(card))
			return "61|Thẻ đã được sử dụng";
		Integer amount = cards.remove(card);
		if (amount == null)
			return "24|Thẻ không hợp lệ";
		usedCards.add(card);
		p.put("via", "card");
		p.put("amount", amount.toString());
		charges.add(p);
		return "01|Nạp thẻ thành công|" + amount;
	}

	private String config(Map<String, String> p) {
		configRequests.add(p);
		Map<String, String> config = configs.get(value(p, "product_id"));
		if (config == null)
			return "<result><ERROR>Sản phẩm không tồn tại</ERROR></result>";
		StringBuilder sb = new StringBuilder("<result>");
		for (Map.Entry<String, String> e : config.entrySet())
			sb.append("<config><key>").append(esc(e.getKey())).append("</key><value>").append(esc(e.getValue())).append("</value></config>");
		return sb.append("</result>").toString();
	}

	/** The items set for id and channel; item_id and type, when sent, pick those items only. */
	private String items(Map<String, String> p) {
		List<Map<String, String>> list = items.get(value(p, "id") + "|" + value(p, "channel"));
		StringBuilder sb = new StringBuilder("<data>");
		for (Map<String, String> item : list == null ? new ArrayList<Map<String, String>>() : list) {
			if (p.containsKey("item_id") && !p.get("item_id").equals(item.get("id")) || p.containsKey("type") && !p.get("type").equals(item.get("type")))
				continue;
			sb.append("<item>");
			for (Map.Entry<String, String> e : item.entrySet())
				sb.append('<').append(e.getKey()).append('>').append(esc(e.getValue())).append("</").append(e.getKey()).append('>');
			sb.append("</item>");
		}
		return sb.append("</data>").toString();
	}

	private String wap(String action, Map<String, String> p) {
		if (!"number".equals(action) && !"charge".equals(action))
			return null;
		if (phoneNumber == null)
			return "0|Không nhận diện được số điện thoại, hãy dùng kết nối 3G/GPRS";
		if ("number".equals(action))
			return "1|" + phoneNumber;
		int value;
		try {
			value = Integer.parseInt(value(p, "value"));
		} catch (NumberFormatException e) {
			return "0|Số tiền không hợp lệ";
		}
		if (value <= 0)
			return "0|Số tiền không hợp lệ";
		p.put("via", "wap");
		p.put("phone_number", phoneNumber);
		charges.add(p);
		return "1|" + value;
	}

	// ---------------------------------------------------------------- helpers

	private Map<String, Account> hostAccounts(String host) {
		if (!accounts.containsKey(host))
			accounts.put(host, new HashMap<String, Account>());
		return accounts.get(host);
	}

	private String accountToken(String name) {
		Account a = hostAccounts(CONNECTDB).get(name);
		return a == null ? null : a.token;
	}

	private boolean keepScore(String product, String user, String score) {
		int v;
		try {
			v = Integer.parseInt(score);
		} catch (NumberFormatException e) {
			return false;
		}
		if (!scores.containsKey(product))
			scores.put(product, new LinkedHashMap<String, Integer>());
		Integer old = scores.get(product).get(user);
		if (old == null || old < v)
			scores.get(product).put(user, v);
		return true;
	}

	private List<Map.Entry<String, Integer>> ranking(String product) {
		List<Map.Entry<String, Integer>> r = new ArrayList<Map.Entry<String, Integer>>();
		if (scores.containsKey(product))
			r.addAll(scores.get(product).entrySet());
		Collections.sort(r, new Comparator<Map.Entry<String, Integer>>() {
			public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
				return b.getValue().compareTo(a.getValue());
			}
		});
		return r;
	}

	private String player(Map.Entry<String, Integer> e) {
		String name = clientNames.get(e.getKey());
		return "<userName>" + esc(name == null ? e.getKey() : name) + "</userName><clientCode>" + esc(e.getKey())
				+ "</clientCode><score>" + e.getValue() + "</score>";
	}

	private static String error(String message) {
		return "<data><error>" + esc(message) + "</error></data>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private static String value(Map<String, String> p, String name) {
		return p.containsKey(name) ? p.get(name) : "";
	}

	private static Map<String, String> pairs(String[] kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	/** Path segments name/value/name/value... (the coupon and config requests) added to p. */
	private static Map<String, String> pathPairs(String rest, Map<String, String> p) {
		p.putAll(pairs(rest.split("/")));
		return p;
	}

	private static void form(String s, Map<String, String> p) throws IOException {
		if (s == null || s.length() == 0)
			return;
		for (String part : s.split("&")) {
			int eq = part.indexOf('=');
			p.put(URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
		}
	}
}
