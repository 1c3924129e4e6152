package com.nd.pad.common.net;

import com.nd.pad.common.json.JsonBinder;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.IJsonConverter;
import com.nd.smartcan.core.restful.NameValuePair;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.utilities.language.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Package-private, so code outside this package reaches it through RequestFactorys and sees only
 * IRequest.
 */
class Request implements IRequest {
    
    /**
     * Headers sent with every request. Null means none are set on the client, which is what the
     * no-argument constructor leaves. A varargs call with no arguments yields an empty list, which
     * is still passed to setCustomRequestHead.
     */
    private List<NameValuePair> headList = null;
    
    public Request() {
        
    }
    
    /**
     * Splits each entry on "=" and keeps only entries that give exactly two parts, with both parts
     * trimmed. For example, " Accept = application/json " becomes Accept and application/json.
     * "token" (no "="), "a=b=c" (three parts) and "key=" (split drops the trailing empty part,
     * leaving one) are all skipped without notice.
     */
    public Request(String ...headers) {
        headList = new ArrayList<NameValuePair>();
        try {
            // each header is given as "name=value"
            for(String s : headers){
                String[] tmps = s.split("=");
                if(tmps.length == 2){
                    headList.add(new NameValuePair(tmps[0].trim(), tmps[1].trim()));
                }
            }
        } catch (Exception e){
            // A failure such as a null entry in headers stops parsing and is only printed. Headers
            // added before it are kept, and the object is still created.
            e.printStackTrace();
        }
    }

    /**
     * Serializes postDataMap as the JSON body and parses the reply into cls. The unchecked cast to
     * T relies on the converter returning either a cls instance or one of the raw String cases
     * below.
     */
    @Override
    public <T> T post(String uri, Map<String, Object> postDataMap, Class<T> cls) throws ClientInnerException, APIRequestException {
        // Built per call and captured by the anonymous converter, so the same binder writes the
        // body and reads the reply.
        final JsonBinder mJsonBinder = JsonBinder.buildNonDefaultBinder();
        String postData = mJsonBinder.toJson(postDataMap);

        // A new ClientResource is created for every call; headers are attached only when the list
        // exists.
        ClientResource cr = new ClientResource(uri);
        if (headList != null) {
            cr.setCustomRequestHead(headList);
        }
        try {
             T result = (T) cr.post(postData, new IJsonConverter(){

                @Override
                public Object toObject(String json) {
                    // An empty body skips parsing and yields an empty String, which reaches the
                    // caller through the unchecked cast whatever T is.
                    if(StringUtils.isEmpty(json)){
                        return "";
                    }else if(json.toLowerCase(Locale.getDefault()).contains("<html") && !json.startsWith("{") && !json.startsWith("[")){
                        // A body that contains "<html" in any letter case and starts with neither
                        // "{" nor "[" is treated as a page rather than data and fails with code
                        // 100005. For example, "<html><body>Error</body></html>" throws, while
                        // {"note":"<html>"} reaches the parser because it starts with "{".
                        // Lowercasing uses the default locale.
                        throw new APIRequestException("100005", "返回值非期望值！");
                    }else{
                        if(json.startsWith("http://")){
                            return json;
                        }
                        // Any other body, including one starting with neither "{" nor "[" that
                        // lacks "<html", is handed to the binder as cls.
                        return mJsonBinder.fromJson(json, cls);
                    }
                }

                @Override
                public String toJson(Object obj) {
                    // Serializes with the same binder settings as the request body.
                    return mJsonBinder.toJson(obj);
                }
                 
             });
             return result;
        }catch(ResourceException e) {
            // Client failures reach callers as APIRequestException, taking the code and message
            // from the exception's extra error info.
            throw new APIRequestException(e.getExtraErrorInfo().getCode(),e.getExtraErrorInfo().getMessage());
        }
    }

    
    /**
     * Same steps as the Class overload, but parsing uses a reflect Type so generic targets can be
     * read. T is not tied to clsType and is fixed only by the caller's assignment.
     */
    @Override
    public <T> T post(String uri, Map<String, Object> postDataMap, Type clsType) throws ClientInnerException, APIRequestException {
        final JsonBinder mJsonBinder = JsonBinder.buildNonDefaultBinder();
        String postData = mJsonBinder.toJson(postDataMap);

        ClientResource cr = new ClientResource(uri);
        if (headList != null) {
            cr.setCustomRequestHead(headList);
        }
        try {
             T result = (T) cr.post(postData, new IJsonConverter(){

                @Override
                public Object toObject(String json) {
                    if(StringUtils.isEmpty(json)){
                        return "";
                    }else if(json.toLowerCase(Locale.getDefault()).contains("<html") && !json.startsWith("{") && !json.startsWith("[")){
                        throw new APIRequestException("100005", "返回值非期望值！");
                    }else{
                        if(json.startsWith("http://")){
                            return json;
                        }
                        return mJsonBinder.fromJson(json, clsType);
                    }
                }

                @Override
                public String toJson(Object obj) {
                    return mJsonBinder.toJson(obj);
                }
                 
             });
             return result;
        }catch(ResourceException e) {
            throw new APIRequestException(e.getExtraErrorInfo().getCode(),e.getExtraErrorInfo().getMessage());
        }
    }

    
    /**
     * GET sends no body, so the binder is used only to parse the reply. The converter checks and
     * error mapping match post.
     */
    @Override
    public <T> T get(String uri, Class<T> cls) throws ClientInnerException, APIRequestException {
        final JsonBinder mJsonBinder = JsonBinder.buildNonDefaultBinder();

        ClientResource cr = new ClientResource(uri);
        if (headList != null) {
            cr.setCustomRequestHead(headList);
        }
        try {
             T result = (T) cr.get(new IJsonConverter(){

                @Override
                public Object toObject(String json) {
                    if(StringUtils.isEmpty(json)){
                        return "";
                    }else if(json.toLowerCase(Locale.getDefault()).contains("<html") && !json.startsWith("{") && !json.startsWith("[")){
                        throw new APIRequestException("100005", "返回值非期望值！");
                    }else{
                        if(json.startsWith("http://")){
                            return json;
                        }
                        return mJsonBinder.fromJson(json, cls);
                    }
                }

                @Override
                public String toJson(Object obj) {
                    return mJsonBinder.toJson(obj);
                }
                 
             });
             return result;
        }catch(ResourceException e) {
            throw new APIRequestException(e.getExtraErrorInfo().getCode(),e.getExtraErrorInfo().getMessage());
        }
    }

    
    /**
     * Type variant of get for generic result types; otherwise it behaves like the Class variant.
     */
    @Override
    public <T> T get(String uri, Type clsType) throws ClientInnerException, APIRequestException {
        final JsonBinder mJsonBinder = JsonBinder.buildNonDefaultBinder();

        ClientResource cr = new ClientResource(uri);
        if (headList != null) {
            cr.setCustomRequestHead(headList);
        }
        try {
             T result = (T) cr.get(new IJsonConverter(){

                @Override
                public Object toObject(String json) {
                    if(StringUtils.isEmpty(json)){
                        return "";
                    }else if(json.toLowerCase(Locale.getDefault()).contains("<html") && !json.startsWith("{") && !json.startsWith("[")){
                        throw new APIRequestException("100005", "返回值非期望值！");
                    }else{
                        if(json.startsWith("http://")){
                            return json;
                        }
                        return mJsonBinder.fromJson(json, clsType);
                    }
                }

                @Override
                public String toJson(Object obj) {
                    return mJsonBinder.toJson(obj);
                }
                 
             });
             return result;
        }catch(ResourceException e) {
            throw new APIRequestException(e.getExtraErrorInfo().getCode(),e.getExtraErrorInfo().getMessage());
        }
    }

    /**
     * PUT mirrors post: the map becomes the JSON body, and the reply passes the same converter
     * checks before parsing into cls.
     */
    @Override
    public <T> T put(String uri, Map<String, Object> postDataMap, Class<T> cls) throws ClientInnerException, APIRequestException {
        final JsonBinder mJsonBinder = JsonBinder.buildNonDefaultBinder();
        String postData = mJsonBinder.toJson(postDataMap);

        ClientResource cr = new ClientResource(uri);
        if (headList != null) {
            cr.setCustomRequestHead(headList);
        }
        try {
             T result = (T) cr.put(postData, new IJsonConverter(){

                @Override
                public Object toObject(String json) {
                    if(StringUtils.isEmpty(json)){
                        return "";
                    }else if(json.toLowerCase(Locale.getDefault()).contains("<html") && !json.startsWith("{") && !json.startsWith("[")){
                        throw new APIRequestException("100005", "返回值非期望值！");
                    }else{
                        if(json.startsWith("http://")){
                            return json;
                        }
                        return mJsonBinder.fromJson(json, cls);
                    }
                }

                @Override
                public String toJson(Object obj) {
                    return mJsonBinder.toJson(obj);
                }
                 
             });
             return result;
        }catch(ResourceException e) {
        	throw new APIRequestException(e.getExtraErrorInfo().getCode(),e.getExtraErrorInfo().getMessage());
        }
    }

    
    /**
     * Type variant of put; the body is built the same way and the reply is parsed with clsType.
     */
    @Override
    public <T> T put(String uri, Map<String, Object> postDataMap, Type clsType) throws ClientInnerException, APIRequestException {
        final JsonBinder mJsonBinder = JsonBinder.buildNonDefaultBinder();
        String postData = mJsonBinder.toJson(postDataMap);

        ClientResource cr = new ClientResource(uri);
        if (headList != null) {
            cr.setCustomRequestHead(headList);
        }
        try {
             T result = (T) cr.put(postData, new IJsonConverter(){

                @Override
                public Object toObject(String json) {
                    if(StringUtils.isEmpty(json)){
                        return "";
                    }else if(json.toLowerCase(Locale.getDefault()).contains("<html") && !json.startsWith("{") && !json.startsWith("[")){
                        throw new APIRequestException("100005", "返回值非期望值！");
                    }else{
                        if(json.startsWith("http://")){
                            return json;
                        }
                        return mJsonBinder.fromJson(json, clsType);
                    }
                }

                @Override
                public String toJson(Object obj) {
                    return mJsonBinder.toJson(obj);
                }
                 
             });
             return result;
        }catch(ResourceException e) {
            throw new APIRequestException(e.getExtraErrorInfo().getCode(),e.getExtraErrorInfo().getMessage());
        }
    }

    
    /**
     * DELETE carries no body; reply handling and error mapping match get.
     */
    @Override
    public <T> T delete(String uri, Class<T> cls) throws ClientInnerException, APIRequestException {

        final JsonBinder mJsonBinder = JsonBinder.buildNonDefaultBinder();

        ClientResource cr = new ClientResource(uri);
        if (headList != null) {
            cr.setCustomRequestHead(headList);
        }
        try {
             T result = (T) cr.delete(new IJsonConverter(){

                @Override
                public Object toObject(String json) {
                    if(StringUtils.isEmpty(json)){
                        return "";
                    }else if(json.toLowerCase(Locale.getDefault()).contains("<html") && !json.startsWith("{") && !json.startsWith("[")){
                        throw new APIRequestException("100005", "返回值非期望值！");
                    }else{
                        if(json.startsWith("http://")){
                            return json;
                        }
                        return mJsonBinder.fromJson(json, cls);
                    }
                }

                @Override
                public String toJson(Object obj) {
                    return mJsonBinder.toJson(obj);
                }
                 
             });
            return result;
        }catch(ResourceException e) {
        	throw new APIRequestException(e.getExtraErrorInfo().getCode(),e.getExtraErrorInfo().getMessage());
        }
        
    }

    
    /**
     * Type variant of delete, parsing the reply with clsType after the same body checks.
     */
    @Override
    public <T> T delete(String uri, Type clsType) throws ClientInnerException, APIRequestException {
        final JsonBinder mJsonBinder = JsonBinder.buildNonDefaultBinder();

        ClientResource cr = new ClientResource(uri);
        if (headList != null) {
            cr.setCustomRequestHead(headList);
        }
        try {
             T result = (T) cr.delete(new IJsonConverter(){

                @Override
                public Object toObject(String json) {
                    if(StringUtils.isEmpty(json)){
                        return "";
                    }else if(json.toLowerCase(Locale.getDefault()).contains("<html") && !json.startsWith("{") && !json.startsWith("[")){
                        // Unlike the other seven methods, the HTML case here reports code
                        // CODE/RETURN_HTML_TOKEN instead of 100005, so callers that match on the
                        // code see two different values for the same condition.
                        throw new APIRequestException("CODE/RETURN_HTML_TOKEN", "返回值非期望值！");
                    }else{
                        if(json.startsWith("http://")){
                            return json;
                        }
                        return mJsonBinder.fromJson(json, clsType);
                    }
                }

                @Override
                public String toJson(Object obj) {
                    return mJsonBinder.toJson(obj);
                }
                 
             });
             return result;
        }catch(ResourceException e) {
        	throw new APIRequestException(e.getExtraErrorInfo().getCode(),e.getExtraErrorInfo().getMessage());
        }
    }

}
