package com.nd.k12.app.pocketlearning;

import static com.up91.pocket.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import com.nd.k12.app.pocketlearning.business.AccountBiz;
import com.nd.k12.app.pocketlearning.common.UserManager;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

/**
 * For the user-centre job tests: a fresh account on the stand-in server (registered with an SMS
 * code, so its gold, messages and sign-in start clean), logged in and stored the way LoginActivity
 * stores a login.
 */
public final class UserSessionSupport {

	public static final String PASSWORD = "abc123";

	/**
	 * The counter is seeded from the clock so that mobiles differ between runs. The 137 prefix
	 * keeps these accounts apart from AccountJobTest's 139 ones.
	 */
	private static final AtomicInteger NEXT_MOBILE = new AtomicInteger((int) (System.nanoTime() % 1000000));

	private UserSessionSupport() {
	}

	/** Registers and logs in a new account; returns its mobile. */
	public static String loginNewUser(StandInServer server) throws AccountException {
		// Both stores are cleared so that no earlier test's login carries over.
		UserManager.getInstance().clear();
		UCManager.getInstance().clearLoginState();
		// For example, counter 42 gives "13700000042".
		String mobile = String.format("137%08d", NEXT_MOBILE.incrementAndGet());
		AccountBiz.sendRegisterSMS(mobile);
		// The SMS code is read from the server's record for this mobile, so sendRegisterSMS must
		// come first.
		AccountBiz.registerUser(mobile, PASSWORD, server.lastSmsCode(mobile));
		logIn(mobile, PASSWORD);
		return mobile;
	}

	/** Logs an account in the way LoginActivity does: UC login, then UserManager keeps it. */
	public static void logIn(String mobile, String password) throws AccountException {
		final AtomicReference<CurrentUser> user = new AtomicReference<CurrentUser>();
		AccountBiz.login(mobile, password, new LoginCallback() {
			@Override
			public void onSuccess(CurrentUser currentUser) {
				user.set(currentUser);
			}

			@Override
			public void onFailed(AccountException e) {
				// A failed login fails the test.
				throw new AssertionError("login failed", e);
			}

			@Override
			public void onCanceled() {
			}
		});
		// login reports through the callback, so this waits up to 10 s for the user to arrive.
		assertTrue("login " + mobile, waitFor(() -> user.get() != null, 10000));
		// The login is stored the way LoginActivity stores it, so later screens see a logged-in
		// user.
		UserManager.getInstance().loginSuccess(RuntimeEnvironment.getApplication(), user.get(),
				user.get().getUserInfo());
	}
}
