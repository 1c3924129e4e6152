/*
 * Starts a local HTTP server that answers every path with status 403 and a JSON error body. It
 * then checks that a GET made through RequestFactorys fails with the body's code and message
 * carried on the exception.
 */
package com.nd.pad.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** An HTTP error's body {code, message} reaches the caller as APIRequestException. */
public class RequestTest {

	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, which the test URL reads back through
		// getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "{\"code\":\"POCKET/BOOK_NOT_BOUGHT\",\"message\":\"not bought\",\"request_id\":\"r1\"}"
					.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(403, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void errorBodyBecomesApiRequestException() {
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v0.2/books/1/actions/download";
		try {
			RequestFactorys.getRequest("Token=t1").get(url, Map.class);
			// Reached only if get returns normally, meaning the 403 was not turned into an
			// exception.
			fail("no exception");
		} catch (APIRequestException e) {
			assertEquals("POCKET/BOOK_NOT_BOUGHT", e.getCode());
			assertEquals("not bought", e.getDescription());
		}
	}
}
