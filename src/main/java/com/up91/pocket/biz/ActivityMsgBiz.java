/*
 * Fetches the list of activity IDs and the content of one activity. Each lookup tries CacheContext
 * first and falls back to a JsonClient GET. On a cache hit it returns the cached converted Result
 * and sets hasCached. When the server sends back a non-blank reply, the matching
 * JsonConvertFactory converter parses it and the raw JSON is stored under the same cache key.
 * Every server fetch of the ID list also saves the current short date into the user-info
 * preferences.
 */
package com.up91.pocket.biz;

import android.content.Context;

import com.up91.pocket.biz.convert.JsonConvertFactory;
import com.up91.pocket.cache.CacheContext;
import com.up91.pocket.common.JsonClient;
import com.up91.pocket.common.var.SharedPreferenceConstants;
import com.up91.pocket.exception.ClientException;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.ActivityMsgContent;
import com.up91.pocket.model.dto.DtoList;
import com.up91.pocket.util.DateUtil;
import com.up91.pocket.util.SharedPreferencesUtil;

import java.util.HashMap;

public class ActivityMsgBiz {
	private String TAG = "ActivityMsgBiz";
	public static String CACHE_BIZ_ACTIVITY_ID = "ActivityIdList";
	public static String CACHE_BIZ_ACTIVITY_CONTENT = "Activity";
	/**
	 * Either fetch method sets this on a cache hit, and nothing clears it. It therefore tells
	 * whether any call on this instance was served from cache.
	 */
	private boolean hasCached;
	
	private Context context;
	
	public ActivityMsgBiz(Context c){
		this.context = c;
	}
	
	public boolean isHasCached() {
		return hasCached;
	}

	/**
	 * 请求服务端,获取活动的ID集合
	 * @param params
	 * @return 返回一个bean对象(包含活动的ID集合)
	 * @throws ServerException
	 * @throws ClientException
	 */
	public Result<DtoList<Integer>> getActivityMsgId(HashMap<String, String> params)
			throws ServerException, ClientException {
		Result<DtoList<Integer>> resultdata = new Result<DtoList<Integer>>(-1, "参数有误", null);
		Object obj = CacheContext.getInstance().get(
				CACHE_BIZ_ACTIVITY_ID, false,
				JsonConvertFactory.getActivityMsgIdConvert());
		if (obj != null) {// 从缓存读。
			hasCached = true;
			resultdata = (Result<DtoList<Integer>>) obj;
		} else { // 从服务端读。
			String jsonData = JsonClient.getJsonResultDoGet(
					"activity/getlist", params);
			//每次获取完数据本地记录最后时间
			SharedPreferencesUtil.getUserInfoSp(context).putValue(SharedPreferenceConstants.USERIFNO_UPDATE_ACTIVITY_DATE, DateUtil.getStringDateShort());
			// A blank reply is not converted or cached. It is replaced by a -1 result carrying a
			// no-current-activity message.
			if(!"".equals(jsonData.trim())){
				resultdata = JsonConvertFactory.getActivityMsgIdConvert()
						.convert(jsonData);
				CacheContext.getInstance().set(CACHE_BIZ_ACTIVITY_ID, jsonData, null);
			}else
				resultdata = new Result<DtoList<Integer>>(-1, "亲！当前无活动", null);
		}
		return resultdata;
	}
	

	/**
	 * 请求服务端,获取活动的内容
	 * @param params
	 * @return 返回一个bean对象(包含活动的内容)
	 * @throws ServerException
	 * @throws ClientException
	 */
	public Result<ActivityMsgContent> getActivityMsgContent(
			HashMap<String, String> params)
			throws ServerException, ClientException {
		Result<ActivityMsgContent> resultdata = new Result<ActivityMsgContent>(
				-1, "参数有误", null);
		// Each activity is cached under its own key. For example, itemid "7" gives "Activity_7",
		// and a missing itemid gives "Activity_null".
		Object obj = CacheContext.getInstance().get(
				CACHE_BIZ_ACTIVITY_CONTENT + "_" + params.get("itemid"), false,
				JsonConvertFactory.getActivityMsgContentConvert());
		if (obj != null) {// 从缓存读。
			hasCached = true;
			resultdata = (Result<ActivityMsgContent>) obj;
		} else { // 从服务端读。
			String jsonData = JsonClient.getJsonResultDoGet(
					"activity/get", params);
			// On a blank reply nothing is cached, and the -1 invalid-parameter default built above
			// is returned.
			if(!"".equals(jsonData.trim())){
				resultdata = JsonConvertFactory
						.getActivityMsgContentConvert().convert(jsonData);
				CacheContext.getInstance().set(CACHE_BIZ_ACTIVITY_CONTENT + "_" + params.get("itemid"), jsonData, null);
			}
		}
		return resultdata;
	}
}
