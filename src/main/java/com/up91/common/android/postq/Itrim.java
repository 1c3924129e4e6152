package com.up91.common.android.postq;

/**
 * 任务裁剪接口
 * <br/>
 * 用于保存任务时，利用该接口判断该任务是否需要保存，或者更改状态
 *
 */
public interface Itrim {

}
