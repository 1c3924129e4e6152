/*
 * Converts between JSON strings and T with Gson, for DataConvert users. parseToObject needs the
 * TypeToken, so an instance from the no-argument constructor has no token and can only serialize.
 */
package com.nd.k12.app.pocketlearning.basedata;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.k12.app.common.basedata.BaseDataException;
import com.nd.k12.app.common.basedata.DataConvert;

public class GsonConvert<T>  implements DataConvert<T>  {
	
	/**
	 * Static and replaced by each constructor, so all instances share the most recently created
	 * Gson.
	 */
	static Gson gson;	
	TypeToken<T> token;

	public GsonConvert() {
		this(null);
	}
	
	public GsonConvert(TypeToken<T> token) {
		gson = new Gson();
		this.token = token;
	}
	
	@Override
	public T parseToObject(String json)  throws BaseDataException{
		// Uses the token's full generic Type, so parameterized targets such as lists come back
		// with their element type.
		return (T)gson.fromJson(json, token.getType());
	}
	
	@Override
	public String parseToString(T object) throws BaseDataException {
		return gson.toJson(object);
	}
}
