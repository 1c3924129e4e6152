/*
 * Turns a CacheProxy into a paged data source. Each request first moves mPage forward and hands
 * the proxy the last sequence of the previous result, the page and the page size. makeResult then
 * converts the returned CacheProxyResult into the inherited mResult and appends it to the
 * accumulated results. mCurrentResult holds the latest proxy result and drives paging and the
 * expiry check. mRefreshResult keeps a successful result that arrives later through the proxy's
 * refresh callback, until useRefreshResult swaps it in. The synchronous methods try the cache
 * before the server unless forced. The async methods do the same work on a new thread and report
 * through listener callbacks, ending with done.
 */
package com.nd.smartcan.datalayer.cache;

import com.nd.smartcan.datalayer.DataSourceBase;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;
import com.nd.utilities.logger.Logger;

/***
 * CacheProxy方式的DataSource。可以从CacheProxy取得数据，把CacheProxy调用求出的数据做成DataSource需要的DataResult
 */
public class CacheProxyDataSource extends DataSourceBase {

    /**
     * A successful result handed to the refresh callback. It stays pending until useRefreshResult
     * applies it and sets it back to null.
     */
    private CacheProxyResult mRefreshResult;
    /**
     * The latest proxy result. Its last sequence seeds the next request, and its state feeds
     * makeResult and cacheExpire.
     */
    private CacheProxyResult mCurrentResult;
    private CacheProxy mCp;

    public CacheProxyDataSource(CacheProxy cp) {
        mRefreshResult = null;
        mCurrentResult = null;
        this.mCp = cp;
    }

    @Override
    public void bindArgument(String arg, Object value) {
        // Only the keys "__page" and "__count" change local paging state; every other argument
        // goes to the proxy. For example, "__page" with value 3 leaves mPage at 2, and the
        // increment in prepare or nextPage raises it back to 3 before it is sent.
        if(arg.equals("__page")){
            mPage = Integer.parseInt(value.toString());
            mPage-=1;    //MDSE端page从1开始，而CA端page从0开始
        }else if(arg.equals("__count")){
            mPageSize = Integer.parseInt(value.toString());
        }else {
            mCp.bindArgument(arg, value);
        }
    }

    @Override
    public void nextPageWithCompletion(final IDataSource.IDataSourceComplete completion) {
        // The proxy returns a result at once, which is built into mResult and reported to
        // completion. If the proxy later calls the refresh callback, a successful result is kept
        // in mRefreshResult and completion is called again, so a caller can receive two
        // completions.
        mCurrentResult = nextPage(new CacheProxy.CacheProxyCallBackResult() {

            @Override
            public void CallBackResult(CacheProxyResult result) {
                if(result.success()) {
                    mRefreshResult = result;
                }
                if(completion!=null) {
                    completion.completion(CacheProxyDataSource.this);
                }
            }
        });
        Logger.i(this.getClass(), "result stat=" + mCurrentResult.getRequestStat());
        makeResult();

        if(completion!=null) {
            completion.completion(this);
        }
    }

    /**
     * Advances mPage, then sets the proxy's cursor, page and page size before sending. The last
     * sequence is set only when a previous result exists, so the first request goes out with no
     * cursor.
     */
    public CacheProxyResult nextPage(CacheProxy.CacheProxyCallBackResult refreshBlock) {
        mPage++;

        if(mCurrentResult!=null) {
            String lastSeq = this.mCurrentResult.lastSeq();
            mCp.setNextPageWithLastSeq(lastSeq);
        }

        mCp.setPage(mPage);
        mCp.setPageSize(mPageSize);

        return mCp.sendRequestWithRefreshCallBack(refreshBlock);
    }

    /**
     * Builds mResult from mCurrentResult, so mCurrentResult must be non-null here. The page number
     * comes from the proxy result, while the page size comes from this source.
     */
    private void makeResult() {
        mResult = this.mCurrentResult.makeDataResultFromList();
        mResult.setTotal(mCurrentResult.totalRows());
        mResult.setPage(mCurrentResult.page());
        mResult.setPageSize(mPageSize);
        mResult.setHasNextSource(false);

        mResult.setAlias(mAlias);
        mResult.setActionField(mActionField);
        mResult.setGlobal(mCurrentResult.getGlobalVar());

        // A page shorter than the requested size is treated as the last one. With mPageSize 20 and
        // a count of 12, no more can be loaded; a count of 20 allows loading more.
        if(mPageSize > mCurrentResult.count()) {
            Logger.i(this.getClass(), "nextPage pagesize=" + mPageSize + " count=" + mCurrentResult.count() + " can't load more.");
            mResult.setCanLoadMoreInCurrentDs(false);
        }else{
            Logger.i(this.getClass(), "nextPage pagesize=" + mPageSize + " count=" + mCurrentResult.count() + " can load more.");
            mResult.setCanLoadMoreInCurrentDs(true);
        }

        // Every built page is appended to the accumulated results, including pages later replaced
        // by a refresh.
        addToAllResult(mResult);
    }

    @Override
    public boolean hasRefreshResult() {
        return mRefreshResult !=null;
    }

    @Override
    public void useRefreshResult() {
        if(mRefreshResult != null) {
            // The inherited state is reset before the refresh result becomes current. mPage is
            // then taken from that result so the next request continues after it.
            reset();
            mCurrentResult = this.mRefreshResult;
            makeResult();
            this.mPage = this.mCurrentResult.page();
            mRefreshResult = null;
        }
    }

    @Override
    public boolean cacheExpire() {
        // Only the useCacheNeedRefresh state counts as expired. It reads mCurrentResult, so a
        // result must already exist.
        return this.mCurrentResult.getRequestStat() == CacheProxyResult.RequestStat.useCacheNeedRefresh? true:false;
    }

    public void setForceRequest(boolean p) {
        this.mCp.setForceRequest(p);
    }

    // 根据是否从服务器取数据，取得相应的数据流
    @Override
    public IDataResult retrieveData(boolean forceRequest) throws SdkException {
        // prepare moves to the next page before fetching, so each call to retrieveData asks for a
        // new page.
        this.prepare();
        return this.fetchDataCommon(forceRequest);
    }

    private IDataResult fetchDataCommon(boolean forceRequest) throws SdkException  {

        CacheProxyResult proxyResult;

        // Without forceRequest, a cache result is accepted only in the useCache state. Any other
        // state, including useCacheNeedRefresh, falls through to the server.
        if (!forceRequest) {
            proxyResult = this.queryCache();
            if (proxyResult != null
                    && proxyResult.mRequestStat == CacheProxyResult.RequestStat.useCache) {

                mCurrentResult = proxyResult;
                this.makeResult();
                return this.mResult;
            }
        }

        proxyResult = this.queryServer();

        //返回数据，请求成功
        if (proxyResult != null && proxyResult.mRequestStat == CacheProxyResult.RequestStat.requestSuccess) {

            mCurrentResult = proxyResult;
            makeResult();
            return mResult;
        }

        //请求失败，走这里。
        String errorString = proxyResult == null? "proxyresult is null" : proxyResult.mRequestStat.name();
        // A null result, or any server state other than requestSuccess, becomes an SdkException
        // with code 21 carrying the state name, or "proxyresult is null".
        throw new SdkException(21, errorString);

    }

    /**
     * Does the same setup as nextPage(callback) without sending: it bumps mPage and sets the
     * cursor, page and page size on the proxy.
     */
    private void prepare() {
        this.mPage++;

        if (this.mCurrentResult != null) {
            String last = mCurrentResult.lastSeq();
            mCp.setNextPageWithLastSeq(last);
        }
        mCp.setPage(this.mPage);
        mCp.setPageSize(this.mPageSize);
    }

    private CacheProxyResult queryCache() {
        return mCp.getCacheResult();
    }

    private CacheProxyResult queryServer() {
        return mCp.getServerResult();
    }

    /**
     * Returns null unless the increment request ends in incrementFinish. In that case the result
     * is built and appended like any other page.
     */
    public IDataResult sendIncrementRequest(boolean p) {
        this.prepare();
        this.mCp.setForceRequest(p);
        this.mCurrentResult = this.mCp.sendIncrementRequest();
        IDataResult result = null;
        if (this.mCurrentResult.getRequestStat() == CacheProxyResult.RequestStat.incrementFinish) {
            makeResult();
            result = this.mResult;
        }
        return result;
    }

    @Override
    public void retrieveDataAsync(final IDataSource.IDataSourceRetrieveListener listener, boolean forceRequest) {
        // prepare runs on the calling thread before the worker starts, so the page settings are
        // fixed before any callback fires.
        this.prepare();
        this.retrieveFirstPage(listener, forceRequest);
    }

    @Override
    public IDataResult nextPage(boolean forceRequest) throws SdkException {
        // mCp.nextPage is called first, and retrieveData then runs prepare as well, which
        // increments mPage.
        mCp.nextPage();
        return this.retrieveData(forceRequest);
    }

    @Override
    public void nextPageAsync(final IDataSource.IDataSourceRetrieveListener listener) {
        this.mCp.nextPage();
        // Unlike retrieveDataAsync, this path does not call prepare, so mPage and the proxy's page
        // settings stay as they were.
        this.retrieveNextPage(listener);
    }

    private void retrieveNextPage(final IDataSource.IDataSourceRetrieveListener listener) {
        new Thread() { //线程必须使用final 的参数，所以这里参数带有listener
            @Override
            public void run() {
                // Runs on a background thread, so listener callbacks arrive off the caller's
                // thread. done is called on every path.
                mCurrentResult = queryCache();
                if (mCurrentResult != null) {
                    makeResult();
                    // mHaveNextPage depends on whether the page came back full. With a page size
                    // of 20, 19 items mean there is no next page.
                    if(mResult.allItems().size()<getPageSize()) {
                        mHaveNextPage = false;
                    } else {
                        mHaveNextPage = true;
                    }
                    // cacheExpire tells the listener whether this cached page still needs a
                    // refresh.
                    listener.onCacheDataRetrieve(CacheProxyDataSource.this, mResult, cacheExpire(), null);
                } else {
                    mCurrentResult = queryServer();
                    // A null result from queryServer is reported as a failure.
                    if(mCurrentResult != null && mCurrentResult.mRequestStat == CacheProxyResult.RequestStat.requestSuccess) {
                        makeResult();
                        if(mResult.allItems().size()<getPageSize()) {
                            mHaveNextPage = false;
                        } else {
                            mHaveNextPage = true;
                        }
                        listener.onServerDataRetrieve(CacheProxyDataSource.this, mResult, null);
                    } else {
                        listener.onServerDataRetrieve(CacheProxyDataSource.this, null, new SdkException(21, "") );
                    }
                }
                listener.done(CacheProxyDataSource.this);
            }
        }.start();
    }

    private void retrieveFirstPage(final IDataSource.IDataSourceRetrieveListener listener,final boolean forceRequest) {
        new Thread() {

            @Override
            public void run() {
                mCurrentResult = queryCache();
                // A cache hit is reported first, and the server may still be asked afterwards, so
                // the listener can get both a cache callback and a server callback.
                if (mCurrentResult != null) {
                    makeResult();
                    listener.onCacheDataRetrieve(CacheProxyDataSource.this, mResult, cacheExpire(), null);
                }

                //注意forceRequest无论如何都需要走网络.如果缓存过期也要走网络.
                if (forceRequest
                        || mCurrentResult == null
                        || (mCurrentResult != null && mCurrentResult.mRequestStat == CacheProxyResult.RequestStat.useCacheNeedRefresh)) {
                    mCurrentResult = queryServer();
                    if(mCurrentResult != null && mCurrentResult.mRequestStat == CacheProxyResult.RequestStat.requestSuccess) {
                        // The accumulated results are dropped, including the cached page just
                        // built, so the server page replaces it instead of adding to it.
                        clearAllResult();
                        makeResult();
                        listener.onServerDataRetrieve(CacheProxyDataSource.this, mResult, null);
                    } else {
                        // On failure the listener gets a null result and an SdkException with code
                        // 21 and an empty message.
                        listener.onServerDataRetrieve(CacheProxyDataSource.this, null, new SdkException(21, ""));
                    }
                }

                listener.done(CacheProxyDataSource.this);
            }
        }.start();
    }

    @Override
    public boolean haveNextPage() {
        // Only retrieveNextPage writes mHaveNextPage; the other paths leave it unchanged.
        return this.mHaveNextPage;
    }
}
