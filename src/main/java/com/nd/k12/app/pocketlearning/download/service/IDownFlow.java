/*
 * Declares one step that produces a DownloadTask, given whether to wait first.
 */
package com.nd.k12.app.pocketlearning.download.service;

public interface IDownFlow {
	DownloadTask excute(boolean waitToDown);
}
