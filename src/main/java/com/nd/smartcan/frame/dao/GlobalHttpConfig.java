/*
 * Keeps global request parameters in three places at once: the data layer's global arguments,
 * ClientResource's global arguments, and a local map used for lookups. loadGlobalConfig seeds all
 * three from a classpath properties file, binding each entry in turn.
 */
package com.nd.smartcan.frame.dao;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.datalayer.DataSourceGlobalArgument;
import com.nd.utilities.logger.Logger;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/*********************
 * 用于配置Http Global Param，形如GET /s8/v1/resource/1234/?param1=3&global_prams=$(value)
 * 加入global_param=global_value，在每次请求中带上
 * 
 */
public class GlobalHttpConfig {

	private static Map<String,Object> mParamMap = new HashMap<String,Object> ();

	// 手动绑定全局数据
	public static void bindArgument(String key, Object value) {

		DataSourceGlobalArgument.bindArgument(key, value);
		ClientResource.bindGlobalArgument(key, value);// 绑定到rest接口里
		// The local map mirrors the two registrations so getArgument can read values back.
		mParamMap.put(key, value);
	}

	// 手动解绑全局数据
	public static void unBindArgument(String key) {

		DataSourceGlobalArgument.unBindArgument(key);
		ClientResource.delbindGlobalArgument(key);// 解绑到rest接口里
		mParamMap.remove(key);
	}
	
	/**
	 * Returns null for a key that was never bound or has since been unbound.
	 */
	public static Object getArgument(String key){
		
		return mParamMap.get(key);
	}
	
	// 加载http_global_param.properties的配置
	public static void loadGlobalConfig() {

		try {
			HashMap<String, String> paramMap = new HashMap<String, String>();
			Properties pro = new Properties();
			// A missing resource makes the stream null and load throw, which lands in the catch
			// below.
			pro.load(GlobalHttpConfig.class.getResourceAsStream("/http_global_param.properties"));
			Enumeration<?> enu = pro.propertyNames();

			while (enu.hasMoreElements()) {
				String item = (String) enu.nextElement();
				Logger.i(GlobalHttpConfig.class, "load http global param ,name=" + item + " value=" + pro.getProperty(item));
				// Values from the file are bound as Strings; entries bound before a failure stay
				// bound.
				bindArgument(item, pro.getProperty(item));
			}
		} catch (Exception e) {
			Logger.i(GlobalHttpConfig.class, "http_global_param.properties not found , ignore");
		}
	}
}
