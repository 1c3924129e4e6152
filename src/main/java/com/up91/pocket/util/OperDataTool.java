/*
 * Builds the JSON operation records for login, registration, open-account login and logout, each
 * tagged with a channel id read from the application's manifest meta-data. initOperData must run
 * first to fill channelId; until then it stays 0, and 0 is written into every record.
 */
package com.up91.pocket.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class OperDataTool {

	private static int channelId;
	
	public static int LOGIN_ACTION = 11001;
	public static int LOGOUT_ACTION = 11002;
	public static int REGISTER_ACTION = 10001;
	public static int OPENACCOUNT_ACTION = 10002;
	
	/**
	 * 初始化数据环境
	 * @param context
	 */
	public static void initOperData(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo("com.up91.pocket",
							PackageManager.GET_META_DATA);
			Object obj = appInfo.metaData.get("TIANYU_CHANNEL_ID");
			// The meta-data value must be an Integer; the cast fails for any other type.
			channelId = (Integer) obj;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取登录时操作数据
	 * 
	 * @param userName
	 * @return
	 */
	public static String getLoginOperData(String userName) {
		return getCommonInfo(LOGIN_ACTION, userName);
	}

	/**
	 * 获取注册时操作数据
	 * 
	 * @param userName
	 * @return
	 */
	public static String getRegisterOperData(String userName) {
		return getCommonInfo(REGISTER_ACTION, userName);
	}

	/**
	 * 获取登录(QQ登录)时操作数据
	 * 
	 * @param userName
	 * @return
	 */
	public static String getOpenAccountOperData(String userName) {
		return getCommonInfo(OPENACCOUNT_ACTION, userName);
	}
	
	/**
	 * 获取登出时操作数据
	 * 
	 * @param userName
	 * @return
	 */
	public static String getLogoutOperData(String userName) {
		// Only the logout record is URL-encoded, using the single-argument URLEncoder.encode and
		// so the platform default charset.
		return URLEncoder.encode(getCommonInfo(LOGOUT_ACTION, userName));
	}
	
	/**
	 * 构建公用信息
	 * 
	 * @param actionId
	 *            行为（登录/QQ登录/注册/登出）
	 * @param userName
	 * @return
	 */
	private static String getCommonInfo(int actionId, String userName) {
		JSONObject json = new JSONObject();
		String result = "";
		
		try {
			json.put("$eid", actionId);
			json.put("$tm", "3002");
			json.put("$pid", "1001");
			json.put("$un", userName);
			// The channel id is stored as a string, while the action id stays numeric.
			json.put("i_channelId", "" + channelId);
			result = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// On a JSONException the record is the empty string.
		return result;
	}

	public static void main(String[] args) {
	}
}
