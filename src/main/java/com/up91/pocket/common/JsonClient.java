/*
 * Sends API calls and returns their JSON text. Each call is first offered to LocalServer when it
 * is online; it goes to the configured base URL plus method name over HTTP only when no local
 * handler answers or the handler does not consume it. With no network, a JSON error string
 * carrying code 400005 is returned instead of throwing. The class also has helpers that build
 * query strings, parse error JSON with Gson, and turn a parameter map into a JSON object.
 */
package com.up91.pocket.common;

import com.google.gson.Gson;
import com.nd.k12.app.common.util.ConfigProperty;
import com.up91.common.android.connect.NetUtil;
import com.up91.common.android.connect.Verb;
import com.up91.common.android.postq.CommonRequest;
import com.up91.pocket.R;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.common.localserver.LocalServer;
import com.up91.pocket.common.localserver.Responsible;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.model.dto.JsonResult;
import com.up91.pocket.util.HttpRequestUtil;
import com.up91.pocket.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonClient {

    public static String getJsonResultDoGet(String methodName, HashMap<String, String> params) throws ServerException{
        return dispatch(Verb.GET, methodName, params);
    }

    public static String getJsonResultDoPost(String methodName, HashMap<String, String> params) throws ServerException{
        return dispatch(Verb.POST, methodName, params);
    }

    /**
     * Remote forwarding is the default and is turned off only when a local handler reports that it
     * consumed the request.
     */
    private static String dispatch(Verb verb, String methodName, HashMap<String, String> params) throws ServerException{
        String url = ConfigProperty.get("up91.api.url") + methodName;
        String jsonData = null;
        boolean isForwardToRemote = true;
        if(LocalServer.Instance.isOnline()){
            CommonRequest request = new CommonRequest(verb, methodName, params);
            Responsible responsible = LocalServer.Instance.request(request);
            if (responsible != null) {
                jsonData = responsible.response(request);
                // When the handler answers but does not consume the request, the remote response
                // below overwrites its jsonData.
                if(!responsible.hasConsumed()){
                    isForwardToRemote = true;
                } else {
                    isForwardToRemote = false;
                }
            }
        }
        if(isForwardToRemote){
            if (NetUtil.isNetworkAvailable(MyApp.getInstance())) {
                switch (verb){
                    case GET:
                        jsonData = HttpRequestUtil.doGet(url, getParam(params));
                        break;
                    case POST:
                        jsonData = HttpRequestUtil.doPOST(url, HttpRequestUtil.getNameValuePair(params));
                        break;
                }
            } else {
                // The offline error uses the same shape as server errors, so getErrorJsonResult
                // can parse it.
                jsonData = String.format("{\"code\":\"400005\", \"error\":\"%s\"}", MyApp.getInstance().getString(R.string.no_network));
            }
        }
        // A response starting with "[" loses its first and last characters: "[{...}]" becomes
        // "{...}".
        if(StringUtil.startsWith(jsonData, "[")){
            jsonData = jsonData.substring(1, jsonData.length() - 1);
        }
        return jsonData;
    }

    /**
     * Joins non-empty entries as key=value pairs with "&", e.g. {a=1, b=2} gives "a=1&b=2". Order
     * follows HashMap iteration, and values are appended as they are.
     */
    public static String getParam(HashMap<String, String> params) {
        StringBuilder builder = new StringBuilder(40);
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        Map.Entry<String, String> entry;
        for (int i = 0, size = params.size(); i < size; i++) {
            entry = iterator.next();
            if (entry.getValue() == null || "".equals(entry.getValue())) {
                continue;
            }
            if (i == 0) {
                builder.append(entry.getKey() + "=" + entry.getValue());

            } else {
                builder.append("&" + entry.getKey() + "=" + entry.getValue());
            }
        }

        return builder.toString();
    }

    public static JsonResult getErrorJsonResult(String jsonData) {
        Gson gson = new Gson();
        return gson.fromJson(jsonData, JsonResult.class);
    }

    /**
     * Copies every entry as a string. The value under "content" is then parsed again and stored as
     * a JSONArray, e.g. content="[1,2]" becomes an array. A parse failure stops the loop and
     * returns the entries added so far.
     */
    public static String getJsonFormat(HashMap<String, String> params) {
        JSONObject jsonObject = new JSONObject();
        try {
            Iterator<Map.Entry<String, String>> iterator = params.entrySet()
                    .iterator();
            Map.Entry<String, String> entry;
            for (int i = 0, size = params.size(); i < size; i++) {
                entry = iterator.next();
                jsonObject.put(entry.getKey(), entry.getValue());
                if ("content".equals(entry.getKey())) {
                    jsonObject.put(entry.getKey(), new JSONArray(entry.getValue()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
