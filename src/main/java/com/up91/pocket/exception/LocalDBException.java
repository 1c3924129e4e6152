/*
 * Checked exception with no message, cause or code of its own.
 */
package com.up91.pocket.exception;

/**
 * 本地数据库异常
 * 
 * 
 */
public class LocalDBException extends Exception {

	public LocalDBException() {
		super();
	}

}
