/*
 * Loads config.properties from the classpath root into a static map the first time either getter
 * finds that map null, then serves values from it by key. Calling init directly rebuilds the map.
 */
package com.nd.k12.app.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 配置信息
 */
public class ConfigProperty {
	
	private static final String KEY_SERVER_URL = "server.url";
	private static Map<String, String> mConfigMap = null;
	
	/**
	 * 读取config.properties
	 */
	public static void init(){
		mConfigMap = new HashMap<String, String>();
		
		Properties config = null;
        InputStream input = null;
        
        try {
			config = new Properties();
			input = ConfigProperty.class.getResourceAsStream("/config.properties");
			config.load(input);
			
			// Stores server.url first so the key exists even when the file lacks it (its value is
			// then null). The loop then copies every property, including that one.
			mConfigMap.put(KEY_SERVER_URL, config.getProperty(KEY_SERVER_URL));
			for (String key : config.stringPropertyNames()) {
				mConfigMap.put(key, config.getProperty(key));
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (config != null) {
				config.clear();
			}
			IOUtils.closeQuietly(input);
		}
	}
	
	/**
	 * 获得配置的服务器地址
	 * @return 服务器地址
	 */
	public static String getServerUrl(){
		if (mConfigMap == null) {
			init();
		}
		return mConfigMap.get(KEY_SERVER_URL);
	}

	/**
	 * 获得config.properties中某项的值，没有为null
	 */
	public static String get(String key){
		if (mConfigMap == null) {
			init();
		}
		return mConfigMap.get(key);
	}
}
