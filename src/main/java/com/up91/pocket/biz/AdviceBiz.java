/*
 * Sends feedback requests through JsonClient POST calls. The list call parses its reply with a
 * Gson that uses DateDeserializer for Date fields. The two submit calls return true only when the
 * reply is exactly "{}", so any other text, including that text with spaces around it, gives
 * false.
 */
package com.up91.pocket.biz;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.up91.pocket.biz.convert.DateDeserializer;
import com.up91.pocket.common.JsonClient;
import com.up91.pocket.exception.ClientException;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.model.dto.Advices;
import com.up91.pocket.util.StringUtil;

import java.util.Date;
import java.util.HashMap;

public class AdviceBiz {

	private String TAG = getClass().getSimpleName();

	/**
	 * 查看意见反馈详情
	 * 
	 * @param params
	 * @return 返回意见反馈实体
	 * @throws ServerException
	 * @throws ClientException
	 */
	public  static Advices getAdviceList(
			HashMap<String, String> params) throws ServerException,
			ClientException {
		String jsonData =  JsonClient
				.getJsonResultDoPost("suggest/getsuggestlist",
						params);
		Advices result  = null;
		// An empty reply returns null without parsing. Malformed JSON is rethrown as a
		// ClientException, so callers see one checked exception type for bad data.
		if(StringUtil.isNotEmpty(jsonData)) {
			Gson gson = new GsonBuilder().registerTypeAdapter(Date.class,  new DateDeserializer()).create();
			try {
				result = gson.fromJson(jsonData, Advices.class);
			} catch(JsonSyntaxException e) {
				throw new ClientException(ClientException.getJsonexception());
			}
		}
		return result;
	}
	
	/**
	 * 提交意见反馈内容
	 * */
	public static boolean postAdvice(
			HashMap<String, String> params) throws ServerException{			
		String jsonData = JsonClient.getJsonResultDoPost(
				"suggest/submit", params);
		if ("{}".equals(jsonData)){
			return  true;
		}else{
			return false;
		}
		
	}
	
	/**
	 * 提交题目错误资源
	 */
	public static boolean postQustionAdvice(HashMap<String, String> params) throws ServerException{
		String jsonData=JsonClient.getJsonResultDoPost("suggest/resourceerror", params);
		// Same success rule as postAdvice: only the exact reply "{}" returns true.
		if ("{}".equals(jsonData)) {
			return true;
		} else {
			return false;
		}
	}

}
