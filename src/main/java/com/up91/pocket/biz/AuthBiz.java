/*
 * Wraps the user endpoints. Login, registration, mobile binding and login by sid each send a
 * request through JsonClient and parse the reply into a User with a Gson that uses
 * DateDeserializer for Date fields. After parsing, login also saves the raw reply through
 * UserAction, keyed by user name and, when present, by mobile number. completeInfo and
 * setGradeAndScience report success only when the reply is exactly "{}". The constructor ignores
 * its Context, so instances keep no state.
 */
package com.up91.pocket.biz;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.up91.common.android.helper.MD5;
import com.up91.pocket.action.UserAction;
import com.up91.pocket.biz.convert.DateDeserializer;
import com.up91.pocket.common.JsonClient;
import com.up91.pocket.exception.ClientException;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.model.dto.User;
import com.up91.pocket.util.OperDataTool;
import com.up91.pocket.util.StringUtil;

import java.util.Date;
import java.util.HashMap;

public class AuthBiz {

	public AuthBiz(Context context) {

	}

	/**
	 * 用户登录，并取得用户信息
	 * 
	 * @param loginName
	 * @param password
	 * @return
	 * @throws ClientException
	 * @throws ServerException
	 */
	public User login(String loginName, String password)
			throws ServerException, ClientException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", loginName);
		params.put("password", password);
		// Password login sends this fixed origin code. loginoap sends a different one.
		params.put("userorigin", "100130020000");
		// extend carries the operation data that OperDataTool builds from the login name.
		params.put("extend", OperDataTool.getLoginOperData(loginName));
		String resultValue = JsonClient.getJsonResultDoPost(
				"user/login", params);
		User result  = null;
		// A blank reply returns null and caches nothing. Here a JSON syntax error is not wrapped:
		// Gson's unchecked JsonSyntaxException propagates instead of a ClientException.
		if(StringUtil.isNotBlank(resultValue)){
			Gson gson = new GsonBuilder()
				.registerTypeAdapter(Date.class,new DateDeserializer()).create();
			result = gson.fromJson(resultValue, User.class);
			// 保存配置文件
			UserAction.setUserCache(result.getUserName(), resultValue);
			// The same raw reply is also stored under the mobile number, so it can be found by
			// either identifier.
			if (StringUtil.isNotBlank(result.getMobile())) {
				UserAction.setUserCache(result.getMobile(), resultValue);
			}
		}
		return result;
	}
	    
	/**
	 * use of MD5 algorithm encrypted password 
	 * @param pwd
	 * @return
	 */
	@Deprecated
	public final static String Encrypt_MD5_Pwd(String pwd) {
		// Hashes the password bytes, then a four-byte separator, then a fixed key string, with MD5
		// and lowercases the hex digest. For example, a 6-byte password builds a buffer of 6 + 4 +
		// key-length bytes, with the separator at offsets 6 to 9 and the key starting at offset
		// 10. getBytes uses the platform default charset, so non-ASCII passwords depend on it, and
		// a null pwd throws NullPointerException.
		String value = "";
		byte[] data_key = "PLACEHOLDER_SALT_KEY".getBytes();
		byte[] data_pwd = pwd.getBytes();
		byte[] data_fk = { 0, 0, 0, 0 };
		int size_key = data_key.length;
		int size_pwd = data_pwd.length;
		int size_fk = data_fk.length;
		// 拼接: 密码 + 分隔字节 + 密钥
		byte[] data = new byte[size_pwd + size_fk + size_key];
		System.arraycopy(data_pwd, 0, data, 0, size_pwd);
		System.arraycopy(data_fk, 0, data, size_pwd, size_fk);
		System.arraycopy(data_key, 0, data, size_pwd + size_fk, size_key);
		value = MD5.toMd5(data).toLowerCase();
		return value;
	}
	

	/**
	 * 用户注册
	 * 
	 * @param params
	 * @return
	 * @throws ServerException
	 * @throws ClientException
	 */
	public User register(HashMap<String, String> params)
			throws ServerException, ClientException {
		String resultValue =   JsonClient
				.getJsonResultDoPost("user/register", params);
		// Malformed JSON becomes a ClientException. Gson returns null for an empty reply, so
		// callers can receive null.
		Gson gson = new GsonBuilder()
			.registerTypeAdapter(Date.class,  new DateDeserializer())
			.create();
		User resultData = null;
		try {
			resultData = gson
					.fromJson(resultValue, User.class);
	
		} catch(JsonSyntaxException e)  {
			throw new ClientException(ClientException.getJsonexception());
		}
		return resultData;
	}

	/**
	 * 完善信息
	 */
	public static boolean completeInfo(HashMap<String, String> params)
			throws ServerException  {
		String jsonData = JsonClient
				.getJsonResultDoPost("user/completeinfo", params);
		// Success means the reply is exactly "{}"; any other text returns false.
		if ("{}".equals(jsonData)){
			return  true;
		}else{
			return false;
		}
	}

	/**
	 * 用户设置学科和年级
	 * 
	 * @param params
	 * @return true 设置成功 false 设置失败
	 * @throws ServerException
	 */
	public static boolean setGradeAndScience(HashMap<String, String> params)
			throws ServerException {
		String jsonData = JsonClient.getJsonResultDoPost(
				"user/setgradeandscience", params);
		// Same "{}" success rule as completeInfo.
		if ("{}".equals(jsonData)){
			return true;
		}else{
			return false;
		}
	}

	
	/**
	 * 手机开户
	 * 
	 * @throws ServerException
	 * @throws ClientException
	 */
	public  User accountOpen(HashMap<String, String> params)
			throws ServerException, ClientException {
		String resultValue =  JsonClient
				.getJsonResultDoPost("user/bindmobile", params);
		// Parses the bind-mobile reply the same way as register, including wrapping syntax errors
		// in ClientException.
		Gson gson = new GsonBuilder()
			.registerTypeAdapter(Date.class, new DateDeserializer())
			.create();
		User resultData = null;
		try {
			resultData = gson
					.fromJson(resultValue, User.class);
		} catch( JsonSyntaxException e)  {
			throw new ClientException(ClientException.getJsonexception());
		}
		return resultData;
	}
	
 
	/**
	 * 记住密码登陆
	 * @param sid
	 * @throws ServerException
	 * @throws ClientException
	 */
	public  User loginoap(String sid)
			throws ServerException, ClientException {
		// Logs in with a stored sid through a GET, not with name and password. It sends its own
		// origin code and, unlike login, caches nothing.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		params.put("userorigin", "100130021000");
		String resultValue =  JsonClient.getJsonResultDoGet(
				"user/loginoap", params);
		Gson gson = new GsonBuilder()
			.registerTypeAdapter(Date.class,  new DateDeserializer())
			.create();
		User resultData = null;
		try {
			resultData = gson
					.fromJson(resultValue, User.class);	
		} catch(JsonSyntaxException  e)  {
			throw new ClientException(ClientException.getJsonexception());
		}
		return resultData;
	}

}
