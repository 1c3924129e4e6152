/*
 * Converts a course catalog reply into a tree of CourseCatalog nodes, starting from the "Data"
 * array and following each node's "Items" recursively. An "error" key yields code 0 with its
 * message. Otherwise the result has code 1 and a DtoList whose count is the number of top-level
 * entries. getCourseCatalog tolerates failures below the top level, while the
 * getChildrenCourseCatalog pair walks the same shape but lets any error propagate.
 */
package com.up91.pocket.biz.convert;

import com.up91.pocket.exception.ClientException;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.CourseCatalog;
import com.up91.pocket.model.dto.DtoList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseConvert implements IJsonConvert<Result<DtoList<CourseCatalog>>>{

	@Override
	public Result<DtoList<CourseCatalog>> convert(String jsonData) throws ClientException {
		try {
            int resCode = 0;
            String resMsg = "";
            
            JSONObject jobj = new JSONObject(jsonData.trim());
            if(jobj.has("error")) {
                resMsg = jobj.getString("error");
                return new Result<DtoList<CourseCatalog>>(resCode, resMsg, null);
            } else {
                resCode = 1;
                JSONArray jsonArray = jobj.getJSONArray("Data");
                List<CourseCatalog> courseCatalogList = getCourseCatalog(jsonArray);
                DtoList<CourseCatalog> list = new DtoList<CourseCatalog>(jsonArray.length(), courseCatalogList);
                return new Result<DtoList<CourseCatalog>>(resCode, resMsg, list);
            }
        } catch (JSONException e) {
            throw new ClientException(ClientException.getJsonexception());
        }
	}
	
	/**
	 * 递归获取CourseCatalog路径
	 *
	 * @param jsonArray
	 * @return
	 * @throws JSONException 
	 */
	private List<CourseCatalog> getCourseCatalog(JSONArray jsonArray) throws JSONException {
		List<CourseCatalog> mList = new ArrayList<CourseCatalog>();
		if(jsonArray != null && jsonArray.length() > 0) {
			for(int i=0; i<jsonArray.length(); i++) {
				JSONObject jobj = jsonArray.getJSONObject(i);
				CourseCatalog courseCatalog = new CourseCatalog();
				// Id arrives as a string and is parsed. At the top level, a non-numeric Id throws
				// NumberFormatException, which escapes convert because only JSONException is
				// caught there.
				courseCatalog.setCourseId(Integer.parseInt(jobj.getString("Id")));
				courseCatalog.setCourseName(jobj.getString("Name"));
				courseCatalog.setCode(jobj.getString("Code"));
				courseCatalog.setParentCode(jobj.getString("ParentCode"));
				// The node is added before its children are read, so a node whose subtree fails
				// still appears in the list.
				mList.add(i, courseCatalog);
				// getJSONArray throws instead of returning null when Items is not an array. At the
				// top level this becomes a ClientException; below the top level, the parent's
				// catch swallows it.
				if(jobj.has("Items") && jobj.getJSONArray("Items") != null) {
					JSONArray childenJSONArray = jobj.getJSONArray("Items");
					try {
						// Any exception from a child subtree is dropped here, so this node gets no
						// children list and the loop moves on to its siblings.
						mList.get(i).setChildrenList(getCourseCatalog(childenJSONArray));
					} catch (Exception e1) {
					}
				} else {
					// Leaves get null, not an empty list.
					mList.get(i).setChildrenList(null);
				}
			}
		}
		return mList;
	}
	
	/**
	 * Mutually recursive with the private overload: each array element becomes a node whose own
	 * Items array is walked the same way. Unlike getCourseCatalog, nothing is caught here.
	 */
	public List<CourseCatalog> getChildrenCourseCatalog(JSONArray childenJSONArray) throws JSONException {
		List<CourseCatalog> mChildren = new ArrayList<CourseCatalog>();
		for(int j=0; j< childenJSONArray.length(); j++) {
			JSONObject json = childenJSONArray.getJSONObject(j);
			mChildren.add(getChildrenCourseCatalog(json));
		}
		return mChildren;
	}
	
	/**
	 * 递归获取CourseCatalog路径
	 *
	 * @param jobj
	 * @throws JSONException 
	 */
	private CourseCatalog getChildrenCourseCatalog(JSONObject jobj) throws JSONException {
		CourseCatalog courseCatalog = new CourseCatalog();						
		courseCatalog.setCourseId(Integer.parseInt(jobj.getString("Id")));
		courseCatalog.setCourseName(jobj.getString("Name"));
		courseCatalog.setCode(jobj.getString("Code"));
		courseCatalog.setParentCode(jobj.getString("ParentCode"));
		
		if(jobj.has("Items") && jobj.getJSONArray("Items") != null) {
			JSONArray childenJSONArray = jobj.getJSONArray("Items");
			// There is no catch here, so one bad descendant fails the whole call.
			courseCatalog.setChildrenList(getChildrenCourseCatalog(childenJSONArray));
		} else {
			courseCatalog.setChildrenList(null);
		}
		return courseCatalog;
	}

}
