package com.nd.k12.app.pocketlearning.view.activity;

import static com.up91.pocket.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.k12.app.pocketlearning.UserSessionSupport;
import com.nd.k12.app.pocketlearning.api.UserApi;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.up91.pocket.AppTestSupport;
import com.up91.pocket.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The user centre, daily sign-in, the other user screen, the gold centre and the reward list
 * through their screens against the stand-in server, each with an account of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobTest {

	private static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = AppTestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static UserCenterOldActivity openUserCentre() {
		UserCenterOldActivity a = Robolectric.buildActivity(UserCenterOldActivity.class).setup().get();
		assertTrue("user info loaded", waitFor(() -> UserManager.getInstance().getUserInfoResp() != null, 10000));
		return a;
	}

	private static int drawableOf(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	// Gold, unread messages, contents read and the time in hours; signing in pays the day's
	// gold and leaves the button spent; messages and gold open their screens.
	@Test
	public void userCentreShowsCountsAndSignsIn() throws Exception {
		String mobile = UserSessionSupport.loginNewUser(server);
		UserApi.read("101", "101001", 0, 5400, RuntimeEnvironment.getApplication());
		UserCenterOldActivity a = openUserCentre();
		View signIn = a.findViewById(R.id.sign_in);
		assertEquals("0", text(a, R.id.tv_gold));
		assertEquals("2", text(a, R.id.tv_msg));
		assertEquals("1", text(a, R.id.tv_readNum));
		assertEquals("1.5h", text(a, R.id.tv_readTime));
		assertEquals("学员" + mobile.substring(7), text(a, R.id.user_name));
		assertTrue(signIn.isClickable());
		assertEquals(R.drawable.sign, drawableOf(signIn));

		signIn.performClick();
		assertTrue(waitFor(() -> "10".equals(text(a, R.id.tv_gold)), 10000));
		assertFalse(signIn.isClickable());
		assertEquals(R.drawable.has_sign, drawableOf(signIn));

		a.findViewById(R.id.rl_msg).performClick();
		assertEquals(MessageListAcitivty.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.rl_gold).performClick();
		assertEquals(GoldCenterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	// A second sign-in on the same day: the screen shows the day as signed, with the button
	// spent, and a second post gains nothing.
	@Test
	public void signInTwiceOnOneDay() throws Exception {
		UserSessionSupport.loginNewUser(server);
		UserCenterOldActivity first = openUserCentre();
		first.findViewById(R.id.sign_in).performClick();
		assertTrue(waitFor(() -> "10".equals(text(first, R.id.tv_gold)), 10000));

		UserManager.getInstance().setUserInfoResp(null);
		UserCenterOldActivity second = openUserCentre();
		View signIn = second.findViewById(R.id.sign_in);
		assertFalse(signIn.isClickable());
		assertEquals(R.drawable.has_sign, drawableOf(signIn));

		UserManager.getInstance().setUserInfoResp(null);
		signIn.performClick();
		assertTrue(waitFor(() -> UserManager.getInstance().getUserInfoResp() != null, 10000));
		assertEquals("10", text(second, R.id.tv_gold));
	}

	// The other user screen, opened by its own intent: gold total and the server's unread
	// count; feedback, problems and about open their screens; logout clears the session and goes
	// to login.
	@Test
	public void userCenterScreenShowsGoldAndLogsOut() throws Exception {
		String mobile = UserSessionSupport.loginNewUser(server);
		server.addGoldRecord(mobile, 30, "活动奖励");
		server.addMessage(mobile, "消息", "<p>内容</p>");
		Context context = RuntimeEnvironment.getApplication();
		UserApi.getUserMessage(UserApi.findUserMessageList(1, 10, context).getItems().get(0).getId(), context);
		UserCenterActivity a = Robolectric.buildActivity(UserCenterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class)).setup().get();
		assertTrue(waitFor(() -> "30".equals(text(a, R.id.user_gold_total)), 10000));
		assertEquals(View.GONE, a.findViewById(R.id.progressbar_gold).getVisibility());
		assertEquals("2", text(a, R.id.user_message_total));

		int[] rows = {R.id.feedback, R.id.common_problem, R.id.about_591};
		Class<?>[] screens = {FeedbackActivity.class, CommonProblemActivity.class, AboutActivity.class};
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}

		a.findViewById(R.id.logout).performClick();
		assertFalse(UserManager.getInstance().hadLogin(a));
		assertTrue(a.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	private static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	// From the user centre to the gold centre; the awards tab pages the revenues five at a
	// time, the consumption tab lists the expenses.
	@Test
	public void goldCentreTabsPageTheRecords() throws Exception {
		String mobile = UserSessionSupport.loginNewUser(server);
		for (int i = 1; i <= 7; i++) {
			server.addGoldRecord(mobile, i, "奖励" + i);
		}
		server.addGoldRecord(mobile, -3, "购买解析");
		UserCenterOldActivity centre = openUserCentre();
		centre.findViewById(R.id.rl_gold).performClick();
		GoldCenterActivity a = Robolectric.buildActivity(GoldCenterActivity.class,
				shadowOf(centre).getNextStartedActivity()).setup().get();

		Fragment awards = a.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
		ListView list = awards.getView().findViewById(R.id.listView);
		View more = awards.getView().findViewById(R.id.btn_more);
		assertTrue(waitFor(() -> rows(list) == 5, 10000));
		assertEquals("奖励7", text(list.getAdapter().getView(0, null, list), R.id.tv_msg));
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		assertTrue(waitFor(() -> rows(list) == 7, 10000));
		assertEquals(View.GONE, more.getVisibility());

		a.findViewById(R.id.btn_consumer_recorded).performClick();
		a.getSupportFragmentManager().executePendingTransactions();
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_consumer_recorded).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_awards_recorded).getVisibility());
		Fragment expenses = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f != awards) {
				expenses = f;
			}
		}
		ListView expenseList = expenses.getView().findViewById(R.id.listView);
		assertTrue(waitFor(() -> rows(expenseList) == 1, 10000));
		View row = expenseList.getAdapter().getView(0, null, expenseList);
		assertEquals("购买解析", text(row, R.id.tv_msg));
	}

	// The gold centre recreated by the system, as on a rotation, lists the records again in
	// one tab, with no restored tab left beneath it.
	@Test
	public void goldCentreAfterRecreate() throws Exception {
		String mobile = UserSessionSupport.loginNewUser(server);
		server.addGoldRecord(mobile, 3, "奖励");
		openUserCentre();
		GoldCenterActivity a = Robolectric.buildActivity(GoldCenterActivity.class).setup().recreate().get();
		assertEquals(1, a.getSupportFragmentManager().getFragments().size());
		Fragment awards = a.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
		ListView list = awards.getView().findViewById(R.id.listView);
		assertTrue(waitFor(() -> rows(list) == 1, 10000));
	}

	// The reward list of UserGoldActivity, ten to a page; a short page ends the paging.
	@Test
	public void userGoldListsTheRevenues() throws Exception {
		String mobile = UserSessionSupport.loginNewUser(server);
		for (int i = 1; i <= 12; i++) {
			server.addGoldRecord(mobile, i, "奖励" + i);
		}
		UserGoldActivity a = Robolectric.buildActivity(UserGoldActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listview_gold_revenues);
		View footer = a.findViewById(R.id.loading_more);
		assertTrue(waitFor(() -> rows(list) == 10, 10000));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("奖励12", text(row, R.id.content));
		assertTrue(footer.isClickable());
		footer.performClick();
		assertTrue(waitFor(() -> rows(list) == 12, 10000));
		assertFalse(footer.isClickable());
	}
}
