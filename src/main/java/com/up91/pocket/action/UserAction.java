/*
 * Handles a login request by queuing a UserLoginTask on the shared PostQueue and answering at once
 * with the JSON cached in FileStorage under the request's "username"; setUserCache fills that
 * cache.
 */
package com.up91.pocket.action;

import com.up91.common.android.postq.CommonRequest;
import com.up91.common.android.postq.PostQueue;
import com.up91.pocket.cache.FileStorage;
import com.up91.pocket.common.localserver.ConsumedResponsible;

public class UserAction extends ConsumedResponsible {

	public UserAction() {}
	@Override
	public String response(CommonRequest commonRequest) {
		UserLoginTask task = new UserLoginTask(commonRequest);
		// The task is only queued here; it runs when something calls loop on that queue.
		PostQueue.getInstance().post(task);
		String key = commonRequest.getParams().get("username");
		FileStorage fileCache = new FileStorage();
		return fileCache.get(key);
	}
	
	public static void setUserCache(String key, String json) {
		FileStorage fileCache = new FileStorage();
		fileCache.put(key, json);
	}
}
