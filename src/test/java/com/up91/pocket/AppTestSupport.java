package com.up91.pocket;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import android.os.Looper;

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
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/** Runs the main looper for ms, letting background work that was started finish. */
	public static void settle(long ms) {
		waitFor(() -> false, ms);
	}
}
