/*
 * CacheDao for user search within organisation nodes, reading its list from a bundled search
 * resource and its detail from the user detail resource.
 */
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.frame.dao.CacheDao;

import java.io.InputStream;

public class OrgNodeUserSearchDao extends CacheDao<User> {
	
	@Override
	protected InputStream listDataSourceInputStream() {
		return this.getClass().getResourceAsStream("ds/OrgNodeUserSearchList.json");
	}
	@Override
	protected InputStream detailDataSourceInputStream() {
		return this.getClass().getResourceAsStream("ds/UserDetail.json");
	}
	@Override
	protected String getResourceUri() {
		return null;
	}
}
