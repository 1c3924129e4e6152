/*
 * Loads the current and the next school bag from resource/get through CacheContext, and posts bag
 * purchases. Both getters follow the same cache-first pattern: a cached object is returned as is.
 * Otherwise the reply is fetched, converted with the getter's own converter, and only its raw JSON
 * is written back. A blank reply returns the preset failure Result with code -1. buySchoolBag
 * bypasses the cache and maps two integer fields of the purchase reply.
 */
package com.up91.pocket.biz;

import com.up91.pocket.biz.convert.JsonConvertFactory;
import com.up91.pocket.cache.CacheContext;
import com.up91.pocket.common.JsonClient;
import com.up91.pocket.exception.ClientException;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.SchoolBag;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：书包业务类
 */
public class SchoolbagBiz {
	@SuppressWarnings("unused")
	private String TAG = "SchoolbagBiz";
	
	/**
	 * Both getters cache the same resource/get?res=bag reply under one key; each converts it with
	 * its own converter.
	 */
	public static String CACHE_BIZ_SCHOOLBAG_CURRENT = "Bag";
	public static String CACHE_BIZ_SCHOOLBAG_NEXT = "Bag";
	
	/**
	 * Set to true by a cache hit in getNextSchoolBag.
	 */
	private boolean hasCached;
	
	public boolean isHasCached() {
		return hasCached;
	}

	/**
	 * 获取下一个书包
	 *
	 * @param params   GET请求参数
	 * @return  返回书包信息
	 * @throws ClientException 
	 * @throws ServerException 
	 */
	public Result<SchoolBag> getNextSchoolBag(HashMap<String, String> params) throws ServerException, ClientException {
		// Returned unchanged when the network reply is blank, so callers see code -1 rather than
		// null.
		Result<SchoolBag> result = new Result<SchoolBag>(-1, "参数有误", null);
		Object resultObj = CacheContext.getInstance().get(CACHE_BIZ_SCHOOLBAG_NEXT, false, JsonConvertFactory.getNextSchoolBagConvert());
		if(resultObj != null) {
			hasCached = true;
			result = (Result<SchoolBag>)resultObj;
		} else {
			String jsonData = JsonClient.getJsonResultDoGet("resource/get", params);
			if(!"".equals(jsonData.trim())) {
				result = JsonConvertFactory.getNextSchoolBagConvert().convert(jsonData);
				// The parsed result is not handed to the cache. Only the raw reply is stored, and
				// it overwrites the shared "Bag" entry.
				CacheContext.getInstance().set(CACHE_BIZ_SCHOOLBAG_NEXT, jsonData, null);
			}
		}
		return result;
	}
	
	/**
	 * 获取当前书包
	 *
	 * @param params   GET请求参数
	 * @return  返回书包信息
	 * @throws ClientException 
	 * @throws ServerException 
	 */
	public Result<SchoolBag> getCurrentSchoolBag(HashMap<String, String> params) throws ServerException, ClientException {
		Result<SchoolBag> result = new Result<SchoolBag>(-1, "参数有误", null);
		Object resultObj = CacheContext.getInstance().get(CACHE_BIZ_SCHOOLBAG_CURRENT, false, JsonConvertFactory.getCurrentSchoolBagConvert());
		if(resultObj != null) {
			hasCached = false;
			result = (Result<SchoolBag>)resultObj;
		} else {
			String jsonData = JsonClient.getJsonResultDoGet("resource/get", params);
			if(!"".equals(jsonData.trim())) {
				result = JsonConvertFactory.getCurrentSchoolBagConvert().convert(jsonData);
				// Writes the same "Bag" entry as getNextSchoolBag, so whichever getter runs later
				// replaces the reply stored by the other.
				CacheContext.getInstance().set(CACHE_BIZ_SCHOOLBAG_CURRENT, jsonData, null);
			}
		}
		return result;
	}
	
	/**
	 * 购买书包
	 *
	 * @param params   Post提交数据
	 * @return  Map<String, Integer>中bagId，goldCount对应键值的数据
	 * @throws ServerException 
	 * @throws ClientException 
	 */
	public Map<String, Integer> buySchoolBag(HashMap<String, String> params) throws ServerException, ClientException {
		Map<String, Integer> resultMap = new HashMap<String, Integer>();
		String resultValue = JsonClient.getJsonResultDoPost("collect/bugbag", params);
		try {
			JSONObject JsonObj = new JSONObject(resultValue.trim());
			// getInt throws when either field is missing or not numeric, which surfaces as a
			// ClientException. No partial map is returned.
			int bagId = JsonObj.getInt("BagId");
			int goldCount = JsonObj.getInt("GoldCount");
			resultMap.put("bagId", bagId);
			resultMap.put("goldCount", goldCount );
			return resultMap;
		} catch (JSONException e) {
			throw new ClientException(ClientException.getJsonexception());
		}
	}
}
