/*
 * Base Application that keeps one static instance, sets debug mode from the app's debuggable flag,
 * initializes logging with it, and then calls the subclass hook afterCreate. Activities register
 * here as weak references, so exit can finish them without keeping them alive. exit runs the
 * subclass hook beforeExit, finishes the registered activities and then kills the process.
 * getApplication returns null until onCreate or setApplication has run.
 */
package com.up91.common.android;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.up91.common.android.helper.L;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public abstract class App extends Application {

	private static Application sInstance;

	public static Application getApplication() {
		return sInstance;
	}

	protected final App getApp() {
		return (App) sInstance;
	}

	/**
	 * Stays true until onCreate or setApplication reads the debuggable flag.
	 */
	private static boolean DEBUG_MODE = true;
	private List<WeakReference<Activity>> activities = new LinkedList<WeakReference<Activity>>();

	public static boolean isDebugMode() {
		return DEBUG_MODE;
	}

	/**
	 * For the one app object that can't extend App because it extends the program's app (MyApp):
	 * makes it the one getApplication returns and sets the debug state, as onCreate does.
	 */
	public static void setApplication(Application application) {
		sInstance = application;
		DEBUG_MODE = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		L.init(DEBUG_MODE);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		DEBUG_MODE = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		L.init(DEBUG_MODE);
		afterCreate();
	}

	public void registerActivity(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	public void finishActivities() {
		for (WeakReference<Activity> aRef : activities) {
			Activity a = aRef.get();
			// Entries whose activity was collected or is already finishing are skipped; the list
			// itself is never pruned.
			if (a != null && !a.isFinishing()) {
				a.finish();
			}
		}
	}
	
	/**
	 * 当退出程序的时候会调用该方法，需要做一些程序关闭工作在这里做
	 */
	protected abstract void beforeExit();

	public void exit() {
		beforeExit();
		((App) sInstance).finishActivities();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	
	/**
	 * 当应用程序已经创建好了，可以做一些初始化工作或者把工程的固定参数配置在这里
	 */
	protected abstract void afterCreate();

}
