/*
 * Fetches a user's gold-value record from the service and maps the reply onto User with Gson. A
 * ServerException is printed and turned into a null return, so callers must handle null.
 */
package com.up91.pocket.biz;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.up91.pocket.common.JsonClient;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.model.dto.User;

import java.util.HashMap;

public class UserInfoBiz {
	public static User loadFromRemote(long userId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", String.valueOf(userId));
		try {
			String jsonData = JsonClient.getJsonResultDoGet("alipay/getusergoldvalue", params);
			return new  Gson().fromJson(jsonData, new TypeToken<User>(){}.getType());
		} catch (ServerException e) {
			e.printStackTrace();
			return null;
		}
		
	}
}
