/*
 * A two-level cache: setValue puts each value into an in-memory LRUMap and also into the shared
 * GridCache on disk, and getValue tries memory first, falling back to disk and copying a disk hit
 * back into memory. Memory entries are keyed by the MD5 of rowKey followed by colKey, while the
 * disk keeps the two keys apart. The one-key methods use a fixed default row key.
 */
package com.nd.pad.common.cache.memcache;

import android.content.Context;

import com.nd.pad.common.cache.filecache.GridCache;
import com.nd.pad.common.utils.Encrypt;

import java.io.IOException;

/**
 * set 方法会把值存储在FileCache 和 内存MEMCache当中
 * get 方法会首先从MEMCache中获取，可以提高渲染速度
 * 但是会比较占用内存，所以一定要控制内存的大小，所有存储的数据有最大限制
 * 提供两个方法 1 setValue(String colKey, T value);
 *           2 setValue(String rowKey, String colKey, T value);
 * 这里使用LRU算法， 从缓存当中，查询最长时间未使用的数据，然后删除
 *   可以用来存储用户信息，也可以用来存储文件路径等公共信息
 *   存储在Context.getcache目录下的cache文件夹内
 */
public class MemCache {

    private final static int MAX_COUNT = Integer.MAX_VALUE;
    /**
     * Size passed to LRUMap when it is built.
     */
    private final static int MAX_LEN = 1024;

    //缓存文件的最大值
    private final static int FILE_MAX_SIZE = 1024 * 1024 * 5;

    private LRUMap<String, Object> mMap = null;
    private GridCache mGridCache;
    static private MemCache mInstance = null;

    private String DEF_ROWKEY = "DEF_ROWKEY"; // 默认用户名

    protected MemCache(Context ctx, long max_size, int max_count) throws IOException {
        mGridCache = GridCache.get(ctx, max_size, max_count);
        mMap = new LRUMap<String, Object>(MAX_LEN);
    }

    public static MemCache get(Context ctx) throws IOException {
        return get(ctx, FILE_MAX_SIZE, MAX_COUNT);
    }

    private static MemCache get(Context ctx, long max_zise, int max_count) throws IOException {
        if (mInstance == null) {
            mInstance = new MemCache(ctx, max_zise, max_count);
        }
        return mInstance;
    }

    public synchronized <T> void setValue(String rowKey, String colKey, T value) {
        String key = Encrypt.md5(rowKey + colKey);
        mMap.put(key, value);
        // Memory is written before disk, so an unsupported type throws from GridCache after the
        // memory map already holds the value.
        mGridCache.setValue(rowKey, colKey, value);
    }

    public synchronized <T> void setValue(String colKey, T value) {
        this.setValue(DEF_ROWKEY, colKey, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(String rowKey, String colKey) {
        String key = Encrypt.md5(rowKey + colKey);
        
        Object o = mMap.get(key);
        if (o == null) {
            o = mGridCache.getValue(rowKey, colKey);
            // A null result is not cached, so every miss reads the disk again.
            if (o != null) mMap.put(key, o); // 如果filecache缓存当中存在相应数据放大map当中
        }
        return (T)o;
    }

    public <T> T getValue(String colKey) {
        return this.getValue(DEF_ROWKEY, colKey);
    }
}
