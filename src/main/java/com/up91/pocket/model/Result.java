/*
 * Wraps a result code, a message and an optional payload. Any positive code counts as success, so
 * 1 succeeds while 0 or -1 fail.
 */
package com.up91.pocket.model;

public class Result<T> {
	/**
	 * These defaults are always overwritten, because the only constructor sets every field.
	 */
	private int resCode = 1;
	private String resMsg = "";
	private T attachObj;

	public Result(int resCode, String errMsg, T attachObj) {
		this.resCode = resCode;
		this.resMsg = errMsg;
		this.attachObj = attachObj;
	}

	public boolean isSuccessed() {
		return this.resCode > 0;
	}

	public String getResMsg() {
		return resMsg;
	}

	public T getAttachObj() {
		return attachObj;
	}

    public int getResCode() {
        return resCode;
    }

}
