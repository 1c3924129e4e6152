/*
 * Creates CacheProxy objects by reflection and prepares them for list, detail or plain requests. A
 * name ending in ".js" is also stored on the new proxy as its "js_parser" option. Any creation
 * failure is logged, and getInstance then returns null. The init methods set a cache mode where
 * they have one, then call init with the HTTP wrapper and api, so registration or setJsImplement
 * must happen before the first matching request.
 */
package com.nd.smartcan.datalayer.cache;

import android.annotation.SuppressLint;

import com.nd.utilities.language.StringUtils;
import com.nd.utilities.logger.Logger;
import com.nd.utilities.network.HttpWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates CacheProxy instances: the default implementation when no parameter is given, the
 * registered JS class for a ".js" parameter, and otherwise a registered class or one loaded by
 * name.
 */
@SuppressLint("DefaultLocale")
public class CacheProxyFactory  {
	
	/**
	 * Set by setJsImplement. Every ".js" parameter creates a new instance of this class.
	 */
	private static Class<?> mJsImplement;

	
	protected static CacheProxy getInstance(String optionalParam) {
		CacheProxy cp = null;
		if(StringUtils.isEmpty(optionalParam)){
			cp = new CacheProxyImpl();
		}else{
			// The whole parameter, for example "list.js", becomes the "js_parser" option of the
			// new proxy.
			if(optionalParam.endsWith(".js")){
				try {
					cp = (CacheProxy)CacheProxyFactory.mJsImplement.newInstance();
					cp.setOptionalParam("js_parser", optionalParam);
				} catch (Exception e) {
					Logger.e(CacheProxyFactory.class, "invalid cacheproxy js implement");
				}
			}else {
				// Any other non-empty parameter is taken as a registered type or a class name.
				Class<?> currectCacheProxy = getCacheProxyClass(optionalParam);
				try {
					cp = (CacheProxy)currectCacheProxy.newInstance();
				} catch (Exception e) {
					Logger.e(CacheProxyFactory.class, "Create CacheProxy instance for type:"+optionalParam);
				}
			}
			
		}

		return cp;
	}
	
	public static CacheProxy initListRequestWithHttpWrapper(HttpWrapper httpWrapper, Api api) {
		return initListRequestWithHttpWrapper(httpWrapper, api, null);
	}
	
	public static CacheProxy initListRequestWithHttpWrapper(HttpWrapper httpWrapper, Api api, String optionalParam) {
		//根据optionalParam创建对应的CacheProxy对象，如js环境下的实现
		
		CacheProxy cp = CacheProxyFactory.getInstance(optionalParam);
	    // The cache mode is set before init, in both the list and detail variants.
	    cp.setCacheMode(CacheMode.listCache);
		cp.init(httpWrapper, api);

	    return cp;
	}

	public static CacheProxy initDetailRequestWithHttpWrapper(HttpWrapper httpWrapper, Api api) {
		return initDetailRequestWithHttpWrapper(httpWrapper, api, null);
	}
	
	public static CacheProxy initDetailRequestWithHttpWrapper(HttpWrapper httpWrapper, Api api, String optionalParam) {
		CacheProxy cp = CacheProxyFactory.getInstance(optionalParam);
		cp.setCacheMode(CacheMode.detailCache);
		cp.init(httpWrapper, api);

		return cp;
	}

	public static CacheProxy initWithHttpWrapper(HttpWrapper httpWrapper, Api api) {
		return CacheProxyFactory.initWithHttpWrapper(httpWrapper, api, null);
	}
	
	//支持自定义Parser
	public static CacheProxy initWithHttpWrapper(HttpWrapper httpWrapper, Api api, String optionalParam) {
		CacheProxy cp = CacheProxyFactory.getInstance(optionalParam);
		// No cache mode is set here, so the proxy keeps whatever mode its class starts with.
		cp.init(httpWrapper, api);
		return cp;
	}

	public static void setJsImplement(Class<?> implementClass){
		CacheProxyFactory.mJsImplement= implementClass;
	}

	/**
	 * Filled only by registerCacheProxyClass under lowercased keys; getCacheProxyClass reads it
	 * before loading a class by name.
	 */
	private static Map<String, Object> mCacheProxyClassList = new HashMap<String, Object>();
    public static Class<?> getCacheProxyClass(String cpType){
    	// Registered types match regardless of case, so "Foo" and "foo" find the same entry.
    	// Class.forName uses the name as given and leaves the result null when the class is not
    	// found.
    	Class<?> resultClass = (Class<?>) mCacheProxyClassList.get(cpType.toLowerCase());
    	if (resultClass != null) {
    		return resultClass;
    	}
    	try {
			resultClass = Class.forName(cpType);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return resultClass;
    }
    
    public static void registerCacheProxyClass(String protocol, Class<?> classz){
    	// Registering again under the same lowercased key replaces the earlier class.
    	CacheProxyFactory.mCacheProxyClassList.put(protocol.toLowerCase(), classz);
    }  
}
