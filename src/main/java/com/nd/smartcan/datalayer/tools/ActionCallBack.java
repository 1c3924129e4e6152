package com.nd.smartcan.datalayer.tools;

import android.os.Message;

import com.nd.smartcan.datalayer.interfaces.IActionInterface;
import com.nd.smartcan.datalayer.interfaces.ICallbackable;

import java.util.Map;

/**
 * Adapts an ICallbackable to an action: the action's parameter map is handed over as the obj of
 * the result message, next to the context message given here.
 */
public class ActionCallBack implements IActionInterface {

	private ICallbackable mCallback;
	private Message mContext;

	public ActionCallBack(ICallbackable callback, Message context) {
		mCallback = callback;
		mContext = context;
	}

	@Override
	public Object doAction(Map<String, Object> param) {
		// A new Message for each call, so calls never share a result message; the same context
		// message goes with every call.
		Message result = new Message();
		result.obj = param;
		return mCallback.handleCallBack(mContext, result);
	}
}
