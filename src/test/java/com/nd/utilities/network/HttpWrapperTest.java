/*
 * Runs HttpWrapper against a local server whose first answer is 401 with UC/AUTH_TOKEN_EXPIRED and
 * whose later answers are 200 with {"ok":1}. A signing handler and an error handler are added to
 * the shared SecurityDelegate before each test and removed after it. The signer writes the method
 * and URI into Authorization, and the error handler asks to continue only on the expired code. The
 * test expects two identical requests, each carrying the filled path, query, signature and JSON
 * body, and a final success.
 */
package com.nd.utilities.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.security.BeforeSendHandler;
import com.nd.smartcan.core.security.ErrorHandler;
import com.nd.smartcan.core.security.IRequestDelegate;
import com.nd.smartcan.core.security.SecurityDelegate;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The data layer's client fills its URL template, sends POST fields as JSON, lets the
 * SecurityDelegate sign each send, and sends once more when an error handler repairs an error.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpWrapperTest {

	private HttpServer server;
	private final List<String> requests = new ArrayList<String>();
	private final BeforeSendHandler signer = new BeforeSendHandler() {
		@Override
		public void handle(IRequestDelegate request) {
			// The expected string shows that the URI handed to handlers starts at a colon and the
			// port, not at the scheme and host.
			request.setRequestHead("Authorization", "MAC " + request.getMethod() + " " + request.getURI());
		}
	};
	private final ErrorHandler refresher = new ErrorHandler() {
		@Override
		public int handle(IRequestDelegate request, ResourceException e) {
			boolean expired = e.getExtraErrorInfo() != null && "UC/AUTH_TOKEN_EXPIRED".equals(e.getExtraErrorInfo().getCode());
			// The test relies on HANDLE_METHOD_CONTINUE making the wrapper send again; every other
			// error gets HANDLE_METHOD_NONE.
			return expired ? HANDLE_METHOD_CONTINUE : HANDLE_METHOD_NONE;
		}
	};

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// With \A as the delimiter, next returns the whole request body as one token.
			String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
			requests.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Authorization") + " " + body);
			// The count already includes this request, so only the first call sees the expired
			// error.
			boolean first = requests.size() == 1;
			byte[] answer = (first ? "{\"code\":\"UC/AUTH_TOKEN_EXPIRED\",\"message\":\"expired\"}" : "{\"ok\":1}").getBytes("UTF-8");
			exchange.sendResponseHeaders(first ? 401 : 200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		server.start();
		// SecurityDelegate is a shared singleton, so tearDown removes these same handler
		// instances.
		SecurityDelegate.getInstance().addBeforeSendHandler(signer);
		SecurityDelegate.getInstance().addErrorHandler(refresher);
	}

	@After
	public void tearDown() {
		SecurityDelegate.getInstance().deleteBeforeSendHandler(signer);
		SecurityDelegate.getInstance().deleteErrorHandler(refresher);
		server.stop(0);
	}

	@Test
	public void signsAndRetriesAfterRepairedError() throws Exception {
		HttpWrapper http = new HttpWrapper("http://127.0.0.1:" + server.getAddress().getPort() + "/users/${id}", true);
		http.bindArgument("id", 42);
		http.addGetField("realm", "pocket");
		http.addPostField("nick_name", "Tom");

		// True even though the first answer was 401, because the retry after the repaired error
		// got 200.
		assertTrue(http.sendRequest());
		assertFalse(http.isError());
		assertEquals(200, http.getHttpStatus());
		assertEquals(1, http.getRetrievedJson().get("ok"));
		// Both sends must match: the id filled to 42, the realm query, the same signature and the
		// POST field sent as the JSON body {"nick_name":"Tom"}.
		String expected = "/users/42?realm=pocket MAC POST :" + server.getAddress().getPort()
				+ "/users/42?realm=pocket {\"nick_name\":\"Tom\"}";
		assertEquals(2, requests.size());
		assertEquals(expected, requests.get(0));
		assertEquals(expected, requests.get(1));
	}
}
