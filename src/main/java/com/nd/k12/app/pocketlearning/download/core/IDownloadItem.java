/*
 * Describes one download for DownloadService. It gives an id that doubles as task id, the URL and
 * the target directory, and holds the progress and state fields the service writes back.
 */
package com.nd.k12.app.pocketlearning.download.core;

import java.io.Serializable;

public interface IDownloadItem extends Serializable
{
	public int getItemId();
	public void setCurrentProgress(float currentSize);
	public int getTotal();
	public float getCurrentProgress();
	public void setDownloadState(int downloadState);
	public int getDownloadState();
	public String getDownloadUrl();
	public String getLocalPath();
	
}
