/*
 * Static helpers around one shared Jackson ObjectMapper that write any value as JSON text and read
 * JSON text back into generic maps and lists. Jackson's checked processing errors are rethrown
 * unchecked.
 */
package com.nd.utilities.language;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;

/**
 * Conversions between JSON text and maps, lists or objects (Jackson). Bad input throws
 * IllegalArgumentException.
 */
public class JSONUtils {

	/**
	 * A configured ObjectMapper is thread-safe, so one static instance serves every call.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	public static String obj2json(Object obj) {
		try {
			return MAPPER.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static String map2jsonStr(Map<String, ? extends Object> map) {
		return obj2json(map);
	}

	public static String list2jsonStr(List<? extends Object> list) {
		return obj2json(list);
	}

	public static Map<String, Object> json2map(String json) {
		try {
			// The anonymous TypeReference keeps the generic type, so nested objects come back as
			// LinkedHashMap and arrays as ArrayList.
			return MAPPER.readValue(json, new TypeReference<Map<String, Object>>() {});
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static List<Object> json2list(String json) {
		try {
			return MAPPER.readValue(json, new TypeReference<List<Object>>() {});
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
