package com.up91.common.android.async;

import android.content.Context;

/**
 * A screen that can show a loading layer while a SimpleAsyncTask runs.
 */
public interface ILoading {

	/**
	 * Creates the layer; getLoading returns the current one.
	 */
	Loading initLoading();

	Loading getLoading();

	/**
	 * The context the dialog is built on.
	 */
	Context getLoadingContext();
}
