/*
 * Wraps one call's outcome: a success flag, a message and a payload of type T, plus status, uri,
 * parameter and code values, each behind a plain getter and setter.
 */
package com.nd.k12.app.pocketlearning.common;

/**
 * 接口返回值类
 * 
 */

public class Result<T> {
	public static final int STATUS_NET_SHEL_BOOK = 2009;
	public static final int STATUS_NET_SHEL_NO_BOOK = 2008;
	public static final int STATUS_OK = 1;
	public static final int STATUS_SYS_ERROR = 0;
	public static final int STATUS_HEADER_ERROR = 1;
	private Boolean r;// 当r为false时抓取到了异常
	private String msg;// 异常提示
	private T t;// 返回的数据实体

	private int status;// 定义返回的状态，比如系统错误，比如参数有误,包头不正确，默认 1为正确,0为系统错误
	private String uri;// 为抓取的网络
	private String parameter;
	private int code;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setT(T t) {
		this.t = t;
	}

	public T getT() {
		return t;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	public void setR(Boolean r) {
		this.r = r;
	}

	/**
	 * Returns the Boolean as stored, which is null until setR is called. PageSv unboxes it, so
	 * whatever builds a Result for it must set this.
	 */
	public Boolean getR() {
		return r;
	}

	public void setcode(int code) {
		this.code = code;
	}

	public int getcode() {
		return code;
	}

}
