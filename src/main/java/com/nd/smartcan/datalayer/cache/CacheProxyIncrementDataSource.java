/*
 * Combines a CacheProxyDataSource and a CacheProxySearchResultDataSource. On the first page, the
 * proxy source sends one increment request, and every page is then read from the search source.
 * Results, paging state, alias and action-field settings are delegated to the search source, while
 * bound arguments go to the proxy source. mPage only serves to detect that first call. The async
 * paths run the increment and then the first search on one new thread, so the search starts only
 * after the increment returns.
 */
package com.nd.smartcan.datalayer.cache;

import com.nd.smartcan.datalayer.DataSourceBase;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;
import com.nd.utilities.logger.Logger;

import java.util.Map;

/**
 * 首次取数据时先通过CacheProxy做一次增量刷新Cache，然后再获取列表。这时调用这个tds，不仅仅是返回CacheProxy自身生成的result,而且也是返回所有结果。
 */
public class CacheProxyIncrementDataSource  extends DataSourceBase {
	
	private CacheProxyDataSource mCacheProxyDs;
	private CacheProxySearchResultDataSource mSearchDs;

    public CacheProxyIncrementDataSource(CacheProxyDataSource ds, Api api) {
        this.mCacheProxyDs = ds;
        // The search source is built from the same api, with an empty string and false.
        this.mSearchDs = new CacheProxySearchResultDataSource(api, "", false);
    }
	
	@Override
	public void setPageSize(int pagesize) {
		super.setPageSize(pagesize);
		this.mSearchDs.setPageSize(pagesize);
		// Page size goes to both inner sources so the increment and the search use the same size.
		this.mCacheProxyDs.setPageSize(pagesize);
	}
	
	@Override
	public void setAlias(Map<String, String> alias) {
		super.setAlias(alias);
		// Alias and action field go only to the search source, because results come from it.
		this.mSearchDs.setAlias(alias);
	}
	
	@Override
	public void setActionField(Map<String, String> actionField) {
		super.setActionField(actionField);
		this.mSearchDs.setActionField(actionField);
	}
	
	@Override
	public synchronized IDataResult result() {
	 	return this.mSearchDs.result();
	}
	
	@Override
	public IDataResult allResult() {
		return this.mSearchDs.allResult();
	}

	@Override
	public void bindArgument(String arg, Object value) {
		// Arguments, including the "__page" and "__count" paging keys, are bound on the proxy
		// source only.
		this.mCacheProxyDs.bindArgument(arg, value);
	}
	
	@Override
	public void nextPageWithCompletion(final IDataSource.IDataSourceComplete completion) {
		this.mPage++;
	    // The increment runs only when mPage reaches 0 after the increment; later calls go
	    // straight to the search source. Its outcome is only logged, so the search runs even after
	    // a failed increment.
	    if(this.mPage == 0) {
	        new Thread() {  //启动线程
	        	@Override
	        	public void run() {
	        		CacheProxyResult res = mCacheProxyDs.nextPage(null);
	        		if(res.getRequestStat() == CacheProxyResult.RequestStat.incrementFinish) {
	        			Logger.i(this.getClass(), "increment finish");
	        		} else if(res.getRequestStat() == CacheProxyResult.RequestStat.connectFailed) {
	        			Logger.i(this.getClass(), "connect failed, increment not finish");
	        		} else {
	        			Logger.i(this.getClass(), "unknown failed, increment not finish");
	        		}
	
	        		mSearchDs.nextPageWithCompletion(completion);
	        	}
	        }.start();
	    } else {
	        mSearchDs.nextPageWithCompletion(completion);
	    }
	}

	@Override
	public IDataResult retrieveData(boolean forceRequest) throws SdkException{
        this.mPage++;

        // 这里只是在首次取数据时作一次增量，以后对服务器增量不会再做一次了。
        if(this.mPage == 0) {
            // The same one-time increment as the async paths, but it blocks the caller until the
            // proxy returns.
            CacheProxyResult res = mCacheProxyDs.nextPage(null);
            if (res.getRequestStat() == CacheProxyResult.RequestStat.incrementFinish) {
            	Logger.i(this.getClass(), "increment finish");
            } else if(res.getRequestStat() == CacheProxyResult.RequestStat.connectFailed) {
            	Logger.i(this.getClass(), "connect failed, increment not finish");
            } else {
            	Logger.i(this.getClass(), "unknown failed, increment not finish");
            }
        }

        return this.mSearchDs.retrieveData(forceRequest);
	}	
	
	@Override
	public void retrieveDataAsync(final IDataSource.IDataSourceRetrieveListener listener, final boolean forceRequest) {
	    this.mPage++;
	    if (this.mPage == 0) {
	        new Thread() {  //启动线程
	        	@Override
	        	public void run() {
	        		CacheProxyResult res = mCacheProxyDs.nextPage(null);
	        		if(res.getRequestStat() == CacheProxyResult.RequestStat.incrementFinish) {
	        			Logger.i(this.getClass(), "increment finish");
	        		} else if(res.getRequestStat() == CacheProxyResult.RequestStat.connectFailed) {
	        			Logger.i(this.getClass(), "connect failed, increment not finish");
	        		} else {
	        			Logger.i(this.getClass(), "unknown failed, increment not finish");
	        		}
	
	        		mSearchDs.retrieveDataAsync(listener, forceRequest);
	        	}
	        }.start();
	    } else {
	    	mSearchDs.retrieveDataAsync(listener, forceRequest);
	    }
	}

    @Override
    public IDataResult nextPage(boolean forceRequest) throws SdkException {
        // forceRequest is ignored. Both next-page variants go through the retrieve path with
        // false, which also advances mPage.
        return this.retrieveData(false);
    }

    @Override
    public void nextPageAsync(final IDataSource.IDataSourceRetrieveListener listener) {
        this.retrieveDataAsync(listener, false);
    }

    @Override
    public boolean haveNextPage() {
        return this.mSearchDs.haveNextPage();
    }
}
