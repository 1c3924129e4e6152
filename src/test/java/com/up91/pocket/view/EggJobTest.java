/*
 * Drives the egg flow under Robolectric against one StandInServer that the whole class shares.
 * userWithEgg registers and logs in a fresh user and fetches its egg. announce gives that egg to
 * ScholarshipEggReceiver and captures the EggDialogActivity intent it starts. Each test then
 * clicks the dialog's buttons and checks the screens, plus the server's egg count or gold. Both
 * tests share the server and MyApp's current user, so each builds its own user instead of relying
 * on test order.
 */
package com.up91.pocket.view;

import static com.up91.pocket.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.up91.pocket.R;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.biz.AuthBiz;
import com.up91.pocket.biz.EggBiz;
import com.up91.pocket.common.JsonClient;
import com.up91.pocket.model.dto.Egg;
import com.up91.pocket.model.dto.User;
import com.up91.pocket.receiver.ScholarshipEggReceiver;
import com.up91.pocket.view.componet.EggDialogActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

import standin.StandInServer;

/**
 * Older generation: an egg a user got (daily sign-in) is announced by
 * ScholarshipEggReceiver, whose EggDialogActivity breaks it (EggBrokenActivity: gold), leaves it
 * for later, or, opened from elsewhere, throws it away; against the stand-in server (/up91/).
 */
@RunWith(RobolectricTestRunner.class)
public class EggJobTest {

	/**
	 * One instance for the class: started before the first test and stopped after the last, so
	 * both tests talk to the same server.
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

	/** A new user, signed in, who got today's egg. */
	private static Egg userWithEgg(HashMap<String, String> user) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		HashMap<String, String> reg = new HashMap<String, String>();
		// System.nanoTime makes each email different, so a second call in the same server run
		// never registers an address that is already taken.
		reg.put("email", "egg" + System.nanoTime() + "@pocket.example");
		reg.put("password", "123456");
		reg.put("realname", "砸蛋");
		new AuthBiz(app).register(reg);
		User u = new AuthBiz(app).login(reg.get("email"), "123456");
		// The dialog and EggBrokenActivity run against MyApp's current user, so it is set before
		// either screen is built.
		MyApp.getInstance().setUser(u);
		// The caller's map is filled in here and later passed to egg/list and the gold query, so
		// those requests ask about this user.
		user.put("userid", String.valueOf(u.getUserId()));
		return EggBiz.getEgg(user);
	}

	/** The dialog the receiver opens for an egg. */
	private static Intent announce(Egg egg) {
		Application app = RuntimeEnvironment.getApplication();
		Intent broadcast = new Intent("android.action.SCHOLARSHIP_EGG").putExtra("eggId", String.valueOf(egg.getId()))
				.putExtra("EGG_CONTENT", "恭喜你获得一个彩蛋");
		new ScholarshipEggReceiver().onReceive(app, broadcast);
		// The receiver is handed the application as its context, so the started dialog is read
		// from the application's shadow, not from an activity's.
		Intent dialog = shadowOf(app).getNextStartedActivity();
		assertEquals(EggDialogActivity.class.getName(), dialog.getComponent().getClassName());
		return dialog;
	}

	private static int eggCount(HashMap<String, String> user) throws Exception {
		String list = JsonClient.getJsonResultDoGet("egg/list", user);
		// Replaces the whole reply with the digits after "Count":, so {"Count":1,"List":[...]}
		// becomes "1". If the key is missing the reply comes back unchanged and parseInt throws.
		return Integer.parseInt(list.replaceAll(".*\"Count\":(\\d+).*", "$1"));
	}

	@Test
	public void breakingAnEggBringsGold() throws Exception {
		HashMap<String, String> user = new HashMap<String, String>();
		Egg egg = userWithEgg(user);
		// Gold before breaking, kept to prove that the balance rose afterwards.
		int gold = MyApp.getInstance().getUser_2().getGoldCount();

		EggDialogActivity dialog = Robolectric.buildActivity(EggDialogActivity.class, announce(egg)).setup().get();
		assertEquals("恭喜你获得一个彩蛋", ((TextView) dialog.findViewById(R.id.egg_dialog_tv_tip)).getText().toString());
		// When the dialog comes from the receiver the throw button is hidden; the egg-box path in
		// the other test shows it.
		assertEquals(View.GONE, dialog.findViewById(R.id.egg_dialog_throw).getVisibility());
		dialog.findViewById(R.id.egg_dialog_break).performClick();
		// Breaking finishes the dialog at once; the gold is shown by EggBrokenActivity, which it
		// starts.
		assertTrue(dialog.isFinishing());
		Intent broken = shadowOf(dialog).getNextStartedActivity();
		assertEquals(EggBrokenActivity.class.getName(), broken.getComponent().getClassName());

		Activity result = Robolectric.buildActivity(EggBrokenActivity.class, broken).setup().get();
		TextView total = (TextView) result.findViewById(R.id.egg_broken_tv_gold_total);
		// The total appears only after EggBrokenActivity's request returns, so the test polls for
		// up to ten seconds instead of reading it at once.
		assertTrue(waitFor(() -> total.getText().length() > 0, 10000));
		int now = MyApp.getInstance().getUser_2().getGoldCount();
		assertTrue(now > gold);
		assertEquals("现有" + now + "金币", total.getText().toString());
		assertTrue(((TextView) result.findViewById(R.id.egg_broken_tv_message)).getText().toString().contains("蛋碎了"));
		// The server agrees with the screen: its balance equals the new count, and the broken egg
		// is no longer listed.
		assertTrue(JsonClient.getJsonResultDoPost("alipay/getusergoldvalue", user).contains("\"GoldCount\":" + now));
		assertEquals(0, eggCount(user));
	}

	@Test
	public void anEggIgnoredStaysAndOneThrownIsGone() throws Exception {
		HashMap<String, String> user = new HashMap<String, String>();
		Egg egg = userWithEgg(user);

		EggDialogActivity later = Robolectric.buildActivity(EggDialogActivity.class, announce(egg)).setup().get();
		later.findViewById(R.id.egg_dialog_ignore).performClick();
		assertTrue(later.isFinishing());
		// Ignoring only closes the dialog; the egg still counts on the server.
		assertEquals(1, eggCount(user));

		// Opened from the egg box, the dialog may throw the egg away.
		Intent fromBox = new Intent(RuntimeEnvironment.getApplication(), EggDialogActivity.class)
				.putExtra("usereggid", egg.getId()).putExtra("from", "EggBoxActivity").putExtra("EGG_CONTENT", "一个彩蛋");
		EggDialogActivity box = Robolectric.buildActivity(EggDialogActivity.class, fromBox).setup().get();
		assertEquals(View.VISIBLE, box.findViewById(R.id.egg_dialog_throw).getVisibility());
		box.findViewById(R.id.egg_dialog_throw).performClick();
		// Throwing asks for confirmation first, and the positive button of the newest AlertDialog
		// confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work queued on the main looper by the confirmation; the finish and the result
		// only exist after it.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(box.isFinishing());
		// The dialog hands RESULT_OK back to the activity that started it for a result.
		assertEquals(Activity.RESULT_OK, shadowOf(box).getResultCode());
		assertEquals(0, eggCount(user));
	}
}
