package com.up91.pocket.util;

import android.content.Context;

import com.up91.common.android.connect.NetUtil;

/**
 * The app's name for the library's NetUtil.
 */
public class NetworkUtil extends NetUtil {

	/**
	 * True when a network is connected.
	 */
	public static boolean checkNetWorkStatus(Context context) {
		// Just the inherited isNetworkAvailable, under the name callers use.
		return isNetworkAvailable(context);
	}
}
