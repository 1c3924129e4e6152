/*
 * Runs the feedback, common-problems and about screens under Robolectric, against a local server
 * that is started once before both tests and stopped after them. The feedback test logs in a new
 * user and then submits twice. The first submit has empty content and must be refused on the
 * screen. The second submit has text and is posted, and the test polls until the screen closes.
 * The other test needs no session and only checks static header texts, the back button and the
 * version line.
 */
package com.nd.k12.app.pocketlearning.view.activity;

import static com.up91.pocket.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.nd.k12.app.pocketlearning.UserSessionSupport;
import com.up91.pocket.AppTestSupport;
import com.up91.pocket.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Feedback, and the common problems and about pages with the version.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpJobTest {

	/**
	 * Shared by both tests. It is created in startServer and stopped in stopServer, so no test may
	 * stop it itself.
	 */
	private static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = AppTestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	// An empty text is refused on the screen; a text is posted and the screen closes.
	@Test
	public void feedbackIsPostedAndAnEmptyOneRefused() throws Exception {
		// Feedback is posted for a logged-in user, so each run makes a fresh account on the server
		// first.
		UserSessionSupport.loginNewUser(server);
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// The content field is still empty here, so the click must show the prompt toast and leave
		// the activity open.
		a.findViewById(R.id.commit_feedback).performClick();
		assertEquals("请输入意见内容", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		((EditText) a.findViewById(R.id.content)).setText("希望多一些物理书");
		a.findViewById(R.id.commit_feedback).performClick();
		// The post is asynchronous, so the test polls up to 10000 ms for the activity to finish
		// before it reads the success toast.
		assertTrue(waitFor(a::isFinishing, 10000));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	// The static help page, and the about page with the app's version.
	@Test
	public void commonProblemsAndAboutWithTheVersion() {
		CommonProblemActivity problems = Robolectric.buildActivity(CommonProblemActivity.class).setup().get();
		assertEquals("常见问题", ((TextView) problems.findViewById(R.id.header_title)).getText().toString());
		// header_left acts as the back button, and finishing happens at once, with no wait.
		problems.findViewById(R.id.header_left).performClick();
		assertTrue(problems.isFinishing());

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The text is compared exactly, including the two spaces before the version.
		assertEquals("101随身学  V1.0", ((TextView) about.findViewById(R.id.app_name)).getText().toString());
		assertEquals("关于101随身学", ((TextView) about.findViewById(R.id.header_title)).getText().toString());
	}
}
