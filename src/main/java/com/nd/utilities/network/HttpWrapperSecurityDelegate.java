/*
 * Adapts an HttpWrapper request to IRequestDelegate so that a security component can read its
 * method, host and path and add headers to it. Host and path both come from the wrapper's final
 * URL, and the path is whatever text follows the host. A lazily created map keeps key/value
 * context between calls.
 */
package com.nd.utilities.network;

import com.nd.smartcan.core.security.IRequestDelegate;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class HttpWrapperSecurityDelegate implements IRequestDelegate{

	private HttpWrapper mClient;
	private Map<String, String> mContext;
	
	
	
	public HttpWrapperSecurityDelegate(HttpWrapper mClient) {
		super();
		this.mClient = mClient;
	}

	@Override
	public String getMethod() {
		HttpWrapper.Method method = mClient.getMethod();
		if (method == HttpWrapper.Method.GET) {
			return "GET";
		}else if (method == HttpWrapper.Method.POST){
			return "POST";
		}else if (method == HttpWrapper.Method.DELETE){
			return "DELETE";
		}else if (method == HttpWrapper.Method.PUT){
			return "PUT";
		}
		// Any other method value, including null, is reported as GET.
		return "GET";
	}

	@Override
	public String getHost() {
		String host = "";
		try {
			URI uri = URI.create(mClient.getFinalUrl());
			host = uri.getHost();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return host;
	}

	@Override
	public String getURI() {
		String uri = "";
		String host = getHost();
		// Compared by reference: the literal set in getHost (parse failure) or a null host gives
		// no URI.
		if (host == null || host == "") {
			return uri;
		}
		String url = mClient.getFinalUrl();
		int where = url.indexOf(host);
		if ( where == -1) {
			return uri;
		}
		uri = url.substring(where + host.length());
		return uri;
	}

	@Override
	public void setRequestHead(String key, String value) {
		mClient.addHeader(key, value);
	}
	
	/**
	 * The map is created on first access. Because both setContext and getContext pass through
	 * here, reading a key that was never set returns null.
	 */
	private Map<String, String> getContextKeeper(){
		if (mContext == null) {
			mContext = new HashMap<String, String>();
		}
		return mContext;
	}

	@Override
	public void setContext(String key, String context) {
		getContextKeeper().put(key, context);
	}

	@Override
	public String getContext(String key) {
		return getContextKeeper().get(key);
	}

}
