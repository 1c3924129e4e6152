/*
 * Preloading task for the book configuration. It converts the data with Gson and stores the
 * resulting object in the shared BaseDataTaskFactory instance through setBaseDataForPreloading.
 */
package com.nd.k12.app.pocketlearning.basedata.preloading;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.nd.k12.app.common.basedata.BaseDataException;
import com.nd.k12.app.common.basedata.BasePreLoadingTask;
import com.nd.k12.app.pocketlearning.api.response.BasedataBook;
import com.nd.k12.app.pocketlearning.basedata.BaseDataTaskFactory;
import com.nd.k12.app.pocketlearning.basedata.GsonConvert;
import com.up91.pocket.R;

public class BasedataBookPreloading extends BasePreLoadingTask<BasedataBook> {

	BasedataBook mBasedata;

    /**
     * 默认构造
     * @param context
     */
	public BasedataBookPreloading(Context context) {
		super(context, context.getString(R.string.basedata_taskname_bookconfig));
		// The anonymous TypeToken subclass keeps the full generic type BasedataBook at runtime,
		// which Gson needs to build the object.
		TypeToken<BasedataBook> typeToken = new TypeToken<BasedataBook>() { };
		setDataConvert(new GsonConvert<BasedataBook>(typeToken));
	}

    /**
     * 保存BasedataBook对象
     * @param bookconfig
     */
	@Override
	public void saveData(BasedataBook bookconfig) {
		// A null result counts as a failed download and throws BaseDataException instead of
		// handing null to the factory.
		if (bookconfig == null) throw new BaseDataException("download basedata error.");
		BaseDataTaskFactory.getInstance().setBaseDataForPreloading(bookconfig);
	}

    /**
     * 得到文件名
     * @param context
     * @return
     */
	@Override
	public String getFileName(Context context) {
		return context.getString(R.string.basedata_filename_bookconfig);
	}
}
