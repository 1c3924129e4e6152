package com.nd.smartcan.datalayer.interfaces;

import java.util.Map;

/**
 * One row of a data result.
 */
public interface IDataObject {

	public Map<String, Object> resultMap();

	/**
	 * MapObject returns its map's value, null when the key is absent.
	 */
	public Object get(String key);
}
