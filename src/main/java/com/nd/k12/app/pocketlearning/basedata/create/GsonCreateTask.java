/*
 * Base for creation tasks whose data is converted with Gson; the constructor installs a
 * GsonConvert after the superclass constructor returns.
 */
package com.nd.k12.app.pocketlearning.basedata.create;

import android.content.Context;

import com.nd.k12.app.common.basedata.BaseCreateTask;
import com.nd.k12.app.pocketlearning.basedata.GsonConvert;

public abstract class GsonCreateTask<T> extends BaseCreateTask<T> {
    public GsonCreateTask(Context context, String taskName) {
        super(context, taskName);
        setDataConvert(new GsonConvert<T>());
    }
}
