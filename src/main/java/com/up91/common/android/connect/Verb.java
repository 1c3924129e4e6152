package com.up91.common.android.connect;

/**
 * 请求类型，只支持Get和Post两种方式
 */
public enum Verb {
	/**
	 * Get方式
	 */
	GET,
	/**
	 * Post方式
	 */
	POST
}
