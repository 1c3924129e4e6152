package com.up91.pocket.exception;

/**
 * 服务端异常: the server could not be reached or did not answer.
 */
public class ServerException extends Exception {

	private static final long serialVersionUID = 2963016519466262497L;

	/**
	 * Keeps the underlying failure as the cause, so its stack trace survives.
	 */
	public ServerException(String message, Throwable cause) {
		super(message, cause);
	}
}
