/*
 * Maps the whole JSON body directly onto a User with Gson, with no "error" key check and no Result
 * wrapper.
 */
package com.up91.pocket.biz.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.up91.pocket.exception.ClientException;
import com.up91.pocket.model.dto.User;

import java.lang.reflect.Type;

/**
 * 用户相关
 *
 */
public class UserConvert implements IJsonConvert<User> {

	@Override
	public User convert(String jsonData) throws ClientException {
		Gson gson = new Gson();
	    // The anonymous TypeToken subclass captures the User type for Gson. Gson matches JSON keys
	    // to User field names.
	    Type type = new TypeToken<User>(){}.getType();
	    return gson.fromJson(jsonData, type);
	}
}
