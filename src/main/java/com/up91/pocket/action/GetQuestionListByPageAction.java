/*
 * Returns one page of questions from a local database file via QuestionDao, passing the whole
 * request on to the DAO. The no-argument constructor leaves dbFileName null.
 */
package com.up91.pocket.action;

import com.up91.common.android.postq.CommonRequest;
import com.up91.pocket.common.localserver.ConsumedResponsible;
import com.up91.pocket.dao.QuestionDao;

public class GetQuestionListByPageAction extends ConsumedResponsible {
	private String dbFileName;

	public GetQuestionListByPageAction() {

	}

	public GetQuestionListByPageAction(String dbFileName) {
		this.dbFileName = dbFileName;
	}

	@Override
	public String response(CommonRequest commonRequest) {
		QuestionDao questionDao = new QuestionDao();
		return questionDao.getQuestionListByPageJson(dbFileName, commonRequest);
	}
}
