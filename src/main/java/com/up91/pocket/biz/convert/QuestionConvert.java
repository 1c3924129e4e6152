/*
 * Turns a single question response into a Result of Question: an "error" key gives code 0 with its
 * message, otherwise code 1 with a Question built from the object plus its option strings.
 */
package com.up91.pocket.biz.convert;

import com.up91.pocket.exception.ClientException;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.Question;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试题、练习题、真题、模拟题
 *
 */
public class QuestionConvert implements IJsonConvert<Result<Question>> {

	@Override
	public Result<Question> convert(String jsonData) throws ClientException {
		try {
			int resCode = 0;
			String resMsg = "";
			JSONObject jobj = new JSONObject(jsonData.trim());
			if(jobj.has("error")){
				resMsg = jobj.optString("error");
				return new Result<Question>(resCode, resMsg, null);
			}

			resCode = 1;
			// The Question constructor reads its own fields from the whole object.
			Question question = new Question(jobj);
            
			if (jobj.has("OptionList")) {
				JSONArray jsonArray = jobj.optJSONArray("OptionList");
				String[] optionList = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each option must be a JSON string, because any other element type raises
					// ClassCastException and the JSONException handler below does not catch it.
					optionList[i] = (String)jsonArray.get(i);
				}
				question.setOptionList(optionList);
			}
			
			return new Result<Question>(resCode, resMsg, question);
		} catch (JSONException e) {
			throw new ClientException(ClientException.getJsonexception());
		}
	}

}
