package com.up91.common.android.conf;

import java.util.Map;

/**
 * Supplies one source of configuration entries for ConfMan.
 */
public interface Conf {
	
	/**
	 * 配置的KEY类型是string，配置的内容一定是{@link String}、{@link Number}、{@link Boolean}
	 */
	Map<String, ?> getConfContent();

}
