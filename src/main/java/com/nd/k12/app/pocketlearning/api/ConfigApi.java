/*
 * Static wrappers for two configuration GETs: incremental base data for subjects, book properties
 * and their relations, and the newest client version for a platform. Both format a path, prefix
 * Constants.getBaseUrl() and parse the response into a response class.
 */
package com.nd.k12.app.pocketlearning.api;

import com.nd.k12.app.pocketlearning.api.response.BasedataBook;
import com.nd.k12.app.pocketlearning.api.response.VersionResp;
import com.nd.k12.app.pocketlearning.constant.Constants;
import com.nd.pad.common.net.IRequest;
import com.nd.pad.common.net.RequestFactorys;

public class ConfigApi {

	/**
	 * 增量基础数据（科目，书本属性, 科目和书本属性的关系）
	 * 
	 * @param subject
	 * @param property
	 * @param subject_property_relate
	 */
	public static BasedataBook incremental(int subject, int property, int subject_property_relate){
		String requestUrl = "v0.2/configs?subject=%s&property=%s&subject_property_relate=%s";
		// %s accepts the int arguments, so 1, 2 and 3 give
		// subject=1&property=2&subject_property_relate=3.
		requestUrl = String.format(requestUrl, subject, property, subject_property_relate);
		IRequest request = RequestFactorys.getRequest();
		return request.get(Constants.getBaseUrl() + requestUrl, BasedataBook.class);
	}
	
	/**
	 * 获取指定平台的最新版本
	 * 
	 * @param deal_type
	 */
	public static VersionResp getVersion(int deal_type){
		String requestUrl = "v0.2/platforms/%d/client_newest_version";
		requestUrl = String.format(requestUrl, deal_type);
		IRequest request = RequestFactorys.getRequest();
		return request.get(Constants.getBaseUrl() + requestUrl, VersionResp.class);
	}
}
