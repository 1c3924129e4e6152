/*
 * Wraps an HTTP request with a local cache. Each call first builds a cache key from the request's
 * parameters, then answers from the cache database, sends the request, or does both.
 * generateUniqueKey adds paging fields to the request, computes mUniqueKey with the paging
 * parameters excluded, and then binds the pager arguments and the stored list tick. cacheResult
 * maps the HTTP status of a finished request to a RequestStat and, on success, writes list or
 * detail data into CacheProxyDb through parsing hooks that subclasses implement. A one-permit
 * semaphore makes key generation wait while a background refresh still uses the shared HTTP client
 * and response fields.
 */
package com.nd.smartcan.datalayer.cache;

import android.text.TextUtils;

import com.nd.smartcan.datalayer.cache.CacheProxyResult.RequestStat;
import com.nd.smartcan.datalayer.tools.SdkEnvironment;
import com.nd.smartcan.datalayer.tools.WorkerThread;
import com.nd.utilities.language.Json2Std;
import com.nd.utilities.language.StringUtils;
import com.nd.utilities.logger.Logger;
import com.nd.utilities.network.HttpWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Semaphore;

public abstract class CacheProxy{

	////////////////////////////////////////////////////////////////
	protected static final String kPagerFieldStart    = "__start";
	/**
	 * These names, together with __start above, are bound on the HTTP client as arguments in list
	 * mode. __count is bound before the unique key is computed, and the other four are deleted
	 * first, so earlier page, sequence, start or tick bindings cannot reach uniqueIdentifier.
	 */
	protected static final String kPagerFieldPage     = "__page";
	protected static final String kPagerFieldCount    = "__count";
	protected static final String kPagerFieldLastSeq  = "__lastseq";
	protected static final String kPagerFieldListTick = "__timestamp";
	///////////////////////////////////////////////////////////////////
		
	protected static final int STAT_OK= 200;
	/**
	 * Compared with the result of getReturnStatus in cacheResult; any status not listed here maps
	 * to serverFailed.
	 */
	protected static final int STAT_ERROR = 406;
	protected static final int STAT_KICKOUT = 409;
	protected static final int STAT_NO_CHANGE= 304;
	protected static final int STAT_NEED_LOGIN   = 401;  //未登录
	protected static final int STAT_UNAUTHORIZE  = 403; //未授权
	
	protected static final String kHeaderFieldTick = "tick";
	/**
	 * Keys of the info map that saveListCache stores with each list entry; kHeaderFieldInformTick
	 * is instead looked up in the map returned by getHeader.
	 */
	protected static final String kInfoFieldTick = "tick";
	protected static final String kInfoFieldExpire = "expire";
	protected static final String kInfoFieldKeyField = "keyField";
	protected static final String kInfoFieldSortField = "sortField";
	protected static final String kInfoFieldPage = "page";
	protected static final String kInfoFieldIncrementTick = "incrementTick";
	protected static final String kInfoFieldIncrementMode = "incrementMode";
	protected static final String kInfoFieldLastSeq = "lastSeq";
	protected static final String kHeaderFieldInformTick = "inform_tick";
	
	protected Api mApi;  //接口
	/**
	 * Set by init from CacheProxyDb.instance(); the expire helpers near the end fetch it lazily
	 * when init has not run.
	 */
	protected CacheProxyDb mCacheDb;
	/**
	 * When true, the request methods skip answering from the cache, and sendIncrementRequest sends
	 * even when the list entry has not expired.
	 */
	protected boolean mForceRequest = false;
	protected CacheMode mCacheMode; //缓存模式
	//用于生产缓存key值的http客户端
	protected HttpWrapper mHttpClient;	
	//用于缓存数据处理的json数据
	protected Map<String, Object> mResponseJson;
	//用于缓存数据处理的list json数据
	protected List<Object> lResponseJson;
	//用于生成缓存key值
	protected String mUniqueKey;
	
	//设置网络请求使用参数
	//增量请求模式,默认不使用
	protected boolean mIncrementMode = false;
	//网络请求是否需要登录
	protected boolean mLoginRequired = false;
	//设置网络请求使用参数
	protected String mLastSeq = "";	
	/**
	 * Zero-based; the start offset sent is mPage * mPageSize, so page 2 with size 100 gives start
	 * 200.
	 */
	protected int mPage = 0;  //默认请求第一页
	//列表请求所设置的值
	protected String mWc;
	/**
	 * In increment mode, a page holding fewer items than this ends the paging loop.
	 */
	protected int mPageSize = 100;
	//设置缓存数据处理需要的参数
	protected String mKeyField = ""; //可以用数组好，不过先考虑单个值
	protected String mSortField = "";
	//缓存到期控制
	protected long mExpire = 0;
	//设置列表请求时的参数
	protected String mApiParamNameForStart;
	/**
	 * Each of these names is added as a GET field in list mode only when it is non-empty.
	 */
	protected String mApiParamNameForPage;
	protected String mApiParamNameForPageSize;
	protected String mApiParamNameForLastSeq;
	
	/**
	 * Free-form store written by setOptionalParam; a repeated key overwrites the earlier value.
	 */
	protected Map<String, String> mOtherParam = new HashMap<String, String>();
	//后台刷新线程使用mHttpClient和返回数据期间占用,新的请求要等它结束
	private final Semaphore mRefreshing = new Semaphore(1);

	///////////////////////////////////////////////////////////////////////
		
	public interface VoidBlock{
		public boolean block();
	}
	
	public interface CacheProxyCallBackResult{
		/**
		 * The asynchronous senders and the background refresh invoke this on their own worker
		 * thread, not on the caller's thread.
		 */
		public void CallBackResult(CacheProxyResult result);
	}   
	
	public void setCacheMode(CacheMode cm){
		mCacheMode = cm;
	}
	
	/**
	 * Must run before any request, since every send and key step uses mHttpClient; it resets
	 * increment mode to false, so setIncrementMode has to be called after it.
	 */
	public void init(HttpWrapper hc, Api api){
		mHttpClient = hc;
		mApi = api;
		mCacheDb = CacheProxyDb.instance();
		mIncrementMode = false;
	}
	
	public void setKeyField( String fieldName ){
		mKeyField = fieldName;
	}

	public void setSortField( String sortFieldName ){
		mSortField = sortFieldName;
	}
	
	public void setApiParamNameForStart(String name){
		mApiParamNameForStart = name;
	}

	public void setApiParamNameForPage(String name){
		mApiParamNameForPage = name;
	}

	public void setApiParamNameForPageSize(String name){
		mApiParamNameForPageSize = name;
	}

	public void setApiParamNameForLastSeq(String name){
		mApiParamNameForLastSeq = name;
	}

	
	public long getExpire(){
		return mExpire;
	}
	
	public void setExpire( long expire ){
		mExpire = expire;
	}

	//never expire
	public void setNeverExpire(){
		// Same value as the cap in cacheResult, so a larger value given to setExpire is reduced to
		// this one before it is stored.
		mExpire = 99999999; 
	}
	
	
	public Api getApi(){
		return mApi;
	}
	
	public String getApiNs(){
		return mApi.ns;
	}
	

	public String getApiName(){
		return mApi.name;
	}
	
	public CacheMode getCacheMode(){
		return mCacheMode;
	}
	
	//////////////////////////////////////////////////////
	
	protected abstract String getDeletedFromResponse();
	/**
	 * Parsing hooks for subclasses, called from cacheResult and the save methods after
	 * mResponseJson and lResponseJson have been taken from the HTTP client. getDeletedFromResponse
	 * is read only in increment mode.
	 */
	protected abstract List<Object> getListDataFromResponse();
	protected abstract  Map<String, Object> getListGlobalFromResponse();
	protected abstract String getDetailFromResponse();
	protected abstract String getErrorMsgFromResponse();

	/**
	 * Stored as the tick of the cache entry; in increment mode a value above 0 also updates the
	 * list request's tick, which generateUniqueKey later binds as __timestamp.
	 */
	protected abstract long getResponseTick();
	
	/*
	 * Force Send http Request
	 */
	public void setForceRequest(boolean value){
		mForceRequest = value;
	}
	
	/*
	 * Set next page data
	 */
	public void setNextPageWithLastSeq(String lastseq){
		// The value is sent as a GET field when a name is set and bound as __lastseq, but it is
		// excluded from the unique key.
		mLastSeq = lastseq;
		Logger.i(this.getClass(), "setLastSeq=" + lastseq );
	}

	/*
	 * Send request for page 
	 */
	public void setPage(int page ){
		mPage = page;
	}
	
	public int getPage(){
		return mPage;
	}
	
	/*
	 * Send request for next page
	 */
	public void nextPage(){
		// Only changes mPage; the new page reaches the request at the next generateUniqueKey.
		setPage( mPage + 1 );
	}
	
    public void setPageSize( int pageSize ){
        mPageSize = pageSize;
    }
	
    public int getPageSize(){
    	return mPageSize;
    }
    

	/*
	 * Set this proxy as increment mode
	 */
	public void setIncrementMode( boolean value ){
		mIncrementMode= value;
	}
	
	public boolean isIncrement(){
		return mIncrementMode;
	}
	
	
	/**
	 * If this proxy request , need user login
	 * @return if need user login 
	 */
	public boolean isLoginRequired(){
		return mLoginRequired;
	}
	
	/*
	 * Set WC
	 */
    public void setWC(String wc){
    	mWc = wc;
    }
    
    public String getWC(){
    	return mWc;
    }
    
    public String getUniqueKey(){
    	return mUniqueKey;
    }
    /*
     * 生成唯一标识
     */
    private void generateUniqueKey(){
		// Waits for a background refresh that still uses mHttpClient and the response fields.
		mRefreshing.acquireUninterruptibly();
		// Released at once: the permit only serves as a wait for a running refresh and is not held
		// while this proxy builds its key.
		mRefreshing.release();
		//设置page_start，last_seq
		if (mCacheMode == CacheMode.listCache) {
			// Any exception from addGetField is printed and key generation continues with the
			// fields added so far.
			try {
				if (!StringUtils.isEmpty(mApiParamNameForStart)) {
					// For example, page 3 with page size 20 sends start "60".
					mHttpClient.addGetField(mApiParamNameForStart,
							String.valueOf(mPage * mPageSize));
				}
				if (!StringUtils.isEmpty(mApiParamNameForLastSeq)) {
					mHttpClient.addGetField(mApiParamNameForLastSeq, mLastSeq);
				}
				if (!StringUtils.isEmpty(mApiParamNameForPage)) {
					mHttpClient.addGetField(mApiParamNameForPage,String.valueOf(mPage));
				}
	            if (!StringUtils.isEmpty(mApiParamNameForPageSize)){
	            	mHttpClient.addGetField(mApiParamNameForPageSize, String.valueOf(mPageSize));
	            }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//生成唯一标识
        List<String> except = new Vector<String>();
        // Paging parameter names are excluded so every page and sequence of one list shares one
        // key; increment mode also excludes the page size.
        except.add(mApiParamNameForLastSeq);
        except.add(mApiParamNameForPage);
        except.add(mApiParamNameForStart);
        // Subclasses may add further parameter names to ignore; null adds nothing.
        List<String> moreExcepts = getIdentifierExceptKeys();
		if(moreExcepts!=null) {
			except.addAll(moreExcepts);
		}
        if(mIncrementMode){
        	except.add(mApiParamNameForPageSize);
        }
        if(mCacheMode==CacheMode.listCache){
            mHttpClient.bindArgument(kPagerFieldCount, String.valueOf(mPageSize));
            mHttpClient.delBindArgument(kPagerFieldPage);
            mHttpClient.delBindArgument(kPagerFieldLastSeq);
            mHttpClient.delBindArgument(kPagerFieldStart);
            mHttpClient.delBindArgument(kPagerFieldListTick);
        }
        mUniqueKey = mHttpClient.uniqueIdentifier(except);
        if(mCacheMode==CacheMode.listCache){
	        // After the key is built, the pager arguments for the actual page are bound. The tick
	        // is looked up under the key just computed, and "0" is sent when none is stored.
	        mHttpClient.bindArgument(kPagerFieldPage, String.valueOf(mPage));
	        mHttpClient.bindArgument(kPagerFieldLastSeq, mLastSeq);
	        mHttpClient.bindArgument(kPagerFieldStart, String.valueOf(mPage * mPageSize));
	        String tick = mCacheDb.tickForListRequest(mUniqueKey); 
	        if (TextUtils.isEmpty(tick)) {
	        	mHttpClient.bindArgument(kPagerFieldListTick, "0");
			}else {
				mHttpClient.bindArgument(kPagerFieldListTick, tick);
			}
        }

    }
    /*
     * 生成唯一标识时所需要忽略的值,不需要增加的忽略
     */
    public List<String> getIdentifierExceptKeys() {
    	//子类实现
		return null;
	}

    public Map<String, Object> getHeader(){
    	//子类活取header
    	return null;
    }
	
	/*
	 * 从return的json返回值中获取 主键值
	 */
	protected String getDetailKeyFromResponse(){  //拿不到的情况需要有默认处理？
		// Returns "0" when no key field is set or on any exception. For example, a field missing
		// from mResponseJson makes get return null, toString throws, and "0" remains; a parse
		// failure of the detail string also leaves "0".
		String  detailKey = "0";
		if (StringUtils.isEmpty(mKeyField)) {
			detailKey = "0";
		}else {
			try {
				String detaiString = getDetailFromResponse();
				Json2Std error_interfrence = new Json2Std(detaiString);
				error_interfrence.getDataMap();
				detailKey =  mResponseJson.get(mKeyField).toString();
			} catch (Exception e) {
			}
		}
		return detailKey;
	}
	
	/*
	 * map result
	 */
	protected int getReturnStatus(){
		// For example, 201 or 204 become 200, while 304 passes through unchanged.
		int code = getReturnCode();
		// Any 2xx code is treated as STAT_OK, so it reaches the STAT_OK branch.
		if (code >= 200 && code < 300) {
			code = STAT_OK;
		}
		return code;
	}
	
	@SuppressWarnings("unused")
	protected int getReturnCode(){
		int code = 0;
		// Status of the last request this HTTP client sent.
		code = mHttpClient.getHttpStatus();
		
		return code;
	}
	
	//set up optional param
	public void setOptionalParam( String key, String value ){
		mOtherParam.put( key, value );
	}
	
	//get optional param
	public String getOptionalParam( String key ){
		return  mOtherParam.get(key);		
	}

	
    ///////////////////////////////////////////////////////////////

	public CacheProxyResult cacheResult(int page, String lastSeq){
		//用于缓存数据
		mResponseJson = mHttpClient.getRetrievedJson();
		// Both response forms are captured here for the subclass getters. A background refresh
		// writing these fields is why generateUniqueKey waits on the semaphore.
		lResponseJson = mHttpClient.getlRetrievedJson();
		
		Map<String , Object> headerInfo = getHeader();
		long informTick = 0;
		if(headerInfo!=null&&headerInfo.containsKey(kHeaderFieldInformTick)){
			// The header value must be a Long; any other type throws ClassCastException here.
			informTick = (Long) headerInfo.get(kHeaderFieldInformTick);
		}
		long resultTick = getResponseTick();
		// Caps the expiry before it is logged and stored.
		if(mExpire > 99999999 ){
			mExpire = 99999999;
		}
		Logger.i(this.getClass(),"resultTick="+resultTick +" informTick=" + informTick + " expire=" + mExpire +
		" keyField=" + mKeyField + " sortField=" + mSortField );
		//如果服务器端通知缓存过期,则更新服务器端通知
		if( informTick > serverInformTick() ){
			String url = mHttpClient.getUrl();
			notifyExpireInform( url );
		}
		
		int retCode = getReturnStatus();
		CacheProxyResult  result;
		
		switch ( retCode ) {
			case STAT_OK:	//请求到数据,更新缓存		
			    // Saves under the page and lastSeq captured before the request was sent, so later
			    // changes to mPage do not affect where the data lands.
			    if(mCacheMode==CacheMode.listCache)									//缓存列表数据
				    result = saveListCache( resultTick, page, lastSeq );
			    else result = saveDetailCache( resultTick);
				break;
			case STAT_KICKOUT:
				result = CacheProxyResult.resultWithStat( RequestStat.kickOut,null);
				break;
			case STAT_NO_CHANGE:	//返回数据未发生变化,更新缓存时间
				// A 304 only renews the expiry of the existing entry; no data or message is
				// returned.
				if(mCacheMode==CacheMode.listCache)
					mCacheDb.updateExpireforListRequest( mExpire, mUniqueKey );
			    else if(mCacheMode==CacheMode.detailCache)
			        mCacheDb.updateExpireforDetailRequest(mExpire, mUniqueKey);
				result = CacheProxyResult.resultWithStat(RequestStat.keepLocalCache,null);
				break;
			case STAT_NEED_LOGIN:
				//需要登录才能操作
				result = CacheProxyResult.resultWithStat( RequestStat.needLogin,null);
				break;
			case STAT_UNAUTHORIZE:
				//无操作权限
				result = CacheProxyResult.resultWithStat( RequestStat.permissionDeny,null);
				break;
		    case STAT_ERROR:
			//服务器端返回错误信息
				result = CacheProxyResult.resultWithStat( RequestStat.requestFailed, getErrorMsgFromResponse() );
				break;
			default:
				//网络错误(服务器下线)或服务器问题
				result = CacheProxyResult.resultWithStat( RequestStat.serverFailed, null );
		}	
		return result;
	}
	/*
	 * 保存detail缓存数据
	 */
	protected CacheProxyResult saveDetailCache(long resultTick ){
		//缓存数据
		String dataKey = getDetailKeyFromResponse();
		String data = getDetailFromResponse();
		// Stores the data under mUniqueKey and then reads the result back from the database, so
		// the caller gets what was stored.
		mCacheDb.updateDetailCache( mUniqueKey, mApi,  dataKey, data,  mExpire, resultTick);
		CacheProxyResult result = CacheProxyResult.detailResultWithRequest( mUniqueKey, mApi, mCacheDb );
		result.mRequestStat = RequestStat.requestSuccess;
	    return result;
	}
	
	/*
	 * 保存list缓存数据
	 */
	protected CacheProxyResult saveListCache(long resultTick, int page, String lastSeq ){
		List<Object> data = getListDataFromResponse();
		Map<String,Object> global = getListGlobalFromResponse();
		// A missing global part is replaced by an empty map, so the database always receives a
		// map.
		if( global == null){
			global = new HashMap<String, Object>();
		}
		//缓存数据
		Map<String,Object> info = new HashMap<String,Object>();
		info.put( kInfoFieldKeyField, mKeyField );
		info.put( kInfoFieldSortField, mSortField );
		info.put( kInfoFieldTick, resultTick );
		info.put( kInfoFieldExpire, mExpire );
		info.put( kInfoFieldPage, page );
		info.put( kInfoFieldIncrementMode, mIncrementMode );
		info.put( kInfoFieldLastSeq, lastSeq );
		
		CacheProxyResult result;
		// In increment mode, deletions from the response are applied before the new rows are
		// written.
		if ( mIncrementMode ){
		    //删除记录
			String delete_query =getDeletedFromResponse();
			if(!StringUtils.isEmpty(delete_query))
			     mCacheDb.deleteListCache( delete_query, mUniqueKey, mApi );  //删除
			
			//更新表
		    mCacheDb.updateListCache( mUniqueKey, mApi, data, global, info);
		    if( resultTick > 0)
		    	mCacheDb.updateTickforListRequest( resultTick, mUniqueKey );

			Logger.i(this.getClass(),"increment pagesize="+mPageSize +" dataSize=" + data.size());
		    // A short page is the last one. With size 100, a page of 37 items refreshes the expiry
		    // and gives incrementFinish, while a full page of 100 gives incrementNotFinish, and
		    // incrementRequest then fetches the next page.
		    if( data.size() < mPageSize ){ 	
		    	mCacheDb.updateExpireforListRequest( mExpire, mUniqueKey );
		        result = CacheProxyResult.resultWithStat( RequestStat.incrementFinish, null);
		    }
			else result = CacheProxyResult.resultWithStat( RequestStat.incrementNotFinish, null );
		}else{
		    //缓存数据
		    mCacheDb.updateListCache( mUniqueKey, mApi, data, global, info);
		    // In normal mode, the result is the data read back for this page and lastSeq.
		    result = CacheProxyResult.listResultWithRequest(mUniqueKey, mApi, lastSeq, page, mCacheDb);
		    result.mRequestStat = RequestStat.requestSuccess;
		}
		
		return result ; 
	}
	
	
	//////////////////////////////////inform check///////////////////////////
	private String informRequestKey(){
		// The key depends only on the URL, hashed with MD5, so proxies with the same URL share one
		// inform tick.
		String srcStr = String.format("serverInformTick:%1$s", mHttpClient.getUrl());
		return StringUtils.getMD5(srcStr.getBytes());
	}
	
	public void saveServerInformTick(long tick){
		// Stored as a detail row under api cache/inform with empty data and expiry 0; only the
		// tick is read back.
		mCacheDb.updateDetailCache(informRequestKey(), new Api("cache","inform"), "0", "", 0, tick);
	}
	
	public long serverInformTick(){
		long tick = 0;
		try{
			 // A missing row or a non-numeric value leaves the tick at 0.
			 tick = Long.valueOf(mCacheDb.detailCacheField( CacheProxyDb.kNdCacheFieldTick , informRequestKey() )  );
		}catch(Exception e){
		}
		return tick;
	}

	
	public void notifyExpireInform(String url){
		// Hands the URL to the named worker thread and returns without waiting.
		WorkerThread workerThread = WorkerThread.workerWithName(CacheProxyInformChecker.kExpireInformThreadName);
		Map<String,Object> job = new HashMap<String, Object>();
		job.put("url", url );
		workerThread.notifyNewJob( job );
		
	}
	
	
	///////////////////////////////////////////////////////////////////////

	protected CacheProxyResult queryCache(){
		CacheProxyResult result = null;
        if(mCacheMode==CacheMode.listCache){   			   
		    // A list entry is found only when it matches the key, lastSeq and page together.
		    if (mCacheDb.existListRequest( mUniqueKey, mLastSeq, mPage)) { 
		        result = CacheProxyResult.listResultWithRequest(mUniqueKey, mApi, mLastSeq, mPage, mCacheDb);
		        //需要判断是否需要刷新
			    if (mPage == 0 && mCacheDb.listRequestExpired( mUniqueKey ) ){
			    	result.mRequestStat = RequestStat.useCacheNeedRefresh;	
                    Logger.i(this.getClass(), "use cache need refresh");			    	
			    } else{
			    	result.mRequestStat = RequestStat.useCache;
			    	Logger.i(this.getClass(), "use cache " );
			    }  			       	
		    }
        }else{
        	// In detail mode, the entry is matched by the key alone.
        	if(mCacheDb.existDetailRequest(mUniqueKey)){
	    	    result = CacheProxyResult.detailResultWithRequest( mUniqueKey, mApi, mCacheDb ) ;
	    	    if(mCacheDb.detailRequestExpired( mUniqueKey ) ){
		    	    result.mRequestStat = RequestStat.useCacheNeedRefresh; 
                    Logger.i(this.getClass(), "use cache need refresh");
		        }else {
		        	result.mRequestStat = RequestStat.useCache;
		        	Logger.i(this.getClass(), "use cache " );
		        }
	        }        
        }
		
	    // Null means no entry; callers treat it as a need to fetch.
	    if(result==null)	
	       Logger.i(this.getClass(), "no cache found"); 	
		return result; 
	}
	/**
	 * Regenerates the key and bindings for the current page on each call, then recurses once per
	 * full page until a short page, an error or another status. A false sendRequest or isError
	 * gives connectFailed with an empty message.
	 */
	protected CacheProxyResult incrementRequest(){
		generateUniqueKey();
		Logger.i(this.getClass(), "increment:send increment request with page="+mPage);
		CacheProxyResult result; 
		int page = mPage;
		String lastSeq = mLastSeq;
		    if(mHttpClient.sendRequest() && !mHttpClient.isError()){
		    	result = cacheResult(page,lastSeq);
		    	// Any status other than incrementNotFinish stops the loop and is returned as it
		    	// is.
		    	if(result.getRequestStat() == RequestStat.incrementNotFinish){
		    		Logger.i(this.getClass(), "increment: send increment request next page");
		    		nextPage();
		    		result = incrementRequest(); //递归请求下一页
		    	}
		    }else {
		    	result = CacheProxyResult.resultWithStat(RequestStat.connectFailed,"");	    	
		    }	    		 
		return result;
	}
	//同步请求
	public CacheProxyResult sendIncrementRequest(){
		// Returns incrementFinish without the network when the list entry has not expired and no
		// force is set; otherwise it needs network and pages onward from mPage. mPage is left at
		// the last page fetched.
		generateUniqueKey();
		mIncrementMode = true;
		CacheProxyResult result;
		boolean netWorkOk = SdkEnvironment.isNetworkAvailable();	    
		if(!mCacheDb.listRequestExpired(mUniqueKey) && !mForceRequest){
			Logger.i(this.getClass(), "increment , use cache");
			result = CacheProxyResult.resultWithStat(RequestStat.incrementFinish,null);
			return result;
		}else {
			if(!netWorkOk){
				result = CacheProxyResult.resultWithStat(RequestStat.connectFailed, null);
				return result;
			}else{
				Logger.i(this.getClass(), "increment:send increment request");
				result = incrementRequest();
				return result;
				}
			}		
	}
	
	//同步请求 
	public CacheProxyResult sendRequestWithRefreshCallBack(final CacheProxyCallBackResult callback){
		CacheProxyResult result = null;
		CacheProxyResult cacheResult;
		if(mIncrementMode)
		    result = sendIncrementRequest();
		else{
		final int page = mPage;
		final String lastSeq = mLastSeq;
		//生成key
		generateUniqueKey();
		Logger.d(this.getClass(), "uniqueIdentifier:"+mUniqueKey);
		//检测网络状态
		boolean netWorkOk = SdkEnvironment.isNetworkAvailable();
		// The do-while(false) lets each branch break out to the single return.
		do{
			if( !mForceRequest ){
				//检查是否有缓存数据,如果有缓存直接返回相关数据
				cacheResult = queryCache();
			    // A fresh cache is returned; a stale cache is returned too when the network is
			    // down.
			    if( ( cacheResult != null ) && ( cacheResult.mRequestStat == RequestStat.useCache  
			    		|| (cacheResult.mRequestStat == RequestStat.useCacheNeedRefresh && !netWorkOk) ) )
			    {
			    	result = cacheResult;
			    	break;
			    }
			    // Reached offline only when there is no cache entry.
			    if(!netWorkOk) { 
			    	result = CacheProxyResult.resultWithStat(RequestStat.connectFailed, null);
			    	break;
			    }
			    //有缓存,但是缓存需要更新,并且网络通畅,使用回调更新数据
			    if( callback != null && cacheResult != null && cacheResult.mRequestStat == RequestStat.useCacheNeedRefresh ){
			    	// The thread works on the shared mHttpClient and fields, so it holds mRefreshing
			    	// until its result is cached; a new request on this proxy waits for it.
			    	mRefreshing.acquireUninterruptibly();
			    	// With a stale cache, network and a callback, the stale result is returned at
			    	// once and the callback later receives the fresh result. It is not called when
			    	// the refresh fails.
			    	new Thread(new Runnable() {										
							@Override
							public void run() {
							    CacheProxyResult refreshed = null;
							    try {
							        mHttpClient.sendRequest();
								    if (!mHttpClient.isError()) {
									    refreshed = cacheResult( page, lastSeq);
								    }
							    } finally {
							        // Released in finally, so a failure in sendRequest or
							        // cacheResult still frees waiting requests. The callback runs
							        // after the release, so it may start a new request on this
							        // proxy.
							        mRefreshing.release();
							    }
							    if (refreshed != null) {
							        callback.CallBackResult( refreshed );
							    }
							}
						}).start();
				    //直接返回缓存
				   	result = cacheResult;
					break;
				  }
				}

			    //无缓存或缓存需要强制刷新,判断网络情况
				if( !netWorkOk ) { 
			    	result = CacheProxyResult.resultWithStat( RequestStat.connectFailed, null );
			    	break;
			    }		    
			    //网络联通,直接向服务器请求数据,更新缓存	
			    mHttpClient.sendRequest();
				if (!mHttpClient.isError()) {										
					result = cacheResult( page, lastSeq );
				} else{
					result  = CacheProxyResult.resultWithStat( RequestStat.connectFailed, null );
			    }
		    } while(false);	    				
	   }
		return result;
	}
	//异步请求
	public void sendRequestWithCompletion( final CacheProxyCallBackResult callback ){
		// The page, lastSeq and key are taken on the caller's thread before the worker starts. The
		// callback may fire twice: first with the cached result, then with the fresh one when the
		// cache was stale. A failed request with unforced cache gives no second call.
		final int page = mPage;
	    final String lastSeq = mLastSeq;
	    //生成key
	    generateUniqueKey();
		new Thread(new Runnable() {										
			@Override
			public void run() {
				  // In increment mode, sendIncrementRequest builds the key again inside the worker
				  // thread.
				  if(mIncrementMode){
						callback.CallBackResult(sendIncrementRequest() );
					}else{
				    //检查是否有缓存数据,如果有缓存直接返回相关数据
					CacheProxyResult cacheResult = queryCache();					
					if( (cacheResult != null) && !mForceRequest){
					    Logger.d(this.getClass(), "requestStat:"+cacheResult.mRequestStat);
   			            callback.CallBackResult( cacheResult );
					}						  
   			        //如果缓存需要更新,请求服务器数据,更新缓存
					if( ( cacheResult == null ) || cacheResult.mRequestStat != RequestStat.useCache || mForceRequest) 
				    { 
				       	mHttpClient.sendRequest();
			       	    if (! mHttpClient.isError() ){		       
						    CacheProxyResult result = cacheResult( page, lastSeq );							
						    callback.CallBackResult(result);
				       } else {	
	                        if(mForceRequest&&cacheResult!=null)
						    callback.CallBackResult(cacheResult);
	                        //网络请求失败
					 	    else if ( cacheResult == null ){
					         callback.CallBackResult(CacheProxyResult.resultWithStat(RequestStat.connectFailed, null));
	                        }
				       }      	
                    }

				}}					
		}).start();
	}	
	//异步强制刷新请求(无网络、 缓存过期)
	public void sendRequestWithCompletion(final CacheProxyCallBackResult sucessCallback, final CacheProxyCallBackResult failCallback){
	    // Same flow as the single-callback version, but failCallback receives increment results
	    // other than incrementFinish, and connectFailed when the request fails with no cache.
	    final int page = mPage;
	    final String lastSeq = mLastSeq;
		//生成key
		generateUniqueKey();
		new Thread(new Runnable() {										
				    @Override
					public void run() {
				    	//增量
						if(mIncrementMode){
				             CacheProxyResult result = sendIncrementRequest();
				             // sucessCallback may also be called twice: once for the cache and
				             // once for the fresh result.
				             if(result.mRequestStat==RequestStat.incrementFinish)
								sucessCallback.CallBackResult(result);
							else failCallback.CallBackResult(result);
						}else{
					    //检查是否有缓存数据,如果有缓存直接返回相关数据
				        CacheProxyResult cacheResult = queryCache();
				        if (cacheResult != null && !mForceRequest) {
				            //可以直接返回，并在不影响使用的前提下更新数据 
				            sucessCallback.CallBackResult( cacheResult );
				        }
				        //如果缓存需要更新并读取网络,请求服务器数据,更新缓存
                        if(cacheResult == null || 
				        	cacheResult.mRequestStat != RequestStat.useCache || mForceRequest) 
				        {
				            mHttpClient.sendRequest();
					        if (!mHttpClient.isError()) {
						        CacheProxyResult result = cacheResult(page, lastSeq);
						        sucessCallback.CallBackResult( result );
					        } else {
						        if(mForceRequest&&cacheResult!=null)
								    sucessCallback.CallBackResult(cacheResult);
						        else if (cacheResult == null)
							        failCallback.CallBackResult( CacheProxyResult.resultWithStat(RequestStat.connectFailed, null) );
					        }
                        }   
						}	
					}
		
				}
		).start();
		
    }
	
	/*
	 * 更新缓存的到期时间
	 */
	protected void updateExpireforList(long expire, Api api ){
		// Lazily obtains the database so these helpers work before init.
		if (mCacheDb == null) {
			mCacheDb = CacheProxyDb.instance();
		}
		mCacheDb.updateExpireforList(expire, api);
	}
	
	
	protected void updateExpireforDetail(long expire, Api api ){
		if (mCacheDb == null) {
			mCacheDb = CacheProxyDb.instance();
		}
		mCacheDb.updateExpireforDetail(expire, api);
	}
	
	/**
	 * 使当前请求的detail缓存过期
	 */
	public void updateExpireByUniqueKeyforDetail() {
		if (mCacheDb == null) {
			mCacheDb = CacheProxyDb.instance();
		}
		// Acts on mUniqueKey from the most recent key generation, which is null before any
		// request, so call it after a request or getCacheResult with the same parameters.
		mCacheDb.updateExpireforDetailRequest(0, getUniqueKey());
	}
	
	/**
	 * 使当前请求的list缓存过期
 	 */
	public void updateExpireByUniqueKeyforList(){
		if (mCacheDb == null) {
			mCacheDb = CacheProxyDb.instance();
		}
		mCacheDb.updateExpireforListRequest(0, getUniqueKey());
	}
	
    
    /**
     * 为当前请求绑定参数
     */
    public void bindArgument(String arg,Object vg){
    	// Takes effect at the next send; in list mode, generateUniqueKey deletes or overwrites the
    	// pager argument names.
    	mHttpClient.bindArgument(arg, vg);
    }
    

	/**
	 * 只从本地获取缓存数据
	 */
	public CacheProxyResult getCacheResult(){
		//生成key
		generateUniqueKey();
		Logger.d(this.getClass(), "uniqueIdentifier:"+mUniqueKey);
		// Reads the cache only, sends nothing, and may return null.
		return queryCache();
	}
	/**
	 * 不查本地缓存,直接向服务器请求数据
	 */
	public CacheProxyResult getServerResult(){
		// Skips the cache read, but cacheResult still writes the response into the cache.
		CacheProxyResult result;
		if(mIncrementMode)
		{
			result = sendIncrementRequest();
			return result;
		}
		else{
		int page = mPage;
		String lastSeq = mLastSeq;
		//生成key
		generateUniqueKey();
		Logger.d(this.getClass(), "uniqueIdentifier:"+mUniqueKey);
		boolean netWorkOk = SdkEnvironment.isNetworkAvailable();
		if(!netWorkOk) {
			result = CacheProxyResult.resultWithStat(RequestStat.connectFailed, null);
			return result;
		}
		//网络联通,直接向服务器请求数据	
		mHttpClient.sendRequest();
		if (!mHttpClient.isError()) {										
			result = cacheResult( page, lastSeq );			
		} else{
			result = CacheProxyResult.resultWithStat(RequestStat.connectFailed, null );
	    }
	    return result;
	   }
	}

	/**
	 * 获取底层HttpClient,使用时需要注意
	 */
	public HttpWrapper httpClient(){
		// The same client is used by background refresh threads, so changing it while a refresh
		// runs affects that request.
		return mHttpClient;
	}
}
