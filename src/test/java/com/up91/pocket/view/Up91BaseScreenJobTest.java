/*
 * Robolectric tests that drive the shared screen behaviour through one concrete screen, which
 * open() builds fresh whenever a check needs an activity that is not yet finishing. The first test
 * reads the header title and clicks both header buttons. It then shows and dismisses the loading
 * dialog, checking its text and the screen's isProcessShowing flag. The second test seeds a
 * logged-in user and the auto-login preference, confirms the log-out dialog, and checks the
 * session, the preference and the next started activity. It then confirms the exit dialog and uses
 * ShadowProcess to check that the process was killed.
 */
package com.up91.pocket.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.widget.Button;
import android.widget.TextView;

import com.nd.k12.app.pocketlearning.view.activity.SplashActivity;
import com.nd.k12.app.pocketlearning.view.activity.main.MainActivity;
import com.up91.pocket.R;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.model.dto.User;
import com.up91.pocket.util.SharedPreferencesUtil;
import com.up91.pocket.view.componet.dialog.CustomerProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

/**
 * The older generation's base screen (com.up91.pocket.common.BaseActivity), seen through
 * BuySchoolBagSucessedActivity (header style 4): header, loading box, log-out and exit dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class Up91BaseScreenJobTest {

	/**
	 * setup() runs the activity through create, start and resume, so header buttons and dialogs
	 * work on the returned screen; the three extras are the ones the screen is launched with.
	 */
	private BuySchoolBagSucessedActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuySchoolBagSucessedActivity.class)
				.putExtra("bagCost", 200).putExtra("capability", 100).putExtra("bagName", "中书包");
		return Robolectric.buildActivity(BuySchoolBagSucessedActivity.class, intent).setup().get();
	}

	@Test
	public void headerGoesHomeOrBackAndLoadingShowsItsBox() {
		BuySchoolBagSucessedActivity screen = open();
		assertEquals("升级书包", ((TextView) screen.findViewById(R.id.header_title_tv)).getText().toString());

		((Button) screen.findViewById(R.id.right_btn)).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());

		// The first screen is already finishing after the right-button click, so the left button
		// is tried on a new one.
		BuySchoolBagSucessedActivity other = open();
		other.findViewById(R.id.left_btn).performClick();
		assertTrue(other.isFinishing());

		BuySchoolBagSucessedActivity loading = open();
		loading.showProgress("请稍候");
		// Robolectric's ShadowDialog keeps the most recently shown dialog, which here is the one
		// showProgress just opened.
		Dialog box = ShadowDialog.getLatestDialog();
		assertTrue(box instanceof CustomerProgressDialog);
		assertTrue(loading.isProcessShowing());
		assertEquals("请稍候", ((TextView) box.findViewById(R.id.progress_dialog_content)).getText().toString());
		loading.dismissProgressDialog();
		assertFalse(loading.isProcessShowing());
	}

	@Test
	public void logOutClearsTheSessionAndExitEndsTheProcess() {
		User user = new User();
		user.setUserId(1001);
		// The user is in place before the screen opens, and the check after log-out needs a
		// non-null user to begin with.
		MyApp.getInstance().setUser(user);
		BuySchoolBagSucessedActivity screen = open();
		SharedPreferencesUtil sp = SharedPreferencesUtil.getUserInfoSp(screen);
		// The flag starts as true, so reading false later shows that log-out cleared it.
		sp.putBooleanValue("IsAutoLogin", true);

		screen.showLogOutDialog();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the tasks the click queued on the main looper, so any effects posted rather than
		// run at once are done before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(MyApp.getInstance().getUser_2());
		assertFalse(SharedPreferencesUtil.getUserInfoSp(screen).getBoolean("IsAutoLogin"));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
		// Masks only the CLEAR_TOP bit, so other flags on the intent do not fail the check.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(screen.isFinishing());

		// exiting also saves the downloads, which need the SD card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The first screen finished on log-out, so the exit dialog is shown from a new one.
		BuySchoolBagSucessedActivity other = open();
		other.showExitDialog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Under Robolectric, killing the process only records the pid in ShadowProcess, and the
		// test JVM keeps running.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
