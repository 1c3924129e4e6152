package com.nd.pad.common.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One uncaught exception: when, on which thread, the app and device it happened on, the stack
 * trace, and the file CrashHandler wrote it to.
 */
public class CrashLog {

	private final long mTime;
	private final String mContent;
	private File mFile;

	public CrashLog(Context context, Thread thread, Throwable ex) {
		// This one time feeds both the time line and CrashHandler's file name.
		mTime = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		sb.append("time: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(mTime))).append('\n');
		// A null thread gives an empty name rather than failing the whole log.
		sb.append("thread: ").append(thread == null ? "" : thread.getName()).append('\n');
		try {
			// When the package manager cannot describe the app, the log keeps the package name
			// alone.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			sb.append("app: ").append(info.packageName).append(' ').append(info.versionName)
					.append(" (").append(info.versionCode).append(")\n");
		} catch (Exception e) {
			sb.append("app: ").append(context.getPackageName()).append('\n');
		}
		sb.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
				.append(", Android ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n\n");
		StringWriter trace = new StringWriter();
		// printStackTrace includes the cause chain; the blank line above separates it from the
		// header.
		ex.printStackTrace(new PrintWriter(trace));
		sb.append(trace);
		mContent = sb.toString();
	}

	public long getTime() {
		return mTime;
	}

	public String getContent() {
		return mContent;
	}

	/**
	 * The file the log was written to; null when writing failed.
	 */
	public File getFile() {
		return mFile;
	}

	/**
	 * Package-private: only CrashHandler sets it, after a complete write.
	 */
	void setFile(File file) {
		mFile = file;
	}
}
