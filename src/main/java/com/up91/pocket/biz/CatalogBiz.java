/*
 * Fetches catalog data. Root course catalogs and knowledge-point catalogs are looked up in
 * CacheContext first and stored after a server fetch. Question catalogs, paged lists and keyword
 * searches always call the server. Each fetch is a JsonClient GET whose non-blank reply is parsed
 * by a JsonConvertFactory converter, and most methods return null on a blank reply. hasCached
 * records whether any cached read on this instance hit and is never reset.
 */
package com.up91.pocket.biz;

import com.up91.pocket.biz.convert.JsonConvertFactory;
import com.up91.pocket.cache.CacheContext;
import com.up91.pocket.common.JsonClient;
import com.up91.pocket.exception.ClientException;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.CourseCatalog;
import com.up91.pocket.model.dto.DtoList;
import com.up91.pocket.model.dto.KnowledgeCatalog;
import com.up91.pocket.model.dto.QuestionCatalog;
import com.up91.pocket.model.dto.QuestionCatalogInfo;

import java.util.HashMap;

/**
 * 模块业务类
 * 
 */
public class CatalogBiz {
	private static String TAG="CatalogBiz";
	
	/**首页目录缓存key*/
	public static String CACHE_ROOT_CATALOG="Catalog";
	
	/**知识点目录缓存key*/
	public static String CACHE_KONWLEDGE_CATALOG="knowledgeCatalog";
	
	/**题型目录缓存key*/
	public static String CACHE_QUESTION_CATALOG="questionCatalog";
	
	/**题型目录的题目信息*/
	public static String CACHE_QUESTIONINFO_CATALOG="questionCatalogInfo";
	
	/**
	 * Holds the same string as CACHE_ROOT_CATALOG, so both names point to one cache entry.
	 */
	public static String CACHE_CATALOG="Catalog";
	
	private boolean hasCached;
	
	public boolean isHasCached() {
		return hasCached;
	}
	
	
	/**
	 * 根据条件获取模块(模块、课程、样卷等)列表
	 * @param params
	 * @return
	 * @throws ServerException 
	 * @throws ClientException 
	 */
	public  Result<DtoList<CourseCatalog>> getRootCatlogs(HashMap<String, String> params) throws ServerException, ClientException
	{
		Result<DtoList<CourseCatalog>> resultdata=null;
		// The key is fixed and does not depend on params. A second call with different params
		// therefore returns the first cached result.
		Object obj = CacheContext.getInstance().get(CACHE_ROOT_CATALOG,true,JsonConvertFactory.getCourseConvert());
		if(obj != null){//从缓存读。
			hasCached=true;
			resultdata=(Result<DtoList<CourseCatalog>>)obj;
		}else {		//从服务端读。
			String jsonData= JsonClient.getJsonResultDoGet("resource/get", params);
			if(!"".equals(jsonData.trim())){
				resultdata=JsonConvertFactory.getCourseConvert().convert(jsonData);
				CacheContext.getInstance().set(CACHE_ROOT_CATALOG,jsonData,resultdata);
			}
		
		}
		return resultdata;
	}
	
	/**
	 * 获取知识点目录
	 * @throws ClientException 
	 * @throws ServerException 
	 */
	public Result<DtoList<KnowledgeCatalog>> getKnowledgeCatalogs(HashMap<String, String> params,String code,String bid) throws ServerException, ClientException
	{
		Result<DtoList<KnowledgeCatalog>> resultdata=null;
		// The key is built only from code and bid, not from params. These must describe the same
		// catalog as the request params, or a later call will read another catalog's cached data.
		String cacheKey=getKnowledgeCatalogCacheName(code,bid);
		Object obj = CacheContext.getInstance().get(cacheKey,true,JsonConvertFactory.getKnowledgeCatalogConvert());
		if(obj != null){//从缓存读。
			hasCached=true;
			resultdata=(Result<DtoList<KnowledgeCatalog>>)obj;
		}else {		//从服务端读。
			String jsonData= JsonClient.getJsonResultDoGet("resource/get", params);
			if(!"".equals(jsonData.trim())){
				resultdata=JsonConvertFactory.getKnowledgeCatalogConvert().convert(jsonData);
				CacheContext.getInstance().set(cacheKey,jsonData,resultdata);
			}
		
		}
		return resultdata;
	}
	
	/***
	 * 获得试卷，题型信息
	 * @param params
	 * @param methodName  (地址)
	 * @return
	 * @throws ServerException 
	 * @throws ClientException 
	 */
	public static Result<DtoList<QuestionCatalog>> getQuestionCatalogs(HashMap<String, String> params,String methodName) throws ServerException, ClientException{
		Result<DtoList<QuestionCatalog>> resultdata=null;
			// methodName is the endpoint path, so this serves any endpoint whose reply fits the
			// question-catalog converter. Being static, it never touches hasCached.
			String jsonData= JsonClient.getJsonResultDoGet(methodName, params);
			if(!"".equals(jsonData.trim())){
				resultdata=JsonConvertFactory.getQuestionCatalogsConvert().convert(jsonData);
			}
		return resultdata;
	}
	
	/**
	 * 通过knowledgeId获得题型信息
	 */
	public Result<QuestionCatalogInfo> getQuestionCatalog(HashMap<String, String> params) throws ServerException, ClientException{
		Result<QuestionCatalogInfo> resultData=null;
		String jsonData=JsonClient.getJsonResultDoGet("question/list-by-catalog", params);
		// A blank reply returns null, and this endpoint is never cached.
		if(!"".equals(jsonData.trim())){
			resultData=JsonConvertFactory.getQuestionCatalogConvert().convert(jsonData);
		}
		return resultData;
	}
	
	/**
	 * 获取试卷列表带分页
	 * @param params
	 * @return
	 * @throws ServerException
	 * @throws ClientException
	 */
	public Result<QuestionCatalogInfo> getQuestionCatalogsByPageHasPage(HashMap<String, String> params) throws ServerException, ClientException{
		Result<QuestionCatalogInfo> resultdata=null;
		String jsonData= JsonClient.getJsonResultDoGet("question/list-by-page", params);
		if(!"".equals(jsonData.trim())){
			// Same endpoint as getQuestionCatalogsByPage, but the reply is parsed with the
			// has-page converter into one QuestionCatalogInfo instead of a list.
			resultdata=JsonConvertFactory.getQuestionCatalogsHasPageConvert().convert(jsonData);
		}	
		return resultdata;
}
	/**
	 * 按考试分页获取试卷列表(备用)
	 * @param params
	 * @return
	 * @throws ServerException
	 * @throws ClientException
	 */
	
	public Result<DtoList<QuestionCatalog>> getQuestionCatalogsByPage(HashMap<String, String> params) throws ServerException, ClientException{
		Result<DtoList<QuestionCatalog>> resultdata=null;
			String jsonData= JsonClient.getJsonResultDoGet("question/list-by-page", params);
			if(!"".equals(jsonData.trim())){
				// The same list-by-page reply, parsed as a plain list of QuestionCatalog.
				resultdata=JsonConvertFactory.getQuestionCatalogsConvert().convert(jsonData);
			}
		return resultdata;
	}
	
	/**
	 * 根据关键字搜索试卷
	 */
	public  Result<DtoList<QuestionCatalog>> getQuestionCatalogsByKeyWord(HashMap<String, String> params) throws ServerException, ClientException{
		Result<DtoList<QuestionCatalog>> resultdata=null;
		String jsonData=JsonClient.getJsonResultDoGet("question/list-by-keyword-release", params);
		// There is no blank check here: the reply goes straight to the keyword converter.
		resultdata=JsonConvertFactory.getQuestionCatalogsByKeyWordConvert().convert(jsonData);
		return resultdata;
	}

	public static String getKnowledgeCatalogCacheName(String code,String bid){
		// A null or empty bid becomes "0". For example, code "C1" with bid null gives
		// "knowledgeCatalog_0_C1", and with bid "5" gives "knowledgeCatalog_5_C1".
		if(bid==null||"".equals(bid)){
			bid="0";
		}
		return CACHE_KONWLEDGE_CATALOG+"_"+bid+"_"+code;
	}
}
