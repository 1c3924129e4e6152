/*
 * Parses a view-statistics response into a Result of QuestionView. An "error" key gives code 0
 * with its message; otherwise the code is 1 with the counts and last view time.
 */
package com.up91.pocket.biz.convert;

import com.up91.pocket.exception.ClientException;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.QuestionView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浏览量
 *
 */
public class QuestionViewConvert implements IJsonConvert<Result<QuestionView>> {

	@Override
	public Result<QuestionView> convert(String jsonData) throws ClientException {
		try {
			int resCode = 0;
			String resMsg = "";
			JSONObject jobj = new JSONObject(jsonData.trim());
			if(jobj.has("error")){
				resMsg = jobj.optString("error");
				return new Result<QuestionView>(resCode, resMsg, null);
			}

			resCode = 1;
			//{"GoldCount":0,"LastViewTime":"/Date(1329747484987+0800)/","EggId":1},
			QuestionView questionView = new QuestionView(jobj.optInt("GoldCount"), jobj.optInt("EggId"), jobj.optInt("ViewViewTimes"), jobj.optString("LastViewTime"));
			return new Result<QuestionView>(resCode, resMsg, questionView);
		} catch (JSONException e) {
			throw new ClientException(ClientException.getJsonexception());
		}
	}
}
