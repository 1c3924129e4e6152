/*
 * Parses keyword search results into a DtoList of QuestionCatalog holding only Id and Content,
 * always with code 1 and no error-key check.
 */
package com.up91.pocket.biz.convert;

import com.up91.pocket.exception.ClientException;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.DtoList;
import com.up91.pocket.model.dto.QuestionCatalog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionCatalogsByKeyWordConvert implements IJsonConvert<Result<DtoList<QuestionCatalog>>> {

	@Override
	public Result<DtoList<QuestionCatalog>> convert(String jsonData) throws ClientException {
		String resMsg = "";
		int resCode = 1;
		try {
			// Wrapping in brackets lets a single object, or comma-separated objects, parse as one
			// array; a body that is already an array becomes nested, so getJSONObject throws,
			// which surfaces as a ClientException.
			String jsonDataValue = "[" + jsonData.trim() + "]";
			JSONArray jsonArray = new JSONArray(jsonDataValue);
			List<QuestionCatalog> list = new ArrayList<QuestionCatalog>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jobj = jsonArray.getJSONObject(i);
				list.add(new QuestionCatalog(jobj.getString("Id"), jobj.getString("Content")));
			}
			// The third value is always "0".
			DtoList<QuestionCatalog> dtoList = new DtoList<QuestionCatalog>(jsonArray.length(), list, "" + 0);
			return new Result<DtoList<QuestionCatalog>>(resCode, resMsg, dtoList);
		} catch (JSONException e) {
			throw new ClientException(ClientException.getJsonexception());
		}
	}

}
