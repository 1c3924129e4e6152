/*
 * Parses a paged catalog response into a Result holding a QuestionCatalogInfo. An "error" key
 * gives result code 0 with that message and no data. Otherwise the code is 1, the "Page" value
 * seeds the info object, and each element of "Items" becomes a QuestionCatalog, with a parsed
 * last-view date when one is present. Any JSONException is rethrown as a ClientException. A
 * private helper recursively builds KnowledgeCatalog trees from nested "Items" arrays.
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
 * 试卷分类列表-包含分页的
 *
 */
public class QuestionCatalogsHasPageConvert implements
		IJsonConvert<Result<QuestionCatalogInfo>> {

	@Override
	public Result<QuestionCatalogInfo> convert(String jsonData)
			throws ClientException {
		// Stays 0 on the error path; it becomes 1 only once the response is known to carry data.
		int resCode = 0;
		String resMsg = "";
		JSONObject jobj;
		
		try {
			jobj = new JSONObject(jsonData.trim());
			if(jobj.has("error")){
				resMsg = jobj.getString("error");
				return new Result<QuestionCatalogInfo>(resCode, resMsg, null);
			}
			resCode = 1;
			// "Page" must exist as an int or getInt throws; the two empty strings fill the info
			// object's other constructor arguments.
			int count = jobj.getInt("Page");
			QuestionCatalogInfo questionCatalogInfo = new QuestionCatalogInfo(
					count, "", "");
			List<QuestionCatalog> list = new ArrayList<QuestionCatalog>();
			
			QuestionCatalog questionCatalog;
			
			// A missing or non-array "Items" throws here, so the whole call fails rather than
			// returning an empty list.
			JSONArray jsonArray = jobj.getJSONArray("Items");
			for (int i = 0; i < jsonArray.length(); i++) {
				// Reuses jobj for each item, since the top-level object is no longer needed after
				// "Page" and "Items" are read.
				jobj = jsonArray.getJSONObject(i);
				// Only items carrying "LastViewTime" get a date, converted through
				// DateUtil.strToDateLong; the others use the two-argument constructor.
				if (jobj.has("LastViewTime")) {
					questionCatalog = new QuestionCatalog(jobj.getString("Id"),
							jobj.getString("Content"), DateUtil.strToDateLong(jobj.getString("LastViewTime")));
				} else {
					questionCatalog = new QuestionCatalog(jobj.getString("Id"),
							jobj.getString("Content"));
				}

				list.add(questionCatalog);
			}

			questionCatalogInfo.setQuestionCatalogs(list);

			return new Result<QuestionCatalogInfo>(resCode, resMsg,
					questionCatalogInfo);
		} catch (JSONException e) {
			// Every parse failure or missing required key is reported the same way, as a
			// ClientException with the shared JSON message.
			throw new ClientException(ClientException.getJsonexception());
		}
	}
	/**
	 * Each element needs Id, Name, Code, ParentCode and IsHasQuestion. A null or empty array
	 * yields an empty list, so a nested "Items": [] gives an empty child list.
	 */
	private List<KnowledgeCatalog> getKnowledgeCatalog(JSONArray jsonArray) throws JSONException{
		List<KnowledgeCatalog> mList=new ArrayList<KnowledgeCatalog>();
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jobj = jsonArray.getJSONObject(i);
				KnowledgeCatalog knowledgeCatalog=new KnowledgeCatalog(jobj.getInt("Id"), jobj.getString("Name"),
						jobj.getString("Code"), jobj.getString("ParentCode"), jobj.getInt("IsHasQuestion"));
				
				// A node without "Items" gets a null child list, not an empty one.
				if (jobj.has("Items")) {
					JSONArray childenJSONArray=jobj.getJSONArray("Items");
					if (childenJSONArray != null) {
						try {
							knowledgeCatalog.setChildrenList(getKnowledgeCatalog(childenJSONArray));
						} catch (Exception e) {}
					}else {
						knowledgeCatalog.setChildrenList(null);
					}
				}else {
					knowledgeCatalog.setChildrenList(null);
				}
				// At this point i equals the list size, so this inserts at the end and keeps
				// source order.
				mList.add(i,knowledgeCatalog);
			} 
		}
		return mList;
	}
}
