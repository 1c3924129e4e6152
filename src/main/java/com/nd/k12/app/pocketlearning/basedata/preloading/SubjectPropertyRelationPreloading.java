/*
 * Preloading task for the rows that link subjects to properties. getData takes the relation list
 * from the BasedataBook given to the constructor, and saveData writes it through
 * SubjectPropertyRelationDaoImpl.preloading. SQL failures are printed and logged rather than
 * thrown, so a failed write does not raise BaseDataException.
 */
package com.nd.k12.app.pocketlearning.basedata.preloading;

import android.content.Context;
import android.util.Log;

import com.nd.k12.app.common.basedata.BaseDataException;
import com.nd.k12.app.common.basedata.BasePreLoadingTask;
import com.nd.k12.app.pocketlearning.api.response.BasedataBook;
import com.nd.k12.app.pocketlearning.api.response.SubjectPropertyRelateResp;
import com.nd.k12.app.pocketlearning.sqlite.IncrementalDao;
import com.nd.k12.app.pocketlearning.sqlite.dao.SubjectPropertyRelationDaoImpl;
import com.up91.pocket.R;

import java.sql.SQLException;
import java.util.ArrayList;

public class SubjectPropertyRelationPreloading extends BasePreLoadingTask<ArrayList<SubjectPropertyRelateResp>> {

	/**
	 * Remains null if the SubjectPropertyRelationDaoImpl constructor throws SQLException, because
	 * the constructor only prints the trace.
	 */
	IncrementalDao<SubjectPropertyRelateResp, Integer> mDao;
    BasedataBook basedata;

    /**
     * 默认构造
     * @param context
     * @param basedata
     */
	public SubjectPropertyRelationPreloading(Context context, BasedataBook basedata) {
		super(context, context.getString(R.string.basedata_taskname_subject_property_relation));
        this.basedata = basedata;
        try {
            mDao = new SubjectPropertyRelationDaoImpl(mContext);
        } catch (SQLException e) {
            e.printStackTrace();
        }
	}

	@Override
	public String getFileName(Context context) {
		return "";
	}

	@Override
	public ArrayList<SubjectPropertyRelateResp> getData() {
		// The list comes from getSubject_property_relates on the book passed in; the task keeps no
		// copy of its own.
		return basedata.getSubject_property_relates();
	}

	@Override
	public void saveData(ArrayList<SubjectPropertyRelateResp> relations) throws BaseDataException {
        // A null list logs a warning and returns, so a book without relations is skipped without
        // an error.
        if (relations == null) {
            Log.w(TAG, "SubjectPropertyRelation data is null..");
            return;
        }
		boolean succeed = false;
		// succeed stays false when preloading throws; the finally block logs it with the list size
		// either way.
		try {
            succeed = mDao.preloading(relations);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			Log.d(TAG, mTaskName + " SubjectPropertyRelation execute end, success = " + succeed + ", list.size() = " + relations.size());
		}
	}
}
