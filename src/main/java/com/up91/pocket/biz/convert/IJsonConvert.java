/*
 * Contract for turning a raw JSON response string into a typed result.
 */
package com.up91.pocket.biz.convert;

import com.up91.pocket.exception.ClientException;

/**
 * JSON数据到实体类转换的处理
 * @param <T> 转换后的实体类型
 */
public  interface IJsonConvert<T> {
	
	public abstract T convert(String JsonData) throws ClientException;
}
