/*
 * Converts a collected-questions reply into a QuestionCatalogInfo that holds the reported Count
 * and one QuestionCatalog per item. An "error" key gives code 0 with its message and no data;
 * otherwise the code is 1. Items that carry a CollectTime keep it as a parsed date; the others are
 * built from Id and Content only. The recursive knowledge-catalog builder maps nested Items into
 * KnowledgeCatalog trees.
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

/**
 * Json数据转化为收藏问题目录信息
 */
public class CollectQuestionCatalogsConvert implements IJsonConvert<Result<QuestionCatalogInfo>>{

	@Override
	public Result<QuestionCatalogInfo> convert(String jsonData)	throws ClientException {
		String resMsg = "";
        try {
        	int resCode = 0;
			JSONObject jobj = new JSONObject(jsonData.trim());
			if(jobj.has("error")) {
				resMsg = jobj.optString("error");
				return new Result<QuestionCatalogInfo>(resCode, resMsg, null);
			} else {
				resCode = 1;
				int count = jobj.optInt("Count");
				// Count comes from the reply and is not checked against the number of items
				// actually read.
				QuestionCatalogInfo questionCatalogInfo = new QuestionCatalogInfo(count, "", "");
				QuestionCatalog questionCatalog = null;
				List<QuestionCatalog> list = new ArrayList<QuestionCatalog>();
				// A missing "Items" makes this null, which is treated as an empty list.
				JSONArray jsonArray = jobj.optJSONArray("Items");
	            for(int i=0; jsonArray != null && i<jsonArray.length(); i++) {
	            	// jobj is reused for each item; the outer object is not read again after this
	            	// point.
	            	jobj = jsonArray.optJSONObject(i);
	            	if(jobj.has("CollectTime")) {
	            		questionCatalog = new QuestionCatalog(
	            					jobj.optString("Id"),
	            					jobj.optString("Content"), 
	            					null, 
	            					DateUtil.parseDateToDate(jobj.optString("CollectTime"))
	            			);
	            	} else {
	            		questionCatalog = new QuestionCatalog(
            					jobj.optString("Id"),
            					jobj.optString("Content")
            				);
	            	}
	            	list.add(questionCatalog);
	            }
	            questionCatalogInfo.setQuestionCatalogs(list);
	            return new Result<QuestionCatalogInfo>(resCode, resMsg, questionCatalogInfo);
			}
		} catch (JSONException e) {
			throw new ClientException(ClientException.getJsonexception());
		}
	}
	
	/**
	 * 递归获取KnowledgeCatalog路径
	 *
	 * @param jsonArray
	 * @return
	 * @throws JSONException
	 */
	private List<KnowledgeCatalog> getKnowledgeCatalog(JSONArray jsonArray) throws JSONException {
		List<KnowledgeCatalog> mList = new ArrayList<KnowledgeCatalog>();
		// A null or empty array gives an empty list, never null.
		if(jsonArray != null && jsonArray.length() > 0) {
			for(int i=0; i<jsonArray.length(); i++) {
				JSONObject jobj = jsonArray.optJSONObject(i);
				KnowledgeCatalog knowledgeCatalog = new KnowledgeCatalog(jobj.optInt("Id"), jobj.optString("Name"), 
						jobj.optString("Code"), jobj.optString("ParentCode"), jobj.optInt("IsHasQuestion"));
				if(jobj.has("Items") && jobj.optJSONArray("Items") != null) {
					JSONArray childenJSONArray = jobj.optJSONArray("Items");
					// An exception in a child subtree is swallowed. That node keeps whatever
					// children list it was built with, and its siblings still parse.
					try {
						knowledgeCatalog.setChildrenList(getKnowledgeCatalog(childenJSONArray));
					} catch (Exception e1) {
					}
				} else {
					// Leaf nodes get null rather than an empty list.
					knowledgeCatalog.setChildrenList(null);
				}
				mList.add(i, knowledgeCatalog);
			}
		}
		return mList;
	}

}
