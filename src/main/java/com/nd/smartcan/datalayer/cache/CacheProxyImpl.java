/*
 * Default CacheProxy parsing of JSON responses. List items come from every list-valued top-level
 * entry of an object response, or from the array itself. Global values are the non-list entries of
 * the retrieved JSON. Detail, deleted flag and error message are read directly from the response,
 * and the response tick is always 0.
 */
package com.nd.smartcan.datalayer.cache;

import com.nd.utilities.language.Json2Std;
import com.nd.utilities.language.MapHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CacheProxyImpl extends CacheProxy {

	@Override
	protected List<Object> getListDataFromResponse() {
		List<Object> objList = new ArrayList<Object>();
		String str = httpClient().getResponseString();
		Json2Std json = new Json2Std(str);
		if(json.isMap()){
			Map<String, Object> map = json.getDataMap();
			Set<String> keys = map.keySet();
			for(String key: keys){
				Object obj = map.get(key);
				// Lists under several keys are joined in key iteration order; for example,
				// {"a":[1],"b":[2,3]} yields three items.
				if(obj instanceof List){
					objList.addAll((List<Object>)obj);
				}
			}
		}else{
			objList = json.getResultArray();
		}
		
		return objList;
	}
	
	@Override
	protected Map<String, Object> getListGlobalFromResponse(){
		Map<String, Object> result = new HashMap<String, Object>();
		Map<?,?> map = httpClient().getRetrievedJson();
		Set<String> keys = (Set<String>) map.keySet();
		for(String key: keys){
			Object obj = map.get(key);
			if(!(obj instanceof List)){
				result.put(key, obj);
			}
		}
		
		return result;
	}
	
	@Override
	protected String getDetailFromResponse() {
		return mHttpClient.getResponseString();
	}

	/**
	 * Returns "" when the response has no "deleted" key.
	 */
	@Override
	protected String getDeletedFromResponse() {
		return MapHelper.getStringValueByKey(mResponseJson, "deleted", "");
	}

	@Override
	protected String getErrorMsgFromResponse() {
		return MapHelper.getStringValueByKey(mResponseJson, "Msg", "");
	}

	@Override
	protected long getResponseTick() {
		return 0;
	}
}
