/*
 * Keeps one shared checker whose worker thread calls expireInformChecker at the configured
 * interval and only when network is available. Each run posts the last stored tick to the url from
 * its parameters and stores the returned InformTick. It records each returned inform against its
 * api namespace and name in CacheProxyDb, then posts every stored inform as a cache-expire
 * notification. Stored informs are removed only through dealInformWithApiNs, when its block
 * returns true.
 */
package com.nd.smartcan.datalayer.cache;

import android.os.Message;

import com.nd.smartcan.datalayer.interfaces.ICallbackable;
import com.nd.smartcan.datalayer.tools.ActionCallBack;
import com.nd.smartcan.datalayer.tools.NotificationCenter;
import com.nd.smartcan.datalayer.tools.WorkerThread;
import com.nd.utilities.language.MapHelper;
import com.nd.utilities.language.StringUtils;
import com.nd.utilities.network.HttpWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知检查者。定期检查缓存过期通知。
 */
public class CacheProxyInformChecker {
	private static CacheProxyInformChecker mInstance = null;
	public static String kNdNotificationCacheExpire = "ndNotificationCacheExpire";
	public static String kExpireInformThreadName = "vmExpireInformThread";
	private HttpWrapper mHttpClient;

    /**
     * The first call creates the instance and starts its worker thread; later calls return the
     * same instance.
     */
    public static CacheProxyInformChecker getDaemonIntance(){
		if(mInstance==null) {
			mInstance = new CacheProxyInformChecker();
			mInstance.makeThread();
		}
		return mInstance;
	}
    
    private static CacheProxyDb getCacheDb() {
    	return  CacheProxyDb.instance();
    }
    
    private void makeThread(){
    	WorkerThread thread = WorkerThread.workerWithName(CacheProxyInformChecker.kExpireInformThreadName);
    	Map<String, Object> defaultParam = new HashMap<String, Object>();
    	ICallbackable cb = new ICallbackable(){
    		@Override
			public  Object handleCallBack(Message callContext, Message callResult) {
    			@SuppressWarnings("unchecked")
				Map<String, Object> callParam = (Map<String, Object>)callResult.obj;
				CacheProxyInformChecker.this.expireInformChecker(callParam);
				return null;
			}
    	};
		ActionCallBack expireInformChecker = new ActionCallBack(cb, null);
		
		
		thread.setDefaultParam(defaultParam);
		thread.setJobEntry(expireInformChecker);
		thread.setTimeInterval(24 * 60 * 60);
		thread.setNeedNetwork(true);
		thread.startThread();
    }
    
    public void expireInformChecker(Map<String, Object> callBackParam) {
    	try{
	        String url = MapHelper.getStringValueByKey(callBackParam, "url", "");
	        // mHttpClient must exist before serverInformTick runs, because informRequestKey builds
	        // the tick key from its url.
	        mHttpClient = new HttpWrapper(url);
	        mHttpClient.addPostField("_lastTick", String.valueOf(serverInformTick()));
	        mHttpClient.post();
	
	        if (!mHttpClient.isError()) {
	        	long InformTick = 0;
		        Map<String, Object> res = mHttpClient.getRetrievedJson();
		        // A missing or empty InformTick stores 0. A non-numeric value throws, and the
		        // outer catch skips the rest of the run.
		        String tick  = MapHelper.getStringValueByKey(res, "InformTick", "");
		        if(!StringUtils.isEmpty(tick)){
		        	InformTick = Long.valueOf(tick);
		        }
	            this.saveServerInformTick(InformTick);
	
	
	            List<Object> informs = MapHelper.getListByKey(res, "Data");
	            // One Api object is reused for every inform; only its ns and name change on each
	            // pass.
	            Api theApi = new Api();
	            for(int i=0; i<informs.size(); i++){
	            	@SuppressWarnings("unchecked")
					Map<String, Object> inform = (Map<String, Object>)informs.get(i);
	            	theApi.ns = MapHelper.getStringValueByKey(inform, "apiNs", "");
	            	theApi.name  = MapHelper.getStringValueByKey(inform, "apiName", "");
	            	String param = MapHelper.getStringValueByKey(inform, "Param", "");
	
		            getCacheDb().addInformWithApiNs(theApi, param);
	            }
	        }
	
	        // This runs even when the request failed, so informs stored by earlier runs are posted
	        // again on every run.
	        List<Map<String, Object>> informList = getCacheDb().informList();
	        for( Map<String, Object> inform : informList) {
	        	NotificationCenter.instance().postNotification(kNdNotificationCacheExpire, inform);
	        }
    	}catch(Exception e){
    		e.printStackTrace();
    	}
	}
    
    public void dealInformWithApiNs(Api api, CacheProxy.VoidBlock block) {
        //todo: 如果是网络错误，就不需要删除检查通知记录。
        boolean flag = block.block();
        if (flag) {
        	getCacheDb().deleteInformWithApiNs(api);
        }
    }
    
    //私有的
    private  String informRequestKey() {
    	// The key is the MD5 of "serverInformTick:" followed by the url, so each inform url keeps
    	// its own tick.
    	String srcStr = String.format("serverInformTick:%1$s", mHttpClient.getUrl());
    	return StringUtils.getMD5(srcStr.getBytes());
    }
    
    public void saveServerInformTick(long tick){
    	// Stored under informRequestKey with Api("cache", "inform"). serverInformTick reads it
    	// back through the tick field of the same key.
    	getCacheDb().updateDetailCache(this.informRequestKey(), new Api("cache", "inform"),"0", "", 0, tick);
    }
    
    /**
     * @return 返回通知检查服务器请求上次成功的时间戳
     */
    public long serverInformTick(){
    	long l = 0;
    	try{
    		// Any exception while reading or parsing leaves 0, so a request with no stored tick
    		// sends _lastTick as 0.
    		l = Long.valueOf(getCacheDb().detailCacheField(CacheProxyDb.kNdCacheFieldTick, this.informRequestKey()));
    	}catch(Exception e){	
    	}
    	return l;
    }
}
