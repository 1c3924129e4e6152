package com.nd.k12.app.pocketlearning.update;

import static com.up91.pocket.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.nd.k12.app.pocketlearning.view.activity.SettingActivity;
import com.nd.k12.app.pocketlearning.Constant;
import com.nd.k12.app.pocketlearning.UserSessionSupport;
import com.up91.pocket.AppTestSupport;
import com.up91.pocket.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import standin.StandInServer;

/**
 * The app update run from the settings screen against the stand-in server's newest
 * client (the app is version code 1, "1.0"): a forced update downloaded into the Temp folder and
 * handed to the installer, a declined optional one, and none when the app is the newest.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {

	private static StandInServer server;

	/**
	 * One server serves every test in the class and is stopped after the last one.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		server = AppTestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Runs before every test, so each one sees mounted storage with free space whatever the order.
	 */
	@Before
	public void freeSpace() {
		// A mounted external storage with 400 MB free, where the download goes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	/**
	 * Builds the settings screen and taps the version check; the screen is returned so callers can
	 * see the activities it starts.
	 */
	private static SettingActivity checkFromSettings() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.version_check).performClick();
		return settings;
	}

	/** The offer SoftUpdateTask opens once the version is fetched. */
	private static SoftUpdateDialog offer(SettingActivity settings) {
		// The check finishes asynchronously, so the test polls for up to 10 s; peek leaves the
		// intent queued for getNextStartedActivity below.
		assertTrue(waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null, 10000));
		Intent offer = shadowOf(settings).getNextStartedActivity();
		assertEquals(SoftUpdateDialog.class.getName(), offer.getComponent().getClassName());
		return Robolectric.buildActivity(SoftUpdateDialog.class, offer).setup().get();
	}

	@Test
	public void forcedUpdateIsDownloadedAndInstalled() throws Exception {
		// The third argument, 2, is above the app's version code 1, and this test expects a forced
		// offer.
		server.setNewestVersion(3, "1.2.0", 2);
		SoftUpdateDialog offer = offer(checkFromSettings());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本 1.2.0", shadowOf(dialog).getMessage().toString());
		// The forced offer hides the "later" button, leaving update as the only choice.
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the click posted, so the offer has finished before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(offer.isFinishing());
		Intent download = shadowOf(offer).getNextStartedActivity();
		assertEquals(WaitForDownloadDialog.class.getName(), download.getComponent().getClassName());
		// The file name is built from the version name: "pocketlearning_" + "1.2.0" + ".apk".
		assertEquals("pocketlearning_1.2.0.apk", download.getStringExtra("NAME"));

		Robolectric.buildActivity(WaitForDownloadDialog.class, download).setup();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Polls for up to 20 s, longer than the other waits, until the download ends and an
		// ACTION_VIEW intent is started on the application.
		assertTrue(waitFor(() -> app.peekNextStartedActivity() != null
				&& Intent.ACTION_VIEW.equals(app.peekNextStartedActivity().getAction()), 20000));
		Intent install = app.getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The APK must be saved directly in Constant.DOWNLOAD_PATH.
		assertEquals(new File(Constant.DOWNLOAD_PATH), apk.getParentFile());
		// The URL extra is fetched again and must match the saved file byte for byte, so a partial
		// download fails.
		try (InputStream served = new URL(download.getStringExtra("URL")).openStream()) {
			assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
	}

	@Test
	public void optionalUpdateDeclined() {
		// The third argument here equals the app's code 1, and this test expects an offer that can
		// be declined.
		server.setNewestVersion(2, "1.1.0", 1);
		SoftUpdateDialog offer = offer(checkFromSettings());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		View later = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(View.VISIBLE, later.getVisibility());
		later.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(offer.isFinishing());
		// Declining finishes the offer without starting the download screen.
		assertNull(shadowOf(offer).getNextStartedActivity());
	}

	@Test
	public void noNewVersion() {
		// The newest version is the app's own code 1, so no offer starts and a toast names the
		// current version.
		server.setNewestVersion(1, "1.0", 1);
		SettingActivity settings = checkFromSettings();
		assertTrue(waitFor(() -> "当前版本1.0已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertNull(shadowOf(settings).getNextStartedActivity());
	}
}
