package com.nd.smartcan.frame.dao;

import android.os.Handler;

/********************
 * 用于异步获取数据
 * 
 */
public interface IDataRetrieveListener<T> {

    /**
     * 从本地缓存中获取到数据的回调
     * @param item
     * @param isFinalCache
     */
    public void onCacheDataRetrieve(T item,boolean isFinalCache);

    /**
     * 从服务器获取到数据的回调
     * @param item
     */
    public void onServerDataRetrieve(T item);


    /**
     * 当异常发生时回调，记得捕获解析它哟
     * @param e
     */
    public void onException(final Exception e);
    /**
     * 数据回调结束
     */
    public void done();
    
    /**
     * 设置好回调所在的线程，可以是UI线程
     */
    public Handler getCallBackLooperHandler();
}
