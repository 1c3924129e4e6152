/*
 * Fetches exam questions, question details and collection lists from the JSON service, and keeps
 * per-user question replies in the shared CacheContext. getQuestion and getQuestionIntoCache build
 * the same cache key with getQuestionCacheName, so a question preloaded by one is found by the
 * other. getQuestion returns a cached copy only for source 0, and only when isOfflineMatcher
 * accepts it. Otherwise it fetches question/get, converts the reply and caches both the raw JSON
 * and the result. The other methods call one endpoint each and map its reply directly, without
 * caching.
 */
package com.up91.pocket.biz;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.up91.common.android.connect.NetUtil;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.biz.convert.DateDeserializer;
import com.up91.pocket.biz.convert.JsonConvertFactory;
import com.up91.pocket.cache.CacheContext;
import com.up91.pocket.common.JsonClient;
import com.up91.pocket.dao.vo.Collections;
import com.up91.pocket.exception.ClientException;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.Question;
import com.up91.pocket.model.dto.QuestionView;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题业务类
 */
public class QuestionBiz {
	@SuppressWarnings("unused")
	private static String TAG = "QuestionBiz";
	//缓存名称前缀
	public static String CACHE_QUESTION = "question";
	

	/**
	 * Set by getQuestion on a cache hit. No method here clears it, so once true it stays true for
	 * this instance.
	 */
	private boolean hasCached;

	public boolean isHasCached() {
		return hasCached;
	}

	/**
	 * 获取问题
	 * 缓存策略：优先从缓存中获取，否则从网络加载并覆盖缓存
	 *
	 * @param params   Get请求的参数对照表
	 * @param userId   用户Id
	 * @param quesionId   问题Id
	 * @param bType   业务类型
	 * @param source   问题来源方式(如：0--全部问题，1--章节问题)
	 * @return 返回结果
	 * @throws ClientException 
	 * @throws ServerException 
	 */
	public Result<Question> getQuestion(HashMap<String, String> params, String userId,
			String quesionId, int bType, int source) throws ServerException, ClientException {
		Result<Question> result = null;
		// The key is per user and per question, e.g. user "12" and question "345" give
		// "question_12_345".
		String cacheKey = getQuestionCacheName(quesionId, userId);
		// 从缓存中获取该问题试题信息
		Object resultObj = CacheContext.getInstance().get(cacheKey, true, JsonConvertFactory.getQuestionConvert());
		// 0 -- 全部问题
		if(resultObj != null && source == 0 && isOfflineMatcher(resultObj)) {
			hasCached = true;
			result = (Result<Question>)resultObj;
		} else {
			String jsonData = JsonClient.getJsonResultDoGet("question/get", params);
			// A blank reply leaves result null and writes nothing to the cache, so the caller gets
			// null.
			if(!"".equals(jsonData.trim())) {
				result = JsonConvertFactory.getQuestionConvert().convert(jsonData);
				// Overwrites any earlier entry under the same key, including one that
				// isOfflineMatcher rejected.
				CacheContext.getInstance().set(cacheKey, jsonData, result);
			}
		}
		return result;
	}
	
	/**
	 * 试题的离线完整性判断(避免出现网络可用，离线状态无效，用户无法查看试题问题)
	 *
	 * @param resultObj
	 * @return  true--离线方式完整可用，false--离线方式下无法使用
	 */
	private boolean isOfflineMatcher(Object resultObj) {
		Result<Question> result = (Result<Question>)resultObj;
		String content = result.getAttachObj().getContent();
		//网络可用，或内容不含网络图片时，缓存可直接使用
		return NetUtil.isNetworkAvailable(MyApp.getInstance()) || !content.contains("src=\"http://"); 
	}
	
	/**
	 * 预加载——获取问题信息，加载到缓存
	 *
	 * @param params   Get请求参数表
	 * @param userId   用户Id
	 * @param quesionId   问题Id
	 * @param bType   业务类型
	 * @param source   问题来源类型(如：0--全部问题， 1--章节问题)
	 * @throws ServerException 
	 * @throws ClientException 
	 */
	public void getQuestionIntoCache(HashMap<String, String> params, String userId,
			String quesionId, int bType, int source) throws ServerException, ClientException {
		String cacheKey = getQuestionCacheName(quesionId, userId);
		// 从缓存中获取该问题试题信息
		Object resultObj = CacheContext.getInstance().get(cacheKey, true, JsonConvertFactory.getQuestionConvert());
		// 0 -- 全部问题
		if(resultObj == null || source != 0) {
			String jsonData = JsonClient.getJsonResultDoGet("question/get", params);
			if(!"".equals(jsonData.trim())) {
				Result<Question> result = JsonConvertFactory.getQuestionConvert().convert(jsonData);
				CacheContext.getInstance().set(cacheKey, jsonData, result);
			}
		}
	}
	
	/**
	 * 获取指定试卷章节的问题总页数
	 *
	 * @param params   Get请求参数
	 * @return  试卷章节的问题总页数
	 * @throws ClientException 
	 * @throws ServerException 
	 */
	public int getTotalPageCount(HashMap<String, String> params) throws ServerException, ClientException {
		String resultValue = JsonClient.getJsonResultDoGet("question/list-by-page", params);
		try {
			JSONObject jobj = new JSONObject(resultValue.trim());
			// optInt yields 0 when "Page" is missing or not numeric. A reply that is not a JSON
			// object becomes a ClientException.
			return jobj.optInt("Page");
		} catch (JSONException e) {
			throw new ClientException(ClientException.getJsonexception());
		}
	}
	
	
	/**
	 * 查看问题信息
	 *
	 * @param params   Post请求参数
	 * @return  返回Json结果解析成类对象
	 * @throws ServerException 
	 * @throws ClientException 
	 */
	public Result<QuestionView> viewQuestion(HashMap<String, String> params) throws ServerException, ClientException {
		Result<QuestionView> result = null;
		String jsonData = JsonClient.getJsonResultDoPost("question/view", params);
		if(!"".equals(jsonData.trim())) {
			try {
				// The converter's own ClientException is replaced by one carrying the generic
				// JSON-error message.
				result = JsonConvertFactory.getQuestionViewConvert().convert(jsonData);
			} catch (ClientException e) {
				throw new ClientException(ClientException.getJsonexception());
			}
		}
		return result;
	}
	
	/**
	 * 收藏问题
	 *
	 * @param params   Post请求参数
	 * @param methodName   方法名(即：请求接口标识)
	 * @return  收藏数量
	 * @throws ServerException 
	 * @throws ClientException 
	 */
	public int collectQuestion(HashMap<String, String> params, String methodName) throws ServerException, ClientException {
		// methodName is used as the endpoint path, so this one method serves whichever collect
		// call the caller names.
		String resultValue = JsonClient.getJsonResultDoPost(methodName, params);
		try {
			JSONObject jobj = new JSONObject(resultValue.trim());
			// Returns 0 when "CollectCount" is absent.
			return jobj.optInt("CollectCount");
		} catch (JSONException e) {
			throw new ClientException(ClientException.getJsonexception());
		}
	}
	
	/**
	 * 试题缓存命名方式
	 * 
	 * @return   试题缓存名
	 * 
	 */
	public static String getQuestionCacheName(String questionId, String userId) {
		// CACHE_QUESTION is a mutable static, so reassigning it changes every key built
		// afterwards.
		return CACHE_QUESTION + "_" + userId + "_" + questionId;
	}
	
	/**
	 * 获取所有离线习题集合
	 * @param params   Post请求参数
	 * @return  
	 * @throws ServerException 
	 */
	public static Collections getCollectionsOffLine
	(HashMap<String, String> params)  throws ServerException {
		
		//用的POST请求
		String jsonData = JsonClient.getJsonResultDoPost
				("collect/list-lineoff", params);
		 // A new Gson is built on each call, and DateDeserializer is registered so Date fields in
		 // Collections are parsed with it. A malformed reply surfaces as Gson's unchecked
		 // JsonSyntaxException, not as a ClientException.
		 Gson gson  = new GsonBuilder()
		.registerTypeAdapter(Date.class, new DateDeserializer())
		.create() ;
		Type type = new TypeToken<Collections>() {}.getType();
		return gson.fromJson(jsonData, type);
	}

	
	/**
	 * 获取收藏习题列表
	 * @param params   GET请求参数
	 * @return  
	 * @throws ServerException 
	 */
	public static Collections getCollectionsList
	(HashMap<String, String> params)  throws ServerException {
		//用的GET请求
		String jsonData = JsonClient.getJsonResultDoGet
				("collect/list", params);
		 // Same mapping as getCollectionsOffLine, but the data comes from a GET to collect/list.
		 Gson gson  = new GsonBuilder()
		.registerTypeAdapter(Date.class, new DateDeserializer())
		.create() ;
		Type type = new TypeToken<Collections>() {}.getType();
		return gson.fromJson(jsonData, type);
	}

	
}
