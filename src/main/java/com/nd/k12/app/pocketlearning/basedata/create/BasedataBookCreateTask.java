/*
 * Creation task that fetches the complete book configuration through ConfigApi.incremental and
 * names its local file from a string resource. The Gson conversion comes from GsonCreateTask.
 */
package com.nd.k12.app.pocketlearning.basedata.create;

import android.content.Context;

import com.nd.k12.app.pocketlearning.api.ConfigApi;
import com.nd.k12.app.pocketlearning.api.response.BasedataBook;
import com.up91.pocket.R;

/**
 * 基础数据创建
 */
public class BasedataBookCreateTask extends GsonCreateTask<BasedataBook> {

	/**
	 * The task name is the same resource string that the book preloading and update tasks use.
	 */
	public BasedataBookCreateTask(Context context) {
		super(context, context.getString(R.string.basedata_taskname_bookconfig));
	}

	@Override
	public String getFileName(Context context) {
		return context.getString(R.string.basedata_filename_bookconfig);
	}

	@Override
	public BasedataBook getData() {
        // 各表版本号均为 0，即获取全部数据
		return ConfigApi.incremental(0, 0, 0);
	}
}
