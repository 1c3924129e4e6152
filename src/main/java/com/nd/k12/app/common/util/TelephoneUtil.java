package com.nd.k12.app.common.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Device state for the download manager: network, wifi, storage.
 */
public class TelephoneUtil {

	public static boolean isNetworkAvailable(Context context) {
		return NetHp.isNetworkAvailable(context);
	}

	/**
	 * True when downloads go over wifi (the active connection is wifi).
	 */
	public static boolean isWifiEnable(Context context) {
		return NetHp.isWifi(context);
	}

	public static boolean isSdcardExist() {
		// Only MEDIA_MOUNTED counts; storage mounted read-only does not.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Free bytes on the external storage. */
	public static long getAvailableExternalMemorySize() {
		// StatFs throws IllegalArgumentException when the path can't be read, e.g. storage not
		// mounted.
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
	}

	/** Free bytes on the internal data storage. */
	public static long getAvailableInternalMemorySize() {
		return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
	}
}
