/*
 * Parses a question-catalog response into a DtoList of QuestionCatalog with code 1, or into code 0
 * with the message when an "error" key is present. Each Items element is built in one of three
 * shapes, depending on whether it carries CatalogCode, only LastViewTime, or neither. A missing
 * Items array throws and becomes a ClientException.
 */
package com.up91.pocket.biz.convert;

import com.up91.pocket.exception.ClientException;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.DtoList;
import com.up91.pocket.model.dto.QuestionCatalog;
import com.up91.pocket.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionCatalogsConvert implements IJsonConvert<Result<DtoList<QuestionCatalog>>> {

	@Override
	public Result<DtoList<QuestionCatalog>> convert(String jsonData) throws ClientException {
		String resMsg = "";
		int resCode;
		try {
			resCode = 0;
			JSONObject jobj = new JSONObject(jsonData.trim());
			if (jobj.has("error")) {
				resMsg = jobj.optString("error");
				return new Result<DtoList<QuestionCatalog>>(resCode, resMsg, null);
			} else {
				resCode = 1;
				int page = 0;
				int count = 0;

				List<QuestionCatalog> list = new ArrayList<QuestionCatalog>();

				if (jobj.has("Page")) {
					page = jobj.optInt("Page");// have Page
				}
				if (jobj.has("Count")) {
					count = jobj.optInt("Count");
				}
				JSONArray jsonArray = jobj.getJSONArray("Items");
				for (int i = 0; i < jsonArray.length(); i++) {
					jobj = jsonArray.getJSONObject(i);
					QuestionCatalog questionCatalog = null;

					// CatalogCode takes precedence, so an item with both it and LastViewTime uses
					// the four-value constructor.
					if (jobj.has("CatalogCode")) {
						questionCatalog = new QuestionCatalog(jobj.optString("Id"), jobj.optString("Content"), DateUtil.strToDateLong(jobj.optString("LastViewTime")), jobj
								.optString("CatalogCode"));

					} else if (jobj.has("LastViewTime") && !jobj.has("CatalogCode")) {
						questionCatalog = new QuestionCatalog(jobj.optString("Id"), jobj.optString("Content"), DateUtil.strToDateLong(jobj.optString("LastViewTime")));
					} else {
						questionCatalog = new QuestionCatalog(jobj.optString("Id"), jobj.optString("Content"));
					}
					list.add(questionCatalog);
				}
				DtoList<QuestionCatalog> dtoList = null;
				// Page wins over Count, and each is used only when positive; for example, Page 0
				// with Count 35 gives "35", and both absent gives "0".
				if (page > 0) {
					// The first DtoList value is the number of items in this response, not Count.
					dtoList = new DtoList<QuestionCatalog>(jsonArray.length(), list, "" + page);
				} else if (count > 0) {
					dtoList = new DtoList<QuestionCatalog>(jsonArray.length(), list, "" + count);
				} else
					dtoList = new DtoList<QuestionCatalog>(jsonArray.length(), list, "" + 0);

				return new Result<DtoList<QuestionCatalog>>(resCode, resMsg, dtoList);
			}
		} catch (JSONException e) {
			throw new ClientException(ClientException.getJsonexception());
		}

	}

}
