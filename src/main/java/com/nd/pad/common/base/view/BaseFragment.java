/*
 * Fragment base whose callback-event hook returns false in every case, so it reports no event as
 * handled.
 */
package com.nd.pad.common.base.view;

import android.app.Activity;

import com.nd.pad.common.base.event.CallbackEvent;
import com.nd.smartcan.frame.view.SmartCanFragment;

public abstract class BaseFragment extends SmartCanFragment {

	public boolean handleCallbackEvent(CallbackEvent<?> event) {
		Activity activity = getActivity();
		if (null == activity)
			;
		return false;
	}
}
