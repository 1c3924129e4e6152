/*
 * Loads entities of type T through two lazily built data layers, one for lists and one for a
 * single detail record. Each layer is configured from a JSON definition stream that the subclass
 * supplies. Synchronous methods return converted entities directly. Asynchronous ones pass results
 * through inner listeners, which turn each result into T objects and forward cache data, server
 * data, errors and completion to the caller's listener, on its Handler when one is given. The
 * definitions also yield an Api from their apiId entry, used to query or clear the local cache
 * without a request.
 */
package com.nd.smartcan.frame.dao;

import android.os.Handler;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.datalayer.DataLayerBase;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.datalayer.cache.CacheProxyDb;
import com.nd.smartcan.datalayer.cache.CacheProxyResult;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataLayer;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;
import com.nd.smartcan.datalayer.tools.PojoConverter;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.utilities.logger.Logger;

import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public abstract class CacheDao<T> extends RestDao<T> {

    /**
     * Name under which each data layer registers its single source, and under which retrieveData
     * results are looked up.
     */
    protected final static String DATASOURCE_NAME = "base";

    /**
     * Built on first use by getListDataLayer and reused afterwards, so nextPage works on the same
     * layer the last list call configured.
     */
    protected IDataLayer mListDataLayer;
    /**
     * Built once by getDetailDataLayer and reused for every detail request.
     */
    protected IDataLayer mDetailDataLayer;

    /**
     * Reused across pages so nextPage results append to earlier ones; each callback receives a
     * copy of it.
     */
    private List<T> mModelList = new ArrayList<T>();

    // 主要用于 异步回调
    private InnerDetailListner mDetailListener;
    /**
     * Like the detail wrapper, this is created once and rebound to the newest caller listener on
     * each request, so a request still pending when another starts reports to the newer listener.
     */
    private InnerListListner mListListener;

    /**
     * Set as a side effect of listDataSourceDefine or detailDataSourceDefine from the definition's
     * apiId namespace and name; null until a definition has been read.
     */
    protected Api mListApi = null;
    protected Api mDetailApi = null;
    
    /**
     * Raw definition maps; getListPageSize reads pagesize from the list one.
     */
    protected Map<String,Object> mListDefine = null;
    protected Map<String,Object> mDetailDefine = null;

    public CacheDao() {}
    public CacheDao(String objId){
        
        super(objId);
    }
   
    /**
     * 获取数据源列表得定义文件内容的流文件 本地文件请从Asset中获取，网络文件在回调中处理
     * 
     * @return
     */
    protected abstract InputStream listDataSourceInputStream();

    /**
     * 获取数单个实体的数据源
     * 
     * @return
     */
    protected abstract InputStream detailDataSourceInputStream();

    /**
     * list 数据定义到RestDao中
     * 
     * @return
     */
    protected DataLayerBase.DataSourceDefine listDataSourceDefine() {
        // Each call reads the stream again and overwrites mListDefine and mListApi; the definition
        // must hold an apiId map with ns and name entries.
        DataLayerBase.DataSourceDefine ds = null;
        InputStream input = listDataSourceInputStream();
        // Without a stream, null is returned and the stored definition and Api stay as they were.
        if (input == null) {
            Logger.e(this.getClass(), "List DataSource define file not specified!");
        }
        else {
            Logger.e(this.getClass(), "List DataSource define file found !");
            ds = DataLayerBase.DataSourceDefine.loadFromJson(input);
            mListDefine = ds.getDefine();
            Map<String,Object> hm = (Map<String,Object>)mListDefine.get("apiId");
            
            mListApi = new Api((String)hm.get("ns"),(String)hm.get("name"));

        }
        return ds;
    }

    /**
     * 详细数据对象应用到RestDao中
     * 
     * @return
     */
    protected DataLayerBase.DataSourceDefine detailDataSourceDefine() {
        // Same steps as the list version, for the detail stream.
        DataLayerBase.DataSourceDefine ds = null;
        InputStream input = detailDataSourceInputStream();
        if (input == null) {
            Logger.e(this.getClass(), "Detail DataSource define file not specified!");
        }
        else {
            ds = DataLayerBase.DataSourceDefine.loadFromJson(input);
            mDetailDefine = ds.getDefine();
            
            Map<String,Object> hm = (Map<String,Object>)mDetailDefine.get("apiId");
            
            mDetailApi = new Api((String)hm.get("ns"),(String)hm.get("name"));
        }
        return ds;
    }

    /**
     * 需要更加之前的请求参数，在此绑定，本处不应该做任何异步操作
     */
    protected void bindParam(IDataLayer dl) {

    }

    /**
     * 得到列表数据访问层
     * 
     * @return
     */
    protected IDataLayer getListDataLayer() {

        // Later calls return the cached layer without reading the definition again.
        if (mListDataLayer != null) {
            return mListDataLayer;
        }
        IDataLayer dl = null;

        // Requires listDataSourceInputStream to return a stream, since the definition's map is
        // read straight from ds.
        DataLayerBase.DataSourceDefine ds = listDataSourceDefine();
        Logger.i(this.getClass(), "getListDataLayer ..");
        dl = new DataLayerBase();
        dl.addDataSource(DATASOURCE_NAME, ds.getDefine());
        mListDataLayer = dl;
        return mListDataLayer;
    }

    /**
     * 得到详细数据对象访问层
     * 
     * @return
     */
    protected IDataLayer getDetailDataLayer() {
        if (mDetailDataLayer != null) {
            return mDetailDataLayer;
        }
        IDataLayer dl = null;
        // Same construction as the list layer, with the detail definition.
        DataLayerBase.DataSourceDefine ds = detailDataSourceDefine();
        dl = new DataLayerBase();
        dl.addDataSource(DATASOURCE_NAME, ds.getDefine());
        mDetailDataLayer = dl;
        return mDetailDataLayer;
    }

    /**
     * 生成list 结果集合
     * 
     * @param ds
     * @return
     */
    private List<T> makeListDataSet(IDataSource ds) {

        // Converts every remaining row into T and returns a copy of the accumulated list. Example:
        // a first page of 20 rows starts at the beginning, so the list is cleared and then holds
        // 20. A following page of 20 does not start there, so the copy holds 40.
        IDataResult result = ds.allResult();

        //重新读取一页数据，必须清空之前的
        if (result.isPointerAtBegin())
            mModelList.clear();

        while (result.next()) {
            Logger.i(this.getClass(), result.resultDictionary().toString());

            // T is read from the runtime class's generic superclass, so the concrete DAO must
            // directly extend CacheDao with a concrete type argument.
            Class<T> entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                    .getActualTypeArguments()[0];
            mModelList.add(result.getPojo(entityClass));
        }
        return new ArrayList<T>(mModelList);
    }

    /**
     * 生成单个结果集合
     * 
     * @param ds
     * @return
     */
    private T makeDetailDataSet(IDataSource ds) {

        IDataResult result = ds.allResult();

        // Only the first row is read; an empty result yields null.
        if (!result.next()) {
            return null;
        }

        Logger.i(this.getClass(), result.resultDictionary().toString());

        Class<T> entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        return result.getPojo(entityClass);
    }

    // 数据集内部执行回调

    /**
     * 把CallBackListener 包装到IDataLayerRetrieveListener，在回调之前，即makeDataSet
     * 
     * @param listener
     * @return
     */
    protected IDataLayer.IDataLayerRetrieveListener getListListener(IListDataRetrieveListener<T> listener) {

        // The listener given at construction is set again right below, so only the latest argument
        // matters.
        if (mListListener == null) {
            mListListener = new InnerListListner(listener);
        }
        mListListener.setCallBackListener(listener);
        return mListListener;
    }

    protected IDataLayer.IDataLayerRetrieveListener getDetailListener(IDataRetrieveListener<T> listener) {

        if (mDetailListener == null) {
            mDetailListener = new InnerDetailListner(listener);
        }
        mDetailListener.setCallBackListener(listener);
        return mDetailListener;
    }

    /**
     * 获取列表数据
     * 
     * @param listener
     * @param param
     * @param forceRetrieve
     */
    public void list(IListDataRetrieveListener<T> listener, Map<String, Object> param,
            final boolean forceRetrieve) {
        // The list path resets the layer first; then subclass bindings are applied, then the
        // caller's parameters.
        final IDataLayer dl = getListDataLayer();
        dl.reset();

        bindParam(dl);
        dl.applyParam(param);
        // getListDataLayer returns the cached dl, so this is the layer just configured; results
        // come back through the list wrapper.
        getListDataLayer().retrieveDataAsync(getListListener(listener), forceRetrieve);
    }

    //目前暂时采用同步阻塞得方式获取列表数据
    public List<T> list(Map<String, Object> param, final boolean forceRetrieve) {
        // Returns null if retrieveData throws SdkException, otherwise a new list, empty when the
        // source has no rows; mModelList is not touched.
        List<T> list = null;

        IDataLayer dl = getListDataLayer();
        dl.reset();
        bindParam(dl);
        dl.applyParam(param);
        try {
            Map<String, IDataResult> res = getListDataLayer().retrieveData( forceRetrieve);
            
            Class<T> entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                    .getActualTypeArguments()[0];
            
            IDataResult result = res.get(DATASOURCE_NAME);
            
            list = new ArrayList<T> ();
            // Each row is read from the same result under DATASOURCE_NAME and converted to T.
            while (result.next()) {
                list.add(res.get(DATASOURCE_NAME).getPojo(entityClass));
            }

        } catch (SdkException e) {
            e.printStackTrace();
        }
        
        return list;
    }

    public void nextPage(IListDataRetrieveListener<T> listener){
        
        // Calls nextPageAsync on the layer's base source. The rebound list wrapper converts the
        // rows, and makeListDataSet appends them to earlier pages unless the result reports it is
        // at its beginning.
        getListDataLayer().dataSourceForName(DATASOURCE_NAME).nextPageAsync(getListListener(listener));
    }
    
    protected Api getListApi(){
    	
    	// Reads the definition on demand when no Api is set yet; still null afterwards means no
    	// stream was supplied, which is only logged before null is returned.
    	if (mListApi == null){
    		listDataSourceDefine();
    		if (mListApi == null)
    			Logger.e(this.getClass(), "Invalid List DataSource , no api defined");
    	}
    	return mListApi;
    }
    
    protected Api getDetailApi(){
    	
    	if (mDetailApi == null){
    		detailDataSourceDefine();
    		if (mDetailApi == null)
    			Logger.e(this.getClass(), "Invalid Detail DataSource , no api defined");
    	}
    	return mDetailApi;
    }
    
    protected int getListPageSize(){
    	
    	// With no definition even after reading the stream, 50 is returned.
    	if(mListDefine == null){
    		listDataSourceDefine();
    		if (mListDefine == null)
        		return 50;
    	}
    	
    	// pagesize is parsed from its string form, so 20 or "20" both give 20, while 0 becomes 50.
    	int nPageSize =Integer.parseInt(mListDefine.get("pagesize").toString());
    	if (nPageSize == 0) nPageSize = 50;
    	return nPageSize;
    }
    
	/**
	 * 从缓存中获取列表数据
	 * @param whereCondition
	 * @return
	 */
    public List<T> searhListCache(String whereCondition,int offset,int limit){
    	
    	// Returns null when no list Api is known; otherwise returns a new list of the cached rows
    	// matching whereCondition within offset and limit, converted to T.
    	Api theApi = getListApi();
    	 List<T> resultList = null;
    	if (theApi != null){
    		CacheProxyResult dsResult = CacheProxyResult.listResultWithCondition(whereCondition,theApi,offset,limit,null);
    	
    		// getEntityClass applies the same generic-superclass rule as the other conversions.
    		Class<T> entityClass = getEntityClass();
    		resultList = new ArrayList<T> ();
        	
        	while(dsResult.next()){
        		Map<String,Object> mapResult = dsResult.resultDictionary();
        		
        		resultList.add(PojoConverter.map2pojo(mapResult, entityClass));
        	}
    	}
    	
    	return resultList;
    }
    
    /**
     * 清空列表缓存
     */
    public void clearListCache(){
    	
    	// Resolves the Api lazily, so this works before any list has been loaded.
    	CacheProxyDb.instance().deleteListCache(getListApi());
    }
    
    /**
     * 清详情缓存
     */
    public void clearDetailCache(){
    	
    	CacheProxyDb.instance().deleteDetailCache(getDetailApi());
    }
    
    /**
     * 获取单个详细实体
     * 
     * @param param
     */
    public T get(Map<String, Object> param) throws DaoException {

        // Uses the cached detail layer without a reset: subclass bindings go first, then caller
        // params, and retrieval is never forced here.
        final IDataLayer dl = getDetailDataLayer();
        bindParam(dl);
        dl.applyParam(param);
        Map<String, IDataResult> res;
        try {
            res = dl.retrieveData(false);
        } catch (SdkException e) {
            e.printStackTrace();
            // SdkException is rethrown as DaoException, keeping its code, with an empty message.
            throw new DaoException(e.getCode(), "");
        }

        Class<T> entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];

        IDataResult result = res.get(DATASOURCE_NAME);
        // Only the first row is converted; an empty result gives null.
        return result.next() ? result.getPojo(entityClass) : null;
    }
    /**
     * 从指定URL获取对象，URL模板中的${...}由param和全局参数填充
     * 
     * @param url
     * @param param
     * @param returnClass
     */
    public <R> R get(String url, Map<String, Object> param, Class<R> returnClass) throws DaoException {
        ClientResource cr = new ClientResource(url);
        cr.bindArgument(param);
        try {
            return cr.get(returnClass);
        } catch (ResourceException e) {
            // Failures are reported as CLIENT_RESOURCE_EXCEPTION, with the status code and
            // description in the message.
            String log = String.format("Encounter an error, code=%d, reason=%s", e.getStatus().getCode(), e.getStatus().getDescription());
            throw new DaoException(DaoException.CLIENT_RESOURCE_EXCEPTION, log);
        }
    }

    /**
     * 从列表缓存中获取实体
     * @return
     */
    public T getFromListCache(){
    	
    	// Looks up the row keyed by getObjId in the list cache; returns null when no list Api is
    	// known.
    	T obj = null;
    	Api theApi = getListApi();
    	if (theApi != null){
    		Class<T> entityClass = getEntityClass();
        	// The object id must be set, through the constructor or setObjId, before this lookup.
        	CacheProxyResult dsResult = CacheProxyResult.listRow(getObjId(),theApi,null);
        	
        	Map<String,Object> mapResult = dsResult.resultDictionary();
        	
        	obj = PojoConverter.map2pojo(mapResult, entityClass);
    	}
    	
    	return obj;
    }
    

    /**
     * 异步获取单个详细实体
     * 
     * @param listener
     * @param param
     * @param forceRetrieve
     */
    public void get(final IDataRetrieveListener listener, Map<String, Object> param,
            final boolean forceRetrieve) {
        // Same flow as the async list call, but the detail layer is not reset before binding.
        final IDataLayer dl = getDetailDataLayer();

        bindParam(dl);
        dl.applyParam(param);
        getDetailDataLayer().retrieveDataAsync(getDetailListener(listener), forceRetrieve);
    }

    /**
     * 详细实体回调
     *
     */
    class InnerDetailListner implements IDataLayer.IDataLayerRetrieveListener {
        /**
         * Caller listener, replaced by setCallBackListener whenever getDetailListener is called
         * again.
         */
        private IDataRetrieveListener<T> mCallBackListener;

        public InnerDetailListner(IDataRetrieveListener<T> listener) {
            mCallBackListener = listener;
        }

        public void setCallBackListener(IDataRetrieveListener<T> listener) {
            mCallBackListener = listener;
        }

        public void allDone() {}

        // 回调从缓存中获取得数据
        public void onCacheDataRetrieve(final IDataSource iDataSource,
                final IDataResult iDataResult, final boolean isFinalCache, SdkException e) {
        	
            // The entity is built before posting, on the thread the data layer calls back on, so
            // the Runnable only forwards it.
            final T item = makeDetailDataSet(iDataSource);

            // With a Handler, delivery is posted to its thread; without one, the caller's listener
            // runs on the current thread.
            Handler handler = mCallBackListener.getCallBackLooperHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                    public void run() {
                        mCallBackListener.onCacheDataRetrieve(item,isFinalCache);
                    }
                });
            }
            else {
                mCallBackListener.onCacheDataRetrieve(item,isFinalCache);
            }
        }

        // 回调从服务器中获取得数据
        @Override
        public void onServerDataRetrieve(final IDataSource iDataSource,
                final IDataResult iDataResult, final SdkException e) {

            // Only an SdkException with code 21 goes to onException and ends here; any other
            // exception, or none, still leads to conversion and onServerDataRetrieve.
            Handler handler = mCallBackListener.getCallBackLooperHandler();
            // 访问服务器出错
            if (e != null && e.getCode() == 21) {

                if (handler != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            mCallBackListener.onException(e);
                        }
                    });
                }
                else {
                    mCallBackListener.onException(e);
                }
                return;
            }

            // A pending refresh result is switched in first, so the converted item reflects it.
            if (iDataSource.hasRefreshResult()) {
                iDataSource.useRefreshResult();
            }
            final T item = makeDetailDataSet(iDataSource);

            if (handler != null) {
                handler.post(new Runnable() {
                    public void run() {
                        mCallBackListener.onServerDataRetrieve(item);
                    }
                });
            }
            else {
                mCallBackListener.onServerDataRetrieve(item);
            }
        }

        @Override
        public void done(IDataSource iDataSource) {

            // done follows the same Handler rule, so with a Handler it is queued after callbacks
            // posted earlier.
            Handler handler = mCallBackListener.getCallBackLooperHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                    public void run() {
                        mCallBackListener.done();
                    }
                });
            }
            else {
                mCallBackListener.done();
            }

        }
    }

    /**
     * list 实体回调
     *
     */
    class InnerListListner implements IDataLayer.IDataLayerRetrieveListener {
        /**
         * Caller listener, rebound by getListListener on each request.
         */
        private IListDataRetrieveListener<T> mCallBackListener;

        public InnerListListner(IListDataRetrieveListener<T> listener) {
            mCallBackListener = listener;
        }

        public void setCallBackListener(IListDataRetrieveListener<T> listener) {
            mCallBackListener = listener;
        }

        public void allDone() {}

        // 回调从缓存中获取得数据
        public void onCacheDataRetrieve(IDataSource iDataSource, IDataResult iDataResult,final  boolean isFinalCache,
                SdkException e) {
        	
            // Conversion also updates mModelList, clearing or appending as makeListDataSet
            // decides.
            final List<T> list = makeListDataSet(iDataSource);
            // The global map is read once before posting, alongside the list snapshot.
            final Map<String, Object> global = iDataSource.allResult().getGlobal();

            Handler handler = mCallBackListener.getCallBackLooperHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                    public void run() {
                        mCallBackListener.onCacheDataRetrieve(list, global,isFinalCache);
                    }
                });
            }
            else {
                mCallBackListener.onCacheDataRetrieve(list, global,isFinalCache);
            }
        }

        // 回调从服务器中获取得数据
        @Override
        public void onServerDataRetrieve(IDataSource iDataSource, IDataResult iDataResult,
                final SdkException e) {

            // Same rule as the detail wrapper: only code 21 goes to onException.
            Handler handler = mCallBackListener.getCallBackLooperHandler();
            // 访问服务器出错
            if (e != null && e.getCode() == 21) {

                if (handler != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            mCallBackListener.onException(e);
                        }
                    });
                }
                else {

                    mCallBackListener.onException(e);
                }
                return;
            }

            // Switch to a refresh result before converting, as for details.
            if (iDataSource.hasRefreshResult()) {
                iDataSource.useRefreshResult();
            }
            final List<T> list = makeListDataSet(iDataSource);
            final Map<String, Object> global = iDataSource.allResult().getGlobal();

            if (handler != null) {
                handler.post(new Runnable() {
                    public void run() {
                        mCallBackListener.onServerDataRetrieve(list, global);
                    }
                });
            }
            else {
                mCallBackListener.onServerDataRetrieve(list, global);
            }
        }

        @Override
        public void done(IDataSource iDataSource) {

            // Completion follows the same Handler rule as the data callbacks.
            Handler handler = mCallBackListener.getCallBackLooperHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                    public void run() {
                        mCallBackListener.done();
                    }
                });
            }
            else {
                mCallBackListener.done();
            }
        }
    }
}
