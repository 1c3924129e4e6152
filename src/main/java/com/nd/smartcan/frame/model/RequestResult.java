package com.nd.smartcan.frame.model;

/**
 * 异步请求结果
 *
 */
public class RequestResult {
	/**
	 * 回调状态码
	 */
	public int code;
	/**
	 * 需要显示的错误信息
	 */
	public String msg;
}
