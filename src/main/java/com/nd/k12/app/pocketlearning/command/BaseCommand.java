/*
 * Runs a subclass's doExecute and wraps the outcome in a CallbackEvent, so callers get either a
 * value or an error code and message rather than a thrown Exception. execute is final, so
 * subclasses supply only doExecute. API and account exceptions keep their own codes, with the
 * message looked up through PocketErrorCode, and any other exception becomes SYSTEM_ERROR.
 */
package com.nd.k12.app.pocketlearning.command;

import com.nd.k12.app.pocketlearning.enums.PocketErrorCode;
import com.nd.pad.common.base.event.CallbackEvent;
import com.nd.pad.common.net.APIRequestException;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.frame.command.RequestCommand;

/**
 * 
 * @ClassName:BaseCommand
 *
 * @Description:命令基础类
 * 
 */
public abstract class BaseCommand<T> extends RequestCommand<CallbackEvent<T>>{

	@Override
	public final CallbackEvent<T> execute() throws Exception{
		CallbackEvent<T> result = null;
		try {
			T t = doExecute();
			result = new CallbackEvent<T>(t);
		} catch (APIRequestException excpTion) {
			// The local named code actually holds the PocketErrorCode message for the numeric
			// code, and the number itself becomes the event's code string through + "".
			String code = PocketErrorCode.getErrorCode(excpTion.getCode()).message;
			result = new CallbackEvent<T>(excpTion.getCode() + "" , code);
		} catch (AccountException accexcption) {
			String code = PocketErrorCode.getErrorCode(accexcption.getCode().getCode()).message;
			result = new CallbackEvent<T>(accexcption.getCode().getCode(), code);
		} catch (Exception e) {
			// Any other failure is reported under the SYSTEM_ERROR code, carrying the exception's
			// own message.
			String code = PocketErrorCode.SYSTEM_ERROR.httpCode;
			String message = e == null ? PocketErrorCode.SYSTEM_ERROR.message : e.getMessage();
			result = new CallbackEvent<T>(code, message);
		}
		return result;
	}

	/**
	 * 
	 * @Title: doExecute
	 *
	 * @Description: 命令继承方法
	 *
	 */
	public abstract T doExecute() throws APIRequestException;

}
