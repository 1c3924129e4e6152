/*
 * Checks MyApp as the process-wide application. One instance is reachable three ways, a change of
 * the current user reaches its subscribers, and exit finishes the registered screens and ends the
 * process.
 */
package com.up91.pocket.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;

import com.up91.common.android.App;
import com.up91.common.android.binding.IObservable;
import com.up91.common.android.binding.Observer;
import com.up91.pocket.model.dto.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApp.class)
public class MyAppTest {

	@Test
	public void sessionUserIsTheOneBothGenerationsSeeAndIsObserved() {
		MyApp app = MyApp.getInstance();
		assertSame(RuntimeEnvironment.getApplication(), app);
		assertSame(app, App.getApplication());

		final List<Object> seen = new ArrayList<Object>();
		// The observer stores the observable's value at each notification, so the list records
		// every user the app passed through, in order.
		app.getCurUserObservable().subscribe(new Observer() {
			@Override
			public void onPropertyChanged(IObservable<?> observable, Collection<Object> data) {
				seen.add(observable.get());
			}
		});
		User user = new User();
		user.setUserId(7);
		app.setUser(user);
		assertSame(user, app.getUser_2());
		assertEquals(7, app.getUserId_2());

		// Clearing the user is a change too. The observer's list reaches two entries with the user
		// first, and the id falls back to 0.
		app.setUser(null);
		assertNull(app.getUser_2());
		assertEquals(0, app.getUserId_2());
		assertEquals(2, seen.size());
		assertSame(user, seen.get(0));
	}

	@Test
	public void exitFinishesTheRegisteredScreensAndEndsTheProcess() {
		Activity screen = Robolectric.buildActivity(Activity.class).create().get();
		MyApp.getInstance().registerActivity(screen);

		MyApp.getInstance().exit();

		assertTrue(screen.isFinishing());
		// Robolectric's ShadowProcess records the kill instead of ending the JVM, so the kill can
		// be asserted on.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
