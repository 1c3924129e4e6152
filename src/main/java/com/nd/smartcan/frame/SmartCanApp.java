/*
 * Base Application whose final onCreate builds the AppDelegate before calling the subclass hook
 * afterCreate, so subclasses cannot skip or reorder that setup.
 */
package com.nd.smartcan.frame;

import android.app.Application;

public abstract class SmartCanApp extends Application {

	protected AppDelegate mAppDelegate;

	@Override
	public final void onCreate() {

		super.onCreate();

		// 一系初始化,smartcan请在AppDelegate中进行初始化
		mAppDelegate = new AppDelegate(this);

		afterCreate();
	}

	/**
	 * 应用启动之后
	 */
	protected abstract void afterCreate();
}
