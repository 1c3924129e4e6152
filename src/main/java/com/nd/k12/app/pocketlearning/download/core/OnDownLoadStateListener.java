package com.nd.k12.app.pocketlearning.download.core;

public interface OnDownLoadStateListener
{
	public void onProgress(int taskid,int progress);
	/**
	 * State codes as used by the service: 1 downloading, 2 paused, 3 finished, 4 error.
	 */
	public void onDownloadState(int taskid,int state);
}
