/*
 * Parses the same bag-list JSON as the current-bag converter but selects the bag one grade above
 * the current user's, which it reads from the MyApp singleton. When no such bag exists and the
 * last entry is the user's own bag, that bag is returned with code 1 and a message saying it is
 * already the largest. Otherwise a missing bag gives code 0. An "error" key and JSON failures are
 * handled as in the current-bag converter.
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

public class NextSchoolBagConvert implements IJsonConvert<Result<SchoolBag>> {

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
		int currentbagId = user.getBagGrade();

		try {
			JSONObject jobj = new JSONObject(jsonData.trim());
			if (jobj.has("error")) {
				resMsg = jobj.getString("error");
				return new Result<SchoolBag>(resCode, resMsg, null);
			} else {
				boolean isMax = false;
				resCode = 1;
				JSONObject jsonObj = null;
				SchoolBag schoolBag = null;
				JSONArray jsonArray = jobj.getJSONArray("Data");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObj = jsonArray.getJSONObject(i);
						// Example: grade 2 matches BagId 3 wherever it sits in the list, and the
						// loop stops there.
						if (currentbagId + 1 == jsonObj.getInt("BagId")) {
							schoolBag = new SchoolBag(jsonObj.getInt("BagId"), jsonObj.getInt("Capability"), jsonObj.getInt("Price"), jsonObj.getString("Name"), jsonObj
									.getString("Pic"), jsonObj.getString("Message"));
							break;
						} else {
							// The largest-bag case is checked only on the last element, so it
							// relies on the top bag coming last; for example, grade 8 with a final
							// BagId 8 sets isMax.
							if (i == jsonArray.length() - 1 && currentbagId == jsonObj.getInt("BagId")) {
								schoolBag = new SchoolBag(jsonObj.getInt("BagId"), jsonObj.getInt("Capability"), jsonObj.getInt("Price"), jsonObj.getString("Name"), jsonObj.getString("Pic"),
										jsonObj.getString("Message"));
								isMax = true;
								break;
							}
						}

					}

				}
				if (schoolBag == null) {
					return new Result<SchoolBag>(0, "取不到下一级书包", null);
				} else {
					if (isMax) {
						return new Result<SchoolBag>(resCode, "您当前的书包已经是升级最大号了哦", schoolBag);
					} else {
						return new Result<SchoolBag>(resCode, resMsg, schoolBag);
					}
				}

			}
		} catch (JSONException e) {
			throw new ClientException(ClientException.getJsonexception());
		}

	}

}
