/*
 * Sends a queued collection request with HttpRequestUtil.doPOST and ignores the reply. It returns
 * false on ServerException and true once the POST returns.
 */
package com.up91.pocket.action;

import com.up91.common.android.postq.CommonRequest;
import com.up91.common.android.postq.RequestTask;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.util.HttpRequestUtil;

public class CollectRequestTask extends RequestTask {

	public CollectRequestTask(CommonRequest request) {
		super(request);
	}

	@Override
	public boolean doTask() {
		try {
			HttpRequestUtil.doPOST(getParam());
		} catch (ServerException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
