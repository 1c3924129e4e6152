package com.nd.k12.app.pocketlearning.view.fragment;

import static com.up91.pocket.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.k12.app.common.util.FileUtil;
import com.nd.k12.app.pocketlearning.Constant;
import com.nd.k12.app.pocketlearning.api.UserApi;
import com.nd.k12.app.pocketlearning.api.response.BookResp;
import com.nd.k12.app.pocketlearning.api.response.BookshelfBookResp;
import com.nd.k12.app.pocketlearning.business.AccountBiz;
import com.nd.k12.app.pocketlearning.business.BookInfoBiz;
import com.nd.k12.app.pocketlearning.business.CommonBiz;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.nd.k12.app.pocketlearning.dao.BookshelDAO;
import com.nd.k12.app.pocketlearning.download.DownLoadBean;
import com.nd.k12.app.pocketlearning.download.DownloadDaoImpl;
import com.nd.k12.app.pocketlearning.download.ReleaseBook;
import com.nd.k12.app.pocketlearning.download.core.DownloadService;
import com.nd.k12.app.pocketlearning.download.service.ProgressButton;
import com.nd.k12.app.pocketlearning.service.PocketService;
import com.nd.k12.app.pocketlearning.service.SynchronousBookRack;
import com.nd.k12.app.pocketlearning.sqlite.PocketLearningSqliteHelper;
import com.nd.k12.app.pocketlearning.view.activity.LoginActivity;
import com.nd.k12.app.pocketlearning.view.activity.SplashActivity;
import com.nd.k12.app.pocketlearning.view.activity.main.MainActivity;
import com.nd.k12.app.pocketlearning.view.activity.reader.BookDetailActivity;
import com.nd.k12.app.pocketlearning.view.activity.reader.CatalogActivity;
import com.nd.k12.app.pocketlearning.widget.MDialog;
import com.nd.smartcan.accountclient.UCManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

/**
 * Buying a book with gold, downloading it (resumed, unzipped, stored, broadcast) and
 * the shelf, through the screens against the stand-in server. Each test leaves no book stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApp.class)
public class BooksJobTest {

	private static final String SEED = "13800138000";
	private static final String RELEASE_BOOK_OK = "com.nd.k12.app.pocketlearning.download.RELEASE_BOOK_OK";
	private static final AtomicInteger NEXT_MOBILE = new AtomicInteger((int) (System.currentTimeMillis() % 1000000));

	private static StandInServer server;

	private Application app;
	private DownloadService service;

	@BeforeClass
	public static void startServer() throws Exception {
		server = AppTestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** A logged-out user with no book stored, and the download service that bindService reaches. */
	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		forgetBooks();
		BookRackContentFragment.isSynBookRack = false;
		service = Robolectric.setupService(DownloadService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				service.onBind(null));
	}

	/** The books stored (by this test or others of the process) are taken away: files and rows. */
	@After
	public void forgetBooks() {
		SQLiteDatabase db = PocketLearningSqliteHelper.getHelper(app).getWritableDatabase();
		for (String table : new String[] { "book_info", "BOOK_SHEL", "BOOKMARKS", "CATALOGUE" }) {
			db.delete(table, "BOOK_ID between 100 and 199", null);
		}
		db.delete("DownLoadBean", null, null);
		for (int id = 101; id <= 105; id++) {
			FileUtil.delele(Constant.BOOK_PATH + "/" + id);
			new File(Constant.BOOK_PATH + "/" + id + ".zip.tmp").delete();
		}
		UserManager.getInstance().clear();
		UCManager.getInstance().clearLoginState();
	}

	private static String newMobile() {
		return String.format("139%08d", NEXT_MOBILE.incrementAndGet());
	}

	/** Logs in through LoginActivity (opened by intent) and waits until it closes with RESULT_OK. */
	private static void login(Intent intent, String account, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) a.findViewById(R.id.account)).setText(account);
		((EditText) a.findViewById(R.id.password)).setText(password);
		a.findViewById(R.id.commit_login).performClick();
		assertTrue("login " + account, waitFor(a::isFinishing, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	private void login(String account, String password) {
		login(new Intent(app, LoginActivity.class), account, password);
	}

	/** The next screen of type started, passing over others started meanwhile. */
	private Intent next(Class<? extends Activity> type) {
		assertTrue(type.getSimpleName(), waitFor(() -> {
			Intent it = shadowOf(app).peekNextStartedActivity();
			while (it != null && !type.getName().equals(it.getComponent().getClassName())) {
				shadowOf(app).getNextStartedActivity();
				it = shadowOf(app).peekNextStartedActivity();
			}
			return it != null;
		}, 10000));
		return shadowOf(app).getNextStartedActivity();
	}

	private BookDetailActivity detail(String bookId) throws Exception {
		BookResp book = CommonBiz.getBookInfo(bookId);
		Intent it = new Intent(app, BookDetailActivity.class).putExtra(BookDetailActivity.KEY_BOOK, book);
		return Robolectric.buildActivity(BookDetailActivity.class, it).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The buy dialog the detail shows, once it shows. */
	private static MDialog buyDialog() {
		assertTrue("buy dialog", waitFor(() -> ShadowDialog.getLatestDialog() instanceof MDialog
				&& ShadowDialog.getLatestDialog().isShowing(), 10000));
		return (MDialog) ShadowDialog.getLatestDialog();
	}

	private int gold() {
		return UserApi.getUserInfo(app).getGold();
	}

	private boolean broadcast(String action, int flag) {
		for (Intent it : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(it.getAction()) && (flag < 0 || it.getIntExtra("flag", -1) == flag)) {
				return true;
			}
		}
		return false;
	}

	private int rows(String table, String bookId) {
		SQLiteDatabase db = PocketLearningSqliteHelper.getHelper(app).getReadableDatabase();
		try (android.database.Cursor c = db.rawQuery("select count(*) from " + table + " where BOOK_ID=?",
				new String[] { bookId })) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	private List<Integer> serverShelf() {
		List<Integer> ids = new ArrayList<Integer>();
		for (BookshelfBookResp b : UserApi.findBookshelfs("", app).getItems()) {
			ids.add(b.getBookId());
		}
		return ids;
	}

	private static byte[] zipOf(String bookId) throws Exception {
		try (InputStream in = new URL(server.baseUrl() + "files/books/" + bookId + ".zip").openStream()) {
			return in.readAllBytes();
		}
	}

	/** What the app's start does with the downloads it finds: PocketService binds the service. */
	private void nextStart(DownLoadBean bean) throws Exception {
		new DownloadDaoImpl(app, DownLoadBean.class).createOrUpdate(bean);
		new PocketService().startDownloadService(app);
	}

	private static DownLoadBean unfinished(String bookId, int state) {
		DownLoadBean bean = new DownLoadBean();
		bean.setId(Integer.valueOf(bookId));
		bean.setBookid(Integer.valueOf(bookId));
		bean.setUserid("0");
		bean.setUrl(server.baseUrl() + "files/books/" + bookId + ".zip");
		bean.setLocalPath(Constant.BOOK_PATH);
		bean.setDownloadState(state);
		return bean;
	}

	/** Checks what a released book leaves: its folder, its book_info, CATALOGUE and BOOK_SHEL rows. */
	private void assertReleased(String bookId, int contexts) {
		assertTrue(new File(Constant.BOOK_PATH + "/" + bookId + "/book.tit").isFile());
		assertTrue(new File(Constant.BOOK_PATH + "/" + bookId + "/icon.png").isFile());
		assertEquals(1, rows("book_info", bookId));
		assertEquals(contexts, rows("CATALOGUE", bookId));
		assertTrue(BookshelDAO.getInstancee(app).exist(Integer.valueOf(bookId)));
		assertTrue(BookInfoBiz.getBook(app, Integer.valueOf(bookId)).isOffLine());
	}

	// A logged-out user taps download on a paid book: the login screen, then (the
	// download goes on) the server's BOOK_NOT_BOUGHT, the buy dialog, the gold taken on the server;
	// then the download URL, the download, the unzip into Books/<id>/, the rows, the broadcasts, and
	// the book on the shelf.
	@Test
	public void buyAfterLoginAndDownload() throws Exception {
		BookDetailActivity d = detail("102");
		d.findViewById(R.id.down_btn).performClick();
		Intent loginIntent = next(LoginActivity.class);
		login(loginIntent, SEED, "123456");
		assertTrue("login award", waitFor(() -> gold() == 205, 10000));
		shadowOf(d).receiveResult(loginIntent, Activity.RESULT_OK, null);

		MDialog dialog = buyDialog();
		assertEquals("需要花费45个金币，是否购买？", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
		dialog.findViewById(R.id.ok).performClick();
		assertTrue("unzipped", waitFor(() -> "进入阅读".equals(text(d, R.id.free_btn)), 20000));
		assertEquals("gold taken", 160, gold());

		assertReleased("102", 6);
		assertEquals("2014修订版", BookInfoBiz.getBook(app, 102).getVersionName());
		assertNull("record done", new DownloadDaoImpl(app, DownLoadBean.class).getDownLoadBean(102));
		assertTrue(broadcast(RELEASE_BOOK_OK, -1));
		assertTrue(broadcast(MainActivity.BroadcastReceiverAction, 1));

		BookRackContentFragment shelf = shelf(false);
		assertEquals(Arrays.asList("高中物理力学专题突破"), shelfNames(shelf));
	}

	// A closed detail screen is no longer told of the download service's progress.
	@Test
	public void closedDetailIsNotTold() throws Exception {
		BookDetailActivity d = detail("103");
		d.finish();
		service.onNotifyProgress(R.id.down_btn, 50);
		AppTestSupport.settle(100);
		assertEquals("0%", ((ProgressButton) d.findViewById(R.id.down_btn)).getPercentText());
	}

	// A user whose gold does not reach the price gets the server's error, and keeps the gold.
	@Test
	public void notEnoughGold() throws Exception {
		String mobile = newMobile();
		AccountBiz.sendRegisterSMS(mobile);
		AccountBiz.registerUser(mobile, "abc123", server.lastSmsCode(mobile));
		login(mobile, "abc123");
		assertTrue("login award", waitFor(() -> gold() == 5, 10000));

		BookDetailActivity d = detail("103");
		d.findViewById(R.id.down_btn).performClick();
		buyDialog().findViewById(R.id.ok).performClick();
		assertTrue("error", waitFor(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(5, gold());
	}

	// A download broken off half way is kept as a DownLoadBean and a part file; the next start
	// resumes it from where it stopped (Range) and releases the book.
	@Test
	public void interruptedDownloadResumesAtNextStart() throws Exception {
		byte[] zip = zipOf("101");
		File part = new File(Constant.BOOK_PATH + "/101.zip.tmp");
		part.getParentFile().mkdirs();
		// The kept half carries a mark where the zip reader doesn't look (the first entry's time in
		// its local header): it is still there after the download only if the rest was appended.
		byte[] half = Arrays.copyOf(zip, zip.length / 2);
		half[10] ^= 1;
		try (FileOutputStream out = new FileOutputStream(part)) {
			out.write(half);
		}
		DownLoadBean bean = unfinished("101", 1);
		bean.setCurrentProgress(50);
		nextStart(bean);

		assertTrue("released", waitFor(() -> broadcast(RELEASE_BOOK_OK, -1), 20000));
		assertReleased("101", 7);
		byte[] done = java.nio.file.Files.readAllBytes(part.toPath());
		assertEquals(zip.length, done.length);
		assertEquals("resumed, not fetched again", half[10], done[10]);
		assertNull("record done", new DownloadDaoImpl(app, DownLoadBean.class).getDownLoadBean(101));
	}

	// A finished download whose zip is corrupt stores nothing and broadcasts nothing; the
	// unzipper lets it go, so later books still unzip.
	@Test
	public void corruptZip() throws Exception {
		File zip = new File(Constant.BOOK_PATH + "/104.zip.tmp");
		zip.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(zip)) {
			out.write("not a zip".getBytes("UTF-8"));
		}
		nextStart(unfinished("104", 3));
		assertTrue("given up", waitFor(() -> ReleaseBook.getInstance(null).getReleaseBookList().isEmpty(), 10000));
		assertEquals(0, rows("book_info", "104"));
		assertEquals(0, rows("CATALOGUE", "104"));
		assertFalse(broadcast(RELEASE_BOOK_OK, -1));
	}

	// A finished download whose book.tit leaves out the optional keys (edition, cover,
	// subject name, brief, author, profile, type) is released all the same.
	@Test
	public void bookWithoutOptionalKeys() throws Exception {
		File zip = new File(Constant.BOOK_PATH + "/105.zip.tmp");
		zip.getParentFile().mkdirs();
		String[][] entries = {
				{ "key.clg", "[{\"Q\":105001,\"B\":105,\"P\":\"105/1051/105001\",\"A\":\"1\",\"S\":1,\"R\":\"第一题\"}]" },
				{ "book.tit", "{\"book_id\":105,\"version\":1,\"book_name\":\"只有书名的书\",\"subject_id\":\"2\","
						+ "\"downs\":0,\"price\":0,\"questions\":1}" },
				{ "icon.png", "" } };
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String[] e : entries) {
				out.putNextEntry(new ZipEntry(e[0]));
				out.write(e[1].getBytes("UTF-8"));
			}
		}
		nextStart(unfinished("105", 3));
		assertTrue("released", waitFor(() -> broadcast(RELEASE_BOOK_OK, -1), 10000));
		assertReleased("105", 1);
		assertEquals("只有书名的书", BookInfoBiz.getBook(app, 105).getName());
	}

	// The main screen made again (a rotation) after the shelf showed still reaches its shelf,
	// and the shelf's refresh broadcast reaches it.
	@Test
	public void shelfAfterRecreate() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class)).setup();
		assertTrue("shelf", waitFor(() -> shelfResumed(c.get()), 10000));
		c.recreate();
		MainActivity m = c.get();
		assertTrue("shelf again", waitFor(() -> shelfResumed(m), 10000));
		assertEquals("one main screen", 1, ((ViewGroup) m.findViewById(R.id.fly_content)).getChildCount());
		assertEquals("one menu", 1, ((ViewGroup) m.findViewById(R.id.fly_left)).getChildCount());
		BookRackContentFragment shelf = m.getMainContentFragment().getBookRackContentFragment();
		assertTrue("the shown shelf", shelf.getView().isAttachedToWindow());
		app.sendBroadcast(new Intent(MainActivity.BroadcastReceiverAction).putExtra(MainActivity.Broadcast_flag_key,
				MainActivity.Broadcast_flag_refresh));
		assertTrue("refresh", waitFor(() -> shelf.mustRefresh, 10000));
	}

	/** The main screen's shelf, reached through the launcher when the subjects are needed. */
	private BookRackContentFragment shelf(boolean fromSplash) {
		Intent it = new Intent(app, MainActivity.class);
		if (fromSplash) {
			Robolectric.buildActivity(SplashActivity.class).setup();
			it = next(MainActivity.class);
		}
		MainActivity m = Robolectric.buildActivity(MainActivity.class, it).setup().get();
		assertTrue("shelf", waitFor(() -> shelfResumed(m), 10000));
		BookRackContentFragment shelf = m.getMainContentFragment().getBookRackContentFragment();
		assertTrue("books", waitFor(() -> shelf.getView().findViewById(R.id.ll_bookRockListContent)
				.getVisibility() == View.VISIBLE, 10000));
		return shelf;
	}

	private static boolean shelfResumed(MainActivity m) {
		return m.getMainContentFragment() != null && m.getMainContentFragment().getBookRackContentFragment() != null
				&& m.getMainContentFragment().getBookRackContentFragment().isResumed();
	}

	/** The cells of the shelf, row by row. */
	private static List<View> cells(BookRackContentFragment shelf) {
		List<View> cells = new ArrayList<View>();
		ViewGroup rows = (ViewGroup) shelf.getView().findViewById(R.id.ll_bookRockListContent);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (row instanceof ViewGroup) {
				ViewGroup g = (ViewGroup) row;
				for (int j = 0; j < g.getChildCount(); j++) {
					if (g.getChildAt(j).findViewById(R.id.tv_bookName) != null) {
						cells.add(g.getChildAt(j));
					}
				}
			}
		}
		return cells;
	}

	private static List<String> shelfNames(BookRackContentFragment shelf) {
		List<String> names = new ArrayList<String>();
		for (View cell : cells(shelf)) {
			names.add(((TextView) cell.findViewById(R.id.tv_bookName)).getText().toString());
		}
		return names;
	}

	/** Waits for the shelf to list names (in order). */
	private static void assertShelf(BookRackContentFragment shelf, String... names) {
		List<String> expected = Arrays.asList(names);
		assertTrue("shelf " + expected + " but " + shelfNames(shelf),
				waitFor(() -> expected.equals(shelfNames(shelf)), 10000));
	}

	/** Long press on a book, then the popup's delete. */
	private void remove(BookRackContentFragment shelf, String name) {
		for (View cell : cells(shelf)) {
			if (name.equals(((TextView) cell.findViewById(R.id.tv_bookName)).getText().toString())) {
				cell.performLongClick();
				PopupWindow pop = shadowOf(app).getLatestPopupWindow();
				assertTrue(pop.isShowing());
				pop.getContentView().findViewById(R.id.btn_del).performClick();
				return;
			}
		}
		throw new AssertionError("no " + name + " on the shelf");
	}

	/** Opens a book's detail and taps read: the book goes on the shelf, the catalogue opens. */
	private void read(String bookId) throws Exception {
		BookDetailActivity d = detail(bookId);
		d.findViewById(R.id.free_btn).performClick();
		next(CatalogActivity.class);
	}

	// Logged out: books read go on the shelf, the subject chosen in the left menu filters
	// it, and a long press removes a book from the device (files and rows).
	@Test
	public void shelfLoggedOut() throws Exception {
		read("101");
		read("104");
		new File(Constant.BOOK_PATH + "/104").mkdirs();
		BookRackContentFragment shelf = shelf(true);
		assertShelf(shelf, "高中古诗文背诵默写", "高一数学必修一同步练习");

		ViewGroup menu = (ViewGroup) shelf.getActivity().findViewById(R.id.ll_content);
		for (int i = 0; i < menu.getChildCount(); i++) {
			View item = menu.getChildAt(i);
			if ("数学".equals(((TextView) item.findViewById(R.id.tv_subjectName)).getText().toString())) {
				item.performClick();
			}
		}
		assertShelf(shelf, "高一数学必修一同步练习");
		shelf.getActivity().findViewById(R.id.tv_allSubject).performClick();
		assertShelf(shelf, "高中古诗文背诵默写", "高一数学必修一同步练习");

		remove(shelf, "高中古诗文背诵默写");
		assertShelf(shelf, "高一数学必修一同步练习");
		assertEquals(0, rows("book_info", "104"));
		assertEquals(0, rows("BOOK_SHEL", "104"));
		assertFalse(new File(Constant.BOOK_PATH + "/104").exists());
	}

	// Logged in: a book read goes on the server shelf; the sync brings the server shelf
	// (a book added elsewhere, reading progress) to the device with the recent books; a long press
	// removes a book on the server and on the device.
	@Test
	public void shelfLoggedIn() throws Exception {
		login(SEED, "123456");
		read("104");
		assertTrue("on the server", waitFor(() -> serverShelf().contains(104), 10000));
		UserApi.addBook("101", app);
		UserApi.read("101", "101002", System.currentTimeMillis() / 1000, 30, app);

		BookRackContentFragment shelf = shelf(false);
		Intent sync = shadowOf(app).getNextStartedService();
		while (sync != null && !SynchronousBookRack.class.getName().equals(sync.getComponent().getClassName())) {
			sync = shadowOf(app).getNextStartedService();
		}
		assertNotNull("sync started", sync);
		Robolectric.buildService(SynchronousBookRack.class, sync).create().startCommand(0, 1);
		assertShelf(shelf, "高中古诗文背诵默写", "高一数学必修一同步练习");
		assertTrue(BookRackContentFragment.isSynBookRack);
		assertTrue("recent", waitFor(() -> {
			shelf.initLastBook();
			return shelf.getView().findViewById(R.id.rl_lastRead_book1).getVisibility() == View.VISIBLE;
		}, 10000));

		remove(shelf, "高一数学必修一同步练习");
		assertShelf(shelf, "高中古诗文背诵默写");
		assertFalse(serverShelf().contains(101));
		assertTrue(serverShelf().contains(104));
		assertEquals(0, rows("BOOK_SHEL", "101"));
	}
}
