package com.nd.pad.common.json;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Jackson's ObjectMapper with a read into any java.lang.reflect.Type (e.g. a TypeToken's type).
 */
public class MObjectMapper extends ObjectMapper {

	private static final long serialVersionUID = 1L;

	public <T> T readValue(String content, Type type) throws IOException {
		// A Type such as List<User> keeps its type arguments, which a Class cannot carry.
		return readValue(content, getTypeFactory().constructType(type));
	}
}
