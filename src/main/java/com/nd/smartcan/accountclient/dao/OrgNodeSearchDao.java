/*
 * CacheDao for organisation node search, reading its list from a bundled search-list resource and
 * its detail from the node detail resource.
 */
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.frame.dao.CacheDao;

import java.io.InputStream;

public class OrgNodeSearchDao extends CacheDao<OrgNode> {
	
	@Override
	protected InputStream listDataSourceInputStream() {
		return this.getClass().getResourceAsStream("ds/OrgNodeSearchList.json");
	}
	@Override
	protected InputStream detailDataSourceInputStream() {
		return this.getClass().getResourceAsStream("ds/OrgNodeDetail.json");
	}
	@Override
	protected String getResourceUri() {
		return null;
	}
}
