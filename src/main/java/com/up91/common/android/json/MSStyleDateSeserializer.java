/*
 * Converts Gson Date values to and from the "/Date(millis+0800)/" text form: serialize writes the
 * epoch milliseconds into that template, and deserialize pulls the number back out with a regular
 * expression.
 */
package com.up91.common.android.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.regex.Pattern;

public class MSStyleDateSeserializer implements JsonDeserializer<Date>, JsonSerializer<Date> {
	
	private static final String JSONDateToMilliseconds = "\\/(Date\\((-*.*?)([\\+\\-].*)?\\))\\/";
	private static final Pattern pattern = Pattern.compile(JSONDateToMilliseconds);
	private static final String MSStyleDatePattern = "/Date(%d+0800)/";

	@Override
	public Date deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		// The whole match is replaced by group 2, so "/Date(1000+0800)/" becomes "1000" and the
		// offset is dropped. A string with no match passes through unchanged, and Long.parseLong
		// then throws NumberFormatException on any non-digit text.
		String result = pattern.matcher(json.getAsJsonPrimitive().getAsString()).replaceAll("$2");
        long milliseconds = Long.parseLong(result);
        return new Date(milliseconds);
	}

	@Override
	public JsonElement serialize(Date src, Type typeOfSrc,
			JsonSerializationContext context) {
		String msStyleDate = String.format(MSStyleDatePattern, src.getTime());
		return context.serialize(msStyleDate, String.class);
	}

}
