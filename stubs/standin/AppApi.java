// Stand-in server, part of StandInServer: stands in for the book service's app API that
// PL/api/{BookApi, BookContextApi, ConfigApi, UserApi} call (Constants.getBaseUrl() + "v0.2/..."),
// mounted at /v0.2/. Books come from the data file; users, with their gold, purchases, shelf,
// favourites, messages, gold records, reading and feedback, live in memory and are matched to a
// call by its Token header. Lists answer {"items": [...]}, pages (p_page) count from 1; calls the
// app reads as a String answer a JSON string. Errors: 4xx and {code, message, ...}.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

class AppApi implements HttpHandler {

	static final int AWARD_REGISTER = 100;
	static final int AWARD_LOGIN = 5;
	static final int AWARD_SIGN_IN = 10;

	private final StandInServer server;
	private final Data data;
	private final Accounts accounts;

	AppApi(StandInServer server) {
		this.server = server;
		this.data = server.data;
		this.accounts = server.accounts;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		server.serve(exchange, StandInServer.APP_PREFIX, "POCKET/INTERNAL_SERVER_ERROR", this::route);
	}

	private void route(Call c) throws IOException {
		int n = c.segments.size();
		String s0 = n > 0 ? c.seg(0) : "";
		switch (s0) {
		case "configs":
			if (c.is("GET", 1)) {
				configs(c);
				return;
			}
			break;
		case "recommend_books":
			if (c.is("GET", 1)) {
				books(c, "recommend", 0, 0);
				return;
			}
			break;
		case "free_books":
			if (c.is("GET", 1)) {
				books(c, "free", 0, 0);
				return;
			}
			break;
		case "subjects":
			if (c.is("GET", 5) && "propertys".equals(c.seg(2)) && "books".equals(c.seg(4))) {
				books(c, "find", c.intSeg(1, "POCKET/BOOK_ARGUMENT_ERROR"), c.intSeg(3, "POCKET/BOOK_ARGUMENT_ERROR"));
				return;
			}
			break;
		case "books":
			if (n >= 2 && routeBook(c, book(c.seg(1)))) {
				return;
			}
			break;
		case "bookcatalogs":
			if (c.is("GET", 3) && "contexts".equals(c.seg(2))) {
				Data.Catalog cat = data.catalogById.get(Call.toInt(c.seg(1), "POCKET/BOOK_ARGUMENT_ERROR"));
				if (cat == null) {
					throw new Call.ApiError(404, "POCKET/BOOK_CATALOG_NOT_FOUND", "学习章节不存在:[" + c.seg(1) + "]");
				}
				List<Object> items = new ArrayList<Object>();
				for (Data.Context ctx : cat.contexts) {
					items.add(context(ctx));
				}
				c.reply(200, items(items));
				return;
			}
			break;
		case "contexts":
			if (c.is("GET", 3) && ("afters".equals(c.seg(2)) || "previous".equals(c.seg(2)))) {
				neighbours(c, context(c.seg(1)), "afters".equals(c.seg(2)));
				return;
			}
			break;
		case "bookshelf_books":
			if (c.is("GET", 1)) {
				shelf(c);
				return;
			}
			if (c.is("POST", 2)) {
				Account a = accounts.userOf(c);
				Data.Book b = book(c.seg(1));
				if (!a.shelf.containsKey(b.id)) {
					a.shelf.put(b.id, new Account.ShelfBook(b.id));
				}
				c.replyString("ok");
				return;
			}
			if (c.is("DELETE", 2)) {
				Account a = accounts.userOf(c);
				a.shelf.remove(book(c.seg(1)).id);
				c.replyString("ok");
				return;
			}
			break;
		case "feedbacks":
			if (c.is("POST", 1)) {
				Account a = accounts.userOf(c);
				String content = Call.str(c.json(), "content");
				if (content == null || content.trim().isEmpty()) {
					throw new Call.ApiError(400, "POCKET/BOOK_ARGUMENT_ERROR", "反馈内容不能为空");
				}
				a.feedbacks.add(content);
				c.replyString("ok");
				return;
			}
			break;
		case "actions":
			if (c.is("GET", 2) && "get".equals(c.seg(1))) {
				c.reply(200, userInfo(accounts.userOf(c)));
				return;
			}
			if (c.is("POST", 2)) {
				if (award(c, c.seg(1))) {
					return;
				}
			}
			break;
		case "goldrecords":
			if (c.is("GET", 2) && ("revenues".equals(c.seg(1)) || "expenses".equals(c.seg(1)))) {
				goldRecords(c, "revenues".equals(c.seg(1)));
				return;
			}
			break;
		case "messages":
			if (c.is("GET", 1)) {
				messages(c);
				return;
			}
			if (c.is("POST", 4) && "actions".equals(c.seg(2)) && "read".equals(c.seg(3))) {
				Account a = accounts.userOf(c);
				int id = c.intSeg(1, "POCKET/BOOK_ARGUMENT_ERROR");
				for (Account.Message m : a.messages) {
					if (m.id == id) {
						m.read = true;
						c.replyString(m.content);
						return;
					}
				}
				throw new Call.ApiError(404, "POCKET/BOOK_ARGUMENT_ERROR", "消息不存在: " + id);
			}
			break;
		case "activities":
			if (c.is("GET", 1)) {
				activities(c);
				return;
			}
			break;
		case "platforms":
			if (c.is("GET", 3) && "client_newest_version".equals(c.seg(2))) {
				version(c);
				return;
			}
			break;
		default:
			break;
		}
		throw new Call.ApiError(404, "POCKET/METHOD_NOT_ALLOWED", "接口不存在: " + c.method + " v0.2/"
				+ String.join("/", c.segments));
	}

	/** books/{id}/... ; false when no such call. */
	private boolean routeBook(Call c, Data.Book book) throws IOException {
		int n = c.segments.size();
		if (c.is("GET", 2)) {
			c.reply(200, book(book));
			return true;
		}
		String s2 = c.seg(2);
		if (c.is("GET", 3) && "bookcatalogs".equals(s2)) {
			int since = c.intParam("lastmodify", 0);
			List<Object> items = new ArrayList<Object>();
			for (Data.Catalog cat : book.catalogs) {
				catalogs(cat, items, since);
			}
			c.reply(200, items(items));
			return true;
		}
		if (c.is("GET", 3) && "book_context_id".equals(s2)) {
			int index = c.intParam("index", 0);
			if (index < 1 || index > book.contexts.size()) {
				throw new Call.ApiError(404, "POCKET/BOOK_CONTEXT_INDEX_NOT_FOUND", "找不到对应位置" + index + "的学习内容.");
			}
			c.replyString(String.valueOf(book.contexts.get(index - 1).id));
			return true;
		}
		if (n == 4 && "actions".equals(s2) && "download".equals(c.seg(3)) && "GET".equals(c.method)) {
			Account a = accounts.userOf(c);
			if (book.realGold > 0 && !a.booksBought.contains(book.id)) {
				throw new Call.ApiError(403, "POCKET/BOOK_NOT_BOUGHT", "该书本未购买,无权限操作");
			}
			book.downloadCount++;
			c.replyText(server.baseUrl() + "files/books/" + book.id + ".zip");
			return true;
		}
		if (n == 4 && "actions".equals(s2) && "buy".equals(c.seg(3)) && "POST".equals(c.method)) {
			Account a = accounts.userOf(c);
			int gold = goldOf(c);
			if (!a.booksBought.contains(book.id)) {
				pay(a, book.realGold, gold, Account.GOLD_BUY_BOOK, "购买《" + book.name + "》");
				a.booksBought.add(book.id);
			}
			c.replyString(String.valueOf(a.gold));
			return true;
		}
		if (c.is("GET", 3) && "collect_contexts".equals(s2)) {
			Account a = accounts.userOf(c);
			List<Object> items = new ArrayList<Object>();
			LinkedHashSet<Integer> ids = a.favourites.get(book.id);
			if (ids != null) {
				for (Integer id : ids) {
					Data.Context ctx = data.contextById.get(id);
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("context_id", ctx.id);
					m.put("context_name", ctx.shortTitle);
					m.put("path", ctx.path);
					items.add(m);
				}
			}
			c.reply(200, items(items));
			return true;
		}
		if (n == 4 && "collect_contexts".equals(s2) && ("POST".equals(c.method) || "DELETE".equals(c.method))) {
			Account a = accounts.userOf(c);
			Data.Context ctx = contextOf(book, c.seg(3));
			LinkedHashSet<Integer> ids = a.favourites.get(book.id);
			if ("POST".equals(c.method)) {
				if (ids == null) {
					ids = new LinkedHashSet<Integer>();
					a.favourites.put(book.id, ids);
				}
				ids.add(ctx.id);
			} else if (ids != null) {
				ids.remove(ctx.id);
			}
			c.replyString("ok");
			return true;
		}
		if (n == 6 && "contexts".equals(s2) && "actions".equals(c.seg(4)) && "POST".equals(c.method)) {
			Data.Context ctx = contextOf(book, c.seg(3));
			String action = c.seg(5);
			if ("view_analysis".equals(action)) {
				Account a = accounts.userOf(c);
				if (ctx.gold > 0 && !a.booksBought.contains(book.id) && !a.contextsBought.contains(ctx.id)) {
					throw new Call.ApiError(403, "POCKET/BOOK_CONTEXT_NOT_BOUGHT", "该书本的内容解析未购买,无权限操作");
				}
				c.replyString(Data.html(ctx.analysis, book, server.baseUrl()));
				return true;
			}
			if ("buy".equals(action)) {
				Account a = accounts.userOf(c);
				int gold = goldOf(c);
				if (!a.booksBought.contains(book.id) && !a.contextsBought.contains(ctx.id)) {
					pay(a, ctx.gold, gold, Account.GOLD_BUY_CONTEXT, "购买《" + book.name + "》" + ctx.shortTitle + "的解析");
					a.contextsBought.add(ctx.id);
				}
				c.replyString(String.valueOf(a.gold));
				return true;
			}
			if ("read".equals(action)) {
				Account a = accounts.userOf(c);
				Map<String, Object> body = c.json();
				long duration = 0;
				Object d = body.get("duration");
				if (d instanceof Number) {
					duration = ((Number) d).longValue();
				}
				a.readDuration += Math.max(0, duration);
				a.readContexts.add(ctx.id);
				Account.ShelfBook sb = a.shelf.get(book.id);
				if (sb != null) {
					sb.lastContextId = ctx.id;
					sb.lastContextPath = ctx.path;
				}
				a.lastModified = StandInServer.now();
				c.replyString("ok");
				return true;
			}
		}
		return false;
	}

	// ---- base data and books ----

	private void configs(Call c) throws IOException {
		int subject = c.intParam("subject", 0);
		int property = c.intParam("property", 0);
		int relation = c.intParam("subject_property_relate", 0);
		List<Object> subjects = new ArrayList<Object>();
		for (Data.Subject s : data.subjects) {
			if (s.lastModified > subject) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("id", s.id);
				m.put("name", s.name);
				m.put("book_count", data.bookCount(s.id));
				m.put("status", s.status);
				m.put("last_modified", s.lastModified);
				subjects.add(m);
			}
		}
		List<Object> propertys = new ArrayList<Object>();
		for (Data.Property p : data.propertys) {
			if (p.lastModified > property) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("id", p.id);
				m.put("name", p.name);
				m.put("parent_id", p.parentId);
				m.put("status", p.status);
				m.put("last_modified", p.lastModified);
				propertys.add(m);
			}
		}
		List<Object> relations = new ArrayList<Object>();
		for (Data.Relation r : data.subjectPropertyRelates) {
			if (r.lastModified > relation) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("id", r.id);
				m.put("subject_id", r.subjectId);
				m.put("property_id", r.propertyId);
				m.put("status", r.status);
				m.put("last_modified", r.lastModified);
				relations.add(m);
			}
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("subjects", subjects);
		r.put("propertys", propertys);
		r.put("subject_property_relates", relations);
		c.reply(200, r);
	}

	/** recommend / free / find (subject and property; 0 is any). */
	private void books(Call c, String which, int subjectId, int propertyId) throws IOException {
		List<Data.Book> matched = new ArrayList<Data.Book>();
		for (Data.Book b : data.books) {
			boolean ok = "recommend".equals(which) ? b.recommend
					: "free".equals(which) ? b.realGold == 0
					: (subjectId == 0 || b.subjectId == subjectId) && (propertyId == 0 || b.propertyId == propertyId);
			if (ok) {
				matched.add(b);
			}
		}
		List<Object> items = new ArrayList<Object>();
		for (Data.Book b : page(c, matched)) {
			items.add(book(b));
		}
		c.reply(200, items(items));
	}

	private Map<String, Object> book(Data.Book b) {
		Data.Subject subject = data.subject(b.subjectId);
		Data.Property property = data.property(b.propertyId);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", b.id);
		m.put("name", b.name);
		m.put("icon_url", server.baseUrl() + "files/covers/" + b.id + ".png");
		m.put("gold", b.gold);
		m.put("real_gold", b.realGold);
		m.put("discount_type", b.discountType);
		m.put("version_code", b.versionCode);
		m.put("version_name", b.versionName);
		// in kilobytes (rounded up), as BookDetailActivity shows it
		m.put("zip_size", (server.files.size("books/" + b.id + ".zip") + 1023) / 1024);
		m.put("content", b.content);
		m.put("author", b.author);
		m.put("context_count", b.contexts.size());
		m.put("download_count", b.downloadCount);
		m.put("last_modified", b.lastModified);
		m.put("property_name", property == null ? "" : property.name);
		m.put("subject_id", b.subjectId);
		m.put("subject_name", subject == null ? "" : subject.name);
		return m;
	}

	private void catalogs(Data.Catalog cat, List<Object> items, int since) {
		if (cat.book.lastModified > since) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", cat.id);
			m.put("parent_id", cat.parentId);
			m.put("name", cat.name);
			m.put("path", cat.path);
			m.put("book_id", cat.book.id);
			m.put("last_modified", cat.book.lastModified);
			items.add(m);
		}
		for (Data.Catalog child : cat.catalogs) {
			catalogs(child, items, since);
		}
	}

	private Map<String, Object> context(Data.Context ctx) {
		String base = server.baseUrl();
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", ctx.id);
		m.put("index", ctx.index);
		m.put("short_title", ctx.shortTitle);
		m.put("content", Data.html(ctx.content, ctx.book, base));
		m.put("options", Data.html(ctx.options, ctx.book, base));
		m.put("answer", Data.html(ctx.answer, ctx.book, base));
		m.put("analysis", Data.html(ctx.analysis, ctx.book, base));
		m.put("advise", Data.html(ctx.advise, ctx.book, base));
		m.put("example", Data.html(ctx.example, ctx.book, base));
		m.put("knowledges", ctx.knowledges == null ? "" : ctx.knowledges);
		m.put("type_id", ctx.typeId);
		m.put("gold", ctx.gold);
		m.put("path", ctx.path);
		m.put("parent_id", ctx.catalog.id);
		m.put("last_modified", ctx.book.lastModified);
		return m;
	}

	/**
	 * afters: up to count contents from this one on, in reading order (this one first).
	 * previous: up to count contents before this one, nearest first.
	 */
	private void neighbours(Call c, Data.Context ctx, boolean afters) throws IOException {
		int count = Math.max(0, c.intParam("count", 5));
		List<Data.Context> all = ctx.book.contexts;
		int at = ctx.index - 1;
		List<Object> items = new ArrayList<Object>();
		if (afters) {
			for (int i = at; i < all.size() && items.size() < count; i++) {
				items.add(context(all.get(i)));
			}
		} else {
			for (int i = at - 1; i >= 0 && items.size() < count; i--) {
				items.add(context(all.get(i)));
			}
		}
		c.reply(200, items(items));
	}

	private Data.Book book(String id) {
		Data.Book b = data.bookById.get(Call.toInt(id, "POCKET/BOOK_ARGUMENT_ERROR"));
		if (b == null) {
			throw new Call.ApiError(404, "POCKET/BOOK_NOT_FOUND", "书本不存在.");
		}
		return b;
	}

	private Data.Context context(String id) {
		Data.Context ctx = data.contextById.get(Call.toInt(id, "POCKET/BOOK_CONTEXT_ARGUMENT_ERROR"));
		if (ctx == null) {
			throw new Call.ApiError(404, "POCKET/BOOK_CONTEXT_NOT_FOUND", "学习内容不存在:[" + id + "]");
		}
		return ctx;
	}

	private Data.Context contextOf(Data.Book book, String id) {
		Data.Context ctx = context(id);
		if (ctx.book != book) {
			throw new Call.ApiError(404, "POCKET/BOOK_CONTEXT_NOT_FOUND", "学习内容不存在:[" + id + "]");
		}
		return ctx;
	}

	// ---- gold ----

	private static int goldOf(Call c) throws IOException {
		Object g = c.json().get("gold");
		if (g instanceof Number) {
			return ((Number) g).intValue();
		}
		return g == null ? -1 : Call.toInt(String.valueOf(g), "POCKET/GOLD_NO_MATCH");
	}

	/** Takes price gold from the user, who offered offered; records the expense. */
	private void pay(Account a, int price, int offered, int typeId, String what) {
		if (offered != price) {
			throw new Call.ApiError(400, "POCKET/GOLD_NO_MATCH", "所需金币值与提供金币值不符");
		}
		if (price == 0) {
			return;
		}
		if (a.gold == 0) {
			throw new Call.ApiError(400, "POCKET/NO_GOLD", "没有金币");
		}
		if (a.gold < price) {
			throw new Call.ApiError(400, "POCKET/INSUFICIENT_GOLD", "金币不足");
		}
		a.gold -= price;
		a.goldUsed += price;
		a.records.add(new Account.GoldRecord(server.nextId(), -price, typeId, what, StandInServer.now()));
		a.lastModified = StandInServer.now();
	}

	private void earn(Account a, int gold, int typeId, String what) {
		a.gold += gold;
		a.goldAll += gold;
		a.records.add(new Account.GoldRecord(server.nextId(), gold, typeId, what, StandInServer.now()));
		a.lastModified = StandInServer.now();
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** actions/signin, actions/login, actions/register: the gold awarded, "0" when already had. */
	private boolean award(Call c, String action) throws IOException {
		int gold = 0;
		if ("signin".equals(action)) {
			Account a = accounts.userOf(c);
			if (!today().equals(a.signDay)) {
				a.signDay = today();
				a.signTime = StandInServer.now();
				gold = AWARD_SIGN_IN;
				earn(a, gold, Account.GOLD_SIGN_IN, "每日签到奖励");
			}
		} else if ("login".equals(action)) {
			Account a = accounts.userOf(c);
			if (!today().equals(a.loginAwardDay)) {
				a.loginAwardDay = today();
				gold = AWARD_LOGIN;
				earn(a, gold, Account.GOLD_LOGIN, "每日登录奖励");
			}
		} else if ("register".equals(action)) {
			Account a = accounts.userOf(c);
			if (!a.registerAwarded) {
				a.registerAwarded = true;
				gold = AWARD_REGISTER;
				earn(a, gold, Account.GOLD_REGISTER, "注册奖励");
			}
		} else {
			return false;
		}
		c.replyString(String.valueOf(gold));
		return true;
	}

	private Map<String, Object> userInfo(Account a) {
		boolean signed = today().equals(a.signDay);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("uid", a.uid);
		m.put("sign_time", (int) a.signTime);
		m.put("platform", 2);
		m.put("gold", a.gold);
		m.put("gold_all", a.goldAll);
		m.put("gold_used", a.goldUsed);
		m.put("read_context_count", a.readContexts.size());
		m.put("read_duration", (int) a.readDuration);
		m.put("last_modified", (int) a.lastModified);
		m.put("unread_message_count", a.unreadCount());
		m.put("scholarship", 0);
		m.put("tuition", 0);
		m.put("is_sign", signed ? 1 : 0);
		return m;
	}

	private void goldRecords(Call c, boolean revenues) throws IOException {
		Account a = accounts.userOf(c);
		List<Account.GoldRecord> matched = new ArrayList<Account.GoldRecord>();
		for (int i = a.records.size() - 1; i >= 0; i--) {
			Account.GoldRecord r = a.records.get(i);
			if (revenues == (r.gold > 0)) {
				matched.add(r);
			}
		}
		List<Object> items = new ArrayList<Object>();
		for (Account.GoldRecord r : page(c, matched)) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", r.id);
			m.put("uid", a.uid);
			m.put("user_account", a.userName);
			m.put("gold", Math.abs(r.gold));
			m.put("type_id", r.typeId);
			m.put("content", r.content);
			m.put("last_modified", (int) r.time);
			items.add(m);
		}
		c.reply(200, items(items));
	}

	// ---- shelf, messages, activities, client ----

	private void shelf(Call c) throws IOException {
		Account a = accounts.userOf(c);
		String subject = c.query.get("subject_id");
		int subjectId = subject == null ? 0 : c.intParam("subject_id", 0);
		List<Object> items = new ArrayList<Object>();
		for (Account.ShelfBook sb : a.shelf.values()) {
			Data.Book b = data.bookById.get(sb.bookId);
			if (subjectId != 0 && b.subjectId != subjectId) {
				continue;
			}
			int read = 0;
			for (Data.Context ctx : b.contexts) {
				if (a.readContexts.contains(ctx.id)) {
					read++;
				}
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("book_id", b.id);
			m.put("book_name", b.name);
			m.put("book_url", server.baseUrl() + "files/covers/" + b.id + ".png");
			m.put("subject_id", b.subjectId);
			m.put("percent", b.contexts.isEmpty() ? 0f : (float) read / b.contexts.size());
			m.put("last_context_id", sb.lastContextId);
			m.put("last_context_path", sb.lastContextPath);
			items.add(m);
		}
		c.reply(200, items(items));
	}

	private void messages(Call c) throws IOException {
		Account a = accounts.userOf(c);
		List<Account.Message> newestFirst = new ArrayList<Account.Message>(a.messages);
		Collections.reverse(newestFirst);
		List<Object> items = new ArrayList<Object>();
		for (Account.Message msg : page(c, newestFirst)) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", msg.id);
			m.put("title", msg.title);
			m.put("content", msg.content);
			m.put("is_read", msg.read ? 1 : 0);
			m.put("start_time", msg.startTime);
			items.add(m);
		}
		c.reply(200, items(items));
	}

	private void activities(Call c) throws IOException {
		int since = c.intParam("lastmodify", 0);
		List<Object> items = new ArrayList<Object>();
		for (Data.Activity act : data.activities) {
			if (act.lastModified > since) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("id", act.id);
				m.put("title", act.title);
				m.put("content", act.content);
				m.put("icon_url", server.baseUrl() + "files/activities/" + act.id + ".png");
				m.put("last_modified", act.lastModified);
				items.add(m);
			}
		}
		c.reply(200, items(items));
	}

	private void version(Call c) throws IOException {
		int platform = Call.toInt(c.seg(1), "POCKET/PLATFORM_NOT_FOUND");
		for (Data.Version v : data.clientVersions) {
			if (v.platform == platform) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("version_code", String.valueOf(v.versionCode));
				m.put("version_name", v.versionName);
				m.put("package_url", server.baseUrl() + "files/" + Files.apkPath(v));
				m.put("content", v.content);
				m.put("lowest_version_code", v.lowestVersionCode);
				c.reply(200, m);
				return;
			}
		}
		throw new Call.ApiError(404, "POCKET/PLATFORM_NOT_FOUND", "不存在可用的平台:" + platform + "对应的客户端版本.");
	}

	// ---- lists ----

	private static Map<String, Object> items(List<Object> items) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("items", items);
		return m;
	}

	/** The page p_page (from 1) of p_size rows (10 when not given). */
	private static <T> List<T> page(Call c, List<T> all) {
		int page = Math.max(1, c.intParam("p_page", 1));
		int size = c.intParam("p_size", 10);
		if (size <= 0) {
			size = 10;
		}
		int from = (page - 1) * size;
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return all.subList(from, Math.min(all.size(), from + size));
	}
}
