/*
 * Reacts to every broadcast it receives by calling NetStateManager.getCurNetState with the
 * context; the intent itself is never read.
 */
package com.up91.common.android.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetStateReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		NetStateManager.getCurNetState(context);
	}
}
