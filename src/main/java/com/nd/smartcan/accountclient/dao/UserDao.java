/*
 * CacheDao for users, reading list and detail data from bundled JSON resources; User.checkDetail
 * uses it to load a user's details.
 */
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.frame.dao.CacheDao;

import java.io.InputStream;

public class UserDao extends CacheDao<User> {
	
	@Override
	protected InputStream listDataSourceInputStream() {
		return this.getClass().getResourceAsStream("ds/UserList.json");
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
