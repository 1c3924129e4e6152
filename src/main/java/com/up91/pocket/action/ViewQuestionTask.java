/*
 * Sends a queued view request with HttpRequestUtil.doPOST and logs "itemid --> reply" at debug
 * level.
 */
package com.up91.pocket.action;

import com.up91.common.android.helper.L;
import com.up91.common.android.postq.CommonRequest;
import com.up91.common.android.postq.RequestTask;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.util.HttpRequestUtil;

import java.util.HashMap;

public class ViewQuestionTask extends RequestTask {

	public ViewQuestionTask(CommonRequest request) {
		super(request);
	}

	@Override
	public boolean doTask() {
		try {
			String result = HttpRequestUtil.doPOST(getParam());
			HashMap<String, String> params = getParam().getParams();
			String itemid = params.get("itemid");
			L.d("System.out", itemid + " --> " + result);
		} catch (ServerException e) {
			e.printStackTrace();
			// A ServerException skips the log line and returns false; true comes back only after
			// both the POST and the log finish.
			return false;
		}
		return true;
	}
}
