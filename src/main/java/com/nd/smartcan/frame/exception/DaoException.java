package com.nd.smartcan.frame.exception;

/**
 * Error of a DAO call, with a numeric code: CLIENT_RESOURCE_EXCEPTION for a failed REST request,
 * otherwise the data layer's SdkException code.
 */
public class DaoException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final int CLIENT_RESOURCE_EXCEPTION = 1;

	private int mCode;

	public DaoException(int code, String message) {
		super(message);
		this.mCode = code;
	}

	public int getCode() {
		return mCode;
	}
}
