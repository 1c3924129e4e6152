package com.up91.pocket.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.nd.k12.app.pocketlearning.view.activity.main.MainActivity;
import com.up91.pocket.AppTestSupport;
import com.up91.pocket.R;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.biz.AuthBiz;
import com.up91.pocket.common.JsonClient;
import com.up91.pocket.model.dto.User;
import com.up91.pocket.view.componet.RegisterSuccessDialogActivity;
import com.up91.pocket.view.componet.SaveInfoChangeDialogActivity;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Binding an old account, changing the password, completing the profile after registering,
 * and the profile's "save the changes?" dialog returning its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class Up91AccountJobTest {

	/**
	 * Started in setUp and stopped in tearDown, so each test talks to its own server instance.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start(StandInServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Pairs up alternate arguments, e.g. ("a","1","b","2") gives {a=1, b=2}; an odd count throws
	 * ArrayIndexOutOfBoundsException on the last key.
	 */
	private static HashMap<String, String> params(String... kv) {
		HashMap<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		return p;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Returns the same object MyApp now holds, so tests can assert on fields the screens set on
	 * it.
	 */
	private static User login(String name, String password) throws Exception {
		User user = new AuthBiz(MyApp.getInstance()).login(name, password);
		MyApp.getInstance().setUser(user);
		return user;
	}

	@Test
	public void accountOpenRefusesEmptyFieldsThenBindsTheOldAccount() throws Exception {
		// Creates the old account on the server first, so the binding has an account to find.
		JsonClient.getJsonResultDoPost("user/register", params("email", "old@591up.example", "password", "oldpass1"));
		AccountOpenActivity screen = Robolectric.buildActivity(AccountOpenActivity.class).setup().get();
		// With every field empty the email check fails first, and nothing is started.
		screen.findViewById(R.id.btn_open).performClick();
		assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		type(screen, R.id.account_open_edt_account, "old@591up.example");
		type(screen, R.id.account_open_edt_mobile, "13912345678");
		type(screen, R.id.account_open_edt_password, "oldpass1");
		screen.findViewById(R.id.btn_open).performClick();
		// Binding takes a server round trip, so the test polls for the screen to finish.
		assertTrue(AppTestSupport.waitFor(() -> screen.isFinishing(), 10000));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The mobile typed on the screen ends up on MyApp's current user.
		assertEquals("13912345678", MyApp.getInstance().getUser_2().getMobile());
		// the server knows the account by the mobile now
		assertTrue(JsonClient.getJsonResultDoPost("user/login", params("username", "13912345678", "password", "oldpass1"))
				.contains("old@591up.example"));
	}

	@Test
	public void changePasswordRefusesAMismatchThenChangesIt() throws Exception {
		login("student@pocket.example", "123456");
		ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		type(screen, R.id.change_password_edt_old, "123456");
		type(screen, R.id.change_password_edt_new, "newpass88");
		type(screen, R.id.change_password_edt_confirm_password, "newpass89");
		// The new and confirmation passwords differ in their last character, so the screen refuses
		// locally with a toast and stays open.
		screen.findViewById(R.id.change_password_btn_submit).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		type(screen, R.id.change_password_edt_confirm_password, "newpass88");
		screen.findViewById(R.id.change_password_btn_submit).performClick();
		assertTrue(AppTestSupport.waitFor(() -> screen.isFinishing(), 10000));
		// Only the new password logs in now, and the reply is the student's account, 1001.
		assertTrue(JsonClient.getJsonResultDoPost("user/login",
				params("username", "student@pocket.example", "password", "newpass88")).contains("\"UserId\":1001"));
	}

	@Test
	public void registerSuccessLeadsToCompletingTheProfile() throws Exception {
		User user = login("student@pocket.example", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterSuccessDialogActivity.class)
				.putExtra("EMAIL", "student@pocket.example");
		RegisterSuccessDialogActivity dialog = Robolectric.buildActivity(RegisterSuccessDialogActivity.class, intent).setup().get();
		assertTrue(((TextView) dialog.findViewById(R.id.register_content_tv)).getText().toString().contains("(student@pocket.example)"));
		dialog.findViewById(R.id.register_success_btn).performClick();
		Intent next = shadowOf(dialog).getNextStartedActivity();
		assertEquals(CompletePersonInfoActivity.class.getName(), next.getComponent().getClassName());
		// The completion screen is told by from=0 that it follows registration; the -1 default
		// makes a missing extra fail the assertion.
		assertEquals(0, next.getIntExtra("from", -1));
		assertTrue(dialog.isFinishing());

		CompletePersonInfoActivity screen = Robolectric.buildActivity(CompletePersonInfoActivity.class, next).setup().get();
		screen.findViewById(R.id.finish_btn).performClick();
		// Submitting before a mobile is typed is refused with a toast.
		assertEquals("请输入正确的11位手机号码", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.complete_mobile_edit, "13800000002");
		for (int id : new int[] { R.id.complete_grade_edit, R.id.complete_subject_edit }) {
			Spinner spinner = (Spinner) screen.findViewById(id);
			long now = SystemClock.uptimeMillis();
			// The touch comes before setSelection because touching changes the spinner's entries,
			// so index 1 refers to the list after that change.
			spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
			spinner.setSelection(1); // 高二, 理科
		}
		// Lets the spinner changes take effect before the form is submitted.
		AppTestSupport.settle(100);
		screen.findViewById(R.id.finish_btn).performClick();
		assertTrue(AppTestSupport.waitFor(() -> screen.isFinishing(), 10000));
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Index 1 after the touch ends up as grade 2 and science 2 on the user.
		assertEquals(2, user.getGrade());
		assertEquals(2, user.getScience());
		String onServer = JsonClient.getJsonResultDoPost("user/login", params("username", "student@pocket.example", "password", "123456"));
		// The raw login reply is the assertion message, so a failure shows what the server holds.
		assertTrue(onServer, onServer.contains("\"Mobile\":\"13800000002\"") && onServer.contains("\"Grade\":2"));
	}

	@Test
	public void aPresetGradeStaysShownAndIsSentAfterTheSpinnersAreTouched() throws Exception {
		// A fresh account with no profile, so the preset values can only come from the intent
		// extras.
		JsonClient.getJsonResultDoPost("user/register", params("email", "preset@pocket.example", "password", "123456"));
		User user = login("preset@pocket.example", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompletePersonInfoActivity.class)
				.putExtra("Mobile", "13800000003").putExtra("grade", 1).putExtra("science", 1);
		CompletePersonInfoActivity screen = Robolectric.buildActivity(CompletePersonInfoActivity.class, intent).setup().get();
		Spinner grade = (Spinner) screen.findViewById(R.id.complete_grade_edit);
		assertEquals("高一", grade.getSelectedItem());
		// Touching the spinners drops their empty entry; the preset entries stay shown and sent.
		for (int id : new int[] { R.id.complete_grade_edit, R.id.complete_subject_edit }) {
			long now = SystemClock.uptimeMillis();
			// Only a touch is sent, with no selection, to check that the preset selection survives
			// the change in entries.
			screen.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		}
		AppTestSupport.settle(100);
		assertEquals("高一", grade.getSelectedItem());
		assertEquals("文科", ((Spinner) screen.findViewById(R.id.complete_subject_edit)).getSelectedItem());
		screen.findViewById(R.id.finish_btn).performClick();
		assertTrue(AppTestSupport.waitFor(() -> screen.isFinishing(), 10000));
		assertEquals(1, user.getGrade());
		assertEquals(1, user.getScience());
		String onServer = JsonClient.getJsonResultDoPost("user/login", params("username", "preset@pocket.example", "password", "123456"));
		assertTrue(onServer, onServer.contains("\"Grade\":1"));
	}

	@Test
	public void profileChangeIsSavedWhenTheDialogSaysSo() throws Exception {
		User user = login("student@pocket.example", "123456");
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		assertEquals("student@pocket.example", ((TextView) profile.findViewById(R.id.profile_tv_user_name)).getText().toString());
		assertEquals("高一", ((TextView) profile.findViewById(R.id.profile_tv_grade)).getText().toString());
		profile.findViewById(R.id.profile_ly_grade).performClick();
		// Item 2 of the grade list is grade 3, shown as 高三 at once.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("高三", ((TextView) profile.findViewById(R.id.profile_tv_grade)).getText().toString());

		// Back with a pending change opens SaveInfoChangeDialogActivity for a result instead of
		// leaving.
		profile.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent ask = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(SaveInfoChangeDialogActivity.class.getName(), ask.getComponent().getClassName());

		SaveInfoChangeDialogActivity dialog = Robolectric.buildActivity(SaveInfoChangeDialogActivity.class, ask).setup().get();
		dialog.findViewById(R.id.btn_save_info).performClick();
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		Intent answer = shadowOf(dialog).getResultIntent();
		// operType 0 is the save answer; the -1 default makes a missing extra fail the assertion.
		assertEquals(0, answer.getIntExtra("operType", -1));

		// The two activities were built separately, so the dialog's result is delivered to the
		// profile through its shadow.
		shadowOf(profile).receiveResult(ask, Activity.RESULT_OK, answer);
		assertTrue(AppTestSupport.waitFor(() -> profile.isFinishing(), 10000));
		// Saving writes grade 3 to the shared user and to the server, and closes the profile.
		assertEquals(3, user.getGrade());
		assertTrue(JsonClient.getJsonResultDoPost("user/login", params("username", "student@pocket.example", "password", "123456"))
				.contains("\"Grade\":3"));
	}
}
