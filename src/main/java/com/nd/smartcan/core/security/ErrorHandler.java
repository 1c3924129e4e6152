package com.nd.smartcan.core.security;

import com.nd.smartcan.core.restful.ResourceException;

/**
 * 错误处理<br> 
 */
public class ErrorHandler
{
	//////////////////////////////////////////////////////////////
	////////////////////////////常量区/////////////////////////////
	//////////////////////////////////////////////////////////////
	
	/** The Constant HANDLE_METHOD_NONE. */
	public final static int HANDLE_METHOD_NONE = 0;
	
	/** The Constant HANDLE_METHOD_CONTINUE. */
	public final static int HANDLE_METHOD_CONTINUE = 1;
	
	//////////////////////////////////////////////////////////////
	////////////////////////////方法区/////////////////////////////
	//////////////////////////////////////////////////////////////
	
	/**
	 * 错误处理动作，此动作接收到错误后调用
	 * @param  requestDelegate 请求对象，用于获取请求的参数，以及设置相关的请求参数等
	 * @param  exception 接收到的异常信息
	 * @return int HANDLE_METHOD_CONTINUE或HANDLE_METHOD_NONE
	 */
	public int handle(IRequestDelegate requestDelegate,ResourceException exception)
	{
		// The default handler never asks for a retry; subclasses return HANDLE_METHOD_CONTINUE to
		// do so.
		return HANDLE_METHOD_NONE;
	}
}
