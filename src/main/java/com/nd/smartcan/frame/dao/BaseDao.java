/*
 * Abstract CRUD contract for one entity type T, with an optional object id for the target record.
 * Each write operation comes in two forms: one returning a String and one returning an instance of
 * a caller-given class R. getEntityClass recovers T at runtime from the subclass's generic
 * superclass.
 */
package com.nd.smartcan.frame.dao;

import com.nd.smartcan.frame.exception.DaoException;

import java.lang.reflect.ParameterizedType;
import java.util.Map;

/********************
 * 定义和实现访问后台，只包含CRUD操作
 *
 */
@SuppressWarnings("unchecked")
public abstract class BaseDao<T>{

    public BaseDao() {}
    
    public BaseDao(String objId){
    	
    	mObjId = objId;
    }
	
    /**
     * Identifier of the single record this DAO targets; CacheDao.getFromListCache uses it to look
     * up a cached row.
     */
    private String mObjId;
    
    public String getObjId() {
    	
        return mObjId;
    }

    public void setObjId(String objId) {

        mObjId = objId;
    }
    
    /**
     * 根据获取实体的类型
     * 
     * @return
     */
    public Class<T> getEntityClass(){
        
        // Works only when the runtime class directly extends a parameterized subtype. For a class
        // declared extends CacheDao<Foo>, this yields Foo.class. A class that extends such a DAO
        // without type arguments of its own fails the ParameterizedType cast.
        Class<T> entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
    
        return entityClass;
    }

    public abstract String post(T entity, Map<String, Object> mapParams) throws DaoException;

    public abstract String put(T entity, Map<String, Object> mapParams) throws DaoException;

    public abstract String patch(Map<String, Object> mapParams, Map<String, Object> mapPatches)
            throws DaoException;

    public abstract String delete(Map<String, Object> mapParams) throws DaoException;

    public abstract T get(Map<String, Object> mapParams) throws DaoException;
    
    public abstract <R> R post(T entity, Map<String, Object> mapParams, Class<R> clsMsa) throws DaoException;
    
    public abstract <R> R put(T entity, Map<String, Object> mapParams, Class<R> clsMsa) throws DaoException;
    
    public abstract <R> R patch(Map<String, Object> mapParams, Map<String, Object> mapPatches, Class<R> clsMsa)
            throws DaoException;
    
    public abstract <R> R delete(Map<String, Object> mapParams, Class<R> clsMsa) throws DaoException;
}
