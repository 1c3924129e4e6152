/*
 * Wraps the outcome of a call: a numeric code, a message and an optional attached value of type T.
 */
package com.up91.pocket.model.dto;

import java.io.Serializable;

public class Result<T> implements Serializable {
	private static final long serialVersionUID = 4127633757377507336L;
	/**
	 * The sole constructor always replaces the initial 0 and empty message, so a null resMsg
	 * argument stays null.
	 */
	private int resCode = 0;
	private String resMsg = "";
	private T attachObj;

	public Result(int resCode, String resMsg, T attachObj) {
		super();
		this.resCode = resCode;
		this.resMsg = resMsg;
		this.attachObj = attachObj;
	}

	/**
	 * Only a positive code counts as success; 0 and negatives, for example resCode = -1, return
	 * false.
	 */
	public boolean isSuccessed() {
		return resCode > 0;
	}

	public String getResMsg() {
		return resMsg;
	}

	public T getAttachObj() {
		return attachObj;
	}

	@Override
	public String toString() {
		return "Result [resCode=" + resCode + ", resMsg=" + resMsg
				+ ", attachObj=" + attachObj + "]";
	}

}
