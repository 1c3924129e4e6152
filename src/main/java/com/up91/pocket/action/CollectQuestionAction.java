/*
 * Local handler for collection requests, built on CommonRequest, CollectionPostQueue and
 * CollectionDao. Every call reads "userid" from the params, and the reply is a small JSON object
 * built here, not the server's answer.
 */
package com.up91.pocket.action;

import com.up91.common.android.postq.CommonRequest;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.common.localserver.Responsible;
import com.up91.pocket.dao.CollectionDao;
import com.up91.pocket.dao.vo.Collection;
import com.up91.pocket.postqueue.CollectionPostQueue;
import com.up91.pocket.util.NetworkUtil;

import java.util.HashMap;

/**
 * Queues the collect request for the server and, when online, sends the queue (this runs in
 * JsonClient's background call); updates the local collection table at once, then returns the new
 * local count.
 */
public class CollectQuestionAction implements Responsible {
	
	@Override
	public String response(CommonRequest commonRequest) {
		CollectRequestTask task = new CollectRequestTask(commonRequest);
		// The task is already queued before the local table changes, so it stays queued even if
		// the database step below throws.
		CollectionPostQueue.getInstance().post(task);
		if (NetworkUtil.isNetworkAvailable(MyApp.getInstance())) {
			CollectionPostQueue.getInstance().loop();
		}
		HashMap<String, String> params = commonRequest.getParams();
		// Any other method name skips both branches and only returns the count.
		if (commonRequest.getMethodName().equals("collect/collect")) {
			Collection collection = new Collection(Long.valueOf(params.get("userid")), Integer.valueOf(params.get("templateid")), params.get("itemid"), params.get("shortTitle"));
			CollectionDao collectionDao = new CollectionDao(MyApp.getInstance());
			collectionDao.save(collection);
		} else if (commonRequest.getMethodName().equals("collect/cancel")) {
            CollectionDao collectionDao = new CollectionDao(MyApp.getInstance());
            collectionDao.delete(Long.valueOf(params.get("userid")), params.get("itemid"));
        }
		// 获取收藏总数
		CollectionDao collectionDao = new CollectionDao(MyApp.getInstance());
		// userid must parse as a long, or Long.valueOf throws NumberFormatException; a count of 3
		// gives {"CollectCount":3}.
		int curCount = collectionDao.getCount(Long.valueOf(params.get("userid")));
		return "{\"CollectCount\":" + curCount + "}";
	}

	@Override
	public boolean hasConsumed() {
		return true;
	}
}
