/*
 * Static wrappers for the book endpoints. Each one builds a path with String.format, prefixes
 * Constants.getBaseUrl() and performs a GET through a request from RequestFactorys, which parses
 * the body into the given type. List calls pass a Gson TypeToken, because a generic ArrayResp<...>
 * type cannot be written as a class literal; the single-book call passes BookResp.class.
 */
package com.nd.k12.app.pocketlearning.api;

import com.nd.k12.app.pocketlearning.api.response.ActivityResp;
import com.nd.k12.app.pocketlearning.api.response.ArrayResp;
import com.nd.k12.app.pocketlearning.api.response.BookCatalogResp;
import com.nd.k12.app.pocketlearning.api.response.BookResp;
import com.nd.k12.app.pocketlearning.constant.Constants;
import com.google.gson.reflect.TypeToken;
import com.nd.pad.common.net.IRequest;
import com.nd.pad.common.net.RequestFactorys;

public class BookApi {

	/**
	 * 获取推荐书籍
	 * 
	 * @param page_num
	 * @param page_size
	 */
	public static ArrayResp<BookResp> getRecommendList(int page_num, int page_size){
		String requestUrl = "v0.2/recommend_books?p_page=%d&p_size=%d";
		// With page_num 2 and page_size 20, the path becomes
		// v0.2/recommend_books?p_page=2&p_size=20.
		requestUrl = String.format(requestUrl, page_num, page_size);

		IRequest request = RequestFactorys.getRequest();
		// The anonymous subclass (the trailing {}) is what keeps the generic type argument
		// available at runtime for getType.
		TypeToken<ArrayResp<BookResp>> types = new TypeToken<ArrayResp<BookResp>>(){};
		return request.get(Constants.getBaseUrl() + requestUrl, types.getType());
	}

	public static ArrayResp<BookResp> getFreeList(int page_num, int page_size){
		String requestUrl = "v0.2/free_books?p_page=%d&p_size=%d";
		requestUrl = String.format(requestUrl, page_num, page_size);
		IRequest request = RequestFactorys.getRequest();
		TypeToken<ArrayResp<BookResp>> types = new TypeToken<ArrayResp<BookResp>>() {
		};
		return request.get(Constants.getBaseUrl() + requestUrl, types.getType());

	}
	
	/**
	 * 查找书籍
	 * 
	 * @param subject_id
	 * @param property_id
	 * @param page_num
	 * @param page_size
	 */
	public static ArrayResp<BookResp> find(String subject_id, String property_id, int page_num, int page_size){
		String requestUrl = "v0.2/subjects/%s/propertys/%s/books?p_page=%d&p_size=%d";
		// The ids fill the two path segments in order, so subject "3" and property "7" give
		// v0.2/subjects/3/propertys/7/books?p_page=...&p_size=....
		requestUrl = String.format(requestUrl, subject_id, property_id, page_num, page_size);
		IRequest request = RequestFactorys.getRequest();
		TypeToken<ArrayResp<BookResp>> types = new TypeToken<ArrayResp<BookResp>>(){};
		return request.get(Constants.getBaseUrl() + requestUrl, types.getType());
	}
	
	public static BookResp get(String book_id){
		String requestUrl = "v0.2/books/%s";
		requestUrl = String.format(requestUrl, book_id);
		IRequest request = RequestFactorys.getRequest();
		return request.get(Constants.getBaseUrl() + requestUrl, BookResp.class);
	}
	
	/**
	 * 获取书籍目录
	 * 
	 * @param book_id
	 * @param last_modify
	 */
	public static ArrayResp<BookCatalogResp> findCatalogs(String book_id, int last_modify){
		String requestUrl = "v0.2/books/%s/bookcatalogs?lastmodify=%d";
		// last_modify goes into the lastmodify query parameter; findActivities always sends 0 for
		// the same parameter.
		requestUrl = String.format(requestUrl, book_id, last_modify);
		IRequest request = RequestFactorys.getRequest();
		TypeToken<ArrayResp<BookCatalogResp>> types = new TypeToken<ArrayResp<BookCatalogResp>>(){};
		return request.get(Constants.getBaseUrl() + requestUrl, types.getType());
	}
	
	/**
	 * 活动
	 */
	public static ArrayResp<ActivityResp> findActivities(){
		String requestUrl = "v0.2/activities?lastmodify=0";
		IRequest request = RequestFactorys.getRequest();
		TypeToken<ArrayResp<ActivityResp>> types = new TypeToken<ArrayResp<ActivityResp>>(){};
		return request.get(Constants.getBaseUrl() + requestUrl, types.getType());
	}
}
