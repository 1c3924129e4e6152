/*
 * Loads the current user's recharge history and holds it as a list of RechargeRecode entries.
 */
package com.up91.pocket.model.dto;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.biz.convert.DateDeserializer;
import com.up91.pocket.common.JsonClient;
import com.up91.pocket.util.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RechargeRecodes implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Sends a GET to alipay/gettransactionlist with the user id as the userid parameter and parses
	 * the reply with a Gson that uses DateDeserializer for Date fields. It returns null when the
	 * reply is empty, or when any step throws after printing the stack trace.
	 */
	public static RechargeRecodes loadTransactionList() {
		RechargeRecodes rechargeRecodes = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid",
				String.valueOf(MyApp.getInstance().getUserId_2()));
		try {
			String jsonData = JsonClient.getJsonResultDoGet(
					"alipay/gettransactionlist", params);
			if (StringUtil.isNotEmpty(jsonData)) {
				Gson gson = new GsonBuilder().registerTypeAdapter(Date.class,
						new DateDeserializer()).create();
				// For this non-generic class, the TypeToken gives the same Type as
				// RechargeRecodes.class.
				Type type = new TypeToken<RechargeRecodes>() {
				}.getType();
				rechargeRecodes = gson.fromJson(jsonData, type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rechargeRecodes;
	}

	@SerializedName("List")
	private List<RechargeRecode> list;

	public List<RechargeRecode> getList() {
		return list;
	}
}
