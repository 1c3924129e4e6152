/*
 * AsyncTask base that runs the subclass's onLoad on a background thread and passes the result to
 * onUI on the UI thread. An exception from onLoad is caught and stored, and onPostExecute then
 * sends its message to onHandleError instead of calling onUI; by default onHandleError shows a
 * toast. A Loading indicator is taken from the ILoading only when showLoading is true. It is shown
 * before the work and dismissed after completion or cancellation.
 */
package com.up91.common.android.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.up91.common.android.App;
import com.up91.common.android.helper.ToastHelper;

public abstract class SimpleAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private Context mContext;
	private Loading mLoading;
	private String mErrorMsg;
	private Exception mException;
	
	/**
	 * With this constructor no loading indicator is set, so none is shown.
	 */
	public SimpleAsyncTask(Context context) {
		mContext = context;
	}
	
	public SimpleAsyncTask(ILoading loading) {
		this(loading, false);
	}
	
	public SimpleAsyncTask(ILoading loading, boolean showLoading) {
		mContext = loading.getLoadingContext();
		if(showLoading) {
			mLoading = loading.getLoading();
		}
	}

	public Context getContext() {
		return mContext;
	}

	protected abstract Result onLoad(Params... params) throws Exception;

	protected Exception getException() {
		return mException;
	}

	protected abstract void onUI(Result result);

	@Override
	protected void onPreExecute() {
		if (mLoading != null) {
			try {
				mLoading.show();
			} catch (Exception e) {
				// 不处理
			}
		}
	}

	@Override
	protected Result doInBackground(Params... params) {
		// Stays null when onLoad fails; mException, not a null result, is what marks a failure.
		Result result = null;
		try {
			result = onLoad(params);
		} catch (Exception e) {
			e.printStackTrace();
			mException = e;
			mErrorMsg = e.getMessage();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Result result) {
		// Results of a task marked cancelled are dropped, but the indicator is still dismissed
		// below.
		if (!isCancelled()) {
			// An error is reported whenever onLoad threw; an exception with a null message is
			// reported by its description.
			if (mException != null) {
				onHandleError(mErrorMsg != null ? mErrorMsg : mException.toString());
			} else {
				onUI(result);
			}
		}
		dismissLoading();
	}

	@Override
	protected void onCancelled() {
		dismissLoading();
	}

	// 隐藏加载层
	private void dismissLoading() {
		if (mLoading != null) {
			try {
				mLoading.dismiss();
			} catch (Exception e) {
				// 不处理
			}
		}
	}

	protected void onHandleError(String errorMsg) {
		ToastHelper.toast(App.getApplication(), errorMsg);
	}
	
	public void executeParallelly(Params...params) {
		// On API 11 and later this uses the shared thread pool instead of the serial default, so
		// several tasks can run at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			 executeOnExecutor(THREAD_POOL_EXECUTOR, params);
		} else {
			 execute(params);
		}
	}

}
