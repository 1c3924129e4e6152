/*
 * Runs JsonClient against a local StandInServer and against rules registered in
 * LocalInterfaceFactory. A matching rule whose Responsible reports the call consumed answers on
 * its own. With a matching rule that does not consume, the server's reply comes back. Rules live
 * in a shared singleton, so they are cleared around each test.
 */
package com.up91.pocket.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.up91.common.android.postq.CommonRequest;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.common.localserver.ConsumedResponsible;
import com.up91.pocket.common.localserver.LocalInterfaceFactory;
import com.up91.pocket.common.localserver.RequestMatcher;
import com.up91.pocket.common.localserver.Responsible;
import com.up91.pocket.common.localserver.Rule;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApp.class)
public class JsonClientTest {

	private StandInServer server;

	@Before
	public void startStandIn() throws Exception {
		server = StandInServer.start(StandInServer.DEFAULT_PORT);
	}

	@After
	public void stop() {
		// Rules are held by the LocalInterfaceFactory singleton and would carry into later tests
		// if left.
		server.stop();
		LocalInterfaceFactory.Instance.clearAllRules();
	}

	/**
	 * Takes alternating keys and values: params("a","1","b","2") gives {a=1, b=2}.
	 */
	private static HashMap<String, String> params(String... kv) {
		HashMap<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		return p;
	}

	@Test
	public void callsGoToTheSettingsServer() throws Exception {
		String user = JsonClient.getJsonResultDoPost("user/login",
				params("username", "student@pocket.example", "password", "123456"));
		assertTrue(user, user.contains("\"UserId\":1001"));
		String refused = JsonClient.getJsonResultDoPost("user/login",
				params("username", "student@pocket.example", "password", "wrong"));
		assertTrue(refused, refused.startsWith("{\"error\""));
		// A list reply loses its outer brackets.
		assertEquals("{\"Id\":\"301\"}", JsonClient.getJsonResultDoGet("activity/getlist", params("platform", "3002")));
	}

	@Test
	public void aMatchingLocalRuleAnswersAndOnlyAConsumingOneKeepsTheCallLocal() throws Exception {
		// Cleared here as well, so no rule left by an earlier test matches first.
		LocalInterfaceFactory.Instance.clearAllRules();
		LocalInterfaceFactory.Instance.addRule(new Rule(method("question/get"), new ConsumedResponsible() {
			@Override
			public String response(CommonRequest request) {
				return "{\"Id\":\"" + request.getParams().get("itemid") + "\",\"Content\":\"local\"}";
			}
		}));
		// The reply is the rule's own text, built from the request's itemid (5001).
		assertEquals("{\"Id\":\"5001\",\"Content\":\"local\"}",
				JsonClient.getJsonResultDoGet("question/get", params("itemid", "5001", "userid", "1001")));

		LocalInterfaceFactory.Instance.addRule(new Rule(method("resource/get"), new Responsible() {
			@Override
			public String response(CommonRequest request) {
				return "{\"Data\":[]}";
			}

			@Override
			public boolean hasConsumed() {
				return false;
			}
		}));
		// The rule matches resource/get but says it has not consumed the call. The returned text
		// is the server's reply holding BagId 2, not the rule's {"Data":[]}.
		String bags = JsonClient.getJsonResultDoGet("resource/get", params("res", "bag"));
		assertTrue(bags, bags.contains("\"BagId\":2"));
	}

	/**
	 * Matches a request by its method name alone and ignores its parameters.
	 */
	private static RequestMatcher method(final String name) {
		return new RequestMatcher() {
			@Override
			public boolean match(CommonRequest request) {
				return name.equals(request.getMethodName());
			}
		};
	}
}
