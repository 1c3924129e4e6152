package com.nd.smartcan.datalayer.exception;

/**
 * Error of the data layer with a numeric code; 21 means the server request failed.
 */
public class SdkException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Set only in the constructor.
	 */
	private int mCode;

	public SdkException(int code, String message) {
		super(message);
		mCode = code;
	}

	public int getCode() {
		return mCode;
	}
}
