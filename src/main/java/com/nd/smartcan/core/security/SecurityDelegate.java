package com.nd.smartcan.core.security;

import com.nd.smartcan.core.restful.ResourceException;

import java.util.Vector;

/**
 * Security Delegate.<br>
 */
public class SecurityDelegate
{
	/** The instance. */
	private static SecurityDelegate sInstance;

	/** The before send handlers. */
	private Vector<BeforeSendHandler> mBeforeSendHandlers;

	/** The error handlers. */
	private Vector<ErrorHandler> mErrorHandlers;
	
	/**
	 * Volatile so a calculator set from one thread is seen by requests on other threads without
	 * locking.
	 */
	private volatile ICalculateMACContent mCalculateMACContent;

	/**
	 * 单例模式
	 */
	private SecurityDelegate()
	{
		this.mBeforeSendHandlers = new Vector<BeforeSendHandler>(1);
		this.mErrorHandlers = new Vector<ErrorHandler>(1);
	}

	/**
	 * Gets the single instance of SecurityDelegate.
	 *
	 * @return the single instance of SecurityDelegate
	 */
	public static SecurityDelegate getInstance()
	{
		// Double-checked locking; sInstance itself is not volatile, so the pattern depends on the
		// constructor writes being visible once the reference is.
		if (sInstance == null)
		{
			synchronized (SecurityDelegate.class)
			{
				if (sInstance == null)
				{
					sInstance = new SecurityDelegate();
				}
			}
		}
		return sInstance;
	}

	/**
	 * 处理HTTP请求签名
	 * @param  requestDelegate 请求对象，用于获取请求的参数，以及设置相关的请求参数等
	 * @exception ResourceException 处理过程中产生的异常
	 */
	public void handleBeforeSend(IRequestDelegate requestDelegate)
			throws ResourceException
	{
		// Handlers run in the order they were added; the first one to throw stops the rest, and
		// the exception reaches the caller.
		for (BeforeSendHandler cHandler : this.mBeforeSendHandlers)
		{
			cHandler.handle(requestDelegate);
		}
	}

	/**
	 * 处理HTTP错误
	 * @param  requestDelegate 请求对象，用于获取请求的参数，以及设置相关的请求参数等
	 * @param  exception 接收到的异常信息
	 * @return int
	 * @see {@link ErrorHandler}
	 */
	public int handleError(IRequestDelegate requestDelegate,
			ResourceException exception)
	{
		// The first handler returning CONTINUE wins and later handlers are not called; any other
		// return value counts as NONE.
		int rtCode = ErrorHandler.HANDLE_METHOD_NONE;
		for (ErrorHandler cHandler : this.mErrorHandlers)
		{
			if (cHandler.handle(requestDelegate, exception) == ErrorHandler.HANDLE_METHOD_CONTINUE)
			{
				rtCode = ErrorHandler.HANDLE_METHOD_CONTINUE;
				break;
			}
		}
		return rtCode;
	}

	/**
	 * 添加BeforeSendHandler.
	 *
	 * @param handler the handler
	 */
	public void addBeforeSendHandler(BeforeSendHandler handler)
	{
		// Uses equals, so an equal handler is not added twice. Check and add are two separate
		// calls and not atomic together.
		if (!this.mBeforeSendHandlers.contains(handler))
		{
			this.mBeforeSendHandlers.add(handler);
		}
	}

	/**
	 * 删除BeforeSendHandler.
	 *
	 * @param handler the handler
	 */
	public void deleteBeforeSendHandler(BeforeSendHandler handler)
	{
		this.mBeforeSendHandlers.remove(handler);
	}

	/**
	 * 添加ErrorHandler.
	 *
	 * @param handler the handler
	 */
	public void addErrorHandler(ErrorHandler handler)
	{
		if (!this.mErrorHandlers.contains(handler))
		{
			this.mErrorHandlers.add(handler);
		}
	}

	/**
	 * 删除ErrorHandler.
	 *
	 * @param handler the handler
	 */
	public void deleteErrorHandler(ErrorHandler handler)
	{
		this.mErrorHandlers.remove(handler);
	}
	
	/**
	 * 设置计算MAC Content接口
	 * @param calculateMACContent 计算MAC Content接口实例
	 */
	public void setCalculateMACContent(ICalculateMACContent calculateMACContent)
	{
		this.mCalculateMACContent = calculateMACContent;
	}
	
	/**
	 * 计算MAC Content
	 * @param method 请求方法
	 * @param host 请求主机
	 * @param resourceID 资源ID
	 * @param tokenExpired Token是否过期
	 * @return String MAC Content
	 */
	public String calculateMACContent(String method,String host,String resourceID,boolean tokenExpired)
	{
		String rtContent = "";
		// Returns "" without calling the calculator if any argument is null or no calculator is
		// set.
		if (method==null||host==null||resourceID==null)
		{
			
		}
		else
		{
			if (this.mCalculateMACContent==null)
			{
				
			}
			else
			{
				// The resource ID is exposed through getURI, so calculators read it as the request
				// path.
				CalculateRequestDelegate cReq = new CalculateRequestDelegate(method,host,resourceID);
				rtContent = this.mCalculateMACContent.getMACContent(cReq, tokenExpired);
			}
		}
		return rtContent;
	}
	
	//////////////////////////////////////////////////////////////
	//////////////////////////////私有类//////////////////////////
	//////////////////////////////////////////////////////////////
	
	private static class CalculateRequestDelegate implements IRequestDelegate
	{
		private String mMethod;
		private String mHost;
		private String mResourceID;
		
		/**
		 * Instantiates a new calculate request delegate.
		 *
		 * @param method the method
		 * @param host the host
		 * @param resourceID the resource id
		 */
		public CalculateRequestDelegate(String method,String host,String resourceID)
		{
			this.mMethod = method;
			this.mHost = host;
			this.mResourceID = resourceID;
		}

		/* (non-Javadoc)
		 * @see com.nd.smartcan.core.security.IRequestDelegate#getMethod()
		 */
		@Override
		public String getMethod()
		{
			return this.mMethod;
		}

		/* (non-Javadoc)
		 * @see com.nd.smartcan.core.security.IRequestDelegate#setRequestHead(java.lang.String, java.lang.String)
		 */
		@Override
		public void setRequestHead(String field, String value)
		{
		}

		/* (non-Javadoc)
		 * @see com.nd.smartcan.core.security.IRequestDelegate#setContext(java.lang.String, java.lang.String)
		 */
		@Override
		public void setContext(String field, String value)
		{
		}

		/* (non-Javadoc)
		 * @see com.nd.smartcan.core.security.IRequestDelegate#getContext(java.lang.String)
		 */
		@Override
		public String getContext(String field)
		{
			return null;
		}

		/* (non-Javadoc)
		 * @see com.nd.smartcan.core.security.IRequestDelegate#getHost()
		 */
		@Override
		public String getHost()
		{
			return this.mHost;
		}

		/* (non-Javadoc)
		 * @see com.nd.smartcan.core.security.IRequestDelegate#getURI()
		 */
		@Override
		public String getURI()
		{
			return this.mResourceID;
		}
		
	}
}
