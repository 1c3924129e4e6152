package com.nd.utilities.language;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Parses a JSON text into standard Java containers: an object becomes a Map, an array a List,
 * JSON null becomes null. With firstLevelOnly the nested objects and arrays stay as their JSON
 * text. Text that is empty or not JSON gives an empty map and an empty list.
 */
public class Json2Std {

	/**
	 * Both start empty, so the getters never return null, whatever the input.
	 */
	private Map<String, Object> mDataMap = new HashMap<String, Object>();
	private List<Object> mResultArray = new ArrayList<Object>();
	private boolean mIsMap;

	public Json2Std(String json) {
		this(json, false);
	}

	public Json2Std(String json, boolean firstLevelOnly) {
		if (StringUtils.isEmpty(json)) {
			// Null or "" leaves both containers empty and isMap() false.
			return;
		}
		try {
			// Only the first value is read; text after it is ignored. A bare scalar such as "5"
			// fills neither container.
			Object value = new JSONTokener(json).nextValue();
			if (value instanceof JSONObject) {
				// Set before toMap, so a JSONException inside it leaves isMap() true with an empty
				// map.
				mIsMap = true;
				mDataMap = toMap((JSONObject) value, !firstLevelOnly);
			} else if (value instanceof JSONArray) {
				mResultArray = toList((JSONArray) value, !firstLevelOnly);
			}
		} catch (JSONException e) {
			// Bad JSON is only printed; the object stays usable with empty containers.
			e.printStackTrace();
		}
	}

	public boolean isMap() {
		return mIsMap;
	}

	public Map<String, Object> getDataMap() {
		// The object's own map is returned, so changes to it are seen by later calls.
		return mDataMap;
	}

	public List<Object> getResultArray() {
		return mResultArray;
	}

	private static Map<String, Object> toMap(JSONObject obj, boolean deep) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, convert(obj.get(key), deep));
		}
		return map;
	}

	private static List<Object> toList(JSONArray array, boolean deep) throws JSONException {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			list.add(convert(array.get(i), deep));
		}
		return list;
	}

	private static Object convert(Object value, boolean deep) throws JSONException {
		// Both Java null and JSONObject.NULL become null, so callers need to check only for null.
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		if (value instanceof JSONObject) {
			// Shallow mode keeps nested objects and arrays as their JSON text, e.g. "{\"a\":1}".
			return deep ? toMap((JSONObject) value, true) : value.toString();
		}
		if (value instanceof JSONArray) {
			return deep ? toList((JSONArray) value, true) : value.toString();
		}
		// Strings, booleans and numbers pass through as org.json parsed them.
		return value;
	}
}
