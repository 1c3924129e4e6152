/*
 * Checked exception that carries a client error code. A static table maps the three known codes to
 * Chinese messages, and getMessage looks the code up there, falling back to an unknown-error text.
 */
package com.up91.pocket.exception;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户端异常
 * 
 * 
 */
public class ClientException extends Exception {

	private static final long serialVersionUID = -4378260409429624322L;
	/**
	 * Filled once by the static block and shared by all instances; nothing shown writes to it
	 * afterwards.
	 */
	private static Map<String, String> exceptionMap = new HashMap<String, String>();
	
	private static final String JSONException = "c1000";	//参数解析错误
	private static final String FilereadException ="c1001";	//文件读取错误
	private static final String FilewriteException = "c1002"; //文件写入错误

	public static String getJsonexception() {
		return JSONException;
	}
	public static String getFilereadexception() {
		return FilereadException;
	}
	public static String getFilewriteexception() {
		return FilewriteException;
	}
	static {
		exceptionMap.put(JSONException, "参数解析异常");
		exceptionMap.put(FilereadException, "文件读取异常");
		exceptionMap.put(FilewriteException, "文件写入异常");
	}

	private String exceptionCode;

	/**
	 * 构造器
	 * 
	 * @param exceptionCode
	 *            异常编码
	 */
	public ClientException(String exceptionCode) {
		this.exceptionCode = exceptionCode;
	}

	@Override
	public String getMessage() {
		String errMsg = "";
		// A null or unregistered code misses the map and gets the generic text.
		if (exceptionMap.containsKey(exceptionCode)) {
			errMsg = exceptionMap.get(exceptionCode).toString();
		} else {
			errMsg = "未知错误";
		}
		return errMsg;
	}
}
