package com.up91.pocket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The start command (not a test: mvn -B -q test-compile exec:exec@launch). Starts the stand-in
 * server, runs the app under Robolectric from its manifest's launcher to the main screen, prints
 * the text each screen shows and saves the main screen as a PNG (target/main-screen.png, or the
 * path in -Dlaunch.png).
 */
public class LaunchApp {

	public static void main(String[] args) {
		// The native-graphics class runs only where its resources exist; elsewhere the legacy mode
		// runs and no PNG is made.
		Result r = new JUnitCore().run(nativeGraphics() ? LaunchWithPng.class : Launch.class);
		for (Failure f : r.getFailures()) {
			System.err.println(f.getTrace());
		}
		// A non-zero exit lets the calling build see a failed launch.
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	/** Whether Robolectric ships its native graphics for this machine (not for Linux on ARM). */
	private static boolean nativeGraphics() {
		String os = System.getProperty("os.name").toLowerCase();
		String arch = System.getProperty("os.arch");
		// For example, Linux on amd64 looks for native/linux/x86_64/; a name not mapped here is
		// used as it is.
		os = os.contains("linux") ? "linux" : os.contains("mac") ? "mac" : os.contains("win") ? "windows" : os;
		arch = arch.equals("amd64") ? "x86_64" : arch.equals("arm64") ? "aarch64" : arch;
		return LaunchApp.class.getClassLoader().getResource("native/" + os + "/" + arch + "/") != null;
	}

	/** The texts of the TextViews of root that are shown and at least partly on the screen. */
	public static List<String> shownTexts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		// A view that is hidden or wholly off screen is skipped with all its children, so
		// off-screen pages of a pager print nothing.
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView) {
			String t = ((TextView) v).getText().toString().trim();
			if (t.length() > 0) {
				texts.add(t);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), texts);
			}
		}
	}

	/**
	 * One frame: the looper's clock moves on and the window draws (Robolectric draws nothing by
	 * itself), so slides such as a pager's go on. Always true, to be used inside a wait.
	 */
	public static boolean frame(Activity a) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		View root = a.getWindow().getDecorView();
		// Before layout the decor view has zero size, and createBitmap rejects a zero width or
		// height.
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		}
		return true;
	}

	/** Runs the main looper until the screen's shown texts have stayed the same for a second. */
	public static List<String> settledTexts(Activity a, long timeoutMs) {
		final List<List<String>> last = new ArrayList<List<String>>();
		final long[] since = { System.currentTimeMillis() };
		AppTestSupport.waitFor(() -> {
			frame(a);
			List<String> now = shownTexts(a.getWindow().getDecorView());
			// Any change restarts the one-second count; the lists compare by content.
			if (last.isEmpty() || !last.get(0).equals(now)) {
				last.clear();
				last.add(now);
				since[0] = System.currentTimeMillis();
			}
			return System.currentTimeMillis() - since[0] > 1000;
		}, timeoutMs);
		// On timeout the last texts seen are returned even if they were still changing; the list
		// is never empty because the check runs at least once.
		return last.get(0);
	}

	/** With the native graphics, which draw the PNG. */
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class LaunchWithPng extends Launch {
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public static class Launch {

		@Test
		public void launch() throws Exception {
			StandInServer server = AppTestSupport.startServer();
			try {
				Application app = RuntimeEnvironment.getApplication();
				Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
				System.out.println("app " + app.getClass().getName() + ", server " + server.baseUrl());
				Activity screen = show(intent);
				// a screen that finishes hands over to the one it started; the main screen stays
				while (true) {
					Activity from = screen;
					// Waits up to 15 s for the screen to finish or to start another.
					AppTestSupport.waitFor(() -> from.isFinishing() || shadowOf(app).peekNextStartedActivity() != null, 15000);
					// A screen may start the next one just before it finishes; it gets half a
					// second more, and if it still hasn't finished it is the main screen.
					AppTestSupport.waitFor(from::isFinishing, 500);
					// getNextStartedActivity takes the intent off the queue, unlike the peek
					// above.
					Intent next = from.isFinishing() ? shadowOf(app).getNextStartedActivity() : null;
					if (next == null) {
						break;
					}
					screen = show(next);
				}
				// screens the main screen opens over itself (the update offer) are only named
				for (Intent also; (also = shadowOf(app).getNextStartedActivity()) != null;) {
					System.out.println("also started: " + also.getComponent().getClassName());
				}
				if (this instanceof LaunchWithPng) {
					savePng(screen);
				} else {
					System.out.println("no PNG: Robolectric has no native graphics for this machine");
				}
			} finally {
				// Stopping in finally frees the fixed port for the next run even when the launch
				// fails.
				server.stop();
			}
		}

		private static Activity show(Intent intent) throws Exception {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() brings the activity to the resumed, visible state before its texts are read.
			Activity a = Robolectric.buildActivity(type, intent).setup().get();
			System.out.println("== " + type.getName());
			for (String t : settledTexts(a, 20000)) {
				System.out.println("  " + t.replace("\n", " / "));
			}
			return a;
		}

		private static void savePng(Activity a) {
			String path = System.getProperty("launch.png", "target/main-screen.png");
			try {
				View root = a.getWindow().getDecorView();
				Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(bitmap));
				File file = new File(path);
				// getAbsoluteFile gives a bare file name a parent directory to create.
				file.getAbsoluteFile().getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("main screen saved: " + file.getAbsolutePath() + " (" + root.getWidth() + "x"
						+ root.getHeight() + ")");
			} catch (Throwable e) {
				System.out.println("no PNG (" + e + ")");
			}
		}
	}
}
