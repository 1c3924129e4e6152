package com.nd.smartcan.frame.dao;

import android.os.Handler;

import java.util.List;
import java.util.Map;

/********************
 * 异步获取列表数据
 * 
 */
public interface IListDataRetrieveListener<T> {

    /**
     * 在本地缓存获取数据得回调
     * @param list
     * @param global
     * @param isFinalCache
     */
    public void onCacheDataRetrieve(List<T> list,Map<String,Object> global,boolean isFinalCache);

    /**
     * 从服务器获取到数据的回调
     * @param list
     * @param global
     */
    public void onServerDataRetrieve(List<T> list,Map<String,Object> global);

    /**
     * 当异常发生时回调，记得捕获解析它哟
     * @param e
     */
    public void onException(final Exception e);

    /**
     * 当该请求最终结束时回调
     */
    public void done();
    
    /**
     * 设置好回调所在的线程，可以是UI线程
     */
    public Handler getCallBackLooperHandler();
}
