/*
 * Exposes an in-memory list as a data source that always delivers everything as one page. Every
 * fetch path builds a list result over all items, marks it page 0 with total equal to the item
 * count, and clears both the load-more and next-source flags. The result is then merged into the
 * aggregate through addToAllResult. The completion, synchronous and listener paths repeat the same
 * steps, and the next-page methods do nothing, because there is never a second page.
 */
package com.nd.smartcan.datalayer;

import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataObject;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;
import com.nd.smartcan.datalayer.manager.SdkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 将给定的List转换为DataSource
 *
 */
public class ListMapDataSource extends DataSourceBase
{
	/**
	 * Each fetch call merges the items into the aggregate again, so calling it twice without reset
	 * gives the aggregate the rows twice.
	 */
	private List<IDataObject> mData;

	/**
	 * 构造函数,参数为List<Map<String, Object>>
	 * @param ds List<Map<String, Object>> 数据
	 * @param isRawmap 未使用
	 */
	public ListMapDataSource(List<Map<String, Object>> ds, boolean isRawmap) {
		// The isRawmap flag is ignored; every map is wrapped as a MapObject.
		mData = new ArrayList<IDataObject>();
		loadRawMap(ds);
	}

	/**
	 * 构造函数，参数为List<IDataObject>
	 * @param ds IDataObject的数组
	 */
	public ListMapDataSource(List<IDataObject> ds) {
		// The list is kept by reference, so later changes the caller makes to it show up in the
		// next fetch.
		mData = ds;
	}
	
	private void loadRawMap(List<Map<String, Object>> ds) {
		for (Map<String, Object> theMap : ds) {
			mData.add(new MapObject(theMap));
		}
	}
	
	@Override
	public void nextPageWithCompletion(IDataSourceComplete completion) {
		// 将mData赋值给mResult和mAllResult
		mResult = SdkManager.sharedManager().DataSourceFactory().makeListResult(mData);
		mResult.setPage(0);
		// Example: 3 items give a page size of 4, a total of 3 and page 0.
		// ListMapResult.canLoadMore then skips the page -1 branch and returns the false load-more
		// flag.
		mResult.setPageSize(mData.size()+1);// 获取全部，所以将pagesize设为原有的+1
		mResult.setTotal(mData.size());
		
		mResult.setAlias(mAlias);
		mResult.setActionField(mActionField);
		
		mResult.setCanLoadMoreInCurrentDs(false);
		mResult.setHasNextSource(false);
		
		this.addToAllResult(mResult);
		// A null completion is allowed; makeDataSourceWithIndex relies on this to fill the results
		// without a callback.
		if (completion != null) {
		    completion.completion(this);
		}
	}

	@Override
	public IDataResult retrieveData(boolean forceRequest) throws SdkException {
		mResult = SdkManager.sharedManager().DataSourceFactory().makeListResult(mData);
		mResult.setPage(0);
		mResult.setPageSize(mData.size()+1);// 获取全部，所以将pagesize设为原有的+1
		mResult.setTotal(mData.size());
		
		mResult.setAlias(mAlias);
		mResult.setActionField(mActionField);
		
		mResult.setCanLoadMoreInCurrentDs(false);
		mResult.setHasNextSource(false);
		
		this.addToAllResult(mResult);
		
		return mResult;
	}

	@Override
	public void retrieveDataAsync(final IDataSourceRetrieveListener listener, boolean forceRequest) {
	    mResult = SdkManager.sharedManager().DataSourceFactory().makeListResult(mData);
        mResult.setPage(0);
        mResult.setPageSize(mData.size()+1);// 获取全部，所以将pagesize设为原有的+1
        mResult.setTotal(mData.size());
        
        mResult.setAlias(mAlias);
        mResult.setActionField(mActionField);
        
        mResult.setCanLoadMoreInCurrentDs(false);
        mResult.setHasNextSource(false);
        
        this.addToAllResult(mResult);
        
        // Both listener callbacks run at once on the calling thread, cached data first and then
        // done. The listener is used without a null check.
        listener.onCacheDataRetrieve(this, mResult, false, null);
        listener.done(this);
	}

	@Override
	public IDataResult nextPage(boolean forceRequest) throws SdkException {
	    return null;
	}

	@Override
	public void nextPageAsync(IDataSourceRetrieveListener listener) {
	    
	}

	@Override
	public boolean haveNextPage() {
		return false;
	}

}
