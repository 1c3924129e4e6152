/*
 * Adapts a cached DAO to a list source that grows incrementally: single reads come from the list
 * cache, list and next-page requests go through one lazily created search data source, and the
 * synchronous list call is refused. triggerSynchronize resets and rebinds the list data layer
 * before forcing a retrieval.
 */
package com.nd.smartcan.frame.dao;

import com.nd.smartcan.datalayer.cache.CacheProxySearchResultDataSource;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataLayer;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.utilities.logger.Logger;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 对于获取列表数据源是增量式的，那么需要继承IncrementCacheDao进行实现
 * @param <T>
 */
public abstract class IncrementCacheDao<T> extends CacheDao<T> {
	protected CacheProxySearchResultDataSource mSearchDs;
	
    public IncrementCacheDao(){
    	
    }
    
    /**
     * Order matters: reset clears the data layer, bindParam(dl) applies the subclass bindings,
     * then the caller's map is applied last; an SdkException is only printed, not rethrown.
     */
    public void triggerSynchronize(Map<String, Object> bindParam){
    	IDataLayer dl = getListDataLayer();
    	dl.reset();
		bindParam(dl);
		dl.applyParam(bindParam);
		try {
			getListDataLayer().retrieveData(true);
		} catch (SdkException e) {
			e.printStackTrace();
		}
    }
    
    @Override
    public T get(Map<String, Object> bindParam) throws DaoException {
       // The bindParam map is ignored; the result always comes from the list cache.
       return getFromListCache();
    }
    
    public T get() throws DaoException {
        return get(null);
   	}

    @Override
    public void get(IDataRetrieveListener listener, Map<String, Object> param, boolean forceToServer) {
        	T t = null;
			try {
				t = get();
			} catch (DaoException e) {
				e.printStackTrace();
				listener.onException(e);
				listener.done();
				return;
			}
			// Runs only when get() succeeded; forceToServer and param have no effect here.
			listener.onCacheDataRetrieve(t, false);
			listener.done();
    }
    
    protected CacheProxySearchResultDataSource getSearchDataSource(){
        	if(mSearchDs == null){
        		mSearchDs = new CacheProxySearchResultDataSource(getListApi(), "", false);
        	}
        	return mSearchDs;	
    }
    
    @Override
	public void list(final IListDataRetrieveListener<T> listener, Map<String, Object> param, boolean forceToServer) {
		CacheProxySearchResultDataSource ds = getSearchDataSource();
		// param and forceToServer are not used; the listener is wrapped by getListListener before
		// the asynchronous retrieval.
		ds.retrieveDataAsync(getListListener(listener), false);
	}
	
	@Override
	public void nextPage(final IListDataRetrieveListener<T> listener) {
		CacheProxySearchResultDataSource ds = getSearchDataSource();
		ds.nextPageAsync(getListListener(listener));
	}

	@Override
	public List<T> list(Map<String, Object> param, boolean forceToServer) {
		// The synchronous list is not supported for this source: it logs an error and always
		// returns null.
		Logger.e(getClass(), "for increment cache datasource , please use searchListCache() to get list from cache.");
		return null;
	}
	
	@Override
	protected abstract InputStream listDataSourceInputStream();
}
