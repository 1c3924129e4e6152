/*
 * Drives the user centre → message list → message content flow under Robolectric, against a local
 * server shared by both tests. Each test logs in a new user and seeds or clears that user's
 * messages on the server. Each next screen is built from the intent the previous screen started,
 * so its extras carry over. Loading is asynchronous, so every count is polled with waitFor. The
 * list's own scroll listener is read by reflection to act out reaching the end. A local broadcast
 * receiver detects the refresh that reading a message sends.
 */
package com.nd.k12.app.pocketlearning.view.activity;

import static com.up91.pocket.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.k12.app.pocketlearning.UserSessionSupport;
import com.nd.k12.app.pocketlearning.api.response.UserMessageResp;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.up91.pocket.AppTestSupport;
import com.up91.pocket.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandInServer;

/**
 * The user's messages, paged, and reading one; and an empty message list.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {

	private static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = AppTestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Reads the unread count shown on the centre as text, so the tests can compare it with strings
	 * such as "12".
	 */
	private static String unread(UserCenterOldActivity centre) {
		return ((TextView) centre.findViewById(R.id.tv_msg)).getText().toString();
	}

	// From the user centre to the list, ten a page and the rest when scrolled to the end;
	// opening the newest shows it, marks it read, and the centre's unread count drops on return.
	@Test
	public void messagesArePagedAndReadingOneRefreshesTheCount() throws Exception {
		String mobile = UserSessionSupport.loginNewUser(server);
		// Adds ten messages, numbered 3 to 12. The count reaches "12", so the new account already
		// holds two.
		for (int i = 3; i <= 12; i++) {
			server.addMessage(mobile, "消息" + i, "<p>内容" + i + "</p>");
		}
		ActivityController<UserCenterOldActivity> centreController = Robolectric.buildActivity(UserCenterOldActivity.class).setup();
		UserCenterOldActivity centre = centreController.get();
		assertTrue(waitFor(() -> "12".equals(unread(centre)), 10000));
		centre.findViewById(R.id.rl_msg).performClick();
		MessageListAcitivty list = Robolectric.buildActivity(MessageListAcitivty.class,
				shadowOf(centre).getNextStartedActivity()).setup().get();
		ListView lv = list.findViewById(R.id.listView);
		// Only the first page of ten is loaded, out of the twelve messages.
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == 10, 10000));

		// ListView keeps its listener in the private field mOnScrollListener. Reading it lets the
		// test call the real paging code directly.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(lv, "mOnScrollListener");
		// First visible 4 plus 6 visible rows gives 10, which equals the total of 10, so the last
		// row is on screen. The idle state that follows asks for the next page, bringing the count
		// to 12.
		scroll.onScroll(lv, 4, 6, 10);
		scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == 12, 10000));

		// The flag is set in the receiver callback and read by the polling lambda, which needs an
		// effectively final holder.
		final AtomicBoolean refreshed = new AtomicBoolean();
		// Registered before the row is clicked, so the refresh broadcast cannot be missed.
		LocalBroadcastManager.getInstance(list).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refreshed.set(true);
			}
		}, new IntentFilter(UserCenterOldActivity.MESSAGE_REFRESH_ACTION));
		// Row 0 holds the newest message, so its title carries the highest number, 12.
		UserMessageResp newest = (UserMessageResp) lv.getAdapter().getItem(0);
		assertEquals("消息12", newest.getTitle());
		// The click starts the content screen with the message id in the "MessageId" extra; -1
		// would mean the extra is absent. The row is marked read right away, before the content
		// screen even exists.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(newest.getId(), open.getIntExtra("MessageId", -1));
		assertEquals(1, newest.getIsRead());
		MessageContentActivity content = Robolectric.buildActivity(MessageContentActivity.class, open).setup().get();
		WebView web = content.findViewById(R.id.webview);
		// The WebView is filled through loadDataWithBaseURL, so the shadow's last call holds the
		// message body.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>内容12</p>"));
		assertTrue(waitFor(refreshed::get, 10000));

		// Clears the cached user info before the pause/resume cycle, so the count checked next
		// comes from a fresh load.
		UserManager.getInstance().setUserInfoResp(null);
		centreController.pause().resume();
		// One message was read, so the count falls from 12 to 11.
		assertTrue(waitFor(() -> "11".equals(unread(centre)), 10000));
	}

	// An account with no messages: the list stays empty and shows its empty view.
	@Test
	public void emptyMessageList() throws Exception {
		String mobile = UserSessionSupport.loginNewUser(server);
		// A new account starts with messages, so they are removed to get an empty list.
		server.clearMessages(mobile);
		MessageListAcitivty list = Robolectric.buildActivity(MessageListAcitivty.class).setup().get();
		// rly_container is the loading view. When it is GONE the load has finished, and the counts
		// below are final.
		View loading = list.findViewById(R.id.rly_container);
		assertTrue(waitFor(() -> loading.getVisibility() == View.GONE, 10000));
		ListView lv = list.findViewById(R.id.listView);
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.rl_empty).getVisibility());
	}
}
