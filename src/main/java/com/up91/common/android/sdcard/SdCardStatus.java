package com.up91.common.android.sdcard;

import android.os.Environment;

/**
 * State of the external storage.
 */
public class SdCardStatus {

	public static boolean hasSdCard() {
		// A read-only mount reports another state, so it counts as no card.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
