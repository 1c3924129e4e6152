/*
 * Reads one question's JSON from a local database through QuestionDao and keeps it, so hasConsumed
 * can tell whether the text is blank.
 */
package com.up91.pocket.action;

import com.up91.common.android.postq.CommonRequest;
import com.up91.pocket.common.localserver.Responsible;
import com.up91.pocket.dao.QuestionDao;
import com.up91.pocket.util.StringUtil;

public class GetQuestionAction implements Responsible {
	private String dbFileName;
	private String result;

	public GetQuestionAction() {
		
	}
	
	public GetQuestionAction(String dbFileName) {
		this.dbFileName = dbFileName;
	}
	
	@Override
	public String response(CommonRequest commonRequest) {
		QuestionDao questionDao = new QuestionDao();
        // hasConsumed reads this field, so it reflects only the latest response call on this
        // instance and must be asked after it.
        result = questionDao.getQuestionJson(dbFileName, commonRequest);
		return result;
	}

	@Override
	public boolean hasConsumed() {
		return StringUtil.isNotBlank(result);
	}
}
