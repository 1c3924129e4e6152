/*
 * Turns a command failure into an error code and message before handing it to the subclass's
 * three-argument onFail. The final onFail(Exception) builds a CallbackEvent through
 * handleCallBack, passes on its code and message, and then discards the event. The mapping matches
 * BaseCommand: API and account exceptions keep their own code with a PocketErrorCode message, and
 * anything else becomes SYSTEM_ERROR.
 */
package com.nd.k12.app.pocketlearning.command;

import com.nd.k12.app.common.util.StringUtil;
import com.nd.k12.app.pocketlearning.enums.PocketErrorCode;
import com.nd.pad.common.base.event.CallbackEvent;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.frame.command.CommandCallback;

public abstract class HandleExcpCommandCallback<T> implements CommandCallback<T> {

	@Override
	public final void onFail(Exception excpTion) {
		CallbackEvent<T> result = handleCallBack(excpTion);
		onFail(excpTion, result.getCode(), result.getMessage());
	}

	public abstract void onFail(Exception excpTion, String code, String message);

	// 处理异常信息返回
	private final CallbackEvent<T> handleCallBack(Exception exception) {
		CallbackEvent<T> result = null;
		if (exception instanceof APIRequestException) {
			APIRequestException ar = (APIRequestException) exception;
			// The local named code holds the message looked up for the numeric code, not the code
			// itself.
			String code = PocketErrorCode.getErrorCode(ar.getCode()).message;
			result = new CallbackEvent<T>(ar.getCode() + "", code);
		} else if ((exception instanceof AccountException)) {
			AccountException arException = (AccountException) exception;
			String code = PocketErrorCode.getErrorCode(arException.getCode().getCode()).message;
			result = new CallbackEvent<T>(arException.getCode().getCode() + "", code);
		} else {
			String code = PocketErrorCode.SYSTEM_ERROR.httpCode;
			// Unlike BaseCommand, this branch falls back to the SYSTEM_ERROR text when the
			// exception is null or when StringUtil reports its message as null or empty.
			String message = (exception != null) && (!StringUtil.isNullOrEmpty(StringUtil.toStr(exception.getMessage()))) ? exception
					.getMessage() : PocketErrorCode.SYSTEM_ERROR.message;
			result = new CallbackEvent<T>(code, message);
		}
		return result;
	}
}
