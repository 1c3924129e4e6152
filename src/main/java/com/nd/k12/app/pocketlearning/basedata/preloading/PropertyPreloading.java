/*
 * Preloading task for property rows. getData takes the property list from the BasedataBook given
 * to the constructor, and saveData writes it through PropertyDaoImpl.preloading. SQL failures are
 * printed and logged rather than thrown, so a failed write does not raise BaseDataException.
 */
package com.nd.k12.app.pocketlearning.basedata.preloading;

import android.content.Context;
import android.util.Log;

import com.nd.k12.app.common.basedata.BaseDataException;
import com.nd.k12.app.common.basedata.BasePreLoadingTask;
import com.nd.k12.app.pocketlearning.api.response.BasedataBook;
import com.nd.k12.app.pocketlearning.api.response.PropertyResp;
import com.nd.k12.app.pocketlearning.sqlite.IncrementalDao;
import com.nd.k12.app.pocketlearning.sqlite.dao.PropertyDaoImpl;
import com.up91.pocket.R;

import java.sql.SQLException;
import java.util.ArrayList;

public class PropertyPreloading extends BasePreLoadingTask<ArrayList<PropertyResp>> {

	/**
	 * Remains null if the PropertyDaoImpl constructor throws SQLException, because the constructor
	 * only prints the trace.
	 */
	IncrementalDao<PropertyResp, Integer> mDao;
    BasedataBook basedata;

    /**
     * 默认构造
     * @param context
     * @param basedata
     */
	public PropertyPreloading(Context context, BasedataBook basedata) {
		super(context, context.getString(R.string.basedata_taskname_property));
        this.basedata = basedata;
		try {
            mDao = new PropertyDaoImpl(context);
        } catch (SQLException e) {
            e.printStackTrace();
		}
	}
	
	@Override
	public String getFileName(Context context) {
		return "";
	}
	
	@Override
	public ArrayList<PropertyResp> getData() {
		return basedata.getPropertys();
	}

	@Override
	public void saveData(ArrayList<PropertyResp> propertys) throws BaseDataException {
        // A null list logs a warning and returns, so a book without properties is skipped without
        // an error.
        if (propertys == null) {
            Log.w(TAG, "Property data is null..");
            return;
        }
		boolean result = false;
		// result stays false when preloading throws; the finally block logs it with the list size
		// either way.
		try {
			result = mDao.preloading(propertys);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			Log.d(TAG, mTaskName + " Property execute end, success = " + result + ", list.size() = " + propertys.size());
		}
	}
}
