/*
 * Loads course business-template info cache-first and fetches collection-bag question counts
 * straight from the server. The template lookup uses one fixed cache key whatever the params, so
 * after the first fetch, calls with different params return that same cached data. A cache hit
 * sets hasCached, which is never reset.
 */
package com.up91.pocket.biz;

import com.up91.pocket.biz.convert.JsonConvertFactory;
import com.up91.pocket.cache.CacheContext;
import com.up91.pocket.common.JsonClient;
import com.up91.pocket.exception.ClientException;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.BagBizTemplate;
import com.up91.pocket.model.dto.CourseBizTemplateInfo;
import com.up91.pocket.model.dto.DtoList;

import java.util.HashMap;

/**
 * 业务模板信息
 * 
 */
public class BizTemplateBiz{
	private static String TAG="BizTemplateBiz";
	/**业务模板信息缓存的key值*/
	public static final String CACHE_BIZ_TEMPLATE_INFO="BusinessTemplate";
	private boolean hasCached;
	public boolean isHasCached() {
		return hasCached;
	}
	
	/**
	 * 根据条件获取资源列表
	 * @param params
	 * @return
	 * @throws ServerException 
	 * @throws ClientException 
	 */
	public  Result<DtoList<CourseBizTemplateInfo>> getCourseBizTemplateInfos(HashMap<String, String> params) throws ServerException, ClientException
	{
		Result<DtoList<CourseBizTemplateInfo>> resultdata=null;
		// The key ignores params, so the first cached result answers every later call while the
		// entry exists.
		Object obj = CacheContext.getInstance().get(CACHE_BIZ_TEMPLATE_INFO,true,JsonConvertFactory.getCourseBizTemplateInfoConvert());
		if(obj != null){//从缓存读。
			hasCached=true;
			resultdata=(Result<DtoList<CourseBizTemplateInfo>>)obj;
		}else {		//从服务端读。
			String jsonData = JsonClient.getJsonResultDoGet("resource/get", params);
			// A blank reply returns null and caches nothing. Otherwise both the raw JSON and the
			// converted result are handed to the cache.
			if(!"".equals(jsonData.trim())){
				resultdata=JsonConvertFactory.getCourseBizTemplateInfoConvert().convert(jsonData);
				CacheContext.getInstance().set(CACHE_BIZ_TEMPLATE_INFO,jsonData,resultdata);
			}
		
		}
		return resultdata;
	
}
	
	/**
	 * 获取收集夹题目数量
	 */
	 public Result<DtoList<BagBizTemplate>>getCollectQuestionCount(HashMap<String, String> params) throws ServerException, ClientException{
		 Result<DtoList<BagBizTemplate>> resultData = null;
		 String jsonData=JsonClient.getJsonResultDoGet("collect/mybag",params);
		 // There is no blank check here: the raw reply goes straight to the converter, and nothing
		 // is cached.
		 resultData=JsonConvertFactory.getBagBizTemplateConvert().convert(jsonData);
		 return resultData;
	 }
}
