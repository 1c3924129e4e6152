package com.up91.pocket.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.up91.pocket.AppTestSupport;
import com.up91.pocket.R;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.biz.AuthBiz;
import com.up91.pocket.common.JsonClient;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The feedback list (paged, loading more at the end) and writing one, About, Contribution and
 * Share's chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAboutShareJobTest {

	/**
	 * Per-test instance: started in setUp and stopped in tearDown around every test.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start(StandInServer.DEFAULT_PORT);
		// The screens below read MyApp's current user, so the login must succeed before any
		// activity is built.
		MyApp.getInstance().setUser(new AuthBiz(MyApp.getInstance()).login("student@pocket.example", "123456"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void submit(String content) throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		// Posts as user 1001 straight to suggest/submit, skipping the form, to seed the list; the
		// reply is ignored.
		p.put("userid", "1001");
		p.put("content", content);
		JsonClient.getJsonResultDoPost("suggest/submit", p);
	}

	@Test
	public void adviceListLoadsTheNextPageAtTheEnd() throws Exception {
		// Twelve entries are two more than one page of 10, so the second page adds exactly two
		// rows: 11 rows before, 13 after.
		for (int i = 1; i <= 12; i++) {
			submit("意见" + i);
		}
		AdviceActivity screen = Robolectric.buildActivity(AdviceActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.advice_lv_content);
		// the header row plus the first page of 10
		assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getCount() == 11, 10000));

		// Selecting the last row and laying the list out 4000 pixels tall brings the last row on
		// screen, the state that scrolling to the end would leave.
		list.setSelection(list.getCount() - 1);
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		// No real scroll happens under the test, so the listener the screen registered is read
		// from AbsListView's private field and called with SCROLL_STATE_IDLE by hand.
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(AppTestSupport.waitFor(() -> list.getCount() == 13, 10000));
	}

	@Test
	public void noAdviceYetOpensTheFormWhichRefusesEmptyTextThenPosts() throws Exception {
		AdviceActivity list = Robolectric.buildActivity(AdviceActivity.class).setup().get();
		// With no feedback on the server, the list screen finishes itself and opens the form; the
		// wait covers the list request completing.
		assertTrue(AppTestSupport.waitFor(() -> list.isFinishing(), 10000));
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(InputSuggestActivity.class.getName(), next.getComponent().getClassName());

		InputSuggestActivity form = Robolectric.buildActivity(InputSuggestActivity.class, next).setup().get();
		form.findViewById(R.id.advice_submit_btn).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		// Empty text is refused before any request: only a toast, and no screen is started.
		assertEquals(null, shadowOf(form).getNextStartedActivity());

		((EditText) form.findViewById(R.id.input_advice_edt)).setText("希望增加错题本");
		form.findViewById(R.id.advice_submit_btn).performClick();
		assertTrue(AppTestSupport.waitFor(() -> form.isFinishing(), 10000));
		Intent back = shadowOf(form).getNextStartedActivity();
		assertEquals(AdviceActivity.class.getName(), back.getComponent().getClassName());
		// After posting, the form returns to AdviceActivity with this flag set instead of just
		// finishing.
		assertTrue(back.getBooleanExtra("isFromInputSuggestActivity", false));
		assertTrue(JsonClient.getJsonResultDoPost("suggest/getsuggestlist", params()).contains("希望增加错题本"));
	}

	/**
	 * Request parameters for page 1, ten per page, of user 1001's feedback.
	 */
	private static HashMap<String, String> params() {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("userid", "1001");
		p.put("pageno", "1");
		p.put("pagesize", "10");
		return p;
	}

	@Test
	public void aboutContributionAndShare() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		ListView rows = (ListView) about.findViewById(R.id.about_lv_content);
		// The adapter count must be half the about array's length, so the array holds two strings
		// per row; 6 strings would give 3 rows.
		assertEquals(about.getResources().getStringArray(R.array.about).length / 2, rows.getAdapter().getCount());
		TextView subtitle = (TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.about_tv_subtitle);
		// getView with no view to recycle builds row 1 fresh, and its subtitle carries the version
		// text.
		assertTrue(subtitle.getText().toString().startsWith("For android v"));

		ContributionActivity contribution = Robolectric.buildActivity(ContributionActivity.class).setup().get();
		assertEquals("贡献榜", ((TextView) contribution.findViewById(R.id.header_title_tv)).getText().toString());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("content", "来学习吧");
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		// The chooser start is read from the application's shadow; the actual SEND intent travels
		// inside it as EXTRA_INTENT.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("来学习吧", send.getStringExtra(Intent.EXTRA_TEXT));
		// ShareActivity only hands off to the chooser and finishes itself.
		assertTrue(share.isFinishing());
	}
}
