/*
 * Conf implementation whose getConfContent returns null instead of a map.
 */
package com.up91.common.android.conf;

import java.util.Map;

/**
 * 待实现-JSON解析
 * 
 */
public class JsonConf implements Conf {

	@Override
	public Map<String, ?> getConfContent() {
		return null;
	}

}
