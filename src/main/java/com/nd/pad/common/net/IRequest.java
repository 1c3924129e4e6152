/*
 * Contract for JSON HTTP calls covering POST, GET, PUT and DELETE, each offered twice: once with a
 * Class for plain result types and once with a reflect Type for generic ones.
 */
package com.nd.pad.common.net;

import java.lang.reflect.Type;
import java.util.Map;

public interface IRequest {

    /**
     * postDataMap is the request body; Request serializes it to JSON. Both declared exceptions are
     * unchecked, so the throws clauses only document them.
     */
    public abstract <T> T post(String uri, Map<String, Object> postDataMap,
                               Class<T> cls) throws ClientInnerException, APIRequestException;


    public abstract <T> T get(String uri, Class<T> cls) throws ClientInnerException, APIRequestException;

    public abstract <T> T put(String uri, Map<String, Object> postDataMap,
                              Class<T> cls) throws ClientInnerException, APIRequestException;

    public abstract <T> T delete(String uri, Class<T> cls) throws ClientInnerException, APIRequestException;
    
    /**
     * Type overloads can describe generic targets such as a parameterized List, which a Class
     * cannot; T here is bound only by the caller's assignment.
     */
    public abstract <T> T post(String uri, Map<String, Object> postDataMap,
                               Type clsType) throws ClientInnerException, APIRequestException;

    public abstract <T> T put(String uri, Map<String, Object> postDataMap,
                              Type clsType) throws ClientInnerException, APIRequestException;

    public abstract <T> T get(String uri, Type clsType) throws ClientInnerException, APIRequestException;

    public abstract <T> T delete(String uri, Type clsType) throws ClientInnerException, APIRequestException;

}
