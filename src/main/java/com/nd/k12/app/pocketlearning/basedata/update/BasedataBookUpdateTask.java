/*
 * Incremental update task for the book configuration. getData reads, through PocketLearningBiz,
 * the version each table last stored and sends all three to ConfigApi.incremental. saveData passes
 * the response to the shared BaseDataTaskFactory through setBaseDataForUpdate.
 */
package com.nd.k12.app.pocketlearning.basedata.update;

import android.content.Context;
import android.util.Log;

import com.nd.k12.app.common.basedata.BaseUpdateTask;
import com.nd.k12.app.pocketlearning.api.ConfigApi;
import com.nd.k12.app.pocketlearning.api.response.BasedataBook;
import com.nd.k12.app.pocketlearning.basedata.BaseDataTaskFactory;
import com.nd.k12.app.pocketlearning.business.PocketLearningBiz;
import com.up91.pocket.R;

/**
 * 基础数据配置信息的增量更新
 */
public class BasedataBookUpdateTask extends BaseUpdateTask<BasedataBook> {

    public BasedataBookUpdateTask(Context context) {
        super(context, context.getString(R.string.basedata_taskname_bookconfig));
    }

    @Override
    public BasedataBook getData() {
		// 获取各表的版本号
		int subjectLastModify = PocketLearningBiz.getSubjectVersion(mContext);
		int propertyLastModify = PocketLearningBiz.getPropertyVersion(mContext);
		int relationLastModify = PocketLearningBiz.getSubjectPropertyRelationVersion(mContext);

        Log.d(TAG, "basedatak12 subjectLastModify = " + subjectLastModify
                + ", propertyLastModify = " + propertyLastModify
                + ", relationLastModify = " + relationLastModify);

		// The argument order is subject, property, relation. For example, stored versions 12, 0
		// and 5 ask for each table's changes after its own version, and a table at 0 is requested
		// in full, like the create task.
		return ConfigApi.incremental(subjectLastModify, propertyLastModify, relationLastModify);
    }

    @Override
    public void saveData(BasedataBook basedata) {
        // A null response is only logged; it still reaches setBaseDataForUpdate.
        if (basedata == null) {
            Log.d(TAG, "BasedataBook is null");
        }
        BaseDataTaskFactory.getInstance().setBaseDataForUpdate(basedata);
    }
}
