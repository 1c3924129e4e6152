package com.nd.k12.app.pocketlearning.download.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Gets a DownloadTask's events (message 1 progress, 2 state change, sent from its download
 * thread) on the main thread and hands them on with the task's current values.
 */
public abstract class DownloadTaskListener extends Handler {

	private DownloadTask task;

	public DownloadTaskListener(DownloadTask task) {
		// Bound to the main looper, so the callbacks may touch views whichever thread builds the
		// listener.
		super(Looper.getMainLooper());
		this.task = task;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// The values come from the task when the message is handled, not from the message.
			// Several queued progress messages all report the latest values.
			onProgressChange(task.getPercent(), task.getLoadSize());
			break;
		case 2:
			onStateChange(task.getState());
			break;
		}
	}

	public abstract void onProgressChange(int percent, long downloadSize);

	public abstract void onStateChange(int state);
}
