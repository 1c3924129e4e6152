/*
 * Event for a callback that holds either a data payload or an error code and message; any non-null
 * code marks it as an error.
 */
package com.nd.pad.common.base.event;

public class CallbackEvent<T> {
	private String message;
	private String code;
	private T data;

	public CallbackEvent(T t) {
		data = t;
	}

	public CallbackEvent(String code, String message) {
		this.message = message;
		this.code = code;
	}

	public boolean isError() {
		return null != code;
	}

	public String getMessage() {
		return message;
	}

	public String getCode() {
		return code;
	}

	public T getData() {
		return data;
	}
}
