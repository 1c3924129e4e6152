/*
 * Exercises three Android jobs under Robolectric against a local server started before each test
 * and stopped after it. The picture screen loads an image from the imageUrl extra and zooms it
 * with buttons. The update service downloads an APK, posts a notification and starts an install
 * intent. NetStateReceiver updates the static network state from connectivity broadcasts.
 */
package com.up91.pocket.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ImageView;

import com.up91.common.android.connect.NetStateManager;
import com.up91.common.android.connect.NetStateReceiver;
import com.up91.pocket.AppTestSupport;
import com.up91.pocket.R;
import com.up91.pocket.service.UpdateAPKService;
import com.up91.pocket.view.componet.NormalImageDialogActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;

/**
 * A picture from a URL with zoom; the APK download with its notification and the install
 * intent, and NetStateReceiver following the network state.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureAndUpdateJobTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start(StandInServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static NormalImageDialogActivity picture(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalImageDialogActivity.class)
				.putExtra("imageUrl", url);
		// setup() runs the activity through create, start and resume, so the image request from
		// the extra has begun once this returns.
		return Robolectric.buildActivity(NormalImageDialogActivity.class, intent).setup().get();
	}

	// Enlarging stops once the picture is twice the screen's width.
	@Test
	public void pictureFromAUrlZoomsInAndOut() {
		NormalImageDialogActivity screen = picture(server.baseUrl() + "files/covers/101.png");
		ImageView image = (ImageView) screen.findViewById(R.id.imageView);
		// The drawable appears only after the download, so the test polls for up to 10 s instead
		// of asserting right away.
		assertTrue("fetched", AppTestSupport.waitFor(() -> image.getDrawable() != null, 10000));
		int width = image.getDrawable().getIntrinsicWidth();
		assertTrue(width > 120);

		screen.findViewById(R.id.imageBig).performClick();
		assertTrue(image.getDrawable().getIntrinsicWidth() > width);
		screen.findViewById(R.id.imageSmall).performClick();
		// One step in then one step out returns to the starting width, allowing 1 pixel for
		// rounding.
		assertEquals(width, image.getDrawable().getIntrinsicWidth(), 1);
		for (int i = 0; i < 12; i++) {
			screen.findViewById(R.id.imageBig).performClick();
		}
		int screenWidth = screen.getResources().getDisplayMetrics().widthPixels;
		// Twelve clicks would far exceed twice the screen width without a cap; 2.5 leaves room
		// above the stated 2× limit.
		assertTrue(image.getDrawable().getIntrinsicWidth() < 2.5 * screenWidth);
		screen.findViewById(R.id.imageClose).performClick();
		assertTrue(screen.isFinishing());
	}

	// An address that is no URL, or a picture the server doesn't have, gives no picture; the
	// screen stays open and its zoom buttons do nothing.
	@Test
	public void pictureThatCannotBeFetched() {
		String missing = server.baseUrl() + "files/covers/none.png";
		NormalImageDialogActivity screen = picture(missing);
		// returnBitMap gives null both for text that is not a URL and for a URL the server has no
		// file for.
		assertNull(screen.returnBitMap("no address"));
		assertNull(screen.returnBitMap(missing));
		// Gives any pending fetch up to a second to finish, so the null drawable checked below is
		// the settled result.
		AppTestSupport.settle(1000);
		screen.findViewById(R.id.imageBig).performClick();
		screen.findViewById(R.id.imageSmall).performClick();
		assertNull(((ImageView) screen.findViewById(R.id.imageView)).getDrawable());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void apkIsDownloadedWithANotificationThenInstalled() {
		// The external storage is reported as mounted so the service can write the file into the
		// shared Download folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String url = server.baseUrl() + "up91/StudyApp.apk";
		// The service reads the download address from the apkPath extra; startCommand uses flags 0
		// and start id 1.
		Robolectric.buildService(UpdateAPKService.class, new Intent().putExtra("apkPath", url)).create().startCommand(0, 1);

		// The download runs in the background, so this polls up to 10 s until an activity start
		// has been recorded.
		assertTrue(AppTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file name comes from the last segment of the URL, saved under Download on external
		// storage.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Download/StudyApp.apk").getAbsolutePath(),
				apk.getAbsolutePath());
		assertTrue(apk.length() > 0);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The download progress notification is posted with id 0.
		assertNotNull(shadowOf(nm).getNotification(0));
	}

	@Test
	public void netStateReceiverFollowsTheNetwork() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetStateReceiver receiver = new NetStateReceiver();
		// With Robolectric's default active network, the receiver sets a state other than NONE.
		receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(NetStateManager.CUR_NETSTATE != NetStateManager.NetState.NONE);

		// A null active network is how the receiver sees no connection, so the shared CUR_NETSTATE
		// must switch to NONE.
		shadowOf(cm).setActiveNetworkInfo(null);
		receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(NetStateManager.NetState.NONE, NetStateManager.CUR_NETSTATE);
	}
}
