// Stand-in server, part of StandInServer: the older generation's API (com.up91.*), i.e. the hosts its
// settings name (up91.*.url in config.properties): JsonClient's methods (user/*, resource/get,
// question/*, collect/*, egg/*, suggest/*, activity/*, alipay/*), resource/getversion,
// resource/offlinecatalog-list-by-bid, the offline catalog packages it lists (offline/<code>.db, SQLite
// files kept beside this class, served with HEAD and single Range), android_version.txt and the APK.
// State is kept in memory,
// seeded from up91.json. Replies follow that API: Capitalised fields, {"error":"..."} for a
// refused call, "{}" for a plain success, dates as /Date(ms+0800)/.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Up91Api implements HttpHandler {

	public static final String PREFIX = "/up91/";

	private final Map<String, Object> data;
	private final Map<Long, Map<String, Object>> users = new LinkedHashMap<Long, Map<String, Object>>();
	private final Map<Long, String> passwords = new HashMap<Long, String>();
	private final Map<Long, Set<String>> collects = new HashMap<Long, Set<String>>();
	private final Map<Long, Map<String, Long>> collectTimes = new HashMap<Long, Map<String, Long>>();
	/** user -> question id -> [view count, last view time] */
	private final Map<Long, Map<String, long[]>> views = new HashMap<Long, Map<String, long[]>>();
	private final Map<Long, List<Map<String, Object>>> eggs = new HashMap<Long, List<Map<String, Object>>>();
	private final Map<Long, String> signinDays = new HashMap<Long, String>();
	private final Map<Long, List<Map<String, Object>>> suggests = new HashMap<Long, List<Map<String, Object>>>();
	private long nextUserId = 2001;
	private long nextEggId = 1;
	private long nextSuggestId = 1;
	private KeyPair signKey;
	/** The Range headers of the offline package requests, in order (null for none). */
	private final List<String> offlineRanges = new java.util.concurrent.CopyOnWriteArrayList<String>();
	/** When >= 0, the next ranged offline package reply breaks off after this many bytes. */
	private volatile int breakOfflineAfter = -1;

	@SuppressWarnings("unchecked")
	public Up91Api() {
		try {
			InputStream in = Up91Api.class.getResourceAsStream("/standin/up91.json");
			data = Call.JSON.readValue(in, Map.class);
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException("standin/up91.json", e);
		}
		for (Map<String, Object> u : list("users")) {
			Map<String, Object> user = newUser(num(u.get("UserId")), str(u.get("UserName")), str(u.get("Email")),
					str(u.get("RealName")), num(u.get("GoldCount")));
			for (String k : u.keySet()) {
				if (!"Password".equals(k)) {
					user.put(k, u.get(k));
				}
			}
			passwords.put(num(u.get("UserId")), str(u.get("Password")));
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = Call.pathOf(exchange);
			String method = path.substring(path.indexOf(PREFIX) + PREFIX.length());
			Map<String, String> p = params(exchange);
			if (method.startsWith("offline/")) {
				offline(exchange, method);
				return;
			}
			if ("StudyApp.apk".equals(method)) {
				send(exchange, 200, "application/vnd.android.package-archive", apk());
				return;
			}
			Object reply;
			synchronized (this) {
				reply = answer(method, p, "http://" + exchange.getRequestHeaders().getFirst("Host") + PREFIX);
			}
			if (reply == null) {
				send(exchange, 404, "text/plain; charset=UTF-8", ("no such method: " + method).getBytes(StandardCharsets.UTF_8));
			} else {
				byte[] body = reply instanceof String ? ((String) reply).getBytes(StandardCharsets.UTF_8)
						: Call.JSON.writeValueAsBytes(reply);
				send(exchange, 200, "application/json; charset=UTF-8", body);
			}
		} catch (RuntimeException e) {
			send(exchange, 200, "application/json; charset=UTF-8", Call.JSON.writeValueAsBytes(error(String.valueOf(e.getMessage()))));
		}
	}

	/** The Range headers the offline package requests carried so far (null for a request without one). */
	public List<String> offlineRanges() {
		return new ArrayList<String>(offlineRanges);
	}

	/** Sets a user's gold, e.g. to less than a question's answer costs. */
	public synchronized void setGold(long userId, long gold) {
		users.get(userId).put("GoldCount", gold);
	}

	/** Makes the next ranged offline package reply stop after bytes bytes, as a dropped connection does. */
	public void breakNextOfflineDownloadAfter(int bytes) {
		breakOfflineAfter = bytes;
	}

	/** An offline catalog package: the whole file, or the single range "bytes=a-[b]" asked for (206). */
	private void offline(HttpExchange exchange, String path) throws IOException {
		InputStream in = Up91Api.class.getResourceAsStream("/standin/" + path);
		if (in == null || path.contains("..")) {
			send(exchange, 404, "text/plain; charset=UTF-8", ("no such file: " + path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		in.close();
		byte[] file = buf.toByteArray();
		String range = exchange.getRequestHeaders().getFirst("Range");
		offlineRanges.add(range);
		boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range == null || !range.startsWith("bytes=")) {
			exchange.sendResponseHeaders(200, head ? -1 : file.length);
			if (!head) {
				exchange.getResponseBody().write(file);
			}
			exchange.close();
			return;
		}
		String[] ab = range.substring(6).split("-", -1);
		int from = Integer.parseInt(ab[0].trim());
		int to = ab.length > 1 && !ab[1].trim().isEmpty() ? Math.min(Integer.parseInt(ab[1].trim()), file.length - 1) : file.length - 1;
		if (from > to) {
			exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
			exchange.sendResponseHeaders(416, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
		int length = to - from + 1;
		int cut = breakOfflineAfter;
		if (!head && cut >= 0 && cut < length) {
			// The reply ends after cut bytes of the range (chunked, so the server really ends it
			// there): the client sees its download break off short of the range.
			breakOfflineAfter = -1;
			exchange.sendResponseHeaders(206, 0);
			OutputStream out = exchange.getResponseBody();
			out.write(file, from, cut);
			out.close();
			return;
		}
		exchange.sendResponseHeaders(206, head ? -1 : length);
		if (head) {
			exchange.close();
			return;
		}
		OutputStream out = exchange.getResponseBody();
		out.write(file, from, length);
		out.close();
	}

	/** The reply to one method: a JSON value, or a String sent as it is; null if there is no such method. */
	Object answer(String method, Map<String, String> p, String base) {
		if (method.equals("user/login")) {
			Map<String, Object> user = findUser(p.get("username"));
			if (user == null || !passwords.get(num(user.get("UserId"))).equals(p.get("password"))) {
				return error("用户名或密码错误");
			}
			return user;
		} else if (method.equals("user/register")) {
			String email = p.get("email");
			if (isBlank(email) || isBlank(p.get("password"))) {
				return error("邮箱和密码不能为空");
			}
			if (findUser(email) != null) {
				return error("该邮箱已被注册");
			}
			for (Map<String, Object> inviter : users.values()) {
				if (String.valueOf(inviter.get("InviteCode")).equals(p.get("invitecode"))) {
					inviter.put("InviteCount", num(inviter.get("InviteCount")) + 1);
				}
			}
			long id = nextUserId++;
			Map<String, Object> user = newUser(id, email, email, p.get("realname"), num(data.get("newUserGold")));
			passwords.put(id, p.get("password"));
			return user;
		} else if (method.equals("user/bindmobile")) {
			Map<String, Object> user = findUser(p.get("email"));
			if (user == null || !passwords.get(num(user.get("UserId"))).equals(p.get("password"))) {
				return error("帐号或密码错误");
			}
			Map<String, Object> other = findUser(p.get("mobile"));
			if (other != null && other != user) {
				return error("该手机号已绑定其他帐号");
			}
			user.put("Mobile", p.get("mobile"));
			return user;
		} else if (method.equals("user/completeinfo") || method.equals("user/setgradeandscience")) {
			Map<String, Object> user = user(p);
			user.put("Grade", toLong(p.get("grade")));
			user.put("Science", toLong(p.get("science")));
			if (p.containsKey("mobile")) {
				user.put("Mobile", p.get("mobile"));
			}
			if (p.containsKey("realname")) {
				user.put("RealName", p.get("realname"));
			}
			return "{}";
		} else if (method.equals("user/changepassword")) {
			long id = num(user(p).get("UserId"));
			if (!passwords.get(id).equals(p.get("oldpassword"))) {
				return error("原密码错误");
			}
			passwords.put(id, p.get("newpassword"));
			return "{}";
		} else if (method.equals("user/signin")) {
			Map<String, Object> user = user(p);
			long id = num(user.get("UserId"));
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			if (today.equals(signinDays.get(id))) {
				return error("今天已经签到过了");
			}
			signinDays.put(id, today);
			List<Map<String, Object>> metas = list("eggMetas");
			Map<String, Object> egg = new LinkedHashMap<String, Object>();
			// The kinds of egg take turns.
			egg.put("EggId", metas.get((int) (nextEggId % metas.size())).get("EggId"));
			egg.put("Id", nextEggId++);
			egg.put("UserId", id);
			egg.put("ReceiveTime", date(System.currentTimeMillis()));
			egg.put("Data", "");
			egg.put("BadEggId", 0);
			eggsOf(id).add(egg);
			user.put("EggCount", eggsOf(id).size());
			return egg;
		} else if (method.equals("alipay/getusergoldvalue")) {
			return user(p);
		} else if (method.equals("alipay/sign")) {
			return sign(user(p), p, base);
		} else if (method.equals("resource/get")) {
			return resource(p.get("res"));
		} else if (method.equals("resource/getversion")) {
			return map("version", write(data.get("resourceVersions")));
		} else if (method.equals("resource/offlinecatalog-list-by-bid")) {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> c : list("offlineCatalogs")) {
				if (String.valueOf(c.get("Bid")).equals(p.get("bid"))) {
					Map<String, Object> item = new LinkedHashMap<String, Object>(c);
					item.remove("Bid");
					item.put("Path", base + item.remove("File"));
					out.add(item);
				}
			}
			return out;
		} else if (method.equals("android_version.txt")) {
			Map<String, Object> v = new LinkedHashMap<String, Object>(map(data.get("version")));
			v.put("versionURL", base + "StudyApp.apk");
			return v;
		} else if (method.startsWith("question/")) {
			return question(method.substring(9), p);
		} else if (method.startsWith("collect/")) {
			return collect(method.substring(8), p);
		} else if (method.startsWith("egg/")) {
			return egg(method.substring(4), p);
		} else if (method.startsWith("suggest/")) {
			return suggest(method.substring(8), p);
		} else if (method.equals("activity/getlist")) {
			List<Object> ids = new ArrayList<Object>();
			for (Map<String, Object> a : list("activities")) {
				ids.add(map("Id", a.get("Id")));
			}
			return ids;
		} else if (method.equals("activity/get")) {
			for (Map<String, Object> a : list("activities")) {
				if (String.valueOf(a.get("Id")).equals(p.get("itemid"))) {
					return a;
				}
			}
			return error("活动不存在");
		}
		return null;
	}

	private Object resource(String res) {
		if ("businesstemplate".equals(res)) {
			return map("Data", data.get("businesstemplate"));
		} else if ("catalog".equals(res)) {
			return map("Data", data.get("catalog"));
		} else if (res != null && res.startsWith("catalog_")) {
			Map<String, Object> node = findCatalog(list("catalog"), res.substring(8));
			if (node == null) {
				return error("目录不存在");
			}
			return map("Data", node.get("Items") == null ? new ArrayList<Object>() : node.get("Items"));
		} else if ("bag".equals(res)) {
			return map("Data", data.get("bags"));
		} else if ("egg".equals(res)) {
			Map<String, Object> out = new LinkedHashMap<String, Object>();
			out.put("Name", "egg");
			out.put("Version", 1);
			out.put("Data", data.get("eggMetas"));
			return out;
		} else if ("broken".equals(res)) {
			Map<String, Object> out = new LinkedHashMap<String, Object>();
			out.put("Name", "broken");
			out.put("Version", 1);
			out.put("Data", data.get("brokenMetas"));
			return out;
		}
		return error("资源不存在: " + res);
	}

	private Object question(String m, Map<String, String> p) {
		String code = p.get("catalogcode");
		if (m.equals("list-by-keyword-release")) {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> q : questions(code)) {
				if (str(q.get("Content")).contains(p.get("keyword"))) {
					out.add(item(q));
				}
			}
			return out;
		} else if (m.equals("list-by-page")) {
			int page = (int) toLong(p.get("page"));
			int offset = (int) toLong(p.get("pageoffset"));
			// The page asked for, or with an offset the nearest page at or before/after page + offset
			// that has questions.
			int target = page + offset;
			int found = -1;
			for (Map<String, Object> q : questions(code)) {
				int qp = (int) num(q.get("Page"));
				if (offset == 0 ? qp == page
						: offset < 0 ? qp <= target && qp > found
						: qp >= target && (found < 0 || qp < found)) {
					found = qp;
				}
			}
			List<Object> items = new ArrayList<Object>();
			for (Map<String, Object> q : questions(code)) {
				if (num(q.get("Page")) == found) {
					items.add(item(q));
				}
			}
			Map<String, Object> out = map("Page", Math.max(found, 0));
			out.put("Items", items);
			return out;
		} else if (m.equals("list-by-catalog")) {
			int offset = (int) toLong(p.get("catalogoffset"));
			if (offset != 0) {
				// The section that many before/after this one, among the sections that have questions.
				List<String> codes = new ArrayList<String>();
				for (Map<String, Object> q : questions(null)) {
					if (!codes.contains(str(q.get("CatalogCode")))) {
						codes.add(str(q.get("CatalogCode")));
					}
				}
				java.util.Collections.sort(codes);
				int i = codes.indexOf(code) + offset;
				if (codes.indexOf(code) < 0 || i < 0 || i >= codes.size()) {
					return error("已经到最后一章或者第一章了");
				}
				code = codes.get(i);
			}
			Map<String, Object> out = page(itemsOf(questions(code)), p.get("pageindex"), p.get("pagesize"));
			Map<String, Object> catalog = map("Code", code);
			Map<String, Object> node = findCatalog(list("catalog"), code);
			catalog.put("Name", node == null ? "" : node.get("Name"));
			out.put("Catalog", catalog);
			return out;
		} else if (m.equals("viewlist")) {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, long[]> e : viewsOf(userId(p)).entrySet()) {
				Map<String, Object> it = item(question(e.getKey()));
				it.put("LastViewTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(e.getValue()[1])));
				items.add(0, it);
			}
			return page(items, p.get("pageindex"), p.get("pagesize"));
		} else if (m.equals("get")) {
			Map<String, Object> q = question(p.get("itemid"));
			if (q == null) {
				return error("题目不存在");
			}
			long uid = userId(p);
			Map<String, Object> out = new LinkedHashMap<String, Object>(q);
			out.put("IsCollect", collectsOf(uid).contains(p.get("itemid")));
			out.put("Cost", num(data.get("questionCost")));
			Map<String, Object> user = users.get(uid);
			out.put("GoldCount", user == null ? 0 : num(user.get("GoldCount")));
			long[] v = viewsOf(uid).get(p.get("itemid"));
			out.put("ViewTimes", v == null ? 0 : v[0]);
			List<Map<String, Object>> same = questions(str(q.get("CatalogCode")));
			int i = same.indexOf(q);
			// Left out at the ends of a section (the app reads a present one as an object).
			if (i > 0) {
				out.put("PrevItem", title(same.get(i - 1)));
			}
			if (i < same.size() - 1) {
				out.put("NextItem", title(same.get(i + 1)));
			}
			return out;
		} else if (m.equals("view")) {
			Map<String, Object> user = user(p);
			long uid = num(user.get("UserId"));
			String itemId = p.get("itemid");
			if (question(itemId) == null) {
				return error("题目不存在");
			}
			long[] v = viewsOf(uid).get(itemId);
			if (v == null) {
				// The first view of an answer costs gold.
				long gold = num(user.get("GoldCount")) - num(data.get("questionCost"));
				if (gold < 0) {
					return error("金币不足");
				}
				user.put("GoldCount", gold);
				v = new long[2];
			}
			viewsOf(uid).remove(itemId);
			v[0]++;
			v[1] = System.currentTimeMillis();
			viewsOf(uid).put(itemId, v);
			Map<String, Object> out = map("GoldCount", user.get("GoldCount"));
			out.put("EggId", 0);
			out.put("ViewViewTimes", v[0]);
			out.put("LastViewTime", date(v[1]));
			return out;
		}
		return null;
	}

	private Object collect(String m, Map<String, String> p) {
		if (m.equals("collect") || m.equals("cancel")) {
			Map<String, Object> user = user(p);
			long uid = num(user.get("UserId"));
			if (question(p.get("itemid")) == null) {
				return error("题目不存在");
			}
			if (m.equals("collect")) {
				if (collectsOf(uid).size() >= capability(user)) {
					return error("书包已满，请升级书包");
				}
				collectsOf(uid).add(p.get("itemid"));
				collectTimes.get(uid).put(p.get("itemid"), System.currentTimeMillis());
			} else {
				collectsOf(uid).remove(p.get("itemid"));
			}
			user.put("CollectCount", collectsOf(uid).size());
			return map("CollectCount", collectsOf(uid).size());
		} else if (m.equals("list") || m.equals("list-lineoff")) {
			long uid = userId(p);
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (String id : collectsOf(uid)) {
				Map<String, Object> it = item(question(id));
				it.put("CollectTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(collectTimes.get(uid).get(id))));
				items.add(it);
			}
			return page(items, p.get("pageindex"), p.get("pagesize"));
		} else if (m.equals("mybag")) {
			long uid = userId(p);
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> t : list("businesstemplate")) {
				int count = 0;
				for (String id : collectsOf(uid)) {
					if (bankOf(question(id)) == num(t.get("BankCode"))) {
						count++;
					}
				}
				Map<String, Object> it = map("Id", t.get("Id"));
				it.put("Title", t.get("Title"));
				it.put("SubjectTitle", t.get("SubjectTitle"));
				it.put("Count", count);
				out.add(it);
			}
			return out;
		} else if (m.equals("bugbag")) {
			Map<String, Object> user = user(p);
			Map<String, Object> bag = null;
			for (Map<String, Object> b : list("bags")) {
				if (String.valueOf(b.get("BagId")).equals(p.get("bagid"))) {
					bag = b;
				}
			}
			if (bag == null || num(bag.get("BagId")) != num(user.get("BagGrade")) + 1) {
				return error("不能购买该书包");
			}
			long gold = num(user.get("GoldCount")) - num(bag.get("Price"));
			if (gold < 0) {
				return error("金币不足");
			}
			user.put("GoldCount", gold);
			user.put("BagGrade", bag.get("BagId"));
			Map<String, Object> out = map("BagId", bag.get("BagId"));
			out.put("GoldCount", gold);
			return out;
		}
		return null;
	}

	private Object egg(String m, Map<String, String> p) {
		Map<String, Object> user = user(p);
		long uid = num(user.get("UserId"));
		if (m.equals("list")) {
			Map<String, Object> out = page(eggsOf(uid), p.get("pageindex"), p.get("pagesize"));
			return out;
		}
		Map<String, Object> egg = null;
		for (Map<String, Object> e : eggsOf(uid)) {
			if (String.valueOf(e.get("Id")).equals(p.get("usereggid"))) {
				egg = e;
			}
		}
		if (egg == null) {
			return error("彩蛋不存在");
		}
		eggsOf(uid).remove(egg);
		user.put("EggCount", eggsOf(uid).size());
		if (m.equals("throw")) {
			return "{}";
		} else if (m.equals("open")) {
			for (Map<String, Object> b : list("brokenMetas")) {
				if (num(b.get("EggId")) == num(egg.get("EggId"))) {
					user.put("GoldCount", num(user.get("GoldCount")) + num(b.get("GoldValue")));
					Map<String, Object> out = map("EggId", b.get("EggId"));
					out.put("EggBrokenId", b.get("EggBrokenId"));
					out.put("GoldValue", b.get("GoldValue"));
					out.put("GoldCount", user.get("GoldCount"));
					out.put("Message", b.get("Message"));
					return out;
				}
			}
			return error("彩蛋不存在");
		}
		return null;
	}

	private Object suggest(String m, Map<String, String> p) {
		long uid = userId(p);
		List<Map<String, Object>> mine = suggests.get(uid);
		if (mine == null) {
			mine = new ArrayList<Map<String, Object>>();
			suggests.put(uid, mine);
		}
		if (m.equals("submit") || m.equals("resourceerror")) {
			if (isBlank(p.get("content"))) {
				return error("内容不能为空");
			}
			Map<String, Object> s = map("QuestionID", nextSuggestId++);
			s.put("QuestionTitle", m.equals("submit") ? "意见反馈" : "题目纠错 " + p.get("questionid"));
			s.put("QuestionDescript", p.get("content"));
			s.put("Reply", "");
			s.put("AddUserID", uid);
			s.put("AddTime", date(System.currentTimeMillis()));
			s.put("LastProcessTime", date(System.currentTimeMillis()));
			mine.add(0, s);
			return "{}";
		} else if (m.equals("getsuggestlist")) {
			Map<String, Object> paged = page(mine, p.get("pageno"), p.get("pagesize"));
			Map<String, Object> out = map("TotalRecord", mine.size());
			out.put("Items", paged.get("Items"));
			return out;
		}
		return null;
	}

	/** The order the app hands to the payment service, signed with a key made for this run. */
	private Object sign(Map<String, Object> user, Map<String, String> p, String base) {
		String content = "partner=\"standin-partner\"&seller=\"standin-seller\"&out_trade_no=\"" + user.get("UserId") + "-"
				+ System.currentTimeMillis() + "\"&subject=\"" + p.get("subject") + "\"&body=\"" + p.get("body")
				+ "\"&total_fee=\"" + p.get("totalfee") + "\"&notify_url=\"" + base + "alipay/notify\"";
		Map<String, Object> out = map("IsSuccess", true);
		out.put("Content", content);
		try {
			if (signKey == null) {
				// The RSA key pair is made inside this process and never leaves it, so nothing
				// outside the process holds the public key that checks the Sign value.
				KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
				gen.initialize(1024);
				signKey = gen.generateKeyPair();
			}
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initSign(signKey.getPrivate());
			s.update(content.getBytes(StandardCharsets.UTF_8));
			out.put("Sign", Base64.getEncoder().encodeToString(s.sign()));
		} catch (Exception e) {
			return map("IsSuccess", false);
		}
		return out;
	}

	// ---- state helpers

	private Map<String, Object> newUser(long id, String userName, String email, String realName, long gold) {
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("UserId", id);
		u.put("UserName", userName);
		u.put("Email", email);
		u.put("RealName", realName == null ? "" : realName);
		u.put("Mobile", "");
		u.put("InviteCode", "A" + id);
		u.put("BagGrade", 1);
		u.put("GoldCount", gold);
		u.put("EggCount", 0);
		u.put("CollectCount", 0);
		u.put("DefaultCatalog", "");
		u.put("ResourceVersion", 1);
		u.put("QuestionCost", num(data.get("questionCost")));
		u.put("InviteCount", 0);
		u.put("Grade", 0);
		u.put("Science", 0);
		u.put("AuthStatus", 1);
		users.put(id, u);
		return u;
	}

	private Map<String, Object> findUser(String name) {
		if (isBlank(name)) {
			return null;
		}
		for (Map<String, Object> u : users.values()) {
			if (name.equals(u.get("UserName")) || name.equals(u.get("Email")) || name.equals(u.get("Mobile"))) {
				return u;
			}
		}
		return null;
	}

	/** The user named by the userid parameter; a call for an unknown user is refused. */
	private Map<String, Object> user(Map<String, String> p) {
		Map<String, Object> u = users.get(toLong(p.get("userid")));
		if (u == null) {
			throw new IllegalArgumentException("用户不存在，请重新登录");
		}
		return u;
	}

	private long userId(Map<String, String> p) {
		return toLong(p.get("userid"));
	}

	private Set<String> collectsOf(long uid) {
		if (!collects.containsKey(uid)) {
			collects.put(uid, new LinkedHashSet<String>());
			collectTimes.put(uid, new HashMap<String, Long>());
		}
		return collects.get(uid);
	}

	private Map<String, long[]> viewsOf(long uid) {
		if (!views.containsKey(uid)) {
			views.put(uid, new LinkedHashMap<String, long[]>());
		}
		return views.get(uid);
	}

	private List<Map<String, Object>> eggsOf(long uid) {
		if (!eggs.containsKey(uid)) {
			eggs.put(uid, new ArrayList<Map<String, Object>>());
		}
		return eggs.get(uid);
	}

	private long capability(Map<String, Object> user) {
		for (Map<String, Object> b : list("bags")) {
			if (num(b.get("BagId")) == num(user.get("BagGrade"))) {
				return num(b.get("Capability"));
			}
		}
		return 0;
	}

	private List<Map<String, Object>> questions(String catalogCode) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> q : list("questions")) {
			if (catalogCode == null || str(q.get("CatalogCode")).startsWith(trimCode(catalogCode))) {
				out.add(q);
			}
		}
		return out;
	}

	/** A catalog code names its subtree: trailing "00" pairs are its children's part. */
	private static String trimCode(String code) {
		String c = code;
		while (c.endsWith("00") && c.length() > 2) {
			c = c.substring(0, c.length() - 2);
		}
		return c;
	}

	private Map<String, Object> question(String id) {
		for (Map<String, Object> q : list("questions")) {
			if (String.valueOf(q.get("Id")).equals(id)) {
				return q;
			}
		}
		return null;
	}

	private long bankOf(Map<String, Object> q) {
		for (Map<String, Object> c : list("offlineCatalogs")) {
			if (str(q.get("CatalogCode")).startsWith(trimCode(str(c.get("Code"))))) {
				return toLong(str(c.get("BankCode")));
			}
		}
		return -1;
	}

	private static Map<String, Object> findCatalog(List<Map<String, Object>> nodes, String code) {
		if (nodes == null) {
			return null;
		}
		for (Map<String, Object> n : nodes) {
			if (code.equals(n.get("Code"))) {
				return n;
			}
			@SuppressWarnings("unchecked")
			Map<String, Object> found = findCatalog((List<Map<String, Object>>) n.get("Items"), code);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static Map<String, Object> item(Map<String, Object> q) {
		Map<String, Object> it = map("Id", q.get("Id"));
		it.put("Content", q.get("Content"));
		return it;
	}

	private static Map<String, Object> title(Map<String, Object> q) {
		Map<String, Object> it = map("Id", q.get("Id"));
		it.put("Title", q.get("Content"));
		return it;
	}

	private static List<Map<String, Object>> itemsOf(List<Map<String, Object>> qs) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> q : qs) {
			out.add(item(q));
		}
		return out;
	}

	/** {Count, Items} of one page (pageindex from 1; no pagesize gives all). */
	private static Map<String, Object> page(List<Map<String, Object>> all, String pageIndex, String pageSize) {
		int size = (int) toLong(pageSize);
		int index = Math.max(1, (int) toLong(pageIndex));
		int from = size <= 0 ? 0 : Math.min(all.size(), (index - 1) * size);
		int to = size <= 0 ? all.size() : Math.min(all.size(), from + size);
		Map<String, Object> out = map("Count", all.size());
		out.put("Items", new ArrayList<Map<String, Object>>(all.subList(from, to)));
		return out;
	}

	// ---- plain helpers

	static String date(long millis) {
		return "/Date(" + millis + "+0800)/";
	}

	private static Map<String, Object> error(String message) {
		return map("error", message);
	}

	private static Map<String, Object> map(String key, Object value) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put(key, value);
		return m;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> list(String key) {
		return (List<Map<String, Object>>) data.get(key);
	}

	private static String write(Object o) {
		try {
			return Call.JSON.writeValueAsString(o);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static long num(Object o) {
		return o instanceof Number ? ((Number) o).longValue() : toLong(o == null ? null : o.toString());
	}

	private static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** The query and, for a form POST, the body's fields. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		parseForm(exchange.getRequestURI().getRawQuery(), p);
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			body.write(buf, 0, n);
		}
		parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
		return p;
	}

	private static void parseForm(String raw, Map<String, String> p) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** A small package: a zip holding a manifest placeholder. */
	private static byte[] apk() throws IOException {
		// In this stub the zip is unsigned and its AndroidManifest.xml is plain text, while
		// Android installs only a signed APK whose manifest is compiled binary XML, so
		// StudyApp.apk can be downloaded and measured but not installed.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		zip.write("<manifest package=\"com.up91.pocket\"/>".getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
