/*
 * Returns the user's recently viewed questions from QuestionRecentDao for the request. hasConsumed
 * is true only when NetUtil reports no network at the moment it is called.
 */
package com.up91.pocket.action;

import com.up91.common.android.connect.NetUtil;
import com.up91.common.android.postq.CommonRequest;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.common.localserver.Responsible;
import com.up91.pocket.dao.QuestionRecentDao;

public class ViewQuestionListAction implements Responsible {
	@Override
	public String response(CommonRequest commonRequest) {
		QuestionRecentDao questionRecentDao = new QuestionRecentDao(MyApp.getInstance());
		return questionRecentDao.getViewList(commonRequest);
	}

	@Override
	public boolean hasConsumed() {
		return !NetUtil.isNetworkAvailable(MyApp.getInstance());
	}
}
