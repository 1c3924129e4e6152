/*
 * Lazily builds one process-wide pool of five threads and queues each Runnable given to execute
 * onto it; getInstance is synchronized, so concurrent first calls still create a single instance.
 */
package com.nd.pad.common.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool of a fixed number of threads for background work.
 */
public class FixedThreadPoolHelper {

	private static final int POOL_SIZE = 5;

	private static FixedThreadPoolHelper sInstance;

	/**
	 * Tasks beyond the five running ones wait in the executor's queue; this class never shuts the
	 * pool down.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(POOL_SIZE);

	private FixedThreadPoolHelper() {
	}

	public static synchronized FixedThreadPoolHelper getInstance() {
		if (sInstance == null) {
			sInstance = new FixedThreadPoolHelper();
		}
		return sInstance;
	}

	public void execute(Runnable task) {
		mExecutor.execute(task);
	}
}
