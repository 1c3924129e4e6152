/*
 * Folds the framework's success and failure callbacks into the single callback hook.
 */
package com.nd.k12.app.pocketlearning.command;

import com.nd.k12.app.pocketlearning.enums.PocketErrorCode;
import com.nd.pad.common.base.event.CallbackEvent;
import com.nd.smartcan.frame.command.CommandCallback;

public abstract class BaseCommandCallback<T> implements CommandCallback<CallbackEvent<T>> {

	@Override
	public void onSuccess(CallbackEvent<T> result) {
		callback(result);
		
	}

	@Override
	public void onFail(Exception excpTion) {
		// A failure's details are dropped and replaced by the fixed SYSTEM_ERROR code and message.
		// Routing it through onSuccess means a subclass override of onSuccess also sees failures.
		CallbackEvent<T> result = new CallbackEvent<T>(PocketErrorCode.SYSTEM_ERROR.httpCode, PocketErrorCode.SYSTEM_ERROR.message);
		onSuccess(result);
	}
	public abstract void callback(CallbackEvent<T> result);

}
