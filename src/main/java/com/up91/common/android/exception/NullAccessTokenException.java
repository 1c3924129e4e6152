package com.up91.common.android.exception;

/**
 * No usable OAuth access token for the request.
 */
public class NullAccessTokenException extends RuntimeException {

	private static final long serialVersionUID = -2148760342716392310L;

	/**
	 * Unchecked, so it passes through callers without a throws clause.
	 */
	public NullAccessTokenException(String msg) {
		super(msg);
	}
}
