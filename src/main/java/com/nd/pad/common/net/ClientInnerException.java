/*
 * Unchecked exception for client-side errors, holding an int code and description, formatted into
 * the message with %d, so the code prints as a decimal number.
 */
package com.nd.pad.common.net;

public class ClientInnerException extends RuntimeException {

	public static final String ERROR_TIP = "has an error, code=%d, reason=%s";

	public static final long serialVersionUID = 1L;

	private int code;

	private String description;

	public ClientInnerException(int code, String description) {
		super(String.format(ERROR_TIP, code, description));
		this.code = code;
		this.description = description;
	}

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
