/*
 * Incremental update task for the rows that link subjects to properties. getData takes the list
 * from the BasedataBook given to the constructor, and saveData passes it to
 * SubjectPropertyRelationDaoImpl.incrementalUpdate with false as the second argument.
 */
package com.nd.k12.app.pocketlearning.basedata.update;

import android.content.Context;
import android.util.Log;

import com.nd.k12.app.common.basedata.BaseDataException;
import com.nd.k12.app.common.basedata.BaseUpdateTask;
import com.nd.k12.app.pocketlearning.api.response.BasedataBook;
import com.nd.k12.app.pocketlearning.api.response.SubjectPropertyRelateResp;
import com.nd.k12.app.pocketlearning.sqlite.dao.SubjectPropertyRelationDaoImpl;
import com.up91.pocket.R;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * SubjectPropertyRelation 基础数据的增量更新
 */
public class SubjectPropertyRelationUpdateTask extends BaseUpdateTask<ArrayList<SubjectPropertyRelateResp>> {

	BasedataBook basedata;

    /**
     * 默认构造
     * @param context
     */
	public SubjectPropertyRelationUpdateTask(Context context, BasedataBook basedata) {
		super(context, context.getString(R.string.basedata_taskname_subject_property_relation));
        this.basedata = basedata;
    }

	@Override
	public ArrayList<SubjectPropertyRelateResp> getData() {
		// Reads getSubject_property_relates on the shared book, the same list the relation
		// preloading task uses.
		return basedata.getSubject_property_relates();
	}

	@Override
	public void saveData(ArrayList<SubjectPropertyRelateResp> relations) {
        // A null list is skipped with a warning instead of failing the task.
        if (relations == null) {
            Log.w(TAG, "SubjectPropertyRelation data is null..");
            return;
        }
		try {
			// A new DAO is built on each call. An SQLException from building it or from the update
			// is wrapped in BaseDataException.
			new SubjectPropertyRelationDaoImpl(mContext).incrementalUpdate(relations, false);
		} catch (SQLException e) {
			throw new BaseDataException(e); // 中断执行
		}
	}
}
