package com.nd.smartcan.datalayer;

import com.nd.smartcan.datalayer.interfaces.IDataObject;

import java.util.Map;

/**
 * A row held as a map of field name to value.
 */
public class MapObject implements IDataObject {

	private Map<String, Object> mMap;

	public MapObject(Map<String, Object> map) {
		// The map is kept, not copied, so changes to it show through get and resultMap.
		mMap = map;
	}

	@Override
	public Map<String, Object> resultMap() {
		return mMap;
	}

	@Override
	public Object get(String key) {
		return mMap.get(key);
	}
}
