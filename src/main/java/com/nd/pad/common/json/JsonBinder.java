/*
 * Converts between JSON text and Java objects through one mapper held per instance, and turns
 * Jackson failures into ClientInnerException with a numeric code: -5 for an empty input string, -2
 * for malformed JSON, -3 for JSON that cannot be mapped onto the target type, -1 for other read
 * errors and -4 when writing fails. Each static builder returns a new binder.
 */
package com.nd.pad.common.json;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.nd.pad.common.net.ClientInnerException;
import com.nd.utilities.language.StringUtils;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * 使用Jackson实现的简单JAVA
 * 对象与JSON字符串转换的Helper类.
 */
public class JsonBinder {

    private MObjectMapper mapper;

    public JsonBinder(JsonSerialize.Inclusion inclusion) {
        // The next line disables FAIL_ON_UNKNOWN_PROPERTIES, so JSON fields with no matching
        // property are ignored instead of causing a JsonMappingException.
        mapper = new MObjectMapper();
        // 设置反序列化的属性
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }

    public static JsonBinder buildNormalBinder() {
        return new JsonBinder(JsonSerialize.Inclusion.ALWAYS);
    }

    public static JsonBinder buildNonNullBinder() {
        return new JsonBinder(JsonSerialize.Inclusion.NON_NULL);
    }

    public static JsonBinder buildNonDefaultBinder() {
        return new JsonBinder(JsonSerialize.Inclusion.NON_DEFAULT);
    }

    /**
     * JSON字符串为空时抛出ClientInnerException.
     * 
     * @throws ClientInnerException
     */
    public <T> T fromJson(String jsonString, Class<T> clazz) throws ClientInnerException {
        T result = null;
        // Empty input is rejected before the mapper is called.
        if (StringUtils.isEmpty(jsonString)) {
            throw new ClientInnerException(-5, "json字符串为空");
        } else {
            try {
            	result = mapper.readValue(jsonString, clazz);
			} catch (JsonParseException e) {
				throw new ClientInnerException(-2, e.getMessage());
			} catch (JsonMappingException e) {
				throw new ClientInnerException(-3, e.getMessage());
			} catch (IOException e) {
				throw new ClientInnerException(-1, e.getMessage());
			}
        }
        return result;
    }

    /**
     * JSON字符串为空时抛出ClientInnerException.
     * 获取集合或对象如:List、Map、自定义对象等,传递type参数时请使用本方法 eg:
     * Type
     * type=new TypeToken<List<ContentRowInfoBinder>>(){}.getType();
     * 
     * @throws ClientInnerException
     */
    @SuppressWarnings("unchecked")
	public <T> T fromJson(String jsonString, Type type) throws ClientInnerException {
        T result = null;
        if (StringUtils.isEmpty(jsonString)) {
            throw new ClientInnerException(-5, "json字符串为空");
        } else {
        	try {
				// The unchecked cast means a T that does not match type fails only at the caller's
				// assignment.
				result = (T) mapper.readValue(jsonString, type);
			} catch (JsonParseException e) {
				throw new ClientInnerException(-2, e.getMessage());
			} catch (JsonMappingException e) {
				throw new ClientInnerException(-3, e.getMessage());
			} catch (IOException e) {
				throw new ClientInnerException(-1, e.getMessage());
			}
        }
        return result;
    }

    /**
     * 将对象转换为JSON字符串.
     * 
     * @throws ClientInnerException
     */
    public String toJson(Object object) throws ClientInnerException {
    	String result = null;
        try {
			// A null object is written as the JSON text null.
			result = mapper.writeValueAsString(object);
		} catch (JsonProcessingException e) {
			throw new ClientInnerException(-4, e.getMessage()); 
		}
        return result;
    }

    /**
     * @return the Mapper
     */
    public ObjectMapper getMapper() {
        // Returns the live mapper, so configuring it changes how this binder reads and writes
        // afterwards.
        return mapper;
    }

}
