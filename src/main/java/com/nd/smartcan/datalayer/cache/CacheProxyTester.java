/*
 * Runs the cache proxy end to end against sample endpoints. It builds a list or detail CacheProxy
 * around an HttpWrapper and wraps it in a CacheProxyDataSource with page size 3. That source is
 * registered as "base" in a DataLayerBase, which retrieves asynchronously. When data arrives,
 * onDataReady either just logs the rows if the cache has expired, or logs them and keeps asking
 * for further pages while the source says more can be loaded.
 */
package com.nd.smartcan.datalayer.cache;

import com.nd.smartcan.datalayer.DataLayerBase;
import com.nd.smartcan.datalayer.interfaces.IDataLayer;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;
import com.nd.utilities.logger.Logger;
import com.nd.utilities.network.HttpWrapper;

import org.json.JSONException;

public class CacheProxyTester {
	
		public void testListCache() {
				
			HttpWrapper httpWrapper = new HttpWrapper("http://test-server.example/a.php");
			
            CacheProxy cacheProxy = CacheProxyFactory.initListRequestWithHttpWrapper(httpWrapper, new Api("tester", "test"));
            
            // Rows are sorted and keyed by "key", the cache expires after 600, and the request
            // parameter names for last sequence, page and page size are set.
            cacheProxy.setSortField("key");
            cacheProxy.setKeyField("key");
            cacheProxy.setExpire(600L);
            cacheProxy.setApiParamNameForLastSeq("_lastSeq");
            cacheProxy.setApiParamNameForPage("_page");
            cacheProxy.setApiParamNameForPageSize("_pageSize");
            
            final CacheProxyDataSource cacheProxyDs = new CacheProxyDataSource(cacheProxy);
            cacheProxyDs.setPageSize(3);
            
            final DataLayerBase dataLayer = new DataLayerBase();
            dataLayer.addDataSource("base", cacheProxyDs);
            
            dataLayer.retrieveDataAsync(new IDataLayer.VoidBlock() {
				
				@Override
				public void triggerBlock() {
					onDataReady(dataLayer);
				}
			});
    }
  
    public void onDataReady(final DataLayerBase dl) {
        IDataSource dataSource = dl.dataSourceForName("base");
        // A pending refresh result is swapped in first, so the rows read afterwards are the newest
        // ones.
        if(dataSource.hasRefreshResult()) {
            Logger.i(getClass(), "cacheProxy has refresh result  !");
            dataSource.useRefreshResult();
        }
        // An expired cache only shows the current rows; otherwise the data layer pages through the
        // rest.
        if(dataSource.cacheExpire()) {
            Logger.i(getClass(), "cacheProxy need refresh , show pull to refresh!");
            display(dl);
    	} else {
    		nextPage(dl);
    	}
    }

    protected void display(DataLayerBase dl) {
        IDataSource dataSource = dl.dataSourceForName("base");
        IDataResult result = dataSource.result();
        // Walks every row of the current result, logging each record.
        while (result.next()) {
            Logger.i(getClass(), "cacheProxy result=" + result.resultDictionary());
        }
    }

    protected void nextPage(final DataLayerBase dataLayer) {
        display(dataLayer);
        // Each completion calls nextPage again, which logs and requests another page until
        // canLoadMoreInCurrentDs turns false.
        if (dataLayer.dataSourceForName("base").result().canLoadMoreInCurrentDs()) {
            dataLayer.dataSourceForName("base").nextPageWithCompletion(new IDataSource.IDataSourceComplete() {
				
				@Override
				public void completion(IDataSource sender) {
					nextPage(dataLayer);
					
				}
			});
            
        }
    }

	public void testDetailCache() {
		HttpWrapper httpWrapper = new HttpWrapper("http://test-server.example/jsonDetail.php", true);
		try {
			// Post fields are sent with the detail request; a JSONException while adding them is
			// only printed.
			httpWrapper.addPostField("_lastSeq", "120");
			httpWrapper.addPostField("_otherField", "field111");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CacheProxy cacheProxy = CacheProxyFactory.initDetailRequestWithHttpWrapper(httpWrapper, new Api("tester", "test"));
		cacheProxy.setKeyField("key");
		cacheProxy.setExpire(600L);
		
		final CacheProxyDataSource cacheProxyDs = new CacheProxyDataSource(cacheProxy);
		cacheProxyDs.setPageSize(3);
		
		final DataLayerBase dataLayer = new DataLayerBase();
		dataLayer.addDataSource("base", cacheProxyDs);
		
		dataLayer.retrieveDataAsync(new IDataLayer.VoidBlock() {
			
			@Override
			public void triggerBlock() {
				onDataReady(dataLayer);
			}
		});
	}
}
