package com.nd.k12.app.pocketlearning.view.activity;

import static com.up91.pocket.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.k12.app.pocketlearning.api.UserApi;
import com.nd.k12.app.pocketlearning.business.AccountBiz;
import com.nd.k12.app.pocketlearning.command.ValidateTokenNewCommmand;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.nd.pad.common.base.event.CallbackEvent;
import com.nd.smartcan.accountclient.UCManager;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

/**
 * Log in, register, reset password, log out from the settings, edit the profile,
 * through their screens against the stand-in server. Only the login test logs in the seed account,
 * so its daily login award is still to be had; the others use accounts registered for them.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

	private static final String SEED = "13800138000";
	/**
	 * Starts from the clock's last six digits (0 to 999999), so each run most likely takes
	 * different numbers from the run before.
	 */
	private static final AtomicInteger NEXT_MOBILE = new AtomicInteger((int) (System.currentTimeMillis() % 1000000));

	private static StandInServer server;

	private Application app;

	/** Waits (up to 5 minutes) while another test run holds the stand-in's port. */
	@BeforeClass
	public static void startServer() throws Exception {
		server = AppTestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void forgetSession() {
		app = RuntimeEnvironment.getApplication();
		// Clears both the app's session and the account client's, so every test starts logged out.
		UserManager.getInstance().clear();
		UCManager.getInstance().clearLoginState();
	}

	private static String newMobile() {
		// Formats as 139 plus eight digits, an 11-digit number; 123456 gives "13900123456".
		return String.format("139%08d", NEXT_MOBILE.incrementAndGet());
	}

	/** An account registered directly with the account service (setup for the jobs that need one). */
	private static String registered(String password) {
		String mobile = newMobile();
		AccountBiz.sendRegisterSMS(mobile);
		// The server records the SMS code it sent, so the test can type it in the way a user
		// would.
		AccountBiz.registerUser(mobile, password, server.lastSmsCode(mobile));
		return mobile;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static boolean toasted(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	/** Shown and wholly inside the window, below the title bar, where a user can reach it. */
	private static void assertOnScreen(View v) {
		Rect r = new Rect();
		assertTrue(v.isShown());
		// getGlobalVisibleRect returns false when nothing of the view can be seen.
		assertTrue(v.getGlobalVisibleRect(r));
		// Equal heights mean no part of the view is clipped.
		assertEquals(v.getHeight(), r.height());
		assertTrue(r.bottom <= v.getRootView().getHeight());
	}

	/** Logs in through LoginActivity and waits until it closes. */
	private LoginActivity login(String account, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertOnScreen(a.findViewById(R.id.account));
		assertOnScreen(a.findViewById(R.id.commit_login));
		type(a, R.id.account, account);
		type(a, R.id.password, password);
		a.findViewById(R.id.commit_login).performClick();
		// The login screen finishes only after the server accepts the login, so this polls up to
		// 10 s.
		assertTrue("login " + account, waitFor(a::isFinishing, 10000));
		return a;
	}

	// The tokens and the full user land in the prefs, the login award is posted, and the
	// caller (BookDetail's download after login) gets RESULT_OK.
	@Test
	public void login() {
		LoginActivity a = login(SEED, "123456");
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Dropping the in-memory copy makes the checks below read what was stored in the prefs.
		UserManager.getInstance().clear();
		UserManager um = UserManager.getInstance();
		assertTrue(um.hadLogin(app));
		assertNotNull(um.getRefreshToken(app));
		assertNotNull(um.getMacKey(app));
		assertEquals("小明", um.getUser(app).getNickName());
		assertEquals(um.getToken(app), um.getAccount(app).getMacToken().accessToken);
		// The award is posted after the login, so the gold is polled until it reaches 205.
		assertTrue("award", waitFor(() -> UserApi.getUserInfo(app).getGold() == 205, 10000));
	}

	// Next start: the stored token has expired; the start's validation refreshes it and stores
	// the new tokens, which the app API then accepts.
	@Test
	public void expiredTokenIsRefreshedAtNextStart() throws Exception {
		login(registered("abc123"), "abc123");
		String oldToken = UserManager.getInstance().getToken(app);
		String oldRefresh = UserManager.getInstance().getRefreshToken(app);
		server.expireToken(oldToken);
		// Both sessions are cleared, so the command has only the tokens passed to it.
		UserManager.getInstance().clear();
		UCManager.getInstance().clearLoginState();

		CallbackEvent<Boolean> r = new ValidateTokenNewCommmand(app, oldToken, oldRefresh).execute();
		assertFalse(r.getMessage(), r.isError());
		assertTrue(r.getData());
		UserManager um = UserManager.getInstance();
		assertNotEquals(oldToken, um.getToken(app));
		assertNotEquals(oldRefresh, um.getRefreshToken(app));
		// The stored token and the account's MAC token must stay the same after the refresh.
		assertEquals(um.getToken(app), um.getAccount(app).getMacToken().accessToken);
		assertNotNull(UserApi.getUserInfo(app));
	}

	// Mobile, SMS code, password; then the automatic login and the register award.
	@Test
	public void register() {
		String mobile = newMobile();
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.phone_number, mobile);
		a.findViewById(R.id.get_code).performClick();
		assertTrue(waitFor(() -> a.findViewById(R.id.input_code_layout).getVisibility() == View.VISIBLE, 10000));
		type(a, R.id.code, server.lastSmsCode(mobile));
		a.findViewById(R.id.submit_code).performClick();
		// Submitting the code switches to the password step at once, so there is no wait.
		assertEquals(View.VISIBLE, a.findViewById(R.id.input_password_layout).getVisibility());
		type(a, R.id.password, "pw0001");
		type(a, R.id.password_twice, "pw0001");
		a.findViewById(R.id.submit_register).performClick();
		assertTrue("auto-login", waitFor(a::isFinishing, 10000));

		UserManager um = UserManager.getInstance();
		assertTrue(um.hadLogin(app));
		assertEquals(mobile, um.getUser(app).getUserName());
		assertTrue("award", waitFor(() -> UserApi.getUserInfo(app).getGold() == 100, 10000));
	}

	// Opened by its own intent with the account; code, new password, then a login with it.
	@Test
	public void resetPassword() {
		String mobile = registered("old123");
		Intent it = new Intent(app, ResetPasswordActivity.class).putExtra(ResetPasswordActivity.ACCOUNT_KEY, mobile);
		ResetPasswordActivity a = Robolectric.buildActivity(ResetPasswordActivity.class, it).setup().get();
		assertEquals(mobile, ((EditText) a.findViewById(R.id.account)).getText().toString());
		a.findViewById(R.id.get_code).performClick();
		// The account field is disabled once the code has been sent.
		assertTrue(waitFor(() -> !a.findViewById(R.id.account).isEnabled(), 10000));
		type(a, R.id.code, server.lastSmsCode(mobile));
		type(a, R.id.password, "new456");
		type(a, R.id.password_twice, "new456");
		a.findViewById(R.id.submit_password).performClick();
		assertTrue("reset", waitFor(a::isFinishing, 10000));

		login(mobile, "new456");
		assertTrue(UserManager.getInstance().hadLogin(app));
	}

	// Logout from the settings clears the session's prefs, marks the shelf stale (flag 4 on
	// com.nd.edu.bookrack) and opens the login screen.
	@Test
	public void logoutFromSettings() {
		login(registered("abc123"), "abc123");
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.logout).performClick();

		UserManager.getInstance().clear();
		UserManager um = UserManager.getInstance();
		assertFalse(um.hadLogin(app));
		assertEquals(null, um.getAccount(app));
		assertEquals(null, um.getUser(app));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The logout's broadcast is the last one sent.
		Intent last = sent.get(sent.size() - 1);
		assertEquals("com.nd.edu.bookrack", last.getAction());
		assertEquals(4, last.getIntExtra("flag", -1));
		assertTrue(s.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	/** Taps the row named name of the popup that the label opened. */
	private static void choose(View label, String name) {
		label.performClick();
		// The popup the click just opened is the latest one.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		LinearLayout rows = (LinearLayout) p.getContentView();
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (name.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
				rows.getChildAt(i).performClick();
				return;
			}
		}
		// Fails when no row carries the name, rather than passing silently.
		throw new AssertionError("no row " + name);
	}

	// Nickname, grade and subject are saved as the account's ex-info and shown on reopening.
	@Test
	public void editProfile() {
		login(registered("abc123"), "abc123");
		UserUpdateActivity a = Robolectric.buildActivity(UserUpdateActivity.class).setup().get();
		TextView grade = (TextView) a.findViewById(R.id.grade_name);
		// A new account's grade loads as "未选择", so this also waits for the profile to load.
		assertTrue(waitFor(() -> "未选择".equals(grade.getText().toString()), 10000));
		type(a, R.id.nick_name, "小红");
		choose(grade, "高二");
		choose(a.findViewById(R.id.subject_name), "理科");
		a.findViewById(R.id.commit_update).performClick();
		assertTrue("saved", waitFor(a::isFinishing, 10000));

		UserUpdateActivity b = Robolectric.buildActivity(UserUpdateActivity.class).setup().get();
		TextView grade2 = (TextView) b.findViewById(R.id.grade_name);
		assertTrue(waitFor(() -> "高二".equals(grade2.getText().toString()), 10000));
		assertEquals("理科", ((TextView) b.findViewById(R.id.subject_name)).getText().toString());
		assertEquals("小红", ((EditText) b.findViewById(R.id.nick_name)).getText().toString());
	}

	// Login errors: an empty account, an empty password, a wrong password.
	@Test
	public void loginErrors() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View commit = a.findViewById(R.id.commit_login);
		commit.performClick();
		// The empty-field checks run on the screen and toast at once, with no wait.
		assertTrue(toasted("请输入帐号"));
		type(a, R.id.account, SEED);
		commit.performClick();
		assertTrue(toasted("请输入密码"));
		type(a, R.id.password, "wrong1");
		commit.performClick();
		// A wrong password needs the server's answer, so only this one is polled.
		assertTrue(waitFor(() -> toasted("密码不正确"), 10000));
		assertFalse(a.isFinishing());
		assertFalse(UserManager.getInstance().hadLogin(app));
	}

	// Register errors: passwords that don't match stay on the password step; a wrong SMS code sends
	// the user back to the code step with its message.
	@Test
	public void registerErrors() {
		String mobile = newMobile();
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.phone_number, mobile);
		a.findViewById(R.id.get_code).performClick();
		assertTrue(waitFor(() -> a.findViewById(R.id.input_code_layout).getVisibility() == View.VISIBLE, 10000));
		String right = server.lastSmsCode(mobile);
		// Picks a code that can never equal the right one.
		type(a, R.id.code, right.equals("000000") ? "111111" : "000000");
		a.findViewById(R.id.submit_code).performClick();
		type(a, R.id.password, "pw0001");
		type(a, R.id.password_twice, "pw0002");
		a.findViewById(R.id.submit_register).performClick();
		// The mismatch is caught on the screen before anything is sent.
		assertTrue(toasted("密码输入不一致"));

		type(a, R.id.password_twice, "pw0001");
		a.findViewById(R.id.submit_register).performClick();
		TextView tip = (TextView) a.findViewById(R.id.code_error_tip);
		// The wrong code is rejected by the server at register time, so the tip shows later, back
		// on the code step.
		assertTrue(waitFor(() -> tip.getVisibility() == View.VISIBLE, 10000));
		assertEquals("短信验证码不正确，请确认", tip.getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.input_code_layout).getVisibility());
		assertFalse(UserManager.getInstance().hadLogin(app));
	}
}
