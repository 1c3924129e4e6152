/*
 * Holds a signing reply made of a success flag, content and signature, which Gson maps from the
 * capitalized JSON keys. loadFromRemote builds the request from the current user's ID and the
 * given subject, body and total fee, then posts it to the signing endpoint.
 */
package com.up91.pocket.biz;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.common.JsonClient;
import com.up91.pocket.exception.ServerException;

import java.io.Serializable;
import java.util.HashMap;

public class AlixSignedBiz implements Serializable {
	@SerializedName("IsSuccess")
	private boolean isSuccess;
	@SerializedName("Content")
	private String content;
	@SerializedName("Sign")
	private String sign;
	
	public static AlixSignedBiz loadFromRemote(String subject, String body, double totalfee) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", String.valueOf(MyApp.getInstance().getUser_2().getUserId()));
		params.put("subject", subject);
		params.put("body", body);
		// String.valueOf on a double always keeps a decimal part, so 12.5 is sent as "12.5" and 10
		// as "10.0".
		params.put("totalfee", String.valueOf(totalfee));
		
		AlixSignedBiz biz = null;
		try {
			String jsonData = JsonClient.getJsonResultDoPost("alipay/sign", params);
			// A ServerException is printed and swallowed, so this returns null. Callers must check
			// for null before reading the fields.
			biz = new Gson().fromJson(jsonData, new TypeToken<AlixSignedBiz>(){}.getType());
		} catch (ServerException e) {
			e.printStackTrace();
		}
		return biz;
	}
	
	public boolean isSuccess() {
		return isSuccess;
	}

	public String getContent() {
		return content;
	}

	public String getSign() {
		return sign;
	}
}
