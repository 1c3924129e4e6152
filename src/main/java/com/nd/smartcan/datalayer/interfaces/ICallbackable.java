package com.nd.smartcan.datalayer.interfaces;

import android.os.Message;

/**
 * Receives a call as two messages: the caller's context and the call's result (its obj holds
 * the parameters).
 */
public interface ICallbackable {

	/**
	 * ActionCallBack passes the action's parameter map as callResult.obj.
	 */
	public Object handleCallBack(Message callContext, Message callResult);
}
