/*
 * Starts the data layer on the Robolectric application, waits for its tables to exist, then reads
 * user 42's realm extension info twice through User. The local server answers every request with a
 * user body whose realm_exinfo holds grade 7 and subject 2. The first read must send exactly one
 * GET and return those values. The second must return equal values without another request and
 * leave one row for the user in cp_detail_cache. UCBaseUrl is bound globally to the local server
 * and unbound afterwards.
 */
package com.nd.smartcan.datalayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.datalayer.db.DbManager;
import com.nd.smartcan.datalayer.manager.DataLayerManager;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The account's user detail (User → UserDao → CacheDao → DataLayerBase, ds/UserDetail.json) on the
 * data layer built from db.json: the first read asks the server, the next is answered from the
 * SQLite cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserDetailCacheTest {

	private HttpServer server;
	private final List<String> requests = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			byte[] body = ("{\"user_id\":42,\"user_name\":\"13800000000\",\"nick_name\":\"Tom\",\"org_exinfo\":{},"
					+ "\"realm_exinfo\":{\"pocket.realm_key_grade\":\"7\",\"pocket.realm_key_subject\":\"2\"}}").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		GlobalHttpConfig.bindArgument("UCBaseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/uc/");
	}

	@After
	public void tearDown() {
		GlobalHttpConfig.unBindArgument("UCBaseUrl");
		server.stop(0);
	}

	@Test
	public void userDetailComesFromServerThenFromCache() throws Exception {
		DataLayerManager.setApp(RuntimeEnvironment.getApplication());
		// db.json is applied on a background thread
		for (int i = 0; i < 100 && !DbManager.instance().existTable("pendingRequest_det"); i++) {
			// Polls up to 100 times at 100 ms, about ten seconds in all; if the table never
			// appears, the assertion below fails the test.
			Thread.sleep(100);
		}
		assertTrue(DbManager.instance().existTable("pendingRequest_det"));
		String[] keys = {"realm_key_grade", "realm_key_subject"};

		// The body stores keys as "pocket.realm_key_grade", but the keys asked for and read back
		// carry no realm prefix.
		Map<?, ?> fromServer = new User(42).getUserExInfo("pocket", keys);
		assertEquals("7", fromServer.get("realm_key_grade"));
		assertEquals("2", fromServer.get("realm_key_subject"));
		assertEquals(1, requests.size());
		// The realm goes into the query string, and the user id into the path after the bound
		// base.
		assertEquals("GET /uc/users/42?realm=pocket", requests.get(0));

		Map<?, ?> fromCache = new User(42).getUserExInfo("pocket", keys);
		assertEquals(fromServer, fromCache);
		// Still one request: the second read was answered without the server.
		assertEquals(1, requests.size());
		// Cached rows are keyed by namespace uc, api name user_detail and the user id as text.
		Cursor c = DbManager.instance().getDb().rawQuery(
				"select count(*) from cp_detail_cache where api_ns=? and api_name=? and key=?",
				new String[] {"uc", "user_detail", "42"});
		assertTrue(c.moveToFirst());
		assertEquals(1, c.getInt(0));
		c.close();
	}
}
