package com.nd.k12.app.pocketlearning.view.activity;

import static com.up91.pocket.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;

import com.nd.k12.app.pocketlearning.Constant;
import com.nd.k12.app.pocketlearning.api.response.PropertyResp;
import com.nd.k12.app.pocketlearning.api.response.SubjectResp;
import com.nd.k12.app.pocketlearning.sqlite.dao.PropertyDaoImpl;
import com.nd.k12.app.pocketlearning.sqlite.dao.SubjectDaoImpl;
import com.nd.k12.app.pocketlearning.view.activity.main.MainActivity;
import com.nd.k12.app.pocketlearning.view.fragment.BookRackLeftListFragment;
import com.up91.pocket.AppTestSupport;
import com.up91.pocket.LaunchApp;
import com.up91.pocket.R;
import com.up91.pocket.app.MyApp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The program starts from its launcher (the manifest's app object, the splash with its
 * base data) to the main screen, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

	private static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = AppTestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** From the launcher intent through the splash to the main screen it opens. */
	private static MainActivity start() {
		Application app = RuntimeEnvironment.getApplication();
		// The manifest's launcher intent, so the test starts from the same entry a user would.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// The splash loads base data before it closes, so it gets 15 s.
		assertTrue("splash done", waitFor(splash::isFinishing, 15000));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue("main screen", waitFor(() -> main.getMainContentFragment() != null
				&& main.getMainContentFragment().getBookStoreMainFragment() != null, 10000));
		return main;
	}

	private static void back(Activity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static List<String> subjects(SubjectDaoImpl dao) throws Exception {
		List<String> names = new ArrayList<String>();
		for (SubjectResp s : dao.queryForAll()) {
			// Id and name joined, for example "1语文", so a changed id or name both show up in the
			// compared list.
			names.add(s.getId() + s.getName());
		}
		return names;
	}

	private static List<Integer> properties(int subjectId) throws Exception {
		List<Integer> ids = new ArrayList<Integer>();
		for (PropertyResp p : new PropertyDaoImpl(RuntimeEnvironment.getApplication()).queryForSubjectId(subjectId)) {
			ids.add(p.getId());
		}
		return ids;
	}

	// A fresh install preloads the asset's base data, then takes the server's changes (new
	// subjects 7-9 and their relations, property 4 deleted), and shows the main screen: the
	// subject list and the store's first page; a second start skips the preload; back twice
	// exits.
	@Test
	public void freshInstallStartsToTheMainScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MyApp);
		assertTrue(new File(Constant.BOOK_PATH).isDirectory());

		MainActivity main = start();
		SubjectDaoImpl subjectDao = new SubjectDaoImpl(app);
		assertEquals("[1语文, 2数学, 3英语, 4物理, 5化学, 6生物, 7地理, 8历史, 9政治]", subjects(subjectDao).toString());
		// Subject 7 came from the server with its single relation.
		assertEquals("[1]", properties(7).toString());
		// Subject 2 keeps properties 1 to 3, since property 4 is gone after the server's changes.
		assertEquals("[1, 2, 3]", properties(2).toString());

		// the subject list in the menu, the store's recommended books on its page
		main.showMenu();
		BookRackLeftListFragment menu = (BookRackLeftListFragment) main.getSupportFragmentManager().findFragmentById(R.id.fly_left);
		assertTrue(waitFor(() -> LaunchApp.shownTexts(menu.getView()).containsAll(List.of("全部", "语文", "数学", "英语")), 5000));
		// The first back closes the menu, not the screen.
		back(main);
		assertFalse(main.getSlidingMenu().isMenuShowing());
		main.toBookStoreActivity();
		View store = main.getMainContentFragment().getBookStoreMainFragment().getView();
		assertTrue("store's first page", waitFor(() -> LaunchApp.frame(main) && LaunchApp.shownTexts(store).contains("高一数学必修一同步练习"), 10000));

		// back: from the store to the shelf, then a tip, then the app ends
		back(main);
		assertEquals(0, main.getMainContentFragment().getViewPager().getCurrentItem());
		back(main);
		assertEquals(app.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
		// The first back from the shelf only shows the exit tip; the process lives until the
		// second.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		back(main);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		// second start: the base data stored by the first is kept as it is (the preload would
		// restore subject 1)
		subjectDao.deleteById(1);
		start();
		assertNull(subjectDao.queryForId(1));
		// Nine subjects minus the deleted one.
		assertEquals(8, subjectDao.queryForAll().size());
	}
}
