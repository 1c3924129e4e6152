/*
 * Queues HTTP requests that could not be sent and replays them later, storing them in two SQLite
 * tables. A master row per API (ns and name) records its login requirement and related cache API,
 * and detail rows hold each request's key, reference, URL, method and body. sendRequest sends at
 * once when it can; a failure, or a login-required request while logged out, goes to
 * savePendingRequest. That method ensures the master row, inserts or updates the detail row, and
 * calls notifyJob. notifyJob starts a named worker thread that runs sendPendingJob, which resends
 * queued requests whose login need is met, removes those that succeeded and expires the related
 * cache. Queries that read mPendingApi need setApi or initWithApi first.
 */
package com.nd.smartcan.datalayer.pending;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import com.nd.smartcan.core.restful.IHttpClientInterface;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.datalayer.cache.CacheProxyDb;
import com.nd.smartcan.datalayer.db.DbManager;
import com.nd.smartcan.datalayer.interfaces.ICallbackable;
import com.nd.smartcan.datalayer.tools.ActionCallBack;
import com.nd.smartcan.datalayer.tools.MemberWrapper;
import com.nd.smartcan.datalayer.tools.WorkerThread;
import com.nd.utilities.language.Json2Std;
import com.nd.utilities.language.StringUtils;
import com.nd.utilities.logger.Logger;
import com.nd.utilities.network.HttpWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PendingRequest {
    private static final String kMasterTable = "pendingRequest_mstr";
    private static final String kDetailTable = "pendingRequest_det";

    /**
     * Built by daemonInstance with no Api, so it can only run methods that do not read mPendingApi
     * until setApi is called.
     */
    static PendingRequest mDaemonInstance = null;

    /**
     * The API whose requests are queued; its ns and name select the master row.
     */
    private Api mPendingApi;
    /**
     * Default reference used by sendRequest, allPendingJob, listPendingJobPage and total;
     * listPendingJob overwrites it with any non-null reference passed in.
     */
    private String mReferenceType;
    /**
     * Cache API whose cached data is marked expired after a successful send; it is stored in the
     * master row as cp_api_ns and cp_api_name.
     */
    private Api mRelateCacheApi;
    /**
     * Stored as 0 or 1 in the needLogin column; rows with 1 are replayed only while a member is
     * logged in.
     */
    private boolean mNeedLogin;
    /**
     * When true (the constructor default), savePendingRequest inserts a new detail row even if the
     * key is already queued; when false it updates the existing row.
     */
    private boolean mDuplicate;

    /**
     * Fetched from DbManager on first use and kept for the life of this instance.
     */
    private SQLiteDatabase mDb;

    public static PendingRequest daemonInstance() {
        if (mDaemonInstance == null) {
            synchronized (PendingRequest.class) {
                if (mDaemonInstance == null) {
                    mDaemonInstance = new PendingRequest();
                }
            }
        }
        return mDaemonInstance;
    }

    public static PendingRequest initWithApi(Api api) {
        return initWithApi(api, true);
    }

    public static PendingRequest initWithApi(Api api, String referenceType) {
        return initWithApi(api, referenceType, true);
    }

    /**
     * Each factory sets every option explicitly, with needLogin false and no related cache API, so
     * callers set those afterwards if they need them.
     */
    public static PendingRequest initWithApi(Api api, boolean duplicate) {
        PendingRequest obj = new PendingRequest();
        obj.setApi(api);
        obj.setReferenceType(null);
        obj.setNeedLogin(false);
        obj.setRelateCacheApi(null);
        obj.setAllowDuplicate(duplicate);
        return obj;
    }

    public static PendingRequest initWithApi(Api api, String referenceType, boolean duplicate) {
        PendingRequest obj = new PendingRequest();
        obj.setApi(api);
        obj.setReferenceType(referenceType);
        obj.setNeedLogin(false);
        obj.setRelateCacheApi(null);
        obj.setAllowDuplicate(duplicate);
        return obj;
    }

    public PendingRequest() {
        mDuplicate = true;
    }

    private SQLiteDatabase getDb() {
        if (mDb == null) {
            mDb = DbManager.instance().getDb();
        }
        return mDb;
    }

    /**
     * Returns true only if a detail row with this key exists under this API's master row; with no
     * master row (seq 0) it returns false without querying.
     */
    public boolean existPendingRequestKey(String key) {
        boolean result = false;
        int mseq = getPendingType();
        if (mseq > 0) {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append("select count(*) from " + kDetailTable + " where pendingType = " + mseq + " and key=?");
            try {
                Cursor cs = getDb().rawQuery(sqlStr.toString(), new String[] {String.valueOf(key)});
                if (cs != null) {
                    if (!cs.moveToFirst()) {
                    } else if (cs.getInt(0) == 0) {
                    } else {
                        result = true;
                    }
                    cs.close();
                }
            }

            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns the master row's seq for this API, or 0 when there is no row or the query fails.
     * existPendingRequestKey treats 0 as absent, and the delete methods then match only rows with
     * pendingType 0.
     */
    private int getPendingType() {
        StringBuffer sqlStr = new StringBuffer();
        sqlStr.append("select seq from " + kMasterTable + " where api_ns=? and api_name=?");
        String[] apiArgs = {String.valueOf(mPendingApi.ns), String.valueOf(mPendingApi.name)};
        int result = 0;
        try {
            Cursor cs = getDb().rawQuery(sqlStr.toString(), apiArgs);
            if (cs != null) {
                if (!cs.moveToFirst()) {
                } else {
                    result = cs.getInt(0);
                }
                cs.close();
            }
        }

        catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Returns this API's master seq, creating the row when missing. An existing row has its
     * needLogin and related cache API rewritten to the current settings. Returns 0 if the database
     * calls fail.
     */
    private int createPendingTypeIfNotExist(IHttpClientInterface client) {
        int mSeq = 0;
        int bNeedLogin = 0;
        if (isNeedLogin()) {
            bNeedLogin = 1;
        }

        if (client != null) {
            client.getFinalUrl();
        }

        Api relateApi = getRelateCacheApi();
        // With no related cache API, an empty Api still supplies values for the columns below; if
        // its ns or name is null, String.valueOf writes the text "null".
        if (relateApi == null) {
            relateApi = new Api();
        }

        String sql = "select seq from " + kMasterTable + " where api_ns=? and api_name=?";
        String[] apiArgs = {String.valueOf(mPendingApi.ns), String.valueOf(mPendingApi.name)};

        try {
            Cursor cs = getDb().rawQuery(sql, apiArgs);
            if (cs != null && cs.moveToFirst()) {
                mSeq = cs.getInt(0);
                cs.close();
                sql = "update " + kMasterTable + " set needLogin=" + bNeedLogin + ",cp_api_ns=?,cp_api_name=? where seq=" + mSeq;
                getDb().execSQL(sql, new Object[] {String.valueOf(relateApi.ns), String.valueOf(relateApi.name)});

            } else {
                String sql1 = "insert into "
                        + kMasterTable
                        + "(api_ns,api_name,cp_api_ns,cp_api_name,needLogin) values (?,?,?,?," + bNeedLogin + ")";

                getDb().execSQL(sql1, new Object[] {apiArgs[0], apiArgs[1], String.valueOf(relateApi.ns),
                        String.valueOf(relateApi.name)});

                // The new seq is read back as the largest seq in the table. This matches the
                // inserted row only if seq grows with each insert and no other insert runs in
                // between.
                sql1 = "select max(seq) from " + kMasterTable;
                try {
                    Cursor cs1 = getDb().rawQuery(sql1, null);
                    if (cs1 != null) {
                        if (cs1.moveToFirst()) {
                            mSeq = cs1.getInt(0);
                        }
                        cs1.close();
                    }
                }

                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }

        return mSeq;
    }

    public boolean sendRequest(IHttpClientInterface client, String key) {
        return sendRequest(client, key, getReferenceType());
    }

    /**
     * Returns true only when the request was sent now without error; otherwise it is queued and
     * false is returned. A login-required request made while logged out is queued without any
     * network attempt.
     */
    public boolean sendRequest(IHttpClientInterface client, String key, String referenceType) {
        boolean result = false;
        if (isNeedLogin() && !MemberWrapper.instance().isLogin()) {
            savePendingRequest(client, key, referenceType);

        } else {
            client.sendRequest();
            if (client.isError()) {
                savePendingRequest(client, key, referenceType);
            } else {
                result = true;
                // Expires the related cache API so later reads fetch data changed by this request.
                setCacheProxyExpire();
            }
        }
        return result;
    }

    public void setCacheProxyExpire() {
        setCacheProxyExpire(getRelateCacheApi());
    }

    public void setCacheProxyExpire(Api api) {
        CacheProxyDb.instance().setExpireForApi(api);
    }

    /**
     * The master row must exist before the key check, because existPendingRequestKey finds nothing
     * without a master seq.
     */
    public void savePendingRequest(IHttpClientInterface client, String key, String referenceType) {

        int mseq = createPendingTypeIfNotExist(client);

        boolean exists = existPendingRequestKey(key);
        String method = client.getMethodString();
        String fields = client.getPostFields();
        String url = client.getFinalUrl();

        String sql;
        Object[] args;

        // Inserts when the key is new or duplicates are allowed. For example, with duplicates off
        // and key "a" already queued, the existing row's fields, ref, method and url are
        // overwritten instead.
        if (!exists || allowDuplicate()) {
            sql = "insert into " + kDetailTable + "(pendingType,key,ref,url,method,fields) values (" + mseq + ",?,?,?,?,?)";
            args = new Object[] {String.valueOf(key), String.valueOf(referenceType), String.valueOf(url),
                    String.valueOf(method), String.valueOf(fields)};
        } else {
            sql = "update " + kDetailTable + " set fields=?,ref=?,method=?,url=? where pendingType=" + mseq + " and key=?";
            args = new Object[] {String.valueOf(fields), String.valueOf(referenceType), String.valueOf(method),
                    String.valueOf(url), String.valueOf(key)};
        }

        getDb().execSQL(sql, args);

        // Each successful write starts the replay worker; if execSQL throws, the exception leaves
        // this method before notifyJob runs.
        notifyJob();

    }

    /**
     * Removes one detail row by its own seq, whatever API it belongs to.
     */
    public void deletePendingByInnerSeq(int seq) {
        String sql = "delete from " + kDetailTable + " where seq=" + seq;
        getDb().execSQL(sql);
    }

    public void deletePendingByKey(String key) {
        int mseq = getPendingType();
        String sql = "delete from " + kDetailTable + " where pendingType=" + mseq + " and key=?";

        getDb().execSQL(sql, new Object[] {String.valueOf(key)});
    }

    public void deletePendingByReference(String referenceType) {
        int mseq = getPendingType();
        String sql = "delete from " + kDetailTable + " where pendingType=" + mseq + " and ref=?";

        getDb().execSQL(sql, new Object[] {String.valueOf(referenceType)});
    }

    /**
     * Removes this API's detail rows first and then its master row.
     */
    public void deleteAllPendingJob() {
        int mseq = getPendingType();
        String sql = "delete from " + kDetailTable + " where pendingType=" + mseq;
        getDb().execSQL(sql);

        sql = "delete from " + kMasterTable + " where seq=" + mseq;
        getDb().execSQL(sql);
    }

    public List<Map<String, Object>> allPendingJob() {
        return listPendingJob(getReferenceType(), 0, 0);

    }

    public List<Map<String, Object>> allPendingJob(String referenceType) {
        return listPendingJob(referenceType, 0, 0);
    }

    public List<Map<String, Object>> listPendingJobPage(int page, int pageSize) {
        return listPendingJob(getReferenceType(), page, pageSize);
    }

    /**
     * A non-null reference becomes this instance's default reference as a side effect, and an
     * empty reference lists all references for the API. Rows come newest first by the added
     * column. Each row's fields text is parsed from JSON into a map, so the list holds request
     * bodies only.
     */
    private List<Map<String, Object>> listPendingJob(String referenceType, int page, int pageSize) {
        if (referenceType != null) {
            setReferenceType(referenceType);
        }

        String excuteSql = "";
        String wc = "";
        if (!StringUtils.isEmpty(referenceType)) {
            wc = " and " + "ref=? ";
        }

        // Pages are zero-based: page 2 with pageSize 10 gives limit 10 offset 20. A pageSize of 0
        // or less returns every row.
        if (pageSize > 0) {
            excuteSql = " limit " + pageSize + " offset  " + page * pageSize;
        }

        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        String sql = "select * from " + kMasterTable + "," + kDetailTable
                + " where pendingType=pendingRequest_mstr.seq and api_ns=? and api_name=? " + wc + " order by added desc " + excuteSql;
        String[] args = StringUtils.isEmpty(referenceType)
                ? new String[] {String.valueOf(mPendingApi.ns), String.valueOf(mPendingApi.name)}
                : new String[] {String.valueOf(mPendingApi.ns), String.valueOf(mPendingApi.name), referenceType};

        try {
            Cursor cs = getDb().rawQuery(sql, args);
            if (cs != null) {
                if (cs.moveToFirst()) {
                    do {
                        Json2Std param = new Json2Std(cs.getString(cs.getColumnIndex("fields")));
                        result.add(param.getDataMap());
                    } while (cs.moveToNext());

                }
                cs.close();
            }
        }

        catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Counts detail rows for this API, limited to the default reference when it is non-empty;
     * returns 0 if the query fails.
     */
    public int total() {
        String wc = "";
        boolean hasRef = getReferenceType() != null && !getReferenceType().equals("");
        if (hasRef) {
            wc = " and ref=? ";
        }
        int result = 0;
        String sql = "select count(*) from " + kMasterTable + "," + kDetailTable
                + " where pendingType=pendingRequest_mstr.seq and api_ns=? and api_name=? " + wc;
        String[] args = hasRef
                ? new String[] {String.valueOf(mPendingApi.ns), String.valueOf(mPendingApi.name), getReferenceType()}
                : new String[] {String.valueOf(mPendingApi.ns), String.valueOf(mPendingApi.name)};
        try {
            Cursor cs = getDb().rawQuery(sql, args);
            if (cs != null) {
                if (cs.moveToFirst()) {
                    result = cs.getInt(0);
                }
                cs.close();
            }
        }

        catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public void notifyJob() {

        Map<String, Object> map = new HashMap<String, Object>();
        
        WorkerThread wt = WorkerThread.workerWithName("sendPendingJob");
        // The callback takes its map from result.obj and runs sendPendingJob on the worker thread.
        ICallbackable cb = new ICallbackable() {
            public Object handleCallBack(Message param, Message result) {
                @SuppressWarnings("unchecked")
                Map<String, Object> para = (Map<String, Object>)result.obj;
                sendPendingJob(para);
                return null;
            }
        };
        wt.setJobEntry(new ActionCallBack(cb, null));
        wt.setNeedNetwork(true);
        wt.setQuitOnFinished(true);
        wt.setTimeInterval(3600);
        wt.setDefaultParam(map);
        wt.startThread();

    }

    /**
     * Replays queued requests across all APIs, not only this instance's. When logged out it reads
     * only master rows with needLogin 0; when logged in it reads both 0 and 1. Each detail row is
     * resent with its stored URL, method and JSON body. A success flags the row deleted=1 and
     * expires that master's related cache API, while a failure stays queued. A master row with no
     * detail rows is removed. Flagged rows are then deleted, and true means none remain flagged.
     */
    public boolean sendPendingJob(Map<String, Object> callBackParam) {

        // wc is spliced into an IN list and only ever holds the literals 0 or 0,1.
        String wc = "0";
        if (MemberWrapper.instance().isLogin()) {
            wc = "0,1";
        }
        Logger.i(getClass(), "b0");
        String sql = "select * from " + kMasterTable + " where needLogin in (" + wc + ") ";
        try {
            Logger.i(getClass(), "bb0:"+sql);
            Cursor cs = getDb().rawQuery(sql, null);
            if (cs != null) {
                int mseq;
                Api theApi = new Api();
                if (cs.moveToFirst()) {
                    do {
                        cs.getString(cs.getColumnIndex("api_name"));
                        mseq = cs.getInt(cs.getColumnIndex("seq"));

                        // theApi is reused across master rows; each row's cp values overwrite it
                        // before that row's detail requests are sent.
                        theApi.ns = cs.getString(cs.getColumnIndex("cp_api_ns"));
                        theApi.name = cs.getString(cs.getColumnIndex("cp_api_name"));

                        String sql1 = "select * from " + kDetailTable + " where pendingType=" + mseq;
                        try {
                            Cursor cs1 = getDb().rawQuery(sql1.toString(), null);
                            if (cs1 != null) {
                                int innerSeq;
                                String post;
                                HttpWrapper client;
                                String method;
                                String url;
                                if (cs1.moveToFirst()) {
                                    do {
                                        innerSeq = cs1.getInt(cs1.getColumnIndex("seq"));
                                        post = cs1.getString(cs1.getColumnIndex("fields"));
                                        method = cs1.getString(cs1.getColumnIndex("method"));
                                        url = cs1.getString(cs1.getColumnIndex("url"));

                                        client = new HttpWrapper(url);
                                        client.setMethod(method);
                                        client.addPostJsonMap(post);
                                        client.sendRequest();

                                        if (!client.isError()) {
                                            // Rows are flagged rather than deleted while cs1 is
                                            // still iterating, and the flagged rows are removed
                                            // after both loops finish.
                                            String updsql = "update " + kDetailTable + " set deleted=1 where seq=" + innerSeq;
                                            getDb().execSQL(updsql);

                                            setCacheProxyExpire(theApi);
                                        }
                                    } while (cs1.moveToNext());
                                } else {
                                    String delsql = "delete from " + kMasterTable + " where seq=" + mseq;
                                    getDb().execSQL(delsql);
                                }
                                cs1.close();
                            }
                        }

                        catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } while (cs.moveToNext());
                }

                cs.close();
            }
        }

        catch (Exception ex) {
            ex.printStackTrace();
        }

        // This delete is outside any try block, so an exception here propagates to the caller of
        // sendPendingJob.
        sql = "delete from " + kDetailTable + " where deleted=1";
        getDb().execSQL(sql);
        sql = "select count(*) from " + kDetailTable + " where deleted=1";

        try {
            Cursor cs = getDb().rawQuery(sql, null);
            if (cs != null) {
                // Returns true when the count is readable and zero; it returns false if flagged
                // rows remain or the count cannot be read.
                if (cs.moveToFirst() && cs.getInt(0) == 0) {
                    cs.close();
                    return true;
                }
                cs.close();
            }
        }

        catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public Api getApi() {
        return mPendingApi;
    }

    public void setApi(Api api) {
        this.mPendingApi = api;
    }

    public String getReferenceType() {
        return mReferenceType;
    }

    public void setReferenceType(String typeref) {
        this.mReferenceType = typeref;
    }

    public void setRelateCacheApi(Api api) {
        this.mRelateCacheApi = api;
    }

    public Api getRelateCacheApi() {
        return mRelateCacheApi;
    }

    public boolean isNeedLogin() {
        return mNeedLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.mNeedLogin = needLogin;
    }

    public void setAllowDuplicate(boolean duplicate) {
        this.mDuplicate = duplicate;
    }

    private boolean allowDuplicate() {
        return this.mDuplicate;
    }

    public interface HttpComplete {
        public void completion(HttpWrapper client);
    }

}
