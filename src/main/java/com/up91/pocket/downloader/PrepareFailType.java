/*
 * Maps each preparation failure to a string resource id; any value other than SDCARD_UNMOUNTED
 * falls back to the network message.
 */
package com.up91.pocket.downloader;

import com.up91.pocket.R;

public enum PrepareFailType {

	SDCARD_UNMOUNTED, NET_UNAVAILABLE;

	public int getFailMsg()
	{
		int msg = R.string.net_unavailable;
		switch (this)
		{
		case SDCARD_UNMOUNTED:
			msg = R.string.sdcard_unmounted;
			break;
		}
		return msg;
	}
}
