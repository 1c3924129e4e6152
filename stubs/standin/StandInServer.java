// Stand-in server: stands in, on loopback, for the two servers the program talks to and that
// can't be had here:
//   - the book service: its app API at /v0.2/ (AppApi; what config.properties' server.url points
//     at) and its file host at /files/ (Files: book zips, covers, pictures, the client package);
//   - the account service ("UC") at /uc/v0.3/ (Accounts; what UCBaseUrl in
//     http_global_param.properties points at).
// Books come from the data file standin/books.json; users live in memory and change with each call.
// Run alone: java -cp <classes and dependencies> standin.StandInServer [port]   (port 18480).
// Tests: StandInServer server = StandInServer.start(18480); ... server.stop();
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

	public static final int DEFAULT_PORT = 18480;

	static final String APP_PREFIX = "/v0.2/";
	static final String UC_PREFIX = "/uc/v0.3/";
	static final String FILES_PREFIX = "/files/";

	/** One step of a handler, run under the server's lock. */
	interface Route {
		void route(Call call) throws IOException;
	}

	private final HttpServer http;
	private final ExecutorService executor;
	private final int port;
	/** Path prefix to handler; the longest matching prefix takes a call. */
	private final Map<String, HttpHandler> handlers = new ConcurrentHashMap<String, HttpHandler>();
	private final Object lock = new Object();
	private int nextId = 1;

	final Data data;
	final Accounts accounts;
	final Files files;
	final Up91Api up91;

	private StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		this.port = http.getAddress().getPort();
		data = Data.load();
		accounts = new Accounts(this);
		files = new Files(this);
		up91 = new Up91Api();
		mount();
		http.createContext("/", this::dispatch);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-http");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		http.start();
	}

	/** Every service the server answers, by path prefix. A further service is one more line here. */
	private void mount() {
		mount(APP_PREFIX, new AppApi(this));
		mount(UC_PREFIX, accounts);
		mount(FILES_PREFIX, files);
		mount(Up91Api.PREFIX, up91);
	}

	/** Serves calls whose path (runs of '/' made one) starts with prefix ("/x/") by handler. */
	public void mount(String prefix, HttpHandler handler) {
		handlers.put(prefix, handler);
	}

	/** Starts a server on 127.0.0.1:port (0 picks a free port). */
	public static StandInServer start(int port) throws IOException {
		return new StandInServer(port);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		StandInServer server = start(port);
		System.out.println("Stand-in server on " + server.baseUrl() + " (app API " + server.baseUrl()
				+ "v0.2/, account service " + server.ucBaseUrl() + ")");
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** The older generation's API (/up91/), for tests that steer it. */
	public Up91Api up91() {
		return up91;
	}

	public int getPort() {
		return port;
	}

	/** http://127.0.0.1:port/ , the value of server.url. */
	public String baseUrl() {
		return "http://127.0.0.1:" + port + "/";
	}

	/** The value of UCBaseUrl. */
	public String ucBaseUrl() {
		return "http://127.0.0.1:" + port + UC_PREFIX;
	}

	/** The last SMS code the account service sent to a mobile, null when none. */
	public String lastSmsCode(String mobile) {
		synchronized (lock) {
			return accounts.lastSmsCode(mobile);
		}
	}

	/** Makes an access token expired, as if its time had run out. */
	public void expireToken(String accessToken) {
		synchronized (lock) {
			accounts.expire(accessToken);
		}
	}

	/** Sets the newest Android client (platform 2) that v0.2/platforms/2/client_newest_version offers. */
	public void setNewestVersion(int versionCode, String versionName, int lowestVersionCode) {
		synchronized (lock) {
			List<Data.Version> versions = new ArrayList<Data.Version>(data.clientVersions);
			Data.Version v = new Data.Version();
			v.platform = 2;
			v.versionCode = versionCode;
			v.versionName = versionName;
			v.lowestVersionCode = lowestVersionCode;
			v.content = "版本 " + versionName;
			versions.removeIf(old -> old.platform == 2);
			versions.add(v);
			data.clientVersions = versions;
			files.addClient(v);
		}
	}

	/**
	 * Gives the store count more books of a subject and property, at 10 gold, not recommended and
	 * without contents, so that a category's list runs to more than one page.
	 */
	public void addBooks(int count, int subjectId, int propertyId) {
		synchronized (lock) {
			for (int i = 0; i < count; i++) {
				Data.Book b = new Data.Book();
				b.id = 900 + data.books.size();
				b.name = "练习册 " + b.id;
				b.subjectId = subjectId;
				b.propertyId = propertyId;
				b.versionName = "2014版";
				b.content = "";
				b.author = "";
				b.gold = 10;
				b.realGold = 10;
				b.lastModified = (int) now();
				data.books.add(b);
				data.bookById.put(b.id, b);
			}
		}
	}

	/** Gives the account of a mobile one more unread message, the newest. */
	public void addMessage(String mobile, String title, String content) {
		synchronized (lock) {
			account(mobile).messages.add(new Account.Message(nextId(), title, content, now()));
		}
	}

	/** Records gold for the account of a mobile: a revenue when gold is above 0, else an expense. */
	public void addGoldRecord(String mobile, int gold, String content) {
		synchronized (lock) {
			Account a = account(mobile);
			a.gold += gold;
			if (gold > 0) {
				a.goldAll += gold;
			} else {
				a.goldUsed -= gold;
			}
			a.records.add(new Account.GoldRecord(nextId(), gold, 0, content, now()));
		}
	}

	/** Takes every message away from the account of a mobile. */
	public void clearMessages(String mobile) {
		synchronized (lock) {
			account(mobile).messages.clear();
		}
	}

	private Account account(String mobile) {
		for (Account a : accounts.byUid.values()) {
			if (mobile.equals(a.mobile)) {
				return a;
			}
		}
		throw new IllegalArgumentException("no account with mobile " + mobile);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	int nextId() {
		return nextId++;
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		String path = Call.pathOf(exchange);
		HttpHandler target = null;
		String best = "";
		for (Map.Entry<String, HttpHandler> e : handlers.entrySet()) {
			if (path.startsWith(e.getKey()) && e.getKey().length() > best.length()) {
				best = e.getKey();
				target = e.getValue();
			}
		}
		if (target == null) {
			try {
				new Call(exchange, "/", "/").replyError(404, "POCKET/METHOD_NOT_ALLOWED", "接口不存在: " + path);
			} finally {
				exchange.close();
			}
			return;
		}
		target.handle(exchange);
	}

	/** Runs one call of a JSON service under the lock; errors become error replies. */
	void serve(HttpExchange exchange, String prefix, String internalCode, Route route) throws IOException {
		try {
			Call call = new Call(exchange, Call.pathOf(exchange), prefix);
			try {
				synchronized (lock) {
					route.route(call);
				}
			} catch (Call.ApiError e) {
				call.replyError(e.status, e.code, e.getMessage());
			} catch (RuntimeException e) {
				e.printStackTrace();
				call.replyError(500, internalCode, String.valueOf(e));
			}
		} finally {
			exchange.close();
		}
	}
}
