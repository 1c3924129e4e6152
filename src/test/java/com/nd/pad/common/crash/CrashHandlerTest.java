/*
 * Checks the crash handler's path from an uncaught exception to a log file, an upload hook and the
 * earlier default handler. A recording default handler is installed first, then init runs on an
 * anonymous CrashHandler whose log directory and push hook are overridden to capture what it
 * produces. Invoking the default handler after init must write exactly one file holding the
 * exception line, pass that same file to the push hook and forward the same throwable to the
 * recording handler.
 */
package com.nd.pad.common.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void uncaughtExceptionWritesALogThenPushesIt() throws Exception {
		final File dir = new File(tmp.getRoot(), "crash");
		// One-element arrays let the anonymous class and the lambda store results while the
		// captured variables stay final.
		final CrashLog[] pushed = new CrashLog[1];
		final Throwable[] passedOn = new Throwable[1];
		// The default handler is process-wide, so it is saved here and restored in finally;
		// otherwise later tests would inherit the crash handler.
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
		try {
			new CrashHandler() {
				@Override
				public String getLogPath() {
					return dir.getAbsolutePath();
				}

				@Override
				public void pushException2Server(CrashLog log) {
					pushed[0] = log;
				}
			}.init(RuntimeEnvironment.getApplication());
			IllegalStateException crash = new IllegalStateException("boom at page 3");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

			File[] logs = dir.listFiles();
			assertEquals(1, logs.length);
			String text = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
			assertTrue(text.contains("IllegalStateException: boom at page 3"));
			assertNotNull(pushed[0]);
			assertEquals(logs[0], pushed[0].getFile());
			assertEquals(crash, passedOn[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}
}
