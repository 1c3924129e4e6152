/*
 * Finds the next bag up from the current user's bag grade in a "Data" list and returns it in a
 * Result. An "error" key gives code 0; otherwise the code is 1 even when no bag matches.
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

public class SchoolBagConvert implements IJsonConvert<Result<SchoolBag>>{

	@Override
	public Result<SchoolBag> convert(String jsonData) throws ClientException {
		int resCode = 0;
		SchoolBag schoolBag = null;
		String resMsg = "";
		// Depends on the app singleton already holding a user, because the grade is read before
		// any parsing.
		User user = MyApp.getInstance().getUser_2();
		int currentbagId = user.getBagGrade();
		JSONObject jobj;
		try {
			jobj = new JSONObject(jsonData.trim());
			if(jobj.has("error")){
				resMsg = jobj.getString("error");
				return new Result<SchoolBag>(resCode, resMsg, null);
			}
			resCode = 1;
			JSONArray jsonArray = jobj.getJSONArray("Data");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					jobj = jsonArray.getJSONObject(i);
					// Picks the bag whose BagId is exactly one above the current grade; for
					// example, grade 2 selects BagId 3. If several entries match, the last one
					// wins. If none match, schoolBag stays null.
					if (currentbagId+1==jobj.getInt("BagId")) {			
						schoolBag = new SchoolBag(jobj.getInt("BagId"), jobj.getInt("Capability"),
								jobj.getInt("Price"), jobj.getString("Name"), jobj.getString("Pic"), jobj.getString("Message"));
					}
				}
			} 
			return new Result<SchoolBag>(resCode, resMsg,schoolBag);
		} catch (JSONException e) {
			throw new ClientException(ClientException.getJsonexception());
		}
	}

}
