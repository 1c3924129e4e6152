/*
 * Keeps every known download in insertion order and hands at most one runnable task at a time to
 * the queue it is given.
 */
package com.up91.pocket.downloader;

import android.os.AsyncTask;

import java.util.Vector;

/**
 * 下载池
 * 
 */
@SuppressWarnings("serial")
public class DownloaderPoll<E> extends Vector<DownloadInfo> {

	private DownloaderQueue<DownloadInfo> mQueue;

	public DownloaderPoll(DownloaderQueue<DownloadInfo> queue) {
		super();
		if (queue == null) {
			throw new IllegalStateException("in init DownloadPoll queue should not be null");
		}
		mQueue = queue;
	}

	public void addAndCheckQueue(DownloadInfo d) {
		synchronized (this) {
			this.add(d);
		}
	}

	/**
	 * Removal and the optional cancel happen under the pool's lock; cancelDownloader receives true
	 * here.
	 */
	public void removeInfoAndQuitTask(DownloadInfo d, boolean quitTask) {
		// 同步，避免重复删除
		if (d != null) {
			synchronized (this) {
				if (this.contains(d)) {
					this.remove(d);
				}
				if (quitTask && d.getDownloader() != null) {
					d.getDownloader().cancelDownloader(true);
				}
			}
		}
	}

	/**
	 * Skips entries with no downloader and entries that are STOPPED, FINISHED or PAUSED. The first
	 * remaining one is added to the queue, marked as queued, started only if its AsyncTask is
	 * still PENDING, and the loop then stops. The queue's add throws when the queue is full, so
	 * callers check isIdle first.
	 */
	public void startIdleTask(DownloaderQueue queue) {
		for (DownloadInfo s : this) {
			DownloadInfo.FileDownloader task = s.getDownloader();
			if (task == null) {
				continue;
			}
			AsyncTask.Status status = task.getStatus();
			if (s.getState() == DownloadInfo.DownloadState.STOPPED || s.getState() == DownloadInfo.DownloadState.FINISHED
					|| s.getState() == DownloadInfo.DownloadState.PAUSED) {
				continue;
			} else {
				queue.add(s);
				s.setInQueue(true);
				if (status.equals(AsyncTask.Status.PENDING)) {
					task.execute();
				}
				// 从当前任务池中拿出一个未完成的任务后就跳出循环
				break;
			}
		}
	}
}
