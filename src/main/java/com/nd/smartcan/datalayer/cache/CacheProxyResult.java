/*
 * CacheProxyResult wraps one read from CacheProxyDb. Its static factories build an instance and
 * load one of four things at once: a page of list rows, a single detail record, a single list row,
 * or a page filtered by a condition. A fifth factory carries only a request status and message.
 * List rows sit in mListData and are walked with next/seek, which copy the current row into
 * mRecord and its "_key" into mKey, and the field accessors then read from mRecord.
 * makeDataResultFromList turns whatever was loaded into a ListMapResult through the SDK's data
 * source factory.
 */
package com.nd.smartcan.datalayer.cache;

import com.nd.smartcan.datalayer.ListMapResult;
import com.nd.smartcan.datalayer.manager.SdkManager;
import com.nd.utilities.language.Json2Std;
import com.nd.utilities.language.MapHelper;
import com.nd.utilities.language.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheProxyResult {

    /**
     * Outcome of a request; success() treats only requestSuccess, useCache and useCacheNeedRefresh
     * as successful.
     */
    public static enum RequestStat {
        useCache,             // 请求成功但有本地缓存,不需要更新
        useCacheNeedRefresh,  // 请求成功但有本地缓存,需要更新
        requestSuccess,       // 请求成功,服务端有数据
        requestFailed,        // 请求失败
        needLogin,            // 未登录
        permissionDeny,       // 无权访问
        connectFailed,        // 网络连接异常
        kickOut,              // 被踢出
        serverFailed,          // 服务器异常
        keepLocalCache,       // 请求失败,但有本地缓存
        incrementNotFinish,   // 没有数据，增量同步未完成，需要循环请求
        incrementFinish          // 没有新数据，增量同步完成了增量数据请求，
    }

    /**
     * Index of the row last picked by seek; the list loaders reset it to -1 so the first next()
     * lands on row 0.
     */
    int mCurrentIndex;

    RequestStat mRequestStat;
    /**
     * Extra per-request values kept with a cached list, read for "_total" and "_last_seq"; only
     * getListResult fills it.
     */
    Map<String, Object> mGlobalVar;

    /**
     * Stays null for detail and single-row loads, and makeDataResultFromList relies on that null
     * to fall back to mRecord.
     */
    List<Map<String,Object>> mListData = null;
    Map<String,Object> mRecord = new HashMap<String, Object>();

    String mKey;
    /**
     * Rows available: the list size for list loads, 1 or 0 for single-record loads; seek checks
     * indexes against it.
     */
    int mCount = 0;

    /**
     * mTotal is set only by condition queries; while it is 0, totalRows falls back to the global
     * variables.
     */
    private int mPage = 0;
    private int mTotal = 0;


    String mMessage;

    /**
     * When null, getDb fetches CacheProxyDb.instance() on first use.
     */
    CacheProxyDb mCacheDb;

    private CacheProxyResult(CacheProxyDb db) {
        mCacheDb = db;
    }

    /**
     * Status-only result: no database, no rows, count 0, used to report outcomes such as needLogin
     * or connectFailed.
     */
    public static CacheProxyResult resultWithStat(RequestStat stat, String message) {
        CacheProxyResult res = new CacheProxyResult(null);
        res.mRequestStat = stat;
        res.mMessage = message;
        return res;
    }

    public static CacheProxyResult listResultWithRequest(String requestKey, Api api, String lastSeq, int page, CacheProxyDb db) {
        // A page size of 0 is passed through unchanged to the cache lookup.
        return listResultWithRequest(requestKey, api, lastSeq, page, 0, db);
    }

    public static CacheProxyResult listResultWithRequest(String requestKey, Api api, String lastSeq, int page, int pageSize, CacheProxyDb db) {
        CacheProxyResult res = new CacheProxyResult(db);
        res.getListResult(requestKey, api, lastSeq, page, pageSize);
        return res;
    }

    public static CacheProxyResult detailResultWithRequest(String requestKey, Api api, CacheProxyDb db) {
        CacheProxyResult res = new CacheProxyResult(db);
        res.getDetailResult(requestKey);
        return res;
    }

    public static CacheProxyResult listRow(String key, Api api, CacheProxyDb db) {
        CacheProxyResult res = new CacheProxyResult(db);
        res.getListRowForKey(key, api);
        return res;
    }

    public static CacheProxyResult detailRow(String key, Api api, CacheProxyDb db) {
        CacheProxyResult res = new CacheProxyResult(db);
        res.getDetailResultForKey(key, api);
        return res;
    }

    public static CacheProxyResult listResultWithCondition(String wc, Api api, boolean memberRestrict, int page, int pageSize, CacheProxyDb db) {
        CacheProxyResult res = new CacheProxyResult(db);
        res.getListResultWithCondition(wc, api, memberRestrict, page, pageSize);
        return res;
    }

    public static CacheProxyResult listResultWithCondition(String wc, Api api, int page, int pageSize, CacheProxyDb db) {
        CacheProxyResult res = new CacheProxyResult(db);
        res.getListResultWithCondition(wc, api, false, page, pageSize);
        return res;
    }

    /**
     * Runs an unrestricted condition query on this existing instance with page and page size both
     * 0.
     */
    public void listResultWithCondition(String wc, Api api) {
        getListResultWithCondition(wc, api, false, 0, 0);
    }
    private void getListResultWithCondition(String wc, Api api, boolean memberRestrict, int page, int pageSize) {
        mCurrentIndex = -1;
        mListData = getDb().listResultWithCondition(wc, api, memberRestrict, page, pageSize);
        mCount = mListData.size();
        // The total comes from a separate count query on the same condition, so it covers every
        // matching row, not just this page.
        mTotal = getDb().listResultCountWithCondition(wc, api, memberRestrict);
        mPage = page;
    }

    public void getDetailResult(String requestKey) {
        String data = getDb().detailCacheForRequest(requestKey);
        // Count is 1 only for a non-empty cached string; the string is parsed into mRecord either
        // way.
        if (!StringUtils.isEmpty(data)) {
            mCount = 1;
        } else {
            mCount = 0;
        }
        Json2Std json = new Json2Std(data);
        mRecord = json.getDataMap();
    }

    public void getListResult(String requestKey, Api api, String lastSeq, int page, int pageSize) {
        mCurrentIndex = -1;
        mListData = getDb().arrayOfListRequest(requestKey, api, lastSeq, page, pageSize);
        // Global variables are looked up with the same requestKey, lastSeq and page as the rows,
        // so they describe the same slice.
        mGlobalVar = getDb().globalVarForListRequest(requestKey, lastSeq, page);
        mCount = mListData.size();
        mPage = page;

    }

    /**
     * With no list loaded, the single record becomes a one-row list, or an empty list when the
     * record is empty or missing.
     */
    public ListMapResult makeDataResultFromList() {
        ListMapResult res = null;
        if (mListData != null) {
            res = SdkManager.sharedManager().DataSourceFactory().makeListResult(mListData, true);
        } else {
            List<Map<String,Object>> tmp = new ArrayList<Map<String,Object>>();
            if (mRecord != null && !mRecord.isEmpty()) {
                tmp.add(mRecord);
            }
            res = SdkManager.sharedManager().DataSourceFactory().makeListResult(tmp, true);
        }
        return res;
    }

    /**
     * 返回列表请求的行数
     */
    public int totalRows() {
        int total = 0; 
        // A count from a condition query wins; otherwise "_total" is used, e.g. mTotal 0 and
        // "_total" 42 give 42, and neither gives 0.
        if (mTotal > 0) {
            total = mTotal;
        } else if (mGlobalVar != null) {
            total = MapHelper.getIntValueByKey(mGlobalVar, "_total", 0);
        }
        return total;
    }


    public String lastSeq() {
        // Empty string when no global variables were loaded, which is the case for every load
        // except getListResult.
        return mGlobalVar == null ? "" : (String)mGlobalVar.get("_last_seq");
    }

    public Map<String,Object> getGlobalVar() {
        return mGlobalVar;
    }

    public CacheProxyDb getDb() {
        if (mCacheDb == null) {
            mCacheDb = CacheProxyDb.instance();
        }
        return mCacheDb;
    }

    public void getListRowForKey(String key, Api api) {
        this.mRecord = getDb().dataForListRequest(key, api);
        this.mKey = key;
        // A null record from the cache means the key has no row, giving count 0.
        if (this.mRecord != null) {
            this.mCount = 1;
        } else {
            this.mCount = 0;
        }
    }

    public void getDetailResultForKey(String key, Api api) {
        String data = getDb().detailCache(key, api);
        this.mKey = key;
        if (!StringUtils.isEmpty(data)) {
            this.mCount = 1;
        } else {
            this.mCount = 0;
        }
        Json2Std json = new Json2Std(data);
        this.mRecord = json.getDataMap();
    }

    public boolean next() {
        // Starting from -1, the first call picks row 0; past the last row it returns false and
        // leaves the previous row selected.
        return seek(mCurrentIndex + 1);
    }

    public boolean seek(int index) {
        // With mCount 3, indexes 0 to 2 are accepted, while 3 or -1 return false with no state
        // changed.
        if (index < 0 || index >= mCount) {
            return false;
        }
        mCurrentIndex = index;
        mRecord = mListData.get(mCurrentIndex);
        // A row without "_key" gets "0" as its key.
        mKey = MapHelper.getStringValueByKey(mRecord, "_key", "0");
        return true;
    }


    public int count() {
        return mCount;
    }


    public String rawKey() {
        return mKey;
    }

    public int page() {
        return mPage;
    }

    /**
     * 判断请求状态是否成功
     *
     * @return 是否成功
     */
    public boolean success() {
        if (this.mRequestStat == RequestStat.requestSuccess || this.mRequestStat == RequestStat.useCache || this.mRequestStat == RequestStat.useCacheNeedRefresh) {
            return true;
        }
        return false;
    }

    public String stringForField(String fieldName) {
        // Empty string only when there is no record; a field absent from the record yields null.
        return (mRecord == null) ? "" : (String)mRecord.get(fieldName);
    }

    public int intForField(String fieldName) {
        // Parses the field's string form as an int; with no record the result is 0.
        return (mRecord == null) ? 0: Integer.valueOf( mRecord.get(fieldName).toString() );
    }

    public Map<String,Object> resultDictionary() {
        return mRecord;
    }

    public RequestStat getRequestStat() {
        return this.mRequestStat;
    }
}
