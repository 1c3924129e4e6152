/*
 * Declares the callbacks that control a download's lifecycle: pausing, resuming and deleting,
 * creating one from a catalog, recording new parts, and reporting completion or the
 * finish-and-save step.
 */
package com.up91.pocket.downloader.listener;

import android.content.Context;

import com.up91.pocket.biz.OfflineCatalogBiz;
import com.up91.pocket.downloader.DownloadInfo;

public interface OnDownloaderControlListener
{
	void onPause(DownloadInfo info);

	void onResume();

	boolean onDeleteDownload(DownloadInfo info);

	void onInsertNewParts(DownloadInfo info);

	DownloadInfo onNewDownload(OfflineCatalogBiz bizCatalog, Context context);

	void onTaskOver(DownloadInfo info, boolean succ);

	void onDownloadFinishAndSaving(DownloadInfo info);
}
