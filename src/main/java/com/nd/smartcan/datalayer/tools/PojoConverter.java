package com.nd.smartcan.datalayer.tools;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.utilities.logger.Logger;

import java.util.Map;

/**
 * Converts a result row into an object with Jackson; fields the class does not know are skipped.
 */
public class PojoConverter {

	/**
	 * One mapper is shared by all calls. Row fields the class does not know are skipped instead of
	 * failing the conversion.
	 */
	private static final ObjectMapper mMapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/**
	 * Returns null when the row is null or does not convert.
	 */
	public static <T> T map2pojo(Map<String, Object> map, Class<T> pojoClass) {
		if (map == null) {
			return null;
		}
		try {
			return mMapper.convertValue(map, pojoClass);
		} catch (IllegalArgumentException e) {
			Logger.e(PojoConverter.class, "convert to " + pojoClass.getName() + " failed: " + e.getMessage());
			return null;
		}
	}
}
