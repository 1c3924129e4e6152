/*
 * Wraps Gson, creating a fresh instance on each call, to serialize objects to JSON and back.
 * trimJson turns null into an empty string.
 */
package com.nd.k12.app.common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

public class JsonHp {
	
	public static String trimJson(String jsonString) {
		String resultTrim = "";
		if (jsonString != null) {
			resultTrim = jsonString;
		}
		
		return resultTrim;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T Deserializate(String jsonStr, T tclass) throws JSONException {
		Gson gson = new Gson();
		// Uses the runtime class of tclass, so tclass must be non-null. Generic type arguments are
		// lost here, unlike with the TypeToken overload.
		return (T) gson.fromJson(jsonStr, tclass.getClass());
	}
	
	public static <T> T Deserializate(String jsonStr, TypeToken<T> typeToken) throws JSONException {
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, typeToken.getType());
	}
	
	public static <T> String Serialization(T tclass) {
		Gson gson = new Gson();
		return gson.toJson(tclass);
	}
	
}
