package com.nd.k12.app.pocketlearning.view.activity.reader;

import static com.up91.pocket.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.k12.app.common.util.PreferenceUtil;
import com.nd.k12.app.pocketlearning.Constant;
import com.nd.k12.app.pocketlearning.UserSessionSupport;
import com.nd.k12.app.pocketlearning.api.response.BookMark;
import com.nd.k12.app.pocketlearning.api.response.BookResp;
import com.nd.k12.app.pocketlearning.business.CollectBiz;
import com.nd.k12.app.pocketlearning.business.CommonBiz;
import com.nd.k12.app.pocketlearning.business.UserBiz;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.nd.k12.app.pocketlearning.dao.BookmarkDAO;
import com.nd.k12.app.pocketlearning.dao.OnlineQuestionCacheDAO;
import com.nd.k12.app.pocketlearning.download.DownLoadBean;
import com.nd.k12.app.pocketlearning.download.DownloadDaoImpl;
import com.nd.k12.app.pocketlearning.download.ReleaseBook;
import com.nd.k12.app.pocketlearning.widget.MDialog;
import com.nd.k12.app.pocketlearning.widget.MPicDialog;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.up91.pocket.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import standin.StandInServer;

/**
 * Reading a book from the catalogue, online and offline, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobTest {

	private static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once for all tests on the fixed default port, so a second server on that port in
		// the same process would clash.
		server = StandInServer.start(StandInServer.DEFAULT_PORT);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void loggedOut() {
		// Both the app's user store and the account client are cleared, so a login made by an
		// earlier test cannot carry over.
		UserManager.getInstance().clear();
		UCManager.getInstance().clearLoginState();
	}

	/** Logs the seed account in the way LoginActivity does. */
	private static void logIn() throws AccountException {
		// The seed account is a fixed mobile and password; the gold asserted in viewAnalysis
		// depends on this account's balance.
		UserSessionSupport.logIn("13800138000", "123456");
	}

	/** BookDetail's read button, as the store opens it, to the catalogue screen it starts. */
	private static CatalogActivity openCatalogFromDetail(String bookId) throws Exception {
		// The check makes sure the detail opened the catalogue and not the reader, which it starts
		// directly once a bookmark exists (see progressAndBookmark).
		Intent next = readFromDetail(CommonBiz.getBookInfo(bookId));
		assertEquals(CatalogActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(CatalogActivity.class, next).setup().get();
	}

	/** Taps BookDetail's read button; returns the screen it starts. */
	private static Intent readFromDetail(BookResp book) {
		// The intent carries only the book extra; getNextStartedActivity then takes the started
		// intent off the queue.
		Intent detail = new Intent().putExtra(BookDetailActivity.KEY_BOOK, book);
		BookDetailActivity d = Robolectric.buildActivity(BookDetailActivity.class, detail).setup().get();
		d.findViewById(R.id.free_btn).performClick();
		return shadowOf(d).getNextStartedActivity();
	}

	private static ReaderActivity openReader(Intent it) {
		assertEquals(ReaderActivity.class.getName(), it.getComponent().getClassName());
		ReaderActivity r = Robolectric.buildActivity(ReaderActivity.class, it).setup().get();
		// A positive serial is the sign that the first page has loaded.
		assertTrue("first page", waitFor(() -> r.serial > 0, 10000));
		return r;
	}

	/** Waits for the catalogue row named name and taps it. */
	private static void tapRow(CatalogActivity a, String name) {
		assertTrue("row " + name, waitFor(() -> row(a, name) != null, 10000));
		row(a, name).performClick();
	}

	private static View row(CatalogActivity a, String name) {
		LinearLayout list = (LinearLayout) a.findViewById(R.id.catalog_list);
		// Returning null while the list is not inflated yet lets tapRow keep waiting instead of
		// throwing.
		if (list == null) {
			return null;
		}
		for (int i = 0; i < list.getChildCount(); i++) {
			View item = list.getChildAt(i).findViewById(R.id.catalog_item);
			TextView t = (TextView) item.findViewById(R.id.catalog_item_text);
			// The match is on the exact row text, and the first row that matches wins.
			if (name.equals(t.getText().toString())) {
				return item;
			}
		}
		return null;
	}

	private static ReaderActivity openReader(android.app.Activity a) {
		// Peeking leaves the intent queued, so the following getNextStartedActivity still consumes
		// it.
		assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
		return openReader(shadowOf(a).getNextStartedActivity());
	}

	/** The page on screen: the flipper's displayed child, shown and laid out with a size. */
	private static View page(ReaderActivity r) {
		// The current view is read once, and the wait (two seconds) then checks that same view for
		// being shown with a non-zero size.
		View page = r.getDomain().flipper.getCurrentView();
		assertTrue("page shown", waitFor(() -> page.isShown() && page.getWidth() > 0 && page.getHeight() > 0, 2000));
		return page;
	}

	private static String pageText(ReaderActivity r, int id) {
		return ((TextView) page(r).findViewById(id)).getText().toString();
	}

	/** Moves one page and waits until serial is expected. */
	private static void move(ReaderActivity r, boolean next, int expected) {
		// Next flings right and previous flings left.
		if (next) {
			r.flingRight();
		} else {
			r.flingLeft();
		}
		assertTrue("serial " + expected, waitFor(() -> r.serial == expected, 10000));
	}

	// The catalogue from the server; pages next and previous across catalogue items, stopping
	// at the first and the last; a jump to an index.
	@Test
	public void readOnline() throws Exception {
		// Two taps are needed: the first row is a chapter that reveals the second, and the second
		// starts the reader.
		CatalogActivity c = openCatalogFromDetail("104");
		tapRow(c, "必修一");
		tapRow(c, "《沁园春·长沙》");
		ReaderActivity r = openReader(c);
		assertEquals(1, r.serial);
		assertTrue(pageText(r, R.id.problem_asubject), pageText(r, R.id.problem_asubject).contains("沁园春"));

		// On serial 1 a fling back shows the first-page toast and leaves serial unchanged.
		r.flingLeft();
		assertTrue(waitFor(() -> "已经是第一页了".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(1, r.serial);
		// Serials 2 to 5 follow, and the next fling gives the last-page toast, so this sequence
		// has exactly five pages.
		for (int s = 2; s <= 5; s++) {
			move(r, true, s);
		}
		r.flingRight();
		assertTrue(waitFor(() -> "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(5, r.serial);
		move(r, false, 4);
		move(r, false, 3);

		// The popup shows position/total, here 3/5 after stepping back from 5 twice.
		r.getDomain().backorpre.performClick();
		View panel = shadowOf(r.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("3/5", ((TextView) panel.findViewById(R.id.tool_total)).getText().toString());
		SeekBar seek = (SeekBar) panel.findViewById(R.id.tool_seek_question);
		seek.setProgress(1);
		// setProgress alone does not call onStopTrackingTouch, so the listener is called by hand
		// to make the jump happen.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		assertTrue(waitFor(() -> pageText(r, R.id.problem_asubject).contains("劝学"), 10000));
		// Next from the jumped page gives serial 3, so progress 1 landed on serial 2: the seek bar
		// counts from zero.
		move(r, true, 3);
		assertTrue(pageText(r, R.id.problem_asubject).contains("师说"));
	}

	// A downloaded book: the catalogue from its .clg files, the pages from its .tit files, an
	// image from the book's images folder that opens enlarged when tapped, progress from
	// CATALOGUE.
	@Test
	public void readOffline() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The zip is fetched to BOOK_PATH/101.zip.tmp, the name and place the unzipper reads from.
		File zip = new File(Constant.BOOK_PATH, "101.zip.tmp");
		zip.getParentFile().mkdirs();
		try (InputStream in = new URL(server.baseUrl() + "files/books/101.zip").openStream();
				FileOutputStream out = new FileOutputStream(zip)) {
			in.transferTo(out);
		}
		DownLoadBean item = new DownLoadBean();
		item.setId(101);
		item.setBookid(101);
		item.setLocalPath(Constant.BOOK_PATH);
		// State 3 marks the download as finished, so unzipBook releases it straight away.
		item.setDownloadState(3);
		ReleaseBook.getInstance(new DownloadDaoImpl(app, DownLoadBean.class)).unzipBook(app, item);
		// The KEY preference reaching 1 is taken as the sign that the release is done.
		assertTrue("released", waitFor(() -> PreferenceUtil.getInteger(app, "KEY", 0) == 1, 10000));

		BookResp book = CommonBiz.getBookInfo("101");
		// With the local path set, the read button starts the catalogue offline, with ONLINE false
		// as checked next.
		book.setLocalIconUrl(Constant.BOOK_PATH + "/101");
		Intent next = readFromDetail(book);
		assertEquals(false, next.getBooleanExtra("ONLINE", true));
		CatalogActivity c = Robolectric.buildActivity(CatalogActivity.class, next).setup().get();
		// This book has three levels: chapter, section, then the item that starts the reader.
		tapRow(c, "第一章 集合与函数概念");
		tapRow(c, "1.1 集合");
		tapRow(c, "集合中元素的特性");
		ReaderActivity r = openReader(c);
		assertTrue(pageText(r, R.id.problem_question), pageText(r, R.id.problem_question).contains("能构成集合"));
		move(r, true, 2);
		move(r, true, 3);

		Spanned q = (Spanned) ((TextView) page(r).findViewById(R.id.problem_question)).getText();
		ImageSpan[] images = q.getSpans(0, q.length(), ImageSpan.class);
		assertEquals(1, images.length);
		float density = app.getResources().getDisplayMetrics().density;
		// The image is scaled to 160 dp; with density 1.5 that is 240 px wide.
		assertEquals((int) (160 * density), images[0].getDrawable().getBounds().width());
		TextView question = (TextView) page(r).findViewById(R.id.problem_question);
		// The clickable span is looked up over the image span's own range, so the tap tested is
		// the one on the image.
		ClickableSpan[] taps = q.getSpans(q.getSpanStart(images[0]), q.getSpanEnd(images[0]), ClickableSpan.class);
		assertEquals(1, taps.length);
		taps[0].onClick(question);
		assertTrue("picture", waitFor(() -> ShadowDialog.getLatestDialog() instanceof MPicDialog
				&& ShadowDialog.getLatestDialog().isShowing(), 10000));
		// "-1" is the user id that bookmarks are stored under while logged out; progress is 3/7
		// after reaching serial 3.
		BookMark mark = BookmarkDAO.getInstancee(app).getLastBookMark("-1", "101");
		assertEquals("101/1011/10111/101003", mark.getPath());
		assertEquals(3f / 7f, mark.getProgress(), 0.001f);
	}

	// A free analysis opens at once; a paid one answers BOOK_CONTEXT_NOT_BOUGHT, offers the buy
	// dialog, and shows once bought.
	@Test
	public void viewAnalysis() throws Exception {
		logIn();
		CatalogActivity c = openCatalogFromDetail("102");
		tapRow(c, "第一讲 运动的描述");
		tapRow(c, "质点与参考系");
		ReaderActivity r = openReader(c);
		// Serial 1's analysis is free: show reveals the answer at once.
		assertEquals(View.GONE, page(r).findViewById(R.id.problem_answer).getVisibility());
		page(r).findViewById(R.id.problem_show).performClick();
		assertEquals(View.VISIBLE, page(r).findViewById(R.id.problem_answer).getVisibility());

		move(r, true, 2);
		move(r, true, 3);
		assertEquals(View.GONE, page(r).findViewById(R.id.problem_answer).getVisibility());
		page(r).findViewById(R.id.problem_show).performClick();
		// Serial 3 is paid: show brings up the buy dialog and the answer stays hidden until ok is
		// tapped.
		assertTrue("buy dialog", waitFor(() -> ShadowDialog.getLatestDialog() instanceof MDialog
				&& ShadowDialog.getLatestDialog().isShowing(), 10000));
		assertEquals(View.GONE, page(r).findViewById(R.id.problem_answer).getVisibility());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue("bought", waitFor(() -> page(r).findViewById(R.id.problem_answer).getVisibility() == View.VISIBLE, 10000));
		// 195 is the seed account's gold once the purchase has gone through.
		assertEquals(195, (int) UserBiz.getUserInfo(r).getGold());
	}

	// Reading records the progress (ONLINE_CATALOGUE) and the bookmark of the logged-in user and
	// reports the read time; BookDetail and the catalogue resume from the bookmark.
	@Test
	public void progressAndBookmark() throws Exception {
		logIn();
		Context app = RuntimeEnvironment.getApplication();
		CatalogActivity c = openCatalogFromDetail("105");
		tapRow(c, "化学反应与能量");
		tapRow(c, "放热反应的判断");
		ReaderActivity r = openReader(c);
		// Waiting just over a second lets the reported read duration reach at least 1, which is
		// awaited below.
		Thread.sleep(1100);
		move(r, true, 2);
		String uid = UserManager.getInstance().getUserId(app);
		// A real user id must differ from "-1", so the bookmark checked next belongs to the
		// logged-in account.
		assertTrue(uid, !"-1".equals(uid));
		BookMark mark = BookmarkDAO.getInstancee(app).getLastBookMark(uid, "105");
		// At serial 2 the bookmark path ends in 105002, two items have been read, and progress is
		// 2/3.
		assertEquals("105/1051/105002", mark.getPath());
		assertEquals(2, OnlineQuestionCacheDAO.getInstancee(app).getReadCount("105"));
		assertEquals(2f / 3f, mark.getProgress(), 0.001f);
		assertTrue("read time", waitFor(() -> readDuration(app) >= 1, 10000));

		// With a bookmark stored, read goes straight to the reader, which resumes at serial 2.
		ReaderActivity resumed = openReader(readFromDetail(CommonBiz.getBookInfo("105")));
		assertEquals(2, resumed.serial);
		CatalogActivity again = Robolectric.buildActivity(CatalogActivity.class,
				new Intent().putExtra("BOOK_ID", "105").putExtra("ONLINE", true)).setup().get();
		// Seeing the row appear without any tap shows that the catalogue opened at the bookmark's
		// chapter.
		assertTrue("catalogue opened at the bookmark", waitFor(() -> row(again, "盖斯定律") != null, 10000));
	}

	// The catalogue tab comes back after the favourites tab when the last bookmark moved to another
	// chapter meanwhile; it is rebuilt and opened at the new chapter.
	@Test
	public void catalogueAfterBookmarkChangedChapter() throws Exception {
		BookmarkDAO marks = BookmarkDAO.getInstancee(RuntimeEnvironment.getApplication());
		// The bookmark is written before the catalogue is built, placing it in chapter 1051 at
		// item 105001.
		marks.insertOrUpdate("105", "0.3", "105001", "105/1051/105001");
		CatalogActivity c = Robolectric.buildActivity(CatalogActivity.class,
				new Intent().putExtra("BOOK_ID", "105").putExtra("ONLINE", true)).setup().get();
		assertTrue("opened at the bookmark", waitFor(() -> row(c, "放热反应的判断") != null, 10000));
		// The selected tab view is kept so the wait below can tell when the favourites tab has
		// taken its place.
		View catalogue = c.getSelected();
		c.findViewById(R.id.catalog_favorite).performClick();
		// Logged out, favourites may show either the empty panel or the error panel, and both are
		// accepted.
		assertTrue("favourites shown", waitFor(() -> c.getSelected() != catalogue
				&& (c.findViewById(R.id.ly_nothing).isShown() || c.findViewById(R.id.ly_error).isShown()), 10000));

		// The bookmark moves to chapter 1052 while favourites is showing; going back to the
		// catalogue must rebuild it at that chapter, and the first chapter's title must remain
		// listed.
		marks.insertOrUpdate("105", "0.6", "105003", "105/1052/105003");
		c.findViewById(R.id.catalog_catalog).performClick();
		assertTrue("rows again", waitFor(() -> row(c, "速率的计算") != null, 10000));
		assertTrue(row(c, "化学反应与能量") != null);
	}

	// A catalogue the server cannot give shows the error panel with its retry.
	@Test
	public void catalogueRequestFails() throws Exception {
		// Book id 999 is one the server cannot give a catalogue for.
		CatalogActivity c = Robolectric.buildActivity(CatalogActivity.class,
				new Intent().putExtra("BOOK_ID", "999").putExtra("ONLINE", true)).setup().get();
		assertTrue("error shown", waitFor(() -> c.findViewById(R.id.ly_error).isShown(), 10000));
		assertEquals("获取目录失败，请稍后重试！", ((TextView) c.findViewById(R.id.txt_error)).getText().toString());
	}

	private static int readDuration(Context app) {
		try {
			return UserBiz.getUserInfo(app).getReadDuration();
		} catch (Exception e) {
			// Any failure gives -1, so the caller's wait keeps trying instead of aborting.
			return -1;
		}
	}

	// A favourite is added and removed on the server and in COLLECT_INFO; the catalogue's
	// favourites tab merges the server's list and opens the reader at a favourite.
	@Test
	public void favourites() throws Exception {
		logIn();
		Context app = RuntimeEnvironment.getApplication();
		CatalogActivity c = openCatalogFromDetail("103");
		tapRow(c, "Unit 1 Campus Life");
		tapRow(c, "Main idea");
		ReaderActivity r = openReader(c);
		// The bookmark button's tag is 1 once the item is a favourite and 0 once removed; both the
		// local store and the server list are checked each way.
		r.getDomain().bookmark.performClick();
		assertTrue(waitFor(() -> Integer.valueOf(1).equals(r.getDomain().bookmark.getTag()), 10000));
		assertTrue(CollectBiz.exist(app, "103", "103001"));
		assertEquals(1, UserBiz.getCollection("103", app).size());
		r.getDomain().bookmark.performClick();
		assertTrue(waitFor(() -> Integer.valueOf(0).equals(r.getDomain().bookmark.getTag()), 10000));
		assertTrue(!CollectBiz.exist(app, "103", "103001"));
		assertEquals(0, UserBiz.getCollection("103", app).size());

		// This favourite is added on the server only, so finding it locally afterwards shows the
		// favourites tab merged it.
		UserBiz.addCollection("103", "103002", app);
		String label = UserBiz.getCollection("103", app).get(0).getContextName();
		c.findViewById(R.id.catalog_favorite).performClick();
		tapRow(c, label);
		ReaderActivity fav = openReader(c);
		// The favourite is item 103002, which the reader opens at serial 2.
		assertEquals(2, fav.serial);
		assertTrue(CollectBiz.exist(app, "103", "103002"));
	}

	// Font size and type from FontWindow and brightness from LightWindow are kept in prefs and
	// applied when the reader opens again.
	@Test
	public void readerSettings() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		CatalogActivity c = openCatalogFromDetail("102");
		tapRow(c, "第一讲 运动的描述");
		tapRow(c, "质点与参考系");
		assertTrue(waitFor(() -> shadowOf(c).peekNextStartedActivity() != null, 10000));
		// Peeking keeps the intent for openReader(c) to consume, while this reference is reused to
		// open the reader again.
		Intent reader = shadowOf(c).peekNextStartedActivity();
		ReaderActivity r = openReader(c);

		r.getDomain().font.performClick();
		View font = shadowOf(r.getApplication()).getLatestPopupWindow().getContentView();
		font.findViewById(R.id.too_font_bigger).performClick();
		font.findViewById(R.id.too_font_bigger).performClick();
		font.findViewById(R.id.too_font2).performClick();
		r.getDomain().light.performClick();
		SeekBar seek = (SeekBar) shadowOf(r.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tool_seek);
		seek.setProgress(100);
		// As in readOnline, the listener is called by hand so the brightness is applied and saved.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		com.up91.pocket.AppTestSupport.settle(200);
		r.finish();
		// Setting the system brightness to 30 after closing makes the later reading of 120 show
		// that the reader applied the saved value again.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 30);

		ReaderActivity again = openReader(reader);
		assertEquals(20, again.font_size);
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, app.getResources().getDisplayMetrics());
		// The text size is compared in pixels: 20 sp converted with the display metrics.
		assertEquals(px, ((TextView) page(again).findViewById(R.id.problem_question)).getTextSize(), 0.01f);
		assertEquals(120, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		again.getDomain().font.performClick();
		TextView font2 = (TextView) shadowOf(again.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.too_font2);
		// The chosen font type is shown in opaque white in the reopened font window.
		assertEquals(0xFFFFFFFF, font2.getCurrentTextColor());
	}
}
