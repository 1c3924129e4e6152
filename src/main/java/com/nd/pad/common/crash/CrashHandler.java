package com.nd.pad.common.crash;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Handler of uncaught exceptions: writes a CrashLog file into the directory getLogPath() names,
 * hands the log to pushException2Server, then passes the exception on to the handler that was
 * installed before.
 */
public abstract class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	protected Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	/**
	 * Installs this handler as the default one; a CrashHandler installed earlier is replaced, not
	 * chained.
	 */
	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Taking an earlier CrashHandler's saved handler avoids chaining to it, so two
		// CrashHandlers never both handle one crash and a second init never chains to itself.
		mDefaultHandler = current instanceof CrashHandler ? ((CrashHandler) current).mDefaultHandler : current;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Every failure while logging is caught here so the exception still reaches the previous
		// handler.
		try {
			CrashLog log = new CrashLog(mContext, thread, ex);
			try {
				saveLog(log);
			} catch (IOException e) {
				Log.e(TAG, "crash log not written", e);
			}
			pushException2Server(log);
		} catch (Throwable t) {
			Log.e(TAG, "crash handling failed", t);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveLog(CrashLog log) throws IOException {
		File dir = new File(getLogPath());
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		// Milliseconds in the name keep two crashes within one second from sharing a file.
		String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date(log.getTime())) + ".log";
		File file = new File(dir, name);
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(log.getContent().getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
		// Set only after the write finished, so a half-written file is never reported.
		log.setFile(file);
	}

	/**
	 * Directory the crash logs are written to.
	 */
	public abstract String getLogPath();

	/**
	 * Reports a crash; called after its log file is written.
	 */
	public abstract void pushException2Server(CrashLog log);
}
