/*
 * Incremental update task for property rows. getData takes the list from the BasedataBook given to
 * the constructor, and saveData passes it to PropertyDaoImpl.incrementalUpdate with false as the
 * second argument.
 */
package com.nd.k12.app.pocketlearning.basedata.update;

import android.content.Context;
import android.util.Log;

import com.nd.k12.app.common.basedata.BaseDataException;
import com.nd.k12.app.common.basedata.BaseUpdateTask;
import com.nd.k12.app.pocketlearning.api.response.BasedataBook;
import com.nd.k12.app.pocketlearning.api.response.PropertyResp;
import com.nd.k12.app.pocketlearning.sqlite.dao.PropertyDaoImpl;
import com.up91.pocket.R;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Property 基础数据的增量更新
 */
public class PropertyUpdateTask extends BaseUpdateTask<ArrayList<PropertyResp>> {

	BasedataBook basedata;

    /**
     * 默认构造
     * @param context
     * @param basedata
     */
	public PropertyUpdateTask(Context context, BasedataBook basedata) {
		super(context, context.getString(R.string.basedata_taskname_property));
        this.basedata = basedata;
	}

	@Override
	public ArrayList<PropertyResp> getData() {
		return basedata.getPropertys();
	}

	@Override
	public void saveData(ArrayList<PropertyResp> propertys) {
        // A null list is skipped with a warning instead of failing the task.
        if (propertys == null) {
            Log.w(TAG, "Property data is null..");
            return;
        }
		try {
			// A new DAO is built on each call. An SQLException from building it or from the update
			// is wrapped in BaseDataException.
			new PropertyDaoImpl(mContext).incrementalUpdate(propertys, false);
		} catch (SQLException e) {
			throw new BaseDataException(e); // 中断执行
		}
	}
}
