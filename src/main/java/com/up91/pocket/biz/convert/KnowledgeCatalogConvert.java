/*
 * Parses the knowledge-point catalog response. A top-level "error" key gives code 0 with that
 * message and no data. Otherwise the "Data" array is read, with code 1, into a tree of
 * KnowledgeCatalog nodes. Nesting comes from each node's "Items" array, which getKnowledgeCatalog
 * follows recursively. The DtoList count is the number of top-level nodes only.
 */
package com.up91.pocket.biz.convert;

import com.up91.pocket.exception.ClientException;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.DtoList;
import com.up91.pocket.model.dto.KnowledgeCatalog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeCatalogConvert implements IJsonConvert<Result<DtoList<KnowledgeCatalog>>> {

	@Override
	public Result<DtoList<KnowledgeCatalog>> convert(String jsonData) throws ClientException {
		try {
			String resMsg = "";
			int resCode = 0;

			JSONObject jobj = new JSONObject(jsonData.trim());
			if (jobj.has("error")) {
				
				resMsg = jobj.optString("error");
				return new Result<DtoList<KnowledgeCatalog>>(resCode, resMsg, null);
			
			} else {
				resCode = 1;
				List<KnowledgeCatalog> list = new ArrayList<KnowledgeCatalog>();
				// optJSONArray returns null when "Data" is null or missing; that reads as an empty
				// list.
				JSONArray jsonArray = jobj.optJSONArray("Data");
				if (jsonArray == null) {
					jsonArray = new JSONArray();
				}
				// Each pass parses the whole array again and replaces list, so the final list is
				// one full parse; an empty or absent Data array skips the loop and leaves list
				// empty.
				for(int i = 0; i < jsonArray.length(); i++) {
					list = getKnowledgeCatalog(jsonArray);
				}
				
				// With the sample in getKnowledgeCatalog, a single top node "初二" holding nine
				// children gives a count of 1.
				DtoList<KnowledgeCatalog> dtoList = new DtoList<KnowledgeCatalog>(jsonArray.length(), list);
				return new Result<DtoList<KnowledgeCatalog>>(resCode, resMsg, dtoList);		
				
			}
		} catch (JSONException e) {
			throw new ClientException(ClientException.getJsonexception());
		}

	}
	
	
	
	/**
	 *  解析 KnowledgeCatalog
	 */
	
	private List<KnowledgeCatalog> getKnowledgeCatalog(JSONArray jsonArray) throws JSONException {
		// Builds one KnowledgeCatalog per array element, in input order, and recurses into each
		// element's Items; a null or empty array returns an empty list.
		List<KnowledgeCatalog> mList = new ArrayList<KnowledgeCatalog>();
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jobj = jsonArray.optJSONObject(i);
				
				// The opt getters fill missing fields with 0 or an empty string instead of
				// throwing.
				KnowledgeCatalog knowledgeCatalog = new KnowledgeCatalog(jobj.optInt("Id"), jobj.optString("Name"),
						jobj.optString("Code"), jobj.optString("ParentCode"), jobj.optInt("IsHasQuestion"));
				
				/**1. 如果没有包含children,则在knowledgeCatalog 中设置为空 :knowledgeCatalog.setChildrenList(null);
				解析jsonDate=[{"CourseId":23,"Code":"1000000","Advice":"","Id":11,"Name":"初二","ParentCode":"","Items":[{"CourseId":23,"Code":"1010000",
				"Advice":"","Id":12,"Name":"数与式","ParentCode":"1000000","Items":null},{"CourseId":23,"Code":"1020000","Advice":"","Id":13,"Name":"方程与不等式",
				"ParentCode":"1000000","Items":null},{"CourseId":23,"Code":"1030000","Advice":"","Id":14,"Name":"函数","ParentCode":"1000000",
				"Items":[{"CourseId":23,"Code":"1030010","Advice":"","Id":15,"Name":"一次函数","ParentCode":"1030000","Items":null},
				{"CourseId":23,"Code":"1030020","Advice":"","Id":16,"Name":"反比例函数","ParentCode":"1030000","Items":null},
				{"CourseId":23,"Code":"1030030","Advice":"","Id":17,"Name":"二次函数","ParentCode":"1030000","Items":null},
				{"CourseId":23,"Code":"1030040","Advice":"","Id":18,"Name":"函数的应用","ParentCode":"1030000","Items":null}]},
				{"CourseId":23,"Code":"1040000","Advice":"","Id":19,"Name":"图形的初步认识","ParentCode":"1000000","Items":null},
				{"CourseId":23,"Code":"1050000","Advice":"","Id":20,"Name":"三角形与四边形","ParentCode":"1000000","Items":null},
				{"CourseId":23,"Code":"1060000","Advice":"","Id":21,"Name":"圆","ParentCode":"1000000","Items":null},
				{"CourseId":23,"Code":"1070000","Advice":"","Id":22,"Name":"投影与视图","ParentCode":"1000000","Items":null},{"CourseId":23,"Code":"1080000","Advice":"","Id":23,"Name":"三视图","ParentCode":"1000000","Items":null},{"CourseId":23,"Code":"1090000","Advice":"","Id":24,"Name":"概率与统计初步","ParentCode":"1000000","Items":null}]}]
				2. 如果有包含children,则递归解析,设置KnowledgeCatalog 的Children
				 */
				if (!jobj.has("Items") || jobj.optJSONArray("Items") == null) {
					// A missing Items key, or Items that is JSON null or not an array, marks a
					// leaf with a null children list.
					knowledgeCatalog.setChildrenList(null);
				} else {
					JSONArray  childenJSONArray= jobj.getJSONArray("Items");
					// If a subtree fails to parse, the exception is caught and the node is still
					// added, without setChildrenList being called.
					try {
						knowledgeCatalog.setChildrenList(getKnowledgeCatalog(childenJSONArray));
					} catch (Exception e) {
						
					}
				}
				// Each pass appends exactly one node, so index i always equals the list size and
				// the order follows the input.
				mList.add(i, knowledgeCatalog);
			}
		}
		return mList;
	}
}
