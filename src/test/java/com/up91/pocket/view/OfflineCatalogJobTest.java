package com.up91.pocket.view;

import static com.up91.pocket.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.up91.pocket.R;
import com.up91.pocket.biz.OfflineCatalogBiz;
import com.up91.pocket.downloader.CustomEListAdapter;
import com.up91.pocket.downloader.DownloadInfo;
import com.up91.pocket.downloader.DownloadsController;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import standin.StandInServer;

/**
 * Older generation: the offline catalogs of a module are listed and one is downloaded
 * with HTTP Range requests, resuming after the connection breaks; the file is a SQLite database,
 * and with no network the local server's rules answer a chapter list, a section's questions and a
 * question from it; against the stand-in server (/up91/).
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineCatalogJobTest {

	/**
	 * One server for the whole class, started in startServer and stopped in stopServer.
	 */
	private static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start(StandInServer.DEFAULT_PORT);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * The bytes the downloaded file must equal, read in 4096-byte chunks until read returns -1; a
	 * missing resource fails with a NullPointerException at read.
	 */
	private static byte[] packageOnServer() throws Exception {
		InputStream in = OfflineCatalogJobTest.class.getResourceAsStream("/standin/offline/100101.db");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void downloadResumesAfterABreakAndAnswersOffline() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// As a new process would: an earlier test's "exit" may have closed the downloads singleton
		// (saveDownloadsAndCancelTask), and static state outlives a test here.
		java.lang.reflect.Field single = DownloadsController.class.getDeclaredField("mDbAdapter");
		single.setAccessible(true);
		// The target is null because the field is static.
		single.set(null, null);
		// The download writes to external storage, so it has to read as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		byte[] expected = packageOnServer();
		// For a file of n bytes the server then sees three requests: one with no Range header,
		// bytes=0-(n-1) cut off after 600 bytes, then bytes=600-(n-1).
		server.up91().breakNextOfflineDownloadAfter(600);

		// bid 11 is the same module that bizId 11 names in the offline screens below.
		DownLoaderActivity screen = Robolectric.buildActivity(DownLoaderActivity.class,
				new Intent(app, DownLoaderActivity.class).putExtra("bid", 11)).setup().get();
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.elist_resource_package);
		// On a timeout the failure message is the screen's info text.
		assertTrue(((android.widget.TextView) screen.findViewById(R.id.downloader_info)).getText().toString(),
				waitFor(() -> list.getExpandableListAdapter() != null, 10000));
		CustomEListAdapter adapter = (CustomEListAdapter) list.getExpandableListAdapter();
		assertEquals(1, adapter.getGroupCount());
		OfflineCatalogBiz catalog = (OfflineCatalogBiz) adapter.getChild(0, 0);
		assertEquals("高一数学", catalog.getName());

		// The catalog's button offers to start the download.
		adapter.getChildView(0, 0, true, null, list).findViewById(R.id.btn_operation).performClick();
		// Runs the main looper so the dialog fragment opened by the click is added before it is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment options = null;
		// Keeps the last fragment; the cast throws if any fragment is not a DialogFragment.
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			options = (DialogFragment) f;
		}
		View start = options.getDialog().findViewById(R.id.btn_dlg_start);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();

		DownloadsController controller = DownloadsController.getInstance(app);
		try {
			// FINISHED is set on the download's thread before the finished file is recorded.
			assertTrue(waitFor(() -> catalog.getDownloadInfo() != null
					&& catalog.getDownloadInfo().getState() == DownloadInfo.DownloadState.FINISHED
					&& controller.getDownloadedDbPath("100101") != null, 30000));
			// The first ranged request broke off at byte 600; the next one asked from there on.
			assertEquals(Arrays.asList(null, "bytes=0-" + (expected.length - 1), "bytes=600-" + (expected.length - 1)),
					server.up91().offlineRanges());
			String path = controller.getDownloadedDbPath("100101");
			assertArrayEquals(expected, Files.readAllBytes(new File(path).toPath()));
			// Read-only, so the check leaves the file as downloaded for the offline screens below.
			SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
			Cursor c = db.rawQuery("SELECT count(*) FROM question", null);
			c.moveToFirst();
			// The packaged database holds three questions.
			assertEquals(3, c.getInt(0));
			c.close();
			db.close();

			// No network: the chapters, a section's questions and a question come from the file.
			shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
			Intent chapters = new Intent(app, SelectByChapterActivity.class).putExtra("bizId", 11).putExtra("btype", 1)
					.putExtra("catalogCode", "1001010000").putExtra("knowledgeCatalogName", "高一数学");
			SelectByChapterActivity chapter = Robolectric.buildActivity(SelectByChapterActivity.class, chapters).setup().get();
			ListView sections = (ListView) chapter.findViewById(R.id.knowledgecatalog_list);
			// The file gives this chapter two sections.
			assertTrue(waitFor(() -> sections.getAdapter() != null && sections.getAdapter().getCount() == 2, 10000));
			sections.performItemClick(null, 0, 0);
			// Robolectric only records the started intent, so each next screen is built from it by
			// hand.
			Intent section = shadowOf(chapter).getNextStartedActivity();
			assertEquals("1001010100", section.getStringExtra("catalogCode"));

			QuestionCatalogActivity questions = Robolectric.buildActivity(QuestionCatalogActivity.class, section).setup().get();
			ListView items = (ListView) questions.findViewById(R.id.questioncatalog_list);
			assertTrue(waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() == 2, 10000));
			items.performItemClick(null, 0, 0);
			QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class,
					shadowOf(questions).getNextStartedActivity()).setup().get();
			WebView content = (WebView) question.findViewById(R.id.wv_question_content);
			// The question arrives through loadDataWithBaseURL, so the wait is on the last data
			// loaded there.
			assertTrue(waitFor(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null
					&& shadowOf(content).getLastLoadDataWithBaseURL().data.contains("B.小于3的自然数"), 10000));
		} finally {
			// The download is deleted again, so the local server no longer answers from it.
			if (catalog.getDownloadInfo() != null) {
				// Skipped when the download never began.
				controller.onDeleteDownload(catalog.getDownloadInfo());
			}
		}
	}
}
