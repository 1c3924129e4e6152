package com.nd.k12.app.pocketlearning.download.core;

public interface OnDownLoadStateListener
{
	public void onProgress(int taskid,int progress);
	/**
	 * State codes as used by the service: DownLoadTask.STATE_RUNNING, STATE_PAUSE, STATE_FINISH
	 * or STATE_ERROR.
	 */
	public void onDownloadState(int taskid,int state);
}
