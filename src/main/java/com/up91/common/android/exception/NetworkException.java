package com.up91.common.android.exception;

import java.io.IOException;

/**
 * A request failed on the network or got a status other than 200.
 */
public class NetworkException extends RuntimeException {

	private static final long serialVersionUID = 4395268237781264374L;

	public NetworkException() {
		super();
	}

	/**
	 * Wraps the IOException as the cause, so its message and trace stay reachable.
	 */
	public NetworkException(IOException e) {
		super(e);
	}
}
