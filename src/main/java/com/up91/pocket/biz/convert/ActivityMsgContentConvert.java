/*
 * Converts one activity-message reply into a Result. An "error" key yields code 0 with that
 * message and no data; otherwise the result has code 1 with Title, Content and Id read as strings.
 */
package com.up91.pocket.biz.convert;

import com.up91.pocket.exception.ClientException;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.ActivityMsgContent;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMsgContentConvert implements IJsonConvert<Result<ActivityMsgContent>>{

	@Override
	public Result<ActivityMsgContent> convert(String jsonData) throws ClientException {
		try {
			int resCode = 0;
			String resMsg = "";
			JSONObject jobj = new JSONObject(jsonData.trim());
			if(jobj.has("error")) {
				resMsg = jobj.getString("error");
				return new Result<ActivityMsgContent>(resCode, resMsg, null);
			} else {
				resCode = 1;
				ActivityMsgContent activityMsgContent = new ActivityMsgContent();
				// getString throws when any of these keys is missing, so a partial object becomes
				// a ClientException rather than a half-filled message.
				activityMsgContent.setTitle(jobj.getString("Title"));
				activityMsgContent.setContent(jobj.getString("Content"));
				activityMsgContent.setId(jobj.getString("Id"));
				return new Result<ActivityMsgContent>(resCode, resMsg, activityMsgContent);
			}
		} catch (JSONException e) {
			throw new ClientException(ClientException.getJsonexception());
		}
	}

}
