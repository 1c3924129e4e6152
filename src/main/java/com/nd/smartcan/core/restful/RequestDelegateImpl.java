/*
 * Exposes a ClientResource and its method string through IRequestDelegate. Handlers can read the
 * host and path through it, and headers and context values they set are forwarded to the resource.
 */
package com.nd.smartcan.core.restful;

import com.nd.smartcan.core.security.IRequestDelegate;

import java.net.URI;

/**
 * 基于ClientResource的请求代理，供安全处理器读取和设置请求参数。
 */
public class RequestDelegateImpl implements IRequestDelegate
{
	private ClientResource mClientResource;
	private String mMethod;
	
	public RequestDelegateImpl(ClientResource cr, String method)
	{
		this.mClientResource = cr;
		this.mMethod = method;
	}
	
	public String getMethod()
	{
		return this.mMethod;
	}
	
	public void setRequestHead(String key,String value)
	{
		this.mClientResource.setCustomRequestHead(key, value);
	}
	
	public void setContext(String key,String value)
	{
		this.mClientResource.setContextParam(key, value);
	}
	
	public String getContext(String key)
	{
		return this.mClientResource.getContextParam(key);
	}
	
	public String getHost()
	{
		String rtHost = "";
		try
		{
			// A URI that cannot be parsed is caught here and gives an empty host, and a URI with
			// no host part gives null.
			URI cURI = URI.create(this.mClientResource.getURI());
			rtHost = cURI.getHost();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return rtHost;
	}
	
	public String getURI()
	{
		String rtURI = "";
		String cHost = this.getHost();
		if (cHost == null || cHost.isEmpty())
		{
			rtURI = "";
		}
		else
		{
			String fullURI = this.mClientResource.getURI();
			int cIndex = fullURI.indexOf(cHost);
			if (cIndex == -1)
			{
				rtURI = "";
			}
			else
			{
				rtURI = fullURI.substring(cIndex + cHost.length());
			}
		}
		return rtURI;
	}
}
