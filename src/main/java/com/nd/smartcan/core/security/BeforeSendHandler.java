package com.nd.smartcan.core.security;

import com.nd.smartcan.core.restful.ResourceException;

/**
 * 请求发送前的预处理
 */
public class BeforeSendHandler
{
	//////////////////////////////////////////////////////////////
	////////////////////////////方法区/////////////////////////////
	//////////////////////////////////////////////////////////////
	
	/**
	 * 预处理动作，此动作在请求发送前调用
	 * @param  requestDelegate 请求对象，用于获取请求的参数，以及设置相关的请求参数等
	 * @exception ResourceException 处理过程中产生的异常
	 */
	public void handle(IRequestDelegate requestDelegate) throws ResourceException
	{
		
	}
}
