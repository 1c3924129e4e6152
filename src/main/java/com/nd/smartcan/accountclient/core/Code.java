/*
 * Represents a business error from the account service as a code string plus a description, with a
 * fixed set of shared constants. valueOf maps an ExtraErrorInfo to the matching constant by
 * comparing code strings, so callers can test results against the constants. Codes outside that
 * set produce a fresh instance that carries the server's own code and message.
 */
package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.core.restful.ExtraErrorInfo;

public class Code {
	/**
	 * Returned by valueOf for a null ExtraErrorInfo.
	 */
	public static final Code NONE_CODE = new Code("NO_CODE", "NO_ERROR_INFO");
	public static final Code SMS_SEND_FAILURE = new Code(
			"UC/SMS_SEND_FAILURE", "SMS_SEND_FAILURE");
	public static final Code PHONE_HAS_REGISTER = new Code(
			"UC/PHONE_HAS_REGISTER", "PHONE_HAS_REGISTER");
	public static final Code SMS_EXPIRED = new Code("UC/SMS_EXPIRED",
			"SMS_EXPIRED");
	public static final Code SMS_INVALID = new Code("UC/SMS_INVALID",
			"SMS_INVALID");
	public static final Code ACCOUNT_NOT_EXIST = new Code("UC/ACCOUNT_NOT_EXIST",
			"ACCOUNT_NOT_EXIST");
	public static final Code PASSWORD_NOT_CORRECT = new Code(
			"UC/PASSWORD_NOT_CORRECT", "PASSWORD_NOT_CORRECT");
	public static final Code NONCE_INVALID = new Code("UC/NONCE_INVALID",
			"NONCE_INVALID");
	public static final Code AUTH_INVALID_TOKEN = new Code(
			"UC/AUTH_INVALID_TOKEN", "AUTH_INVALID_TOKEN");
	public static final Code AUTH_TOKEN_EXPIRED = new Code(
			"UC/AUTH_TOKEN_EXPIRED", "AUTH_TOKEN_EXPIRED");
	public static final Code AUTH_INVALID_TIMESTAMP = new Code(
			"UC/AUTH_INVALID_TIMESTAMP", "AUTH_INVALID_TIMESTAMP");
	public static final Code MAC_SIGN_INVALID = new Code(
			"UC/MAC_SIGN_INVALID", "MAC_SIGN_INVALID");
	public static final Code PASSWORD_INVALID = new Code(
			"UC/PASSWORD_INVALID", "PASSWORD_INVALID");

	private String mCode = "";
	private String mDescription = "";

	/**
	 * Private, so instances come only from the constants and from valueOf's fallback branch.
	 */
	private Code(String code, String description) {
		this.mCode = code;
		this.mDescription = description;
	}

	/**
	 * Tests the error's code string against each constant in turn with String.equals, so matching
	 * is exact and case-sensitive. For example, "UC/SMS_EXPIRED" yields the SMS_EXPIRED constant
	 * itself, while an unlisted code such as "UC/OTHER" yields a new Code with that code and the
	 * error's message as its description. A null errorInfo gives NONE_CODE, but a non-null one
	 * whose getCode() is null throws NullPointerException at the first comparison.
	 */
	public static Code valueOf(ExtraErrorInfo errorInfo) {
		return errorInfo == null ? NONE_CODE: errorInfo.getCode().equals(SMS_SEND_FAILURE.getCode()) ? SMS_SEND_FAILURE
				: errorInfo.getCode().equals(PHONE_HAS_REGISTER.getCode()) ? PHONE_HAS_REGISTER
						: errorInfo.getCode().equals(SMS_EXPIRED.getCode()) ? SMS_EXPIRED
								: errorInfo.getCode().equals(
										SMS_INVALID.getCode()) ? SMS_INVALID
										: errorInfo.getCode().equals(
												ACCOUNT_NOT_EXIST.getCode()) ? ACCOUNT_NOT_EXIST
												: errorInfo.getCode()
														.equals(PASSWORD_NOT_CORRECT
																.getCode()) ? PASSWORD_NOT_CORRECT
																: errorInfo
																		.getCode()
																		.equals(NONCE_INVALID
																				.getCode()) ? NONCE_INVALID
																				: errorInfo
																						.getCode()
																						.equals(AUTH_INVALID_TOKEN
																								.getCode()) ? AUTH_INVALID_TOKEN
																								: errorInfo
																										.getCode()
																										.equals(AUTH_TOKEN_EXPIRED
																												.getCode()) ? AUTH_TOKEN_EXPIRED
																												: errorInfo
																														.getCode()
																														.equals(AUTH_INVALID_TIMESTAMP
																																.getCode()) ? AUTH_INVALID_TIMESTAMP
																																: errorInfo
																																		.getCode()
																																		.equals(MAC_SIGN_INVALID
																																				.getCode()) ? MAC_SIGN_INVALID
																																				: errorInfo
																																						.getCode()
																																						.equals(PASSWORD_INVALID
																																								.getCode()) ? PASSWORD_INVALID
																																								: new Code(
																																										errorInfo.getCode(),
																																										errorInfo.getMessage());
	}

	public String getCode() {
		return mCode;
	}

	public String getDescription() {
		return mDescription;
	}

	/**
	 * Compares only the code strings, so two instances with the same code and different
	 * descriptions are equal. It takes a Code rather than an Object, so it does not replace the
	 * Object.equals that collections call. A null argument throws NullPointerException.
	 */
	public boolean equals(Code code) {
		return this.mCode.equals(code.mCode);
	}

}
