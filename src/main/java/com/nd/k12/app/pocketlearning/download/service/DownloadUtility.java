/*
 * Maps a DownloadTask state constant to its localized label from the app's string resources;
 * DownloadTask uses it in its state log lines.
 */
package com.nd.k12.app.pocketlearning.download.service;

import com.nd.k12.app.pocketlearning.PocketLearningApp;
import com.up91.pocket.R;

public class DownloadUtility
{
	public static String getStateInfo(int state)
	{
		// Stays null for any value outside the eight state constants.
		String s = null;
		switch(state)
		{
		case DownloadTask.STATE_WAIT:
			s = PocketLearningApp.getAppContext().getString(R.string.state_wait);
			break;
		case DownloadTask.STATE_CONNETING:
			s = PocketLearningApp.getAppContext().getString(R.string.state_conneting);
			break;
		case DownloadTask.STATE_DOWNLOADING:
			s = PocketLearningApp.getAppContext().getString(R.string.state_downloading);
			break;
		case DownloadTask.STATE_PAUSED:
			s = PocketLearningApp.getAppContext().getString(R.string.state_paused);
			break;
		case DownloadTask.STATE_FINISHED:
			s = PocketLearningApp.getAppContext().getString(R.string.state_finished);
			break;
		case DownloadTask.STATE_NET_ERROR:
			s = PocketLearningApp.getAppContext().getString(R.string.state_net_error);		
			break;
		case DownloadTask.STATE_FILE_ERROR:
			s = PocketLearningApp.getAppContext().getString(R.string.state_file_error);
			break;
		case DownloadTask.STATE_NO_SPACE_ERROR:
		     // No break is needed, because the switch ends after this case.
		     s = PocketLearningApp.getAppContext().getString(R.string.state_no_space_error);
		}
		return s;
	}
}
