/*
 * Gson deserializer that reads strings such as "/Date(123+0800)/" and keeps only the number inside
 * the parentheses, before any sign-led offset, as milliseconds since the epoch.
 */
package com.up91.pocket.biz.convert;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.regex.Pattern;

public class DateDeserializer implements JsonDeserializer<Date> {
	private static final String JSONDateToMilliseconds = "\\/(Date\\((-*.*?)([\\+\\-].*)?\\))\\/";
	private static final Pattern pattern = Pattern.compile(JSONDateToMilliseconds);

	@Override
	public Date deserialize(JsonElement json, Type type,
			JsonDeserializationContext context) throws JsonParseException {
		// Text that does not match passes unchanged to parseLong, which throws
		// NumberFormatException when it is not an integer.
		String result = pattern.matcher(json.getAsJsonPrimitive().getAsString()).replaceAll("$2");
		long milliseconds = Long.parseLong(result);
		return new Date(milliseconds);
	}
}
