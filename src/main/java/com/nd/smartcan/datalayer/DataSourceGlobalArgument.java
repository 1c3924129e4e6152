package com.nd.smartcan.datalayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Arguments bound to every data source the data layer builds, such as a base URL used as
 * "${UCBaseUrl}" in the data-source definitions.
 */
public class DataSourceGlobalArgument {

	/**
	 * Every access synchronizes on this map, because bindings may change from any thread.
	 */
	private static final Map<String, Object> mArguments = new HashMap<String, Object>();

	public static void bindArgument(String key, Object value) {
		synchronized (mArguments) {
			mArguments.put(key, value);
		}
	}

	public static void unBindArgument(String key) {
		synchronized (mArguments) {
			mArguments.remove(key);
		}
	}

	/**
	 * A copy of the current bindings.
	 */
	public static Map<String, Object> arguments() {
		// Callers get a snapshot; later binds do not change a map already returned.
		synchronized (mArguments) {
			return new HashMap<String, Object>(mArguments);
		}
	}
}
