/*
 * CacheDao for organisations that has only a detail data source; listDataSourceInputStream returns
 * null. It adds counts of nodes and users for a whole organisation, built like the node-level
 * counts but with only org_id in the path and parameter map.
 */
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.Organization;
import com.nd.smartcan.accountclient.model.OrgNodeAmount;
import com.nd.smartcan.accountclient.model.UserAmount;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class OrganizationDao extends CacheDao<Organization> {
	
	@Override
	protected InputStream listDataSourceInputStream() {
		return null;
	}
	@Override
	protected InputStream detailDataSourceInputStream() {
		return this.getClass().getResourceAsStream("ds/OrganizationDetail.json");
	}
	@Override
	protected String getResourceUri() {
		return null;
	}
	
	/**
	 * 获取指定组织下的组织节点的数量
	 * @param org_id	组织ID
	 * @return 组织节点下的子节点的数量
	 * @throws DaoException
	 */
	public long getSubNodeAmount(long org_id) throws DaoException {
		
		// Only org_id is supplied, matching the single placeholder in this template.
		String url = "${UCBaseUrl}organizations/${org_id}/nodes/actions/count";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("org_id", org_id);
		OrgNodeAmount res = this.get(url, param, OrgNodeAmount.class);
		return res.getNodeAmount();
	}
	
	/**
	 * 获取指定组织下的用户的数量
	 * @param org_id	组织ID
	 * @return 组织下的用户的数量
	 * @throws DaoException
	 */
	public long getUserAmount(long org_id) throws DaoException {
		
		// Unlike the node-level count, this counts users across the whole organisation, not under
		// a single node.
		String url = "${UCBaseUrl}organizations/${org_id}/users/actions/count";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("org_id", org_id);
		UserAmount res = this.get(url, param, UserAmount.class);
		return res.getUserAmount();
	}
}
