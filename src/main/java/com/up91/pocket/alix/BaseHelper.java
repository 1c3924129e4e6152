/*
 * Logging and dialog helpers for the payment screens. Every dialog method shows its dialog at
 * once.
 */
package com.up91.pocket.alix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.up91.pocket.R;

/**
 * 支付界面用到的日志、提示框和进度框
 */
public class BaseHelper {

	public static void log(String tag, String info) {
		Log.i(tag, info);
	}

	/**
	 * 只有一个确定按钮的提示框
	 */
	public static void showDialog(Activity context, String strTitle, String strText, int icon) {
		// The single positive button has no listener, so a tap only closes the dialog.
		new AlertDialog.Builder(context)
				.setIcon(icon)
				.setTitle(strTitle)
				.setMessage(strText)
				.setPositiveButton(R.string.alix_ensure, null)
				.show();
	}

	/**
	 * The dialog is returned already showing, and it is the caller's job to dismiss it when the
	 * work ends.
	 */
	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}
}
