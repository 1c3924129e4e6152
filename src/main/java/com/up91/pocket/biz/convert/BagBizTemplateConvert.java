/*
 * Converts a reply of comma-separated bag template objects into a list, dropping entries whose
 * Count is 0. The result code is always 1; only malformed JSON fails, as a ClientException.
 */
package com.up91.pocket.biz.convert;

import com.up91.pocket.exception.ClientException;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.BagBizTemplate;
import com.up91.pocket.model.dto.DtoList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BagBizTemplateConvert implements IJsonConvert<Result<DtoList<BagBizTemplate>>>{

	@Override
	public Result<DtoList<BagBizTemplate>> convert(String jsonData) throws ClientException {
        String resMsg = "";
        try {
            String jsonDataValue = "[" + jsonData.trim() + "]";
            JSONArray jsonArray = new JSONArray(jsonDataValue);
            ArrayList<BagBizTemplate> list = new ArrayList<BagBizTemplate>();
           
            for(int i=0; i<jsonArray.length(); i++) {
            	JSONObject jobj = jsonArray.optJSONObject(i);
            	// optInt returns 0 for a missing Count, so such entries are dropped too.
            	if(jobj.optInt("Count") != 0){
            		BagBizTemplate bagBizTemplate = new BagBizTemplate(
            				jobj.optInt("Id"),      	
            				jobj.optString("Title"),
            				jobj.optString("SubjectTitle"),
            				jobj.optInt("Count")
            				);
            		list.add(bagBizTemplate);
            	}           		
            }
            // The total is the raw entry count, including dropped entries. Example: three entries,
            // one with Count 0, give a list of two and a total of 3.
            DtoList<BagBizTemplate> dtoList = new DtoList<BagBizTemplate>(jsonArray.length(), list);
            return new Result<DtoList<BagBizTemplate>>(1, resMsg, dtoList);
        } catch (JSONException e) {
            throw new ClientException(ClientException.getJsonexception());
        }
    }

}
