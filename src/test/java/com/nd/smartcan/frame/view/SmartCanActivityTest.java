/*
 * Drives a minimal SmartCanActivity that posts two commands, each doing a GET against a local
 * server. /ok answers 200 with plain text, and every other path answers 500 with a JSON error. The
 * callback records a success result only when it runs on the main looper, and for a failure it
 * records the parsed error code. waitFor pumps the main looper between sleeps so that callbacks
 * posted from the background thread get delivered.
 */
package com.nd.smartcan.frame.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.command.CommandCallback;
import com.nd.smartcan.frame.command.RequestCommand;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A command posted by a screen runs off the main thread; its result or exception reaches the callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartCanActivityTest {

	/**
	 * afterCreate is left empty because the screen needs no content of its own to post commands.
	 */
	public static class TestActivity extends SmartCanActivity {
		@Override
		protected void afterCreate(Bundle savedInstanceState) {
		}
	}

	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Only the exact path /ok succeeds; /broken and any other path get the 500 error body.
			boolean ok = exchange.getRequestURI().getPath().equals("/ok");
			byte[] body = (ok ? "hello" : "{\"code\":\"X/FAILED\",\"message\":\"failed\"}").getBytes("UTF-8");
			exchange.sendResponseHeaders(ok ? 200 : 500, body.length);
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
	public void commandResultAndFailureReachCallback() throws Exception {
		TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		final List<String> results = new ArrayList<String>();
		CommandCallback<String> callback = new CommandCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// Records a marker instead of the result when called off the main thread, so the
				// first assertion also checks which thread ran the callback.
				results.add(Looper.myLooper() == Looper.getMainLooper() ? result : "off main thread");
			}

			@Override
			public void onFail(Exception e) {
				// The cast expects the failure to arrive as a ResourceException carrying the code
				// parsed from the 500 body.
				results.add("fail " + ((ResourceException) e).getExtraErrorInfo().getCode());
			}
		};

		// Each post is awaited before the next, which fixes the list order: success first, then
		// failure.
		activity.postCommand(get("/ok"), callback);
		waitFor(results, 1);
		activity.postCommand(get("/broken"), callback);
		waitFor(results, 2);

		assertEquals("hello", results.get(0));
		assertEquals("fail X/FAILED", results.get(1));
	}

	private RequestCommand<String> get(final String path) {
		return new RequestCommand<String>() {
			@Override
			public String execute() throws Exception {
				return new ClientResource("http://127.0.0.1:" + server.getAddress().getPort() + path).get();
			}
		};
	}

	private static void waitFor(List<String> results, int size) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about five seconds. Robolectric runs queued main-looper work
		// only when idle is called. If the size is never reached, the method simply returns and
		// the assertions fail.
		for (int i = 0; i < 500 && results.size() < size; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
