/*
 * Declares one pageable data source that fetches either the next page or a whole result,
 * synchronously or through callbacks. It is configured with a raw definition, aliases, a JS
 * convertor and context, bound row data, arguments and a page size. Results come as the latest
 * page and an accumulated allResult, plus a separate refresh result that can be switched in. The
 * listener keeps cached data, which carries an isMore flag, apart from server data, and done ends
 * a retrieval.
 */
package com.nd.smartcan.datalayer.interfaces;

import com.nd.smartcan.datalayer.exception.SdkException;

import java.util.Map;

public interface IDataSource {

    
    public boolean haveNextPage();
    public IDataResult nextPage(boolean userCache) throws SdkException;
    public void nextPageAsync(IDataSourceRetrieveListener listener);
    public void nextPageWithCompletion(IDataSourceComplete completion);

    public IDataResult retrieveData(boolean nextPage) throws SdkException;
    
    public void retrieveDataAsync(IDataSourceRetrieveListener listener, boolean nextPage);
    public void setJsConvertorFile(String jsVal);

    public void setRawDefine(Map<String, Object> def);

    public void setAlias(Map<String, String> key);
    public void bindData(Map<String, String> rowData, String ... addiKeys);
    public void applyParam(Map<String, Object> val);
    public void setJsContext(Object val);
        
    public void setPageSize(int val);

    public void reset();
    public IDataResult result();

    public void addToAllResult(IDataResult result);
    public IDataResult allResult();
    public void setActionField(Map<String, String> actionField);
    public void bindArgument(String key, Object value);
    public int getPageSize();
    public int getPage();

    
    public void useRefreshResult();
    public boolean hasRefreshResult();

    public boolean cacheExpire();
    
    public void cancel();
    
    public static interface IDataSourceRetrieveListener {
        public void onCacheDataRetrieve(IDataSource dataSource, IDataResult result, boolean isMore, SdkException e);
        public void onServerDataRetrieve(IDataSource dataSource, IDataResult result, SdkException e);
        public void done(IDataSource datasource);
    }
    
    public static interface IDataSourceComplete {
        public void completion(IDataSource dataSource);
    }

    
}
