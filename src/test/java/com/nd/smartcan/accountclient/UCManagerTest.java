/*
 * Checks that the account manager signs requests with a MAC Authorization header and recovers from
 * an expired token. setUp starts a local HTTP server that answers login and refresh with fixed
 * tokens. Its server-time endpoint records each Authorization header and rejects the first call as
 * expired. The test logs in, then calls updateServerTime and expects exactly two server-time
 * requests: the first signed with the login token, the second with the refreshed one. checkMac
 * recomputes each signature from the header's nonce.
 */
package com.nd.smartcan.accountclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.core.restful.ClientResource;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * After login every request carries the MAC Authorization header; an expired token is refreshed
 * and the request sent again with the new token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UCManagerTest {

	/**
	 * Token reply template filled with access token, refresh token and MAC key, in that order; the
	 * server_time it carries is what the refreshed session's nonce is later checked against.
	 */
	private static final String TOKEN = "{\"user_id\":7,\"access_token\":\"%s\",\"refresh_token\":\"%s\",\"mac_key\":\"%s\","
			+ "\"mac_algorithm\":\"hmac-sha-256\",\"expires_at\":\"2030-01-01T00:00:00.000+0800\","
			+ "\"server_time\":\"2024-01-01T00:00:00.000+0800\"}";

	private HttpServer server;
	/**
	 * Authorization headers of the server-time calls, in arrival order; the handler also uses its
	 * size to decide whether to answer 401 or 200.
	 */
	private final List<String> authorizations = new ArrayList<String>();
	private final List<String> loginBodies = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, so the base URL is built from port() afterwards
		// instead of a fixed number.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/uc/v0.3/tokens", exchange -> {
			// One context serves both login and refresh: a path ending in /tokens is the login
			// (body kept for inspection), and the refresh path for rt1 returns the second token
			// set.
			if (exchange.getRequestURI().getPath().endsWith("/tokens")) {
				loginBodies.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
				reply(exchange, 201, String.format(TOKEN, "at1", "rt1", "key1"));
			} else if (exchange.getRequestURI().getPath().endsWith("/tokens/rt1/actions/refresh")) {
				reply(exchange, 201, String.format(TOKEN, "at2", "rt2", "key2"));
			} else {
				reply(exchange, 404, "{}");
			}
		});
		server.createContext("/uc/v0.3/server/time", exchange -> {
			authorizations.add(exchange.getRequestHeaders().getFirst("Authorization"));
			// Only the very first call is rejected with the expired-token code, so any later
			// request, including the retry with at2, succeeds.
			if (authorizations.size() == 1) {
				reply(exchange, 401, "{\"code\":\"UC/AUTH_TOKEN_EXPIRED\",\"message\":\"expired\"}");
			} else {
				reply(exchange, 200, "{\"server_time\":\"2024-01-02T00:00:00.000+0800\"}");
			}
		});
		server.start();
		// Points the client's UC base URL at this server; it must be bound before login, which
		// builds its URLs from it.
		ClientResource.bindGlobalArgument("UCBaseUrl", "http://127.0.0.1:" + port() + "/uc/v0.3/");
	}

	@After
	public void tearDown() {
		// The manager is a singleton, so the login state is cleared here to keep it from carrying
		// into other tests.
		UCManager.getInstance().clearLoginState();
		ClientResource.delbindGlobalArgument("UCBaseUrl");
		server.stop(0);
	}

	@Test
	public void macHeaderAfterLoginAndRefreshedToken() throws Exception {
		final CurrentUser[] user = new CurrentUser[1];
		UCManager.getInstance().login("13800000000", "secret", new LoginCallback() {
			@Override
			public void onSuccess(CurrentUser currentUser) {
				user[0] = currentUser;
			}

			@Override
			public void onFailed(AccountException e) {
				throw e;
			}

			@Override
			public void onCanceled() {
			}
		});
		// Polls for at most 500 × 10 ms ≈ 5 s, idling the main looper each time so that callbacks
		// posted to the main thread get to run.
		for (int i = 0; i < 500 && user[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(user[0]);
		// the plain login names no organization
		assertFalse(loginBodies.get(0), loginBodies.get(0).contains("org_name"));
		// Moves the clock two hours past login, so a nonce built from elapsed session time would
		// differ by about 7,200,000 ms from the refreshed token's server time.
		ShadowSystemClock.advanceBy(Duration.ofHours(2));

		assertTrue(UCManager.getInstance().updateServerTime());

		assertEquals(2, authorizations.size());
		checkMac(authorizations.get(0), "at1", "key1");
		checkMac(authorizations.get(1), "at2", "key2");
		assertEquals("at2", user[0].getMacToken().accessToken);
		// the session was two hours old, but the refreshed token's nonce counts from its server time
		long refreshed = OffsetDateTime.parse("2024-01-01T00:00:00+08:00").toInstant().toEpochMilli();
		// The 60000 ms tolerance allows for the time the test itself takes, while still ruling out
		// the two-hour offset.
		assertEquals(refreshed, nonceTime(authorizations.get(1)), 60000);
	}

	/** The header as the account service checks it: HMAC-SHA256(nonce\nMETHOD\nuri\nhost\n). */
	private void checkMac(String header, String token, String key) throws Exception {
		// Header must be exactly MAC id, nonce and mac in this order with no spaces after the
		// commas.
		Matcher m = Pattern.compile("MAC id=\"([^\"]*)\",nonce=\"([^\"]*)\",mac=\"([^\"]*)\"").matcher(header.trim());
		assertTrue(header, m.matches());
		assertEquals(token, m.group(1));
		String content = m.group(2) + "\nGET\n:" + port() + "/uc/v0.3/server/time\n127.0.0.1\n";
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
		assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes("UTF-8"))), m.group(3));
	}

	private static long nonceTime(String header) {
		// Only the leading digits of the nonce, up to the first colon, are read as the millisecond
		// time.
		Matcher m = Pattern.compile("nonce=\"(\\d+):").matcher(header);
		assertTrue(header, m.find());
		return Long.parseLong(m.group(1));
	}

	private int port() {
		return server.getAddress().getPort();
	}

	private static void reply(HttpExchange exchange, int status, String text) throws IOException {
		byte[] body = text.getBytes("UTF-8");
		// The exact body length is sent so the client reads a fixed-length response; closing the
		// stream ends the exchange.
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
