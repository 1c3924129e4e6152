/*
 * Converts a reply of one or more comma-separated message objects into a list of integer Ids,
 * together with their count.
 */
package com.up91.pocket.biz.convert;

import com.up91.pocket.exception.ClientException;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.DtoList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 该项目已作废
 *
 * Json数据转化为活动所有消息ID类
 */
@Deprecated
public class ActivityMsgIdConvert implements IJsonConvert<Result<DtoList<Integer>>>{

	@Override
	public Result<DtoList<Integer>> convert(String jsonData) throws ClientException {
        String resMsg = "";
        int resCode = 0;
		try {
			// Wrapping the reply in brackets lets a single object or a comma-joined run of objects
			// parse as an array. For example, {"Id":"7"},{"Id":"9"} gives [7, 9] and code 1. A
			// reply that is already an array becomes nested and fails with a ClientException.
			String jsonDataValue = "[" + jsonData.trim() + "]";
			JSONArray jsonArray = new JSONArray(jsonDataValue);
	        ArrayList<Integer> list = new ArrayList<Integer>();
			for(int i=0; i<jsonArray.length(); i++) {
				Integer activityMsgId = Integer.parseInt(jsonArray.getJSONObject(i).getString("Id"));
				list.add(activityMsgId);
			}
			DtoList<Integer> dtoList = new DtoList<Integer>(jsonArray.length(), list);
			// An empty reply becomes "[]", which gives an empty list and code 0.
			if(jsonArray.length() > 0) { resCode = 1; }
			return new Result<DtoList<Integer>>(resCode, resMsg, dtoList);
		} catch (JSONException e) {
			throw new ClientException(ClientException.getJsonexception());
		}
    }

}
