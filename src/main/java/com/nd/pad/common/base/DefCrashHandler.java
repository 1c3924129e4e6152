/*
 * Crash handler that stores its crash logs in a "crash" folder under the app's cache directory.
 */
package com.nd.pad.common.base;

import com.nd.pad.common.crash.CrashHandler;
import com.nd.pad.common.crash.CrashLog;

public class DefCrashHandler extends CrashHandler {

	@Override
	public String getLogPath() {
		return mContext.getCacheDir().getAbsolutePath().concat("/crash");
	}

	@Override
	public void pushException2Server(CrashLog log) {
	}
}
