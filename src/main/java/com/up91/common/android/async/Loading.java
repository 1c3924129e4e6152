package com.up91.common.android.async;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Modal "loading" layer over a screen, shown and dismissed around a task.
 */
public class Loading {

	private ProgressDialog mDialog;

	public Loading(Context context) {
		mDialog = new ProgressDialog(context);
		mDialog.setMessage("正在加载，请稍候...");
		// Cannot be closed by the user, so it stays up until dismiss() while the task runs.
		mDialog.setCancelable(false);
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		// Calling this twice, or before show(), does nothing.
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
