/*
 * Answers a collection-list request from the local database by passing all request params to
 * CollectionDao. hasConsumed returns true on every call, whatever the reply holds.
 */
package com.up91.pocket.action;

import com.up91.common.android.postq.CommonRequest;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.common.localserver.Responsible;
import com.up91.pocket.dao.CollectionDao;

public class GetCollectListAction implements Responsible {
	@Override
	public String response(CommonRequest commonRequest) {
		CollectionDao collectionDao = new CollectionDao(MyApp.getInstance());
		return collectionDao.getCollectList(commonRequest.getParams());
	}

	@Override
	public boolean hasConsumed() {
		return true;
	}
}
