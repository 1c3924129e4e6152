/*
 * Callbacks for asking about queue membership and for reporting downloaded increments and
 * dirty-flag changes.
 */
package com.up91.pocket.downloader.listener;

public interface OnParentStatusObtainedListener
{
	boolean downloaderIsInQueue();

	void downloadedIncreased(int downloadedInc);

	void changeDirty(boolean t);
}
