/*
 * CacheDao for organisation nodes whose list and detail data sources are JSON resources bundled
 * beside this class. It also adds two count queries, one for child nodes and one for users under a
 * given node in a given organisation; each fills a URL template and reads one count field from the
 * typed response.
 */
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.accountclient.model.OrgNodeAmount;
import com.nd.smartcan.accountclient.model.UserAmount;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class OrgNodeDao extends CacheDao<OrgNode> {
	
	@Override
	protected InputStream listDataSourceInputStream() {
		return this.getClass().getResourceAsStream("ds/OrgNodeList.json");
	}
	@Override
	protected InputStream detailDataSourceInputStream() {
		return this.getClass().getResourceAsStream("ds/OrgNodeDetail.json");
	}
	@Override
	protected String getResourceUri() {
		return null;
	}

	/**
	 * 查询数量(指定组织指定组织节点下的子节点的数量)
	 * @param org_id	组织ID
	 * @param node_id	节点ID
	 * @return	组织节点下的子节点的数量
	 * @throws DaoException
	 */
	public long getSubNodeAmount(long org_id, long node_id) throws DaoException {
		
		// The map keys org_id and node_id match the placeholder names in the template.
		String url = "${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}/nodes/actions/count";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("org_id", org_id);
		param.put("node_id", node_id);
		OrgNodeAmount res = this.get(url, param, OrgNodeAmount.class);
		return res.getNodeAmount();
	}
	
	/**
	 * 查询数量(指定组织指定节点下的用户数量)
	 * @param org_id	组织ID
	 * @param node_id	节点ID
	 * @return	组织节点下的用户的数量
	 * @throws DaoException
	 */
	public long getUserAmount(long org_id, long node_id) throws DaoException {
		
		// Same parameters as the child-node count; only the path segment and the response type,
		// UserAmount, differ.
		String url = "${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}/users/actions/count";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("org_id", org_id);
		param.put("node_id", node_id);
		UserAmount res = this.get(url, param, UserAmount.class);
		return res.getUserAmount();
	}
}
