/*
 * Drives the app's store screens under Robolectric against a local HTTP server that is started
 * once per class, and checks what those screens show and open. Each test reaches the store page
 * either by building MainActivity directly or through SplashActivity. It then switches tabs with
 * tab(), which polls until the wanted child fragment is resumed, and uses next() to take the
 * started-activity intent that it builds into the following screen. The state shared across tests
 * is the static server, which some tests stop and restart, together with the book_info rows and
 * book folders that forgetBooks clears before and after every test. List loads are awaited by
 * polling waitFor with timeouts.
 */
package com.nd.k12.app.pocketlearning.view.fragment;

import static com.up91.pocket.AppTestSupport.settle;
import static com.up91.pocket.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.k12.app.common.util.FileUtil;
import com.nd.k12.app.pocketlearning.Constant;
import com.nd.k12.app.pocketlearning.api.response.BookResp;
import com.nd.k12.app.pocketlearning.business.BookInfoBiz;
import com.nd.k12.app.pocketlearning.business.CommonBiz;
import com.nd.k12.app.pocketlearning.dao.ActiviryDAO;
import com.nd.k12.app.pocketlearning.enums.PocketErrorCode;
import com.nd.k12.app.pocketlearning.sqlite.PocketLearningSqliteHelper;
import com.nd.k12.app.pocketlearning.view.activity.ActyActivity;
import com.nd.k12.app.pocketlearning.view.activity.SplashActivity;
import com.nd.k12.app.pocketlearning.view.activity.main.BookListActivity;
import com.nd.k12.app.pocketlearning.view.activity.main.MainActivity;
import com.nd.k12.app.pocketlearning.view.activity.reader.BookDetailActivity;
import com.nd.k12.app.pocketlearning.view.adapter.CategoryExpandableAdapter;
import com.nd.k12.app.pocketlearning.widget.ListinPageViews;
import com.nd.pad.common.net.APIRequestException;
import com.up91.pocket.AppTestSupport;
import com.up91.pocket.R;
import com.up91.pocket.app.MyApp;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The store of the main screen (recommended books and banners, free books, the
 * category tree to a book list) and the book detail it opens, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApp.class)
public class StoreJobTest {

	/**
	 * Static, so one instance serves every test; a test that stops it must put a new one back in
	 * this field, because stopServer and later tests read it.
	 */
	private static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = AppTestSupport.startServer();
	}

	/** The stand-in on the port the settings name, waiting while another test run holds it. */
	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * No book stored before or after a test (every book opened goes into book_info; other tests of
	 * the process may have downloaded some).
	 */
	@Before
	@After
	public void forgetBooks() {
		// Only book_info rows with BOOK_ID from 100 to 199 are deleted, and only the folders of
		// ids 101 to 105; rows or folders outside those ranges survive from one test to the next.
		PocketLearningSqliteHelper.getHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.delete("book_info", "BOOK_ID between 100 and 199", null);
		for (int id = 101; id <= 105; id++) {
			FileUtil.delele(Constant.BOOK_PATH + "/" + id);
		}
	}

	/**
	 * Returns the first child fragment of parent that is an instance of type, or null while none
	 * is attached; tab polls this until the fragment appears and is resumed.
	 */
	private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
		for (Fragment f : parent.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		return null;
	}

	/**
	 * The store page of the main screen: opened through the launcher (splash, which stores the base
	 * data, to the main screen) or by the main screen's own intent.
	 */
	private static BookClassificationFragment store(boolean fromSplash) {
		// With fromSplash false, MainActivity is built from a plain intent. With it true,
		// SplashActivity runs first and the MainActivity intent it starts is used instead, so the
		// base data the splash stores is present.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		if (fromSplash) {
			Robolectric.buildActivity(SplashActivity.class).setup();
			it = next(MainActivity.class);
		}
		MainActivity m = Robolectric.buildActivity(MainActivity.class, it).setup().get();
		// toBookStoreActivity is called only after the main content fragment and its view pager
		// exist; the store fragment is then awaited until it is resumed.
		assertTrue("main", waitFor(() -> m.getMainContentFragment() != null
				&& m.getMainContentFragment().getViewPager() != null, 10000));
		m.toBookStoreActivity();
		assertTrue("store", waitFor(() -> m.getMainContentFragment().getBookStoreMainFragment() != null
				&& m.getMainContentFragment().getBookStoreMainFragment().isResumed(), 10000));
		return m.getMainContentFragment().getBookStoreMainFragment();
	}

	private static <T extends Fragment> T tab(BookClassificationFragment s, int tabId, Class<T> type) {
		// The tab view is clicked in the store page's own layout; the child fragment is looked up
		// again after the wait instead of being kept from inside it.
		s.getView().findViewById(tabId).performClick();
		assertTrue(type.getSimpleName(), waitFor(() -> child(s, type) != null && child(s, type).isResumed(), 10000));
		return child(s, type);
	}

	private static List<String> names(List<BookResp> books) {
		List<String> names = new ArrayList<String>();
		for (BookResp b : books) {
			names.add(b.getName());
		}
		return names;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The next screen of type started, passing over others started meanwhile (the update dialog). */
	private static Intent next(Class<? extends Activity> type) {
		// Every queued intent whose component is not type is popped and dropped, so those intents
		// are lost to any later call; polling stops once a matching intent sits at the head.
		assertTrue(type.getSimpleName(), waitFor(() -> {
			Intent it = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			while (it != null && !type.getName().equals(it.getComponent().getClassName())) {
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				it = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			}
			return it != null;
		}, 10000));
		// This consumes the matching intent, so a later next() only sees screens started after it.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The row of a book list as the list shows it, clicked; the next screen is the detail. */
	private static BookDetailActivity openDetail(ListView list, int position) {
		// The adapter is a HeaderViewListAdapter, so the data position is shifted by the header
		// count: with one header, book 0 is adapter index 1. The row is built fresh with getView,
		// and the click goes to its ly_content child.
		View row = list.getAdapter().getView(position + ((HeaderViewListAdapter) list.getAdapter()).getHeadersCount(), null, list);
		row.findViewById(R.id.ly_content).performClick();
		// The click only queues an intent, so the detail activity is built here from that intent.
		return Robolectric.buildActivity(BookDetailActivity.class, next(BookDetailActivity.class)).setup().get();
	}

	private static BookListFragment bookList(Intent it) {
		BookListActivity a = Robolectric.buildActivity(BookListActivity.class, it).setup().get();
		BookListFragment f = (BookListFragment) a.getSupportFragmentManager().findFragmentById(R.id.simple_fragment);
		assertNotNull(f);
		return f;
	}

	private static Intent bookListIntent(int subjectId, int typeId) {
		// The title extra "t" is never checked by any test in this class.
		return new Intent(RuntimeEnvironment.getApplication(), BookListActivity.class)
				.putExtra(BookListFragment.SUBJECTID_KEY, subjectId).putExtra(BookListFragment.TYPEID_KEY, typeId)
				.putExtra(BookListActivity.TITLE_KEY, "t");
	}

	// The recommended books, the banners kept in the Activity table, and a banner tap opening
	// ActyActivity with that activity's content.
	@Test
	public void recommendedAndBanners() {
		BookClassificationFragment s = store(false);
		RecommendFragment r = tab(s, R.id.tv_tab_1, RecommendFragment.class);
		// Waits until the adapter exists and the loader holds three books; the assertion on the
		// next line fixes their order as well as their names.
		assertTrue("books", waitFor(() -> r.adapter != null && r.lvPageLoader.data.size() == 3, 10000));
		assertEquals("[高一数学必修一同步练习, 高中物理力学专题突破, 高中古诗文背诵默写]", names(r.lvPageLoader.data).toString());
		// The banner count is polled from the Activity table through ActiviryDAO, separately from
		// the book list.
		assertTrue("banners kept", waitFor(() -> ActiviryDAO.getInstancee(RuntimeEnvironment.getApplication()).getList().size() == 2, 10000));

		HeaderViewListAdapter adapter = (HeaderViewListAdapter) r.listView.getAdapter();
		ListinPageViews pager = null;
		// The carousel sits in one of the list's header views: each header is built with getView
		// and searched for image_slide_page until one is found.
		for (int i = 0; i < adapter.getHeadersCount() && pager == null; i++) {
			pager = (ListinPageViews) adapter.getView(i, null, r.listView).findViewById(R.id.image_slide_page);
		}
		assertNotNull("carousel", pager);
		assertEquals(2, pager.getAdapter().getCount());
		// The pager is measured and laid out at 480 by 160 before getChildAt(0) is clicked, so
		// that its first page view is in place.
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 160);
		pager.getChildAt(0).performClick();
		ActyActivity a = Robolectric.buildActivity(ActyActivity.class, next(ActyActivity.class)).setup().get();
		assertEquals("新学期金币大放送", a.aEn.getTitle());
		// Reads the HTML from the WebView shadow's last loadDataWithBaseURL call, which is the
		// content the activity handed to the view.
		String html = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("新注册用户即得100金币"));
	}

	// The free books.
	@Test
	public void freeBooks() {
		FreeFragment f = tab(store(false), R.id.tv_tab_2, FreeFragment.class);
		assertTrue("books", waitFor(() -> f.adapter != null && f.lvPageLoader.data.size() == 2, 10000));
		// Gives pending work a second to run, so the order is checked after any further loading,
		// not just at the first moment the list reached two books.
		settle(1000);
		assertEquals("[高一数学必修一同步练习, 高中古诗文背诵默写]", names(f.lvPageLoader.data).toString());
	}

	// A full first page of free books, then a page the server answers without a list: the
	// list ends there and keeps its rows.
	@Test
	public void freeBooksEndOnPageWithoutList() throws Exception {
		server.addBooks(10, 6, 2);
		// The first page's body is fetched from the server's own list for subject 6, property 2,
		// page 1, size 10, so the free list's first page holds ten books.
		String firstPage = server.baseUrl() + "v0.2/subjects/6/propertys/2/books?p_page=1&p_size=10";
		// Replaces the free_books answer: any query containing "p_page=1&" gets that page, and
		// every other page gets "{}", a JSON object with no list, which is expected to end the
		// list.
		server.mount("/v0.2/free_books", x -> {
			byte[] body = "{}".getBytes("UTF-8");
			if (x.getRequestURI().getQuery().contains("p_page=1&")) {
				try (InputStream in = new URL(firstPage).openStream()) {
					body = in.readAllBytes();
				}
			}
			x.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		try {
			FreeFragment f = tab(store(false), R.id.tv_tab_2, FreeFragment.class);
			assertTrue("page 1", waitFor(() -> f.adapter != null && f.lvPageLoader.data.size() == 10, 10000));
			// Building the view of row 9, the last row of the full first page, is what asks for
			// page 2; loadEnd then shows the list stopped, with its ten rows kept.
			f.adapter.getView(9, null, f.listView);
			assertTrue("ended", waitFor(() -> f.loadEnd, 10000));
			assertEquals(10, f.lvPageLoader.data.size());
			assertEquals(10, f.adapter.getCount());
		} finally {
			// Restarted in finally, whether or not the assertions pass, so later tests get a
			// server from startServer instead of the one whose free_books handler this test
			// replaced.
			server.stop();
			server = AppTestSupport.startServer();
		}
	}

	// The category tree from the base data the start stored; a subject's property opens
	// its book list, and a book of the list opens its detail.
	@Test
	public void categoryToBookListToDetail() {
		// Goes through the splash because the category tree comes from the base data the splash
		// stores.
		BookStoreCategoryFragment c = tab(store(true), R.id.tv_tab_3, BookStoreCategoryFragment.class);
		ExpandableListView tree = (ExpandableListView) c.getView().findViewById(R.id.exlv_list);
		assertTrue("tree", waitFor(() -> tree.getExpandableListAdapter() != null, 10000));
		CategoryExpandableAdapter adapter = (CategoryExpandableAdapter) tree.getExpandableListAdapter();
		// Stays -1 if no group is named 数学, which the assertion below catches; if several groups
		// match, the last one wins.
		int math = -1;
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			if ("数学".equals(adapter.getGroup(i).getSubject().getName())) {
				math = i;
			}
		}
		assertTrue("数学", math >= 0);
		View group = adapter.getGroupView(math, false, null, tree);
		assertEquals("数学", text(group, R.id.txt_subject));
		group.findViewById(R.id.rly_group).performClick();
		assertTrue(tree.isGroupExpanded(math));
		// Child 0 of the math group; its ly_content holds rows of cells, and the first cell of the
		// first row is expected to be 同步练习.
		ViewGroup cells = (ViewGroup) adapter.getChildView(math, 0, true, null, tree).findViewById(R.id.ly_content);
		View sync = ((ViewGroup) cells.getChildAt(0)).getChildAt(0);
		assertEquals("同步练习", text(sync, R.id.txt_name));
		sync.performClick();

		BookListFragment f = bookList(next(BookListActivity.class));
		assertTrue("books", waitFor(() -> f.adapter != null, 10000));
		assertEquals("[高一数学必修一同步练习]", names(f.lvPageLoader.data).toString());

		BookDetailActivity d = openDetail(f.listView, 0);
		assertEquals("高一数学必修一同步练习", text(d.getWindow().getDecorView(), R.id.book_name));
		assertTrue(text(d.getWindow().getDecorView(), R.id.author).startsWith("林晓东"));
		assertEquals("0", text(d.getWindow().getDecorView(), R.id.prices));
		assertTrue(text(d.getWindow().getDecorView(), R.id.profile).startsWith("紧扣人教A版必修一"));
		String size = text(d.getWindow().getDecorView(), R.id.down_btn);
		// The download label must be "下载(N.00KB)", where N is a positive integer with no leading
		// zero: "下载(12.00KB)" matches, while "下载(0.50KB)" does not.
		assertTrue(size, size.matches("下载\\([1-9][0-9]*\\.00KB\\)"));
		ImageView cover = (ImageView) d.findViewById(R.id.book_cover);
		// The cover loads asynchronously; it counts as loaded once the drawable is a
		// BitmapDrawable whose bitmap is 120 pixels wide.
		assertTrue("cover", waitFor(() -> cover.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 120, 10000));
	}

	// A downloaded book, kept in book_info, is read locally; only its price and download
	// count come from the server.
	@Test
	public void downloadedBookReadLocally() throws Exception {
		// The server's record is renamed, given a local icon folder (which is created) and stored
		// through BookInfoBiz.addBook. The shown name therefore tells the local copy apart from
		// the server's, while price 45 still comes from the server; forgetBooks removes both the
		// row and the folder.
		BookResp local = CommonBiz.getBookInfo("102");
		local.setName("本地的力学专题");
		local.setLocalIconUrl(Constant.BOOK_PATH + "/102");
		new File(local.getLocalIconUrl()).mkdirs();
		BookInfoBiz.addBook(RuntimeEnvironment.getApplication(), local);
		BookListFragment f = bookList(bookListIntent(4, 2));
		assertTrue("books", waitFor(() -> f.adapter != null, 10000));
		assertEquals("已下载", text(f.adapter.getView(0, null, f.listView), R.id.txt_gold));
		BookDetailActivity d = openDetail(f.listView, 0);
		View root = d.getWindow().getDecorView();
		assertEquals("本地的力学专题", text(root, R.id.book_name));
		assertEquals("45", text(root, R.id.prices_x));
		assertEquals("进入阅读", text(root, R.id.free_btn));
		assertEquals(View.GONE, d.findViewById(R.id.down_btn_wrap).getVisibility());
	}

	// An empty page shows the list's "nothing" panel; a first page failed for want of the server
	// its error panel and the app's network error, and a tap on that panel loads again.
	@Test
	public void emptyPageAndFailedRequest() throws Exception {
		// The list for subject 7, property 3 holds no books on the server, so the nothing panel is
		// expected.
		BookListFragment empty = bookList(bookListIntent(7, 3));
		View nothing = empty.getView().findViewById(R.id.ly_nothing);
		assertTrue("nothing", waitFor(() -> nothing.getVisibility() == View.VISIBLE, 10000));
		assertEquals("暂无数据", text(empty.getView(), R.id.txt_nothing));

		// With the server stopped, the next list request fails; the server is restarted in finally
		// even if an assertion throws, and failed is used only once it is back.
		server.stop();
		BookListFragment failed;
		try {
			failed = bookList(bookListIntent(2, 1));
			View error = failed.getView().findViewById(R.id.ly_error);
			assertTrue("error", waitFor(() -> error.getVisibility() == View.VISIBLE, 20000));
			assertEquals(PocketErrorCode.INTERNET_NOT_AVAILABLE_HTML_TOKEN_CODE.message, ShadowToast.getTextOfLatestToast());
			try {
				// A direct call shows that the same failure reaches callers as an
				// APIRequestException carrying that error code's httpCode.
				CommonBiz.getBookList("2", "1", 0, 15);
				fail("no error");
			} catch (APIRequestException e) {
				assertEquals(PocketErrorCode.INTERNET_NOT_AVAILABLE_HTML_TOKEN_CODE.httpCode, e.getCode());
			}
		} finally {
			server = AppTestSupport.startServer();
		}
		// A tap on the error panel loads again against the restarted server, where the list for
		// subject 2, property 1 has one book.
		failed.getView().findViewById(R.id.ly_error).performClick();
		assertTrue("reloaded", waitFor(() -> failed.adapter != null && failed.lvPageLoader.data.size() == 1, 10000));
	}

	// Reaching the last row of a full page loads the next page.
	@Test
	public void nextPage() {
		server.addBooks(20, 6, 2);
		BookListFragment f = bookList(bookListIntent(6, 2));
		// Pages hold 15 rows, so 20 books give a full first page; building view 14, the last row,
		// asks for page 2, which brings the data to 20.
		assertTrue("page 1", waitFor(() -> f.adapter != null && f.lvPageLoader.data.size() == 15, 10000));
		f.adapter.getView(14, null, f.listView);
		assertTrue("page 2", waitFor(() -> f.lvPageLoader.data.size() == 20, 10000));
		// After two loaded pages, page reads 3, so it holds the number of the next page to
		// request.
		assertEquals(3, f.lvPageLoader.page);
	}
}
