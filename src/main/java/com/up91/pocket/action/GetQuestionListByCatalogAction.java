/*
 * Loads a catalog's question list from a local database through QuestionDao and records whether
 * the lookup succeeded, for hasConsumed.
 */
package com.up91.pocket.action;

import com.up91.common.android.postq.CommonRequest;
import com.up91.pocket.common.localserver.Responsible;
import com.up91.pocket.dao.QuestionDao;
import com.up91.pocket.exception.LocalDBException;

public class GetQuestionListByCatalogAction implements Responsible {
	private String dbFileName;
    /**
     * Starts true, so hasConsumed reports true before any response call; afterwards it holds the
     * outcome of the latest call.
     */
    private boolean mIsSuccess = true;

	public GetQuestionListByCatalogAction() {
		
	}
	
	public GetQuestionListByCatalogAction(String dbFileName) {
		this.dbFileName = dbFileName;
	}
	
	@Override
	public String response(CommonRequest commonRequest) {
		QuestionDao questionDao = new QuestionDao();
		String result;
        try {
            result = questionDao.getQuestionListByCatalogJson(dbFileName, commonRequest);
            mIsSuccess = true;
        } catch (LocalDBException e) {
            e.printStackTrace();
            // A LocalDBException is printed and turned into a null reply with hasConsumed false,
            // instead of reaching the caller.
            result = null;
            mIsSuccess = false;
        }
		return result;
	}

	@Override
	public boolean hasConsumed() {
		return mIsSuccess;
	}
}
