// Stand-in server, part of StandInServer: stands in for the account service ("UC", the
// ${UCBaseUrl} of com.nd.smartcan.accountclient.UCManager), mounted at /uc/v0.3/:
//   POST   tokens                           {login_name, password, org_name} -> login result
//   DELETE tokens/{access_token}            log out
//   POST   tokens/{access_token}/actions/valid
//   POST   tokens/{refresh_token}/actions/refresh -> new login result
//   GET    server/time                      -> {server_time}
//   POST   smses                            {mobile, op_type}: 0 register, 1 reset password
//   POST   users                            {mobile, password, mobile_code} -> {user_id, user_name, nick_name}
//   POST   users/password/actions/reset     {mobile, password, mobile_code}
//   GET    users/{user_id}[?realm=]         -> {user_id, user_name, nick_name, org_exinfo, realm_exinfo}
//   PATCH  users/{user_id}[?realm=]         {nick_name} or {realm_exinfo: {key: value}}
// A plain stand-in: passwords are compared as the client sent them (salted md5), MAC signatures
// are not checked, and a caller is known by its access token alone.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

class Accounts implements HttpHandler {

	static final long TOKEN_LIFE = 7L * 24 * 3600 * 1000;
	static final long SMS_LIFE = 10L * 60 * 1000;

	static class Token {
		final String accessToken;
		final String refreshToken;
		final String macKey;
		final Account account;
		long expiresAt;

		Token(String accessToken, String refreshToken, String macKey, Account account, long expiresAt) {
			this.accessToken = accessToken;
			this.refreshToken = refreshToken;
			this.macKey = macKey;
			this.account = account;
			this.expiresAt = expiresAt;
		}
	}

	static class SmsCode {
		final String code;
		final int opType;
		final long expiresAt;

		SmsCode(String code, int opType, long expiresAt) {
			this.code = code;
			this.opType = opType;
			this.expiresAt = expiresAt;
		}
	}

	private final StandInServer server;
	private final SecureRandom random = new SecureRandom();
	final Map<Long, Account> byUid = new LinkedHashMap<Long, Account>();
	private final Map<String, Account> byLogin = new HashMap<String, Account>();
	private final Map<String, Token> tokens = new HashMap<String, Token>();
	private final Map<String, Token> refreshTokens = new HashMap<String, Token>();
	private final Map<String, SmsCode> smsCodes = new HashMap<String, SmsCode>();
	private long nextUid = 10001;

	Accounts(StandInServer server) {
		this.server = server;
		for (Data.SeedUser u : server.data.users) {
			Account a = create(u.mobile, u.userName, u.nickName, saltedMd5(u.password));
			a.gold = u.gold;
			a.goldAll = u.gold;
			// accounts of the data file were registered before; their register award is had
			a.registerAwarded = true;
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		server.serve(exchange, StandInServer.UC_PREFIX, "UC/INTERNAL_SERVER_ERROR", this::route);
	}

	/**
	 * The hash UCManager sends for a password: md5 of the password's bytes, the GBK bytes of
	 * "，。" and the salt, in lower-case hex. Used for the seed accounts of the data file.
	 */
	static String saltedMd5(String password) {
		byte[] pw = password.getBytes();
		byte[] salt = "<PASSWORD_SALT>".getBytes();
		byte[] in = new byte[pw.length + 4 + salt.length];
		System.arraycopy(pw, 0, in, 0, pw.length);
		in[pw.length] = (byte) 0xa3;
		in[pw.length + 1] = (byte) 0xac;
		in[pw.length + 2] = (byte) 0xa1;
		in[pw.length + 3] = (byte) 0xa3;
		System.arraycopy(salt, 0, in, pw.length + 4, salt.length);
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(in)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	Account create(String mobile, String userName, String nickName, String password) {
		Account a = new Account(nextUid++, mobile);
		a.userName = userName;
		a.nickName = nickName;
		a.password = password;
		a.lastModified = StandInServer.now();
		byUid.put(a.uid, a);
		byLogin.put(mobile, a);
		byLogin.put(userName, a);
		for (Data.Message m : server.data.messages) {
			a.messages.add(new Account.Message(server.nextId(), m.title, m.content, StandInServer.now()));
		}
		return a;
	}

	/** The caller of an app or account call, known by its access token. */
	Account userOf(Call call) {
		String t = call.token();
		Token token = t == null ? null : tokens.get(t);
		if (token == null) {
			throw new Call.ApiError(401, "UC/AUTH_INVALID_TOKEN", "无效TOKEN");
		}
		if (token.expiresAt < System.currentTimeMillis()) {
			throw new Call.ApiError(401, "UC/AUTH_TOKEN_EXPIRED", "授权已过期");
		}
		return token.account;
	}

	String lastSmsCode(String mobile) {
		SmsCode c = smsCodes.get(mobile);
		return c == null ? null : c.code;
	}

	void expire(String accessToken) {
		Token t = tokens.get(accessToken);
		if (t != null) {
			t.expiresAt = System.currentTimeMillis() - 1000;
		}
	}

	private void route(Call c) throws IOException {
		String first = c.segments.isEmpty() ? "" : c.seg(0);
		if ("tokens".equals(first)) {
			if (c.is("POST", 1)) {
				login(c);
				return;
			}
			if (c.is("DELETE", 2)) {
				Token t = tokens.remove(c.seg(1));
				if (t == null) {
					throw new Call.ApiError(401, "UC/AUTH_INVALID_TOKEN", "无效TOKEN");
				}
				refreshTokens.remove(t.refreshToken);
				c.reply(200, new LinkedHashMap<String, Object>());
				return;
			}
			if (c.is("POST", 4) && "actions".equals(c.seg(2)) && "valid".equals(c.seg(3))) {
				valid(c);
				return;
			}
			if (c.is("POST", 4) && "actions".equals(c.seg(2)) && "refresh".equals(c.seg(3))) {
				refresh(c);
				return;
			}
		} else if ("server".equals(first) && c.is("GET", 2) && "time".equals(c.seg(1))) {
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("server_time", Call.ucTime(System.currentTimeMillis()));
			c.reply(200, r);
			return;
		} else if ("smses".equals(first) && c.is("POST", 1)) {
			sms(c);
			return;
		} else if ("users".equals(first)) {
			if (c.is("POST", 1)) {
				register(c);
				return;
			}
			if (c.is("POST", 4) && "password".equals(c.seg(1)) && "actions".equals(c.seg(2))
					&& "reset".equals(c.seg(3))) {
				resetPassword(c);
				return;
			}
			if (c.is("GET", 2)) {
				c.reply(200, detail(account(c.seg(1))));
				return;
			}
			if (c.is("PATCH", 2) || c.is("PUT", 2)) {
				update(c);
				return;
			}
		}
		throw new Call.ApiError(404, "UC/RESOURCE_NOT_FOUND", "接口不存在: " + c.method + " " + c.segments);
	}

	private void login(Call c) throws IOException {
		Map<String, Object> body = c.json();
		String name = Call.str(body, "login_name");
		Account a = name == null ? null : byLogin.get(name.trim());
		if (a == null) {
			throw new Call.ApiError(400, "UC/ACCOUNT_NOT_EXIST", "账号不存在");
		}
		if (!a.password.equals(Call.str(body, "password"))) {
			throw new Call.ApiError(400, "UC/PASSWORD_NOT_CORRECT", "密码不正确");
		}
		c.reply(201, loginResult(issue(a)));
	}

	private Token issue(Account a) {
		Token t = new Token(randomText(32), randomText(32), randomText(20), a,
				System.currentTimeMillis() + TOKEN_LIFE);
		tokens.put(t.accessToken, t);
		refreshTokens.put(t.refreshToken, t);
		return t;
	}

	private Map<String, Object> loginResult(Token t) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("user_id", t.account.uid);
		r.put("access_token", t.accessToken);
		r.put("expires_at", Call.ucTime(t.expiresAt));
		r.put("refresh_token", t.refreshToken);
		r.put("mac_key", t.macKey);
		r.put("mac_algorithm", "hmac-sha-256");
		r.put("server_time", Call.ucTime(System.currentTimeMillis()));
		return r;
	}

	private void valid(Call c) throws IOException {
		Token t = tokens.get(c.seg(1));
		if (t == null) {
			throw new Call.ApiError(401, "UC/AUTH_INVALID_TOKEN", "无效TOKEN");
		}
		if (t.expiresAt < System.currentTimeMillis()) {
			throw new Call.ApiError(401, "UC/AUTH_TOKEN_EXPIRED", "授权已过期");
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("user_id", t.account.uid);
		r.put("access_token", t.accessToken);
		r.put("expires_at", Call.ucTime(t.expiresAt));
		r.put("server_time", Call.ucTime(System.currentTimeMillis()));
		c.reply(200, r);
	}

	/** A new token pair; the old refresh token is spent, the old access token lives out its time. */
	private void refresh(Call c) throws IOException {
		Token old = refreshTokens.remove(c.seg(1));
		if (old == null) {
			throw new Call.ApiError(401, "UC/AUTH_INVALID_TOKEN", "无效TOKEN");
		}
		c.reply(201, loginResult(issue(old.account)));
	}

	private void sms(Call c) throws IOException {
		Map<String, Object> body = c.json();
		String mobile = Call.str(body, "mobile");
		String op = Call.str(body, "op_type");
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			throw new Call.ApiError(400, "UC/SMS_SEND_FAILURE", "短信下发失败：手机号码不正确");
		}
		int opType = Call.toInt(op == null ? "" : op, "UC/SMS_SEND_FAILURE");
		if (opType == 0 && byLogin.containsKey(mobile)) {
			throw new Call.ApiError(400, "UC/PHONE_HAS_REGISTER", "手机号码已经注册过");
		}
		if (opType != 0 && !byLogin.containsKey(mobile)) {
			throw new Call.ApiError(400, "UC/ACCOUNT_NOT_EXIST", "账号不存在");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, new SmsCode(code, opType, System.currentTimeMillis() + SMS_LIFE));
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("mobile", mobile);
		r.put("op_type", opType);
		c.reply(201, r);
	}

	/** Checks and spends the code sent to a mobile for the given operation. */
	private void useSmsCode(String mobile, String code, int opType) {
		SmsCode sent = mobile == null ? null : smsCodes.get(mobile);
		if (sent == null || sent.opType != opType || sent.expiresAt < System.currentTimeMillis()) {
			throw new Call.ApiError(400, "UC/SMS_EXPIRED", "短信未下发或已经过期");
		}
		if (!sent.code.equals(code)) {
			throw new Call.ApiError(400, "UC/SMS_INVALID", "短信验证码不正确");
		}
		smsCodes.remove(mobile);
	}

	private void register(Call c) throws IOException {
		Map<String, Object> body = c.json();
		String mobile = Call.str(body, "mobile");
		String password = Call.str(body, "password");
		if (mobile != null && byLogin.containsKey(mobile)) {
			throw new Call.ApiError(400, "UC/PHONE_HAS_REGISTER", "手机号码已经注册过");
		}
		useSmsCode(mobile, Call.str(body, "mobile_code"), 0);
		if (password == null || password.isEmpty()) {
			throw new Call.ApiError(400, "UC/PASSWORD_INVALID", "密码不正确");
		}
		Account a = create(mobile, mobile, "学员" + mobile.substring(mobile.length() - 4), password);
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("user_id", a.uid);
		r.put("user_name", a.userName);
		r.put("nick_name", a.nickName);
		c.reply(201, r);
	}

	private void resetPassword(Call c) throws IOException {
		Map<String, Object> body = c.json();
		String mobile = Call.str(body, "mobile");
		Account a = mobile == null ? null : byLogin.get(mobile);
		if (a == null) {
			throw new Call.ApiError(400, "UC/ACCOUNT_NOT_EXIST", "账号不存在");
		}
		useSmsCode(a.mobile, Call.str(body, "mobile_code"), 1);
		String password = Call.str(body, "password");
		if (password == null || password.isEmpty()) {
			throw new Call.ApiError(400, "UC/PASSWORD_INVALID", "密码不正确");
		}
		a.password = password;
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("user_id", a.uid);
		c.reply(200, r);
	}

	private Account account(String uid) {
		Account a = null;
		try {
			a = byUid.get(Long.valueOf(uid));
		} catch (NumberFormatException e) {
			// not a user id
		}
		if (a == null) {
			throw new Call.ApiError(404, "UC/ACCOUNT_NOT_EXIST", "账号不存在");
		}
		return a;
	}

	private Map<String, Object> detail(Account a) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("user_id", a.uid);
		r.put("user_name", a.userName);
		r.put("nick_name", a.nickName);
		r.put("org_exinfo", new LinkedHashMap<String, Object>());
		r.put("realm_exinfo", new LinkedHashMap<String, Object>(a.realmExinfo));
		return r;
	}

	/** A user changes its own nickname or ex-info; ex-info keys are stored as "<realm>.<key>". */
	@SuppressWarnings("unchecked")
	private void update(Call c) throws IOException {
		Account a = account(c.seg(1));
		if (userOf(c) != a) {
			throw new Call.ApiError(403, "UC/AUTH_INVALID_TOKEN", "无权修改其他用户");
		}
		Map<String, Object> body = c.json();
		String nick = Call.str(body, "nick_name");
		if (nick != null) {
			a.nickName = nick;
		}
		Object ex = body.get("realm_exinfo");
		if (ex instanceof Map) {
			String realm = c.query.get("realm");
			for (Map.Entry<String, Object> e : ((Map<String, Object>) ex).entrySet()) {
				String key = e.getKey();
				if (realm != null && !realm.isEmpty() && !key.startsWith(realm + ".")) {
					key = realm + "." + key;
				}
				a.realmExinfo.put(key, e.getValue());
			}
		}
		a.lastModified = StandInServer.now();
		c.reply(200, detail(a));
	}

	private String randomText(int length) {
		String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}
}
