/*
 * Base for update tasks in which only the named constructor is public; a null name still defaults
 * to the class name.
 */
package com.nd.k12.app.common.basedata;

import android.content.Context;

/**
 * Description 用于在本地存在数据，在联网成功后更新本地数据的类<br>
 *
 */
public abstract class BaseUpdateTask<T> extends BaseDataTask<T> {

    private BaseUpdateTask(Context context) {
        super(context);
    }

    public BaseUpdateTask(Context context, String taskName) {
        super(context, taskName);
    }
}
