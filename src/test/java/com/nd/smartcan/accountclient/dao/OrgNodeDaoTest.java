/*
 * Records each request's method and URI on a local server that always answers node_amount 5, and
 * binds the global UCBaseUrl to it. It then checks that OrgNodeDao.getSubNodeAmount builds its
 * path from the two ids and the base URL, and reads the count from the body.
 */
package com.nd.smartcan.accountclient.dao;

import static org.junit.Assert.assertEquals;

import com.nd.smartcan.core.restful.ClientResource;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** ClientResource fills ${name} from the call's arguments and from the global UCBaseUrl. */
public class OrgNodeDaoTest {

	private HttpServer server;
	/**
	 * Filled on the server's handler thread and read only after the DAO call has returned.
	 */
	private final List<String> paths = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			paths.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			byte[] body = "{\"node_amount\":5}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		// The global binding is shared static state, so tearDown removes it. The base ends in a
		// slash, and the expected path shows no doubled slash.
		ClientResource.bindGlobalArgument("UCBaseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/uc/v0.3/");
	}

	@After
	public void tearDown() {
		ClientResource.delbindGlobalArgument("UCBaseUrl");
		server.stop(0);
	}

	@Test
	public void fillsTemplateFromArgumentsAndGlobalBaseUrl() throws Exception {
		long amount = new OrgNodeDao().getSubNodeAmount(12, 34);

		assertEquals(5, amount);
		// Example: ids 12 and 34 on base /uc/v0.3/ give
		// /uc/v0.3/organizations/12/orgnodes/34/nodes/actions/count.
		assertEquals("GET /uc/v0.3/organizations/12/orgnodes/34/nodes/actions/count", paths.get(0));
	}
}
