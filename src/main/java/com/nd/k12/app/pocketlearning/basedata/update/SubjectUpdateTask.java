/*
 * Incremental update task for subject rows. getData takes the list from the BasedataBook given to
 * the constructor, and saveData passes it to SubjectDaoImpl.incrementalUpdate with false as the
 * second argument.
 */
package com.nd.k12.app.pocketlearning.basedata.update;

import android.content.Context;
import android.util.Log;

import com.nd.k12.app.common.basedata.BaseDataException;
import com.nd.k12.app.common.basedata.BaseUpdateTask;
import com.nd.k12.app.pocketlearning.api.response.BasedataBook;
import com.nd.k12.app.pocketlearning.api.response.SubjectResp;
import com.nd.k12.app.pocketlearning.sqlite.dao.SubjectDaoImpl;
import com.up91.pocket.R;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Subject 基础数据的增量更新
 */
public class SubjectUpdateTask extends BaseUpdateTask<ArrayList<SubjectResp>> {

	BasedataBook basedata;

    /**
     * 默认构造
     * @param context
     * @param basedata
     */
	public SubjectUpdateTask(Context context, BasedataBook basedata) {
		super(context, context.getString(R.string.basedata_taskname_subject));
        this.basedata = basedata;
	}

	@Override
	public ArrayList<SubjectResp> getData() {
		return basedata.getSubjects();
	}

	@Override
	public void saveData(ArrayList<SubjectResp> subjects) {
        // A null list is skipped with a warning instead of failing the task.
        if (subjects == null) {
            Log.w(TAG, "Subject data is null..");
            return;
        }
		try {
			// A new DAO is built on each call. An SQLException from building it or from the update
			// is wrapped in BaseDataException.
			new SubjectDaoImpl(mContext).incrementalUpdate(subjects, false);
		} catch (SQLException e) {
			throw new BaseDataException(e); // 中断执行
		}
	}
}
