/*
 * Implements the DAO's REST operations with a new ClientResource per call and adds an optional
 * queue of pending POST requests. get, put, patch and delete address the item URI built from
 * getResourceUri() and the object id, while post targets getResourceUri() alone, and each converts
 * a ResourceException into a DaoException. The pending queue keeps state across calls:
 * enablePendingQueueForPost stores an Api and options that the send, list, count and delete
 * pending methods pass to PendingRequest.initWithApi each time.
 */
package com.nd.smartcan.frame.dao;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.HttpClientInterfaceImpl;
import com.nd.smartcan.core.restful.IHttpClientInterface;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.datalayer.pending.PendingRequest;
import com.nd.smartcan.datalayer.tools.PojoConverter;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.utilities.logger.Logger;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>基于REST服务的DAO，增加了待发请求的管理</p>
 * <p>客户端继承这个类需要实现getResourceUri()</p>
 */
public abstract class RestDao<T> extends BaseDao<T> {
	/**
	 * Set by enablePendingQueueForPost and cleared by disablePendingQueueForPost; only
	 * sendPendingRequest checks it.
	 */
	private boolean mEnablePendingRequest;
	private Api mPendingApi;
    private boolean mPendingAllowDuplicate;
    private boolean mNeedLoginToPost;
    private Api mEffectCacheApi;
	
	protected RestDao(){
    }
    
	public RestDao(String objId){
		super(objId);
	}
	/**
	 * Stores the settings for every PendingRequest this DAO builds; theApi is also needed by the
	 * list, count and delete methods, which do not check the enabled flag.
	 */
	public void enablePendingQueueForPost(Api theApi, boolean allowDuplicate, boolean needLoginToPost,Api affectedCacheApi){
    	mEnablePendingRequest = true;
    	mPendingApi = theApi;
    	mPendingAllowDuplicate = allowDuplicate;
    	mNeedLoginToPost = needLoginToPost;
    	mEffectCacheApi = affectedCacheApi;
    }
    
    public void disablePendingQueueForPost(){
    	// Only the flag is cleared; the stored Api and options remain and are still used by the
    	// list, count and delete pending methods.
    	mEnablePendingRequest = false;
    }
    
    /**
     * 获取资源的URI地址
     * 一般的REST服务都是：[服务地址]/[服务模块]/[功能模块]，客户端实现这个接口可以获得功能模块的URI部分；
     * @return
     */
    protected abstract String getResourceUri();
	
	@Override
	public <R> R put(T data, Map<String, Object> bindParam, Class<R> returnClass) throws DaoException{
		
		// The item URI is the resource URI plus "/" and the object id, e.g. "users" and id "42"
		// give "users/42"; post instead targets the bare resource URI.
		ClientResource cr = new ClientResource(getResourceUri() + "/" + getObjId());
    	cr.bindArgument(bindParam);
    	try{
    		return cr.put(data, returnClass);
    	}catch(ResourceException e){
    		// A ResourceException is rethrown as a DaoException whose message carries the status
    		// code and description; the same conversion appears in get, post, patch and delete.
    		String log = String.format("Encounter an error, code=%d, reason=%s", e.getStatus().getCode(), e.getStatus().getDescription());
    		throw new DaoException(DaoException.CLIENT_RESOURCE_EXCEPTION, log);
    	}
	}

    @Override
	public String put(T data, Map<String, Object> bindParam) throws DaoException {
		// Delegates with String.class as the return type.
		return put(data, bindParam, String.class);
	}
    
    @Override
	public T get(Map<String, Object> bindParam) throws DaoException {
		ClientResource cr = new ClientResource(getResourceUri() + "/" + getObjId());
    	cr.bindArgument(bindParam);
    	try{
			// The entity class is read from the generic superclass of the runtime class: UserDao
			// extends RestDao<User> yields User.class, while a raw or non-generic superclass makes
			// the cast to ParameterizedType fail with a ClassCastException that is not caught
			// here.
			Class<T> entityClass = (Class<T>) ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
			
    		return cr.get(entityClass);
    	}catch(ResourceException e){
    		String log = String.format("Encounter an error, code=%d, reason=%s", e.getStatus().getCode(), e.getStatus().getDescription());
    		throw new DaoException(DaoException.CLIENT_RESOURCE_EXCEPTION, log);
    	}
		
	}

    @Override
	public <R> R post(T data, Map<String, Object> bindParam, Class<R> returnClass) throws DaoException {
		ClientResource cr = new ClientResource(getResourceUri());
    	cr.bindArgument(bindParam);
    	try{
    		return cr.post(data, returnClass);
    	}catch(ResourceException e){
    		String log = String.format("Encounter an error, code=%d, reason=%s", e.getStatus().getCode(), e.getStatus().getDescription());
    		throw new DaoException(DaoException.CLIENT_RESOURCE_EXCEPTION, log);
    	}
	}
    
	@Override
	public String post(T data, Map<String, Object> param) throws DaoException {
		return post(data, param, String.class);
	}
	
	/**
     * 获取POST请求操作的IHttpClientInterface对象
     * @param data
     * @param bindParam
     * @return
     */
    public IHttpClientInterface getPostClient(T data, Map<String, Object> bindParam){
    	// Uses the same bare resource URI as post, with the data set as POST fields, giving a
    	// client of the type sendPendingRequest accepts.
    	HttpClientInterfaceImpl cr = new HttpClientInterfaceImpl(getResourceUri());
    	cr.bindArgument(bindParam);
    	cr.setPostFields(data);
    	return cr;
    }
    
    /**
     * 发送pending请求对象
     * @param client
     * @param pendingKey
     * @return
     */
    public boolean sendPendingRequest(IHttpClientInterface client, String pendingKey, String pendingReference){
    	// Without enablePendingQueueForPost nothing is queued: it logs and returns false.
    	if(!mEnablePendingRequest){
    		Logger.i(getClass(), "PendingRequest not enable , please call enablePendingQueueForPost() first ");
    		return false;
    	}
    	// Each call builds its PendingRequest from the stored settings; the result is whatever
    	// sendRequest reports for this key.
    	PendingRequest p = PendingRequest.initWithApi(mPendingApi, pendingReference, mPendingAllowDuplicate);
    	p.setNeedLogin(mNeedLoginToPost);
    	p.setRelateCacheApi(mEffectCacheApi);
    	return p.sendRequest(client,  pendingKey);
    }
    
    /**
     * 从PendingRequest对象中列出待发对象
     * @param pendingReference
     * @param page
     * @param pageSize
     * @return
     */
    public List<T> listPendingRequest(String pendingReference, int page, int pageSize){
    	PendingRequest p = PendingRequest.initWithApi(mPendingApi, pendingReference, mPendingAllowDuplicate);
    	List<Map<String, Object>> list = p.listPendingJobPage(page, pageSize);
    	Class<T> entityClass = getEntityClass();
        List<T> result = new ArrayList<T>();
    	// Each pending job map is converted to the entity class; an empty page yields an empty
    	// list.
    	for(Map<String, Object> obj : list){
    		result.add(PojoConverter.map2pojo(obj, entityClass));
    	}
    	return result;
    }
    
    /**
     * 从PendingRequest对象中获取待发请求的对象数量
     * @param pendingReference
     * @return
     */
    public int getPendingRequestCount(String pendingReference){
    	PendingRequest p = PendingRequest.initWithApi(mPendingApi, pendingReference, mPendingAllowDuplicate);
    	return p.total();
    }
    
    /**
     * 根据reference从PendingRequest中删除待发请求
     * @param pendingReference
     */
    public void deletePendingRequestByReferenceType(String pendingReference){
    	PendingRequest p = PendingRequest.initWithApi(mPendingApi, pendingReference, mPendingAllowDuplicate);
    	p.deletePendingByReference(pendingReference);
    }
    
    /**
     * 根据key从PendingRequest中删除待发请求
     * @param pendingKey
     */
    public void deletePendingRequestByKey(String pendingKey){
    	// Deleting by key uses the initWithApi overload that takes no reference.
    	PendingRequest p = PendingRequest.initWithApi(mPendingApi, mPendingAllowDuplicate);
    	p.deletePendingByKey(pendingKey);
    }
    
    @Override
	public <R> R patch(Map<String, Object> data, Map<String, Object> bindParam, Class<R> returnClass) throws DaoException {
    	ClientResource cr = new ClientResource(getResourceUri() + "/" + getObjId());
    	cr.bindArgument(bindParam);
    	try{
    		return cr.patch(data, returnClass);
    	}catch(ResourceException e){
    		String log = String.format("Encounter an error, code=%d, reason=%s", e.getStatus().getCode(), e.getStatus().getDescription());
    		throw new DaoException(DaoException.CLIENT_RESOURCE_EXCEPTION, log);
    	}
	}

	@Override
	public String patch(Map<String, Object> data, Map<String, Object> bindParam) throws DaoException {
		return patch(data, bindParam, String.class);
	}
	
	@Override
	public <R> R delete(Map<String, Object> bindParam, Class<R> returnClass) throws DaoException {
		ClientResource cr = new ClientResource(getResourceUri() + "/" + getObjId());
    	cr.bindArgument(bindParam);
    	try{
    		return cr.delete(returnClass);
    	}catch(ResourceException e){
    		String log = String.format("Encounter an error, code=%d, reason=%s", e.getStatus().getCode(), e.getStatus().getDescription());
    		throw new DaoException(DaoException.CLIENT_RESOURCE_EXCEPTION, log);
    	}
	}
	
	@Override
	public String delete(Map<String, Object> bindParam) throws DaoException {
		return delete(bindParam, String.class);
	}
}
