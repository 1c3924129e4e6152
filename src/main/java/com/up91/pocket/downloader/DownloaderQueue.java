/*
 * A fixed-capacity queue of running downloads; with capacity 1, being empty means no task holds
 * the running slot.
 */
package com.up91.pocket.downloader;

import java.util.concurrent.ArrayBlockingQueue;

@SuppressWarnings("serial")
public class DownloaderQueue<E> extends ArrayBlockingQueue<DownloadInfo> {

	public DownloaderQueue(int capacity) {
		super(capacity);
	}

	public synchronized boolean isIdle() {
		return size() < 1;
	}

	/**
	 * The in-queue flag is cleared even when the task is not in the queue.
	 */
	public void removeTask(DownloadInfo d) {
		d.setInQueue(false);
		synchronized (this) {
			if (this.contains(d)) {
				this.remove(d);
			}
		}
	}

	@Override
	public boolean add(DownloadInfo d) {
		return super.add(d);
	}
}
