package com.nd.smartcan.core.security;

/**
 * Request view handed to security handlers; CalculateRequestDelegate implements it with setters
 * that do nothing and getContext returning null.
 */
public interface IRequestDelegate
{
	/**
	 * 获取请求的方法
	 * @return <String> 请求的方法
	 */
	public String getMethod();
	
	/**
	 * 设置请求文件头信息
	 * @param field 字段名称
	 * @param value 字段值
	 */
	public void setRequestHead(String field,String value);
	
	/**
	 * 设置上下文
	 * @param field 字段名称
	 * @param value 字段值
	 */
	public void setContext(String field,String value);

	/**
	 * 获取上下文
	 * @param field 字段名称
	 * @return <String> 字段值
	 */
	public String getContext(String field);
	
	/**
	 * 获取请求的Host
	 * @return <String> 请求的Host
	 */
	public String getHost();
	
	/**
	 * 获取请求的URI
	 * @return <String> 请求的URI
	 */
	public String getURI();
}
