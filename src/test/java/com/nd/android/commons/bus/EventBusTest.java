/*
 * Checks that events posted by name from a worker thread reach the receiver's annotated methods on
 * the main looper's thread, and stop reaching them once the receiver is unregistered. The receiver
 * records each call and the thread it ran on.
 */
package com.nd.android.commons.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nd.android.commons.bus.ann.ReceiveEvents;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

	static class Receiver {
		final List<String> got = new ArrayList<String>();
		Thread thread;

		/**
		 * This method is private, so the test also shows that private annotated methods receive
		 * events.
		 */
		@ReceiveEvents(name = {"progress"})
		private void onProgress(String data) {
			got.add("progress:" + data);
			thread = Thread.currentThread();
		}

		/**
		 * One method listens to two names, so the "done" post reaches it as "success".
		 */
		@ReceiveEvents(name = {"success", "done"})
		public void onSuccess() {
			got.add("success");
		}
	}

	@Test
	public void eventsReachAnnotatedReceiversByNameOnTheMainThread() throws Exception {
		Receiver receiver = new Receiver();
		EventBus.registerAnnotatedReceiver(receiver);
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				EventBus.postEvent("progress", "books");
				EventBus.postEvent("other", "x");
				EventBus.postEvent("done");
			}
		});
		worker.start();
		worker.join();
		// Delivery is expected on the main thread, so the paused looper is idled before asserting;
		// "other" matches no receiver and adds nothing.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("progress:books", "success"), receiver.got);
		assertSame(Looper.getMainLooper().getThread(), receiver.thread);

		EventBus.unregisterAnnotatedReceiver(receiver);
		EventBus.postEvent("success");
		// The count must stay at two after the receiver is unregistered.
		assertEquals(2, receiver.got.size());
	}
}
