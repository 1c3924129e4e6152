/*
 * Unchecked exception for API-level errors, holding a string code and description and formatting
 * both into its message as "has an error, code=..., reason=...".
 */
package com.nd.pad.common.net;

public class APIRequestException extends RuntimeException {

	public static final String ERROR_TIP = "has an error, code=%s, reason=%s";

	public static final long serialVersionUID = 1L;

	private String code;

	private String description;

	public APIRequestException(String code, String description) {
		super(String.format(ERROR_TIP, code, description));
		this.code = code;
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
