/*
 * Receives an item from DownloadService after each progress, finish or error update, for saving.
 */
package com.nd.k12.app.pocketlearning.download.core;

public interface StateKeeper
{
	public void save(IDownloadItem item);
}
