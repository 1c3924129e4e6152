package com.up91.pocket.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.nd.k12.app.pocketlearning.PocketLearningApp;
import com.up91.common.android.App;
import com.up91.common.android.binding.IObservable;
import com.up91.common.android.binding.Observable;
import com.up91.pocket.asyncTasks.DataBaseTask;
import com.up91.pocket.common.localserver.LocalServer;
import com.up91.pocket.model.dto.User;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * The manifest's one Application: the program's start (PocketLearningApp) plus what the older
 * generation (com.up91.*) asks of its app object: the session user, the activity registry and exit.
 */
public class MyApp extends PocketLearningApp {

	private static MyApp sInstance;

	/**
	 * Observable, so screens can follow log in and log out through getCurUserObservable.
	 */
	private final IObservable<User> mCurUser = new Observable<User>(User.class);
	/**
	 * As in App: weak references, entries never removed.
	 */
	private final List<WeakReference<Activity>> activities = new LinkedList<WeakReference<Activity>>();

	/**
	 * Null until afterCreate has run.
	 */
	public static MyApp getInstance() {
		return sInstance;
	}

	public static Application getApplication() {
		return sInstance;
	}

	@Override
	public void afterCreate() {
		// Set first, so the older classes reach the app (and App.getApplication) during the start.
		sInstance = this;
		App.setApplication(this);
		super.afterCreate();
		// Runs only after super.afterCreate has returned.
		LocalServer.Instance.initRules();
		// The resource versions and the default textbook version of each subject.
		new DataBaseTask(this, 0, new Handler()).execute();
	}

	/**
	 * 当前登录的用户，未登录为null. (Named _2 because ContextWrapper has a getUser() of its own.)
	 */
	public User getUser_2() {
		return mCurUser.get();
	}

	/**
	 * 当前用户的Id，未登录为0
	 */
	public long getUserId_2() {
		User user = getUser_2();
		return user == null ? 0 : user.getUserId();
	}

	/**
	 * null logs out. Observers of getCurUserObservable are told of a new user.
	 */
	public void setUser(User user) {
		mCurUser.set(user);
	}

	public IObservable<User> getCurUserObservable() {
		return mCurUser;
	}

	public int getVersionCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 is also returned when the app's own package is not found.
			return 0;
		}
	}

	public void registerActivity(Activity activity) {
		// Weak, so a registered screen can still be collected once destroyed; its empty reference
		// stays in the list.
		activities.add(new WeakReference<Activity>(activity));
	}

	public void finishActivities() {
		// Cleared references and screens already finishing are skipped.
		for (WeakReference<Activity> aRef : activities) {
			Activity a = aRef.get();
			if (a != null && !a.isFinishing()) {
				a.finish();
			}
		}
	}

	/**
	 * Closes the older screens, then ends as the program does (notifications, its screens, the
	 * process).
	 */
	public void exit() {
		finishActivities();
		// The older screens are finished before the process is stopped.
		stopProcess(this);
	}
}
