/*
 * Parses a question list for one catalog into a QuestionCatalogInfo. The optional "Catalog" object
 * supplies the code and name, and each element of "Items" becomes a QuestionCatalog with Id,
 * Content and a LastViewTime parsed by DateUtil. An "error" key returns that message with no data.
 * The result code stays 0 on every path, and a missing or empty Items array is marked by message
 * "1" with the info still returned.
 */
package com.up91.pocket.biz.convert;

import com.up91.pocket.exception.ClientException;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.KnowledgeCatalog;
import com.up91.pocket.model.dto.QuestionCatalog;
import com.up91.pocket.model.dto.QuestionCatalogInfo;
import com.up91.pocket.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionCatalogConvert implements IJsonConvert<Result<QuestionCatalogInfo>> {

	@Override
	public Result<QuestionCatalogInfo> convert(String jsonData) throws ClientException {
		String resMsg = "";
		try {
			int resCode = 0;
			JSONObject jobj = new JSONObject(jsonData.trim());
			if (jobj.has("error")) {
				resMsg = jobj.optString("error");
				return new Result<QuestionCatalogInfo>(resCode, resMsg, null);
			} else {
				QuestionCatalogInfo questionCatalogInfo = new QuestionCatalogInfo();
				List<QuestionCatalog> list = new ArrayList<QuestionCatalog>();
				JSONObject jsonObject = jobj.optJSONObject("Catalog");
				// Without a Catalog object, the catalog code and name are not set.
				if(jsonObject != null) {
					questionCatalogInfo.setCatalogCode(jsonObject.optString("Code"));
					questionCatalogInfo.setCatalogCodeName(jsonObject.optString("Name"));
				}
				
				JSONArray jsonArray = jobj.optJSONArray("Items");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						// jobj is reused for each item, so the top-level object can no longer be
						// reached through it after this point.
						jobj = jsonArray.optJSONObject(i);
						QuestionCatalog questionCatalog = new QuestionCatalog(jobj.optString("Id"), jobj.optString("Content"), DateUtil.strToDateLong(jobj
								.optString("LastViewTime")));
						list.add(questionCatalog);
					}
					questionCatalogInfo.setQuestionCatalogs(list);
					return new Result<QuestionCatalogInfo>(resCode, resMsg, questionCatalogInfo);
				} else
					return new Result<QuestionCatalogInfo>(resCode, "1", questionCatalogInfo);
			}
		} catch (JSONException e) {
			throw new ClientException(ClientException.getJsonexception());
		}
	}

	
	
	/**
	 *  解析 KnowledgeCatalog
	 */
	
	private List<KnowledgeCatalog> getKnowledgeCatalog(JSONArray jsonArray) throws JSONException {
		// Builds a KnowledgeCatalog tree from a JSON array the same way as in
		// KnowledgeCatalogConvert: opt getters fill missing fields with defaults, Items are
		// followed recursively, and a failing subtree is caught so its node is still added.
		List<KnowledgeCatalog> mList = new ArrayList<KnowledgeCatalog>();
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jobj = jsonArray.optJSONObject(i);
				KnowledgeCatalog knowledgeCatalog = new KnowledgeCatalog(jobj.optInt("Id"), jobj.optString("Name"),
						jobj.optString("Code"), jobj.optString("ParentCode"), jobj.optInt("IsHasQuestion"));
		 
				if (!jobj.has("Items") || jobj.optJSONArray("Items") == null) {
					knowledgeCatalog.setChildrenList(null);
				} else {
					JSONArray  childenJSONArray= jobj.optJSONArray("Items");
					try {
						knowledgeCatalog.setChildrenList(getKnowledgeCatalog(childenJSONArray));
					} catch (Exception e) {
						
					}
				}
				mList.add(i, knowledgeCatalog);
			}
		}
		return mList;
	}
}
