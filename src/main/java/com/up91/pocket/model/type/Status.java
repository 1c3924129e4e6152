/*
 * Integer constants marking the stages of sending a request.
 */
package com.up91.pocket.model.type;

/*
 * 发送请求状态
 */
public class Status {
	public static final int init = 0;			// 初始化状态
	public static final int transport = 10;	// 数据传输完成
	public static final int end = 99;			// 操作结束状态，成功或失败
}
