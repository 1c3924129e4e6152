package com.up91.pocket;

import static org.robolectric.Shadows.shadowOf;

import java.net.BindException;
import java.util.function.BooleanSupplier;

import android.os.Looper;

import standin.StandInServer;

/**
 * For tests that run the app's screens against the stand-in server: commands and downloads do their
 * work on real background threads and post back to the main looper, which Robolectric runs only when
 * asked.
 */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** Runs the main looper until cond holds; false if it still doesn't after timeoutMs. */
	public static boolean waitFor(BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Work posted by background threads runs only here; without idle() their callbacks
			// never reach the main thread.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return true;
			}
			// The condition is checked before the deadline, so even a zero timeout idles and
			// checks once.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the caller can still see it.
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/** Runs the main looper for ms, letting background work that was started finish. */
	public static void settle(long ms) {
		waitFor(() -> false, ms);
	}

	/**
	 * The stand-in server on the port the app's settings name; while another test run holds the
	 * port, tries again for up to five minutes.
	 */
	public static StandInServer startServer() throws Exception {
		for (int i = 0;; i++) {
			try {
				return StandInServer.start(StandInServer.DEFAULT_PORT);
			} catch (BindException e) {
				// 601 waits of 500 ms is about five minutes; any error other than BindException
				// goes out at once.
				if (i > 600) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
	}
}
