package com.up91.common.android.helper;

import android.content.Context;

/**
 * The library's name for the app's shared toast (com.up91.pocket.view.helper.ToastHelper): toast
 * shows a short message through the same Toast instance.
 */
public class ToastHelper extends com.up91.pocket.view.helper.ToastHelper {

	/**
	 * Static aliases, so callers in this package need not import the app's ToastHelper.
	 */
	public static void toast(Context context, String msg) {
		displayToast(context, msg);
	}

	public static void toast(Context context, int resId) {
		displayToast(context, resId);
	}
}
