/*
 * Declares the contract for a layer that holds named data sources and binds row data and
 * parameters into them. It fetches their results either synchronously or asynchronously, and looks
 * up field values, views, actions and paths by data-source name and field name. Sources can be
 * added one at a time, from maps of definitions, or built from a JSON description passed as a
 * string or a stream to makeDataLayer. The cursor-style methods next, moveToPosition and reset
 * each come with and without a data-source name. The nested listener adds an allDone callback on
 * top of the per-source retrieve events, and VoidBlock is a bare completion hook.
 */
package com.nd.smartcan.datalayer.interfaces;

import android.view.View;

import com.nd.smartcan.datalayer.exception.SdkException;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface IDataLayer {

    public void bindData(String dataSourcename, Map<String, String> rowData, String ...addiKeys);

    public void bindParam(String name, Object obj);
    public void applyParam(Map<String, Object> params);

    public boolean next();
    public void retrieveData();
    public boolean next(String dataSourceName);
    public boolean moveToPosition(int position);
    public boolean moveToPosition(String dataSourceName, int position);
    public boolean reset(); 
    public boolean reset(String dataSourceName);

    public IActionInterface actionForField(String dataSourceName, String fieldName, Object viewObj);
    public String valueForField(String dataSourceName, String fieldName);
    public String valueForField(String dataSourceName, String fieldName, String row);
    public int valueForFieldForInt(String dataSourceName, String fieldName, int row);
    public int valueForFieldForInt(String dataSourceName, String fieldName);

    public View viewForField(String dataSourceName, String fieldName );
    
    public String nameForField(String dataSourceName, String fieldName);

    public IDataSource dataSourceForName(String name);

    public List<String> pathForField(String dataSourceName, String name);

    public boolean isReady();

    public void retrieveDataAsync(IDataLayerRetrieveListener listener, boolean userCache);
    public void retrieveDataAsync(VoidBlock block);
    public IDataResult retrieveData(String dataSourceName, boolean useCache) throws SdkException;
    public Map<String, IDataResult> retrieveData(boolean useCache) throws SdkException;
    public void addDataSource(String key, IDataSource dataSource);

    public void addDataSource(String key, Map<String, Object> info);
    public void addDataSource(Map<String, Map<String, Object>> info);
    
    public boolean makeDataLayer(String rawJson);
    
    public boolean makeDataLayer(InputStream resId);
    
    public void retrieveDataAsync(IDataSource dataSource, IDataLayerRetrieveListener listener, boolean useCache);
    public void retrieveDataAsync(List<IDataSource> dataSources, VoidBlock block);

    /**
     * Because it extends the per-source listener, an implementation receives cache, server and
     * done events for each source, plus one allDone call.
     */
    public static interface IDataLayerRetrieveListener extends IDataSource.IDataSourceRetrieveListener {
        public void allDone();
    };
    
    public static interface VoidBlock {
        public void triggerBlock();
    }
    
}
