/*
 * Holds the code and message of a failing server call; both fields are only read.
 */
package com.up91.pocket.model.dto;

/**
 * An error reply: {"code":"400005","error":"..."}.
 */
public class JsonResult {
	private String code;
	private String error;

	public String getCode() {
		return code;
	}

	public String getError() {
		return error;
	}
}
