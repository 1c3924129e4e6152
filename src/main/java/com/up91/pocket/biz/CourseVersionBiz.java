/*
 * Builds a list of CourseVersion objects from the system-config SharedPreferences without any
 * network call. It reads a JSON array of course IDs, then for each ID reads a stored JSON object
 * holding courseName, publish, version and code. A user-specific entry is tried first, and the
 * shared default entry is used when that one is null. Result code 1 carries the list; code 0 with
 * null data means the ID array was empty.
 */
package com.up91.pocket.biz;

import android.content.Context;

import com.up91.pocket.common.var.SharedPreferenceConstants;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.CourseVersion;
import com.up91.pocket.model.dto.DtoList;
import com.up91.pocket.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取课程信息
 *
 */
@Deprecated
public class CourseVersionBiz {
	private static String TAG="CourseVersionBiz";
	
	/**课程目录id列表地址*/
	public static String COURSE_ID_LIST="courseIdList";
	public static String COURSE_VERSION="courseVversion";
	
	private SharedPreferencesUtil sp;
	public CourseVersionBiz(Context context){
		sp = SharedPreferencesUtil.getSyscfgSp(context);
	}
	
	/**
	 * 根据用户ID取得该用户对应的课程
	 * @param userid 用户ID
	 * @return
	 * @throws Exception 
	 */
	public Result<DtoList<CourseVersion>> getCourseVersions(long userid) throws Exception {
		String resMsg = "";
		int resCode = 0;
		List<CourseVersion> courseVersionList = new ArrayList<CourseVersion>();
		String jsonData = sp.getValue(SharedPreferenceConstants.SYSCFG_COURSEVERSIONIDLIST);
		// If the stored ID list is null, trim throws NullPointerException. Malformed JSON throws
		// JSONException. Both leave through the method's throws Exception.
		JSONArray jsonArray = new JSONArray(jsonData.trim());
		Result<DtoList<CourseVersion>> result = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			CourseVersion courseVersion = null;
			String key = "";
			for (int i = 0; i < jsonArray.length(); i++) {
				
				int courseId = jsonArray.getInt(i);
				//根据用户取得课程信息，如果取不到，则获取系统默认的课程信息
				if(userid!=0){
					// Keys are plain concatenation. For example, userid 42 with courseId 3 gives
					// the prefix followed by "423". A userid of 0 goes straight to the default
					// key.
					key = SharedPreferenceConstants.SYSCFG_COURSEVERSION+userid+courseId;
				}else{
					key = SharedPreferenceConstants.SYSCFG_COURSEVERSION+courseId;
				}
				jsonData = sp.getValue(key);
				// Falls back to the default entry for this course. If that is also null, the trim
				// below throws.
				if(jsonData==null){
					key = SharedPreferenceConstants.SYSCFG_COURSEVERSION+courseId;
					jsonData = sp.getValue(key);
				} 
				JSONObject jobj = new JSONObject(jsonData.trim());
				// getString throws JSONException when any of the four fields is missing, which
				// aborts the whole list.
				courseVersion = new CourseVersion(courseId+"", jobj.getString("courseName"), jobj.getString("publish"), jobj.getString("version"), jobj.getString("code"));
				courseVersionList.add(courseVersion);
			}
			
			// The total equals the array length, which matches the list size because every ID
			// either adds one entry or throws.
			DtoList<CourseVersion> dtoList = new DtoList<CourseVersion>(jsonArray.length(), courseVersionList);
			resCode = 1;
			result = new Result<DtoList<CourseVersion>>(resCode, resMsg, dtoList);
		} else {
			// resCode is still 0 here, so callers get code 0, this message and null data.
			resMsg =  "读取配置文件失败";
			result = new Result<DtoList<CourseVersion>>(resCode, resMsg, null);
		}
		return result;
	}
	
}
