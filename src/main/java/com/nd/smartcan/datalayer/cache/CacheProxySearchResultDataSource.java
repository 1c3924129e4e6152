/*
 * Serves pages of locally cached rows that match a where condition. Each retrieve or next-page
 * call advances mPage and fills the stored condition with mBindParam values through
 * DbDataSource.replaceArgument. It then runs a condition query through CacheProxyResult against
 * the shared CacheProxyDb, and makeResult copies the rows, total and paging settings into mResult
 * and appends it to the accumulated results. The async variant runs the same steps on a new
 * thread, then reports to the listener.
 */
package com.nd.smartcan.datalayer.cache;

import com.nd.smartcan.datalayer.DataSourceBase;
import com.nd.smartcan.datalayer.db.DbDataSource;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;
import com.nd.utilities.logger.Logger;

public class CacheProxySearchResultDataSource extends DataSourceBase {

    private Api mApi;
    private String mWc;
    /**
     * Passed unchanged to every condition query as its memberRestrict argument.
     */
    private boolean mMemberRestrict;


    /**
     *
     * @param wc where condition
     */
    public CacheProxySearchResultDataSource(Api api, String wc, boolean memberRestrict) {
        super();
        mApi = api;
        mWc = wc;
        mMemberRestrict = memberRestrict;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.nd.smartcan.datalayer.DataSourceBase#nextPageWithCompletion(com.nd.smartcan.datalayer.interfaces.IDataSource.IDataSourceComplete)
     */
    @Override
    public void nextPageWithCompletion(IDataSource.IDataSourceComplete completion) {
        // The page counter rises before the query, so each call fetches the page after the
        // previous one.
        mPage++;
        CacheProxyResult cacheProxyResult = nextPage(mPage);
        makeResult(cacheProxyResult);
        if (completion != null) {
            completion.completion(this);
        }
    }

    protected CacheProxyResult nextPage(int page) {
        Logger.i(getClass(), "old wc=" + mWc);
        // Arguments are bound again for every page, so the current mBindParam values always apply.
        String wc = DbDataSource.replaceArgument(mBindParam, mWc);
        Logger.i(getClass(), "new wc=" + wc);
        // Uses getPageSize() for the query, while makeResult reports and tests with mPageSize.
        CacheProxyResult cacheProxyResult = CacheProxyResult.listResultWithCondition(wc, mApi, mMemberRestrict, page, getPageSize(), CacheProxyDb.instance());
        return cacheProxyResult;
    }

    private void makeResult(CacheProxyResult cacheProxyResult) {

        mResult = cacheProxyResult.makeDataResultFromList();
        int total = cacheProxyResult.totalRows();
        mResult.setTotal(total);
        mResult.setPage(mPage);
        mResult.setPageSize(mPageSize);
        //暂不支持
        mResult.setHasNextSource(false);
        mResult.setAlias(mAlias);
        mResult.setActionField(mActionField);

        // Pages count from zero here: with mPage 1, mPageSize 20 and total 45, 2*20=40 is below 45
        // so more can load; with total 40, 40>=40 stops loading.
        if ( ((mPage + 1) * mPageSize >= total)) {
            Logger.i(getClass(), "nextPage pagesize=" + mPageSize + " count=" + cacheProxyResult.count() + " total=" + total + " can't load more.");
            mResult.setCanLoadMoreInCurrentDs(false);
        } else {
            Logger.i(getClass(), "nextPage pagesize=" + mPageSize + " count=" + cacheProxyResult.count() + " total=" + total + " can load more.");
            mResult.setCanLoadMoreInCurrentDs(true);
        }

        // Each page's result is appended, so the accumulated results grow with every call.
        addToAllResult(mResult);
    }


    /*
     * (non-Javadoc)
     *
     * @see com.nd.smartcan.datalayer.interfaces.IDataSource#retrieveData(boolean)
     */
    @Override
    public IDataResult retrieveData(boolean forceRetrieve) throws SdkException {

        // Same steps as nextPageWithCompletion, returning the result instead of calling back.
        mPage ++;
        CacheProxyResult cacheProxyResult = nextPage(mPage);
        makeResult(cacheProxyResult);

        return mResult;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.nd.smartcan.datalayer.interfaces.IDataSource#retrieveDataAsync(com.nd.smartcan.datalayer.interfaces.IDataSource.IDataSourceRetrieveListener ,
     * boolean)
     */
    @Override
    public void retrieveDataAsync(final IDataSource.IDataSourceRetrieveListener listener, final boolean forceRetrieve) {
        // Work and both listener callbacks run on this new thread, not the caller's.
        new Thread() {
            @Override
            public void run() {
                try {
                    retrieveData(true);
                } catch (Exception e) {

                }
                //手动设定是否可以往后拉
                if(mResult.allItems().size() < getPageSize()){
                    mHaveNextPage = false;
                }else{
                    mHaveNextPage = true;
                }
                // Reported as cache data with no error, followed by done.
                listener.onCacheDataRetrieve(CacheProxySearchResultDataSource.this, mResult, false, null);
                listener.done(CacheProxySearchResultDataSource.this);
            }
        }.start();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.nd.smartcan.datalayer.interfaces.IDataSource#nextPage(boolean)
     */
    @Override
    public IDataResult nextPage(boolean forceRetrieve) throws SdkException {
        // Delegates to retrieveData, which itself advances the page counter.
        return retrieveData(false);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.nd.smartcan.datalayer.interfaces.IDataSource#nextPageAsync(com.nd.smartcan.datalayer.interfaces.IDataSource.IDataSourceRetrieveListener)
     */
    @Override
    public void nextPageAsync(IDataSource.IDataSourceRetrieveListener listener) {
        retrieveDataAsync(listener, false);
    }

    /* (non-Javadoc)
     * @see com.nd.smartcan.datalayer.DataSourceBase#haveNextPage()
     */
    @Override
    public boolean haveNextPage() {
        // Only retrieveDataAsync sets this flag.
        return mHaveNextPage;
    }
}
