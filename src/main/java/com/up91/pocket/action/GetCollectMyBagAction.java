/*
 * Returns the local collection summary for the request's "userid" param via CollectionDao,
 * ignoring all other params. hasConsumed returns true on every call.
 */
package com.up91.pocket.action;

import com.up91.common.android.postq.CommonRequest;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.common.localserver.Responsible;
import com.up91.pocket.dao.CollectionDao;

public class GetCollectMyBagAction implements Responsible {
	@Override
	public String response(CommonRequest commonRequest) {
		CollectionDao collectionDao = new CollectionDao(MyApp.getInstance());
		return collectionDao.getCollectMyBagList(commonRequest.getParams().get("userid"));
	}

	@Override
	public boolean hasConsumed() {
		return true;
	}
}
