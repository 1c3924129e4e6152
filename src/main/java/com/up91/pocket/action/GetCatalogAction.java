/*
 * Answers catalog requests from a local database file through ResourceDao, passing the request on
 * unchanged. The no-argument constructor leaves dbFileName null, and that null is what reaches
 * getCatalogJson.
 */
package com.up91.pocket.action;

import com.up91.common.android.postq.CommonRequest;
import com.up91.pocket.common.localserver.ConsumedResponsible;
import com.up91.pocket.dao.ResourceDao;

public class GetCatalogAction extends ConsumedResponsible {
	private String dbFileName;
	
	public GetCatalogAction(String dbFileName) {
		this.dbFileName = dbFileName;
	}
	
	public GetCatalogAction() {
		
	}
	
	@Override
	public String response(CommonRequest commonRequest) {
		ResourceDao resoureDao = new ResourceDao();
		return resoureDao.getCatalogJson(dbFileName, commonRequest);
	}
}
