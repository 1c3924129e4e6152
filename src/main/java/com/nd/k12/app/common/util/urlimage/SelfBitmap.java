/*
 * A BitmapDrawable that shows a placeholder bitmap while remembering which BitmapFetchTask is
 * loading the real image. The task is held through a weak reference, so getTask returns null once
 * that task has been garbage collected.
 */
package com.nd.k12.app.common.util.urlimage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

public class SelfBitmap extends BitmapDrawable {

    // 弱引用持有当前加载该图片的任务
    private WeakReference<BitmapFetchTask> mTaskRef;

    public SelfBitmap(Resources res, Bitmap loadingBitmap, BitmapFetchTask task) {
        super(res, loadingBitmap);

        mTaskRef = new WeakReference<BitmapFetchTask>(task);
    }

    public BitmapFetchTask getTask() {
        return mTaskRef.get();
    }

}
