/*
 * CacheDao for the users under an organisation node, with list and detail data read from bundled
 * JSON resources.
 */
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.frame.dao.CacheDao;

import java.io.InputStream;

public class OrgNodeUserDao extends CacheDao<User> {
	
	@Override
	protected InputStream listDataSourceInputStream() {
		return this.getClass().getResourceAsStream("ds/OrgNodeUserList.json");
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
