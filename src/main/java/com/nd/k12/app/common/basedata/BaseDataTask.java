/*
 * Base for data tasks that holds the name, context, status and message; execute runs getData and
 * then saveData.
 */
package com.nd.k12.app.common.basedata;

import android.content.Context;
import android.util.Log;

/**
 * Description 基础数据处理的基类<br>
 *
 */
public abstract class BaseDataTask<T> implements DataAction<T> {

	protected String TAG = "BaseDataTask";
	protected TaskStatus mStatus;
	protected Context mContext;
	protected String mMessage;
	protected String mTaskName;

	public BaseDataTask(Context context) {
		this(context, null);
	}

	public BaseDataTask(Context context, String taskName) {
		mContext = context;
		// Tasks start as SUCCESS, and subclasses set ERROR before throwing.
		mStatus = TaskStatus.SUCCESS;
		mTaskName = taskName;
		if (mTaskName == null) {
			// A null name falls back to the fully qualified class name.
			mTaskName = getClass().getName();
		}
		TAG = getClass().getSimpleName();
	}

	@Override
	public void execute() {
		try {
			T object = getData();
			if (object == null) {
				Log.w(TAG, "the data is null, could not execute method saveData()");
			}
			// Null data still reaches saveData, which decides whether it is an error; exceptions
			// from either step propagate unchanged.
			saveData(object);
		} catch (Throwable t) {
			throw t;
		}
	}

	@Override
	public TaskStatus getStatus() {
		return mStatus;
	}

	@Override
	public void setStatus(TaskStatus status) {
		mStatus = status;
	}

	@Override
	public boolean isSuccess() {
		return TaskStatus.SUCCESS == mStatus ? true
				: false;
	}

	@Override
	public String getActionName() {
		return mTaskName;
	}

	@Override
	public String getMessage() {
		return mMessage;
	}
}
