/*
 * Turns the server's bag-list JSON into a Result holding the one bag whose BagId equals the
 * current user's bag grade, read from the MyApp singleton on each call. A top-level "error" key
 * yields code 0 with the server's message and no bag. A list with no matching entry yields code 0
 * with a fixed failure message. Any org.json parse failure becomes a ClientException.
 */
package com.up91.pocket.biz.convert;

import com.up91.pocket.app.MyApp;
import com.up91.pocket.exception.ClientException;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.SchoolBag;
import com.up91.pocket.model.dto.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentSchoolBagConvert implements IJsonConvert<Result<SchoolBag>> {

	@Override
	public Result<SchoolBag> convert(String jsonData) throws ClientException {

		/**
		 * {"error":"您的账号已在别处登录,请重新登录后使用"}
		 * {"Data":[{"BagId":1,"Capability":20,"Price":0,"Name":"书包","Pic":"/Content/App/bag/s1.png","Message":"当前书包可装鸡蛋数:20"},{"BagId":2,"Capability":40,"Price":300,
		 * "Name":"文件袋","Pic":"btn_bg_student.png","Message":"当前书包可装鸡蛋数:40"},{"BagId":3,"Capability":60,"Price":500,"Name":"帆布包","Pic":"btn_bg_student.png","Message"
		 * :"当前书包可装鸡蛋数:60"}...{"BagId":8,"Capability":160,"Price":2000,"Name":"工装包","Pic":"btn_bg_student.png","Message":"当前书包可装鸡蛋数:160"}]}
		 */
		String resMsg = "";
		int resCode = 0;

		// 当前用户的书包等级
		User user = MyApp.getInstance().getUser_2();
		// The grade is read before parsing, so the match reflects the user that MyApp holds at the
		// moment convert runs.
		int currentbagId = user.getBagGrade();

		try {
			JSONObject jobj = new JSONObject(jsonData.trim());
			if (jobj.has("error")) {
				resMsg = jobj.getString("error");
				return new Result<SchoolBag>(resCode, resMsg, null);
			} else {
				resCode = 1;
				JSONObject jsonObj = null;
				SchoolBag schoolBag = null;
				JSONArray jsonArray = jobj.getJSONArray("Data");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObj = jsonArray.getJSONObject(i);
						// Example: grade 2 selects the entry with BagId 2 (capability 40, price
						// 300); the break keeps the first match if a BagId repeats.
						if (currentbagId == jsonObj.getInt("BagId")) {
							schoolBag = new SchoolBag(jsonObj.getInt("BagId"), jsonObj.getInt("Capability"), jsonObj.getInt("Price"), jsonObj.getString("Name"), jsonObj
									.getString("Pic"), jsonObj.getString("Message"));
							break;
						}
					}

				}
				if (schoolBag == null) {
					return new Result<SchoolBag>(0, "获取当前书包失败", null);
				}
				return new Result<SchoolBag>(resCode, resMsg, schoolBag);
			}
		} catch (JSONException e) {
			throw new ClientException(ClientException.getJsonexception());
		}

	}

}
