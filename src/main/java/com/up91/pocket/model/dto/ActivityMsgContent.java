/*
 * Holds one activity message, with id, title and content mapped by Gson from the "Id", "Title" and
 * "Content" JSON keys, and loads the list of such messages. getActivityMsgList first reads the
 * cached JSON string. Only when that string is blank does it fetch the list over HTTP for platform
 * 3002, store the raw response in the cache, and record today's short date in the user
 * preferences. In both cases the string is then parsed by fromGson.
 */
package com.up91.pocket.model.dto;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.nd.k12.app.common.util.ConfigProperty;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.cache.CacheContext;
import com.up91.pocket.common.JsonClient;
import com.up91.pocket.common.var.SharedPreferenceConstants;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.util.DateUtil;
import com.up91.pocket.util.HttpRequestUtil;
import com.up91.pocket.util.SharedPreferencesUtil;
import com.up91.pocket.util.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class ActivityMsgContent implements Serializable {
	@SerializedName("Id") public String id;
	@SerializedName("Title") public String title;
	@SerializedName("Content") public String content;

	public static final String CACHE_ACTIVITY_LIST = "Cache_Activity_List";
	private static final long serialVersionUID = -8752045900942143951L;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "ActivityMsgContent [id=" + id + ", title=" + title
				+ ", content=" + content + "]";
	}

	public static List<ActivityMsgContent> getActivityMsgList() throws ServerException{
		String resultString = CacheContext.getInstance().get(
				CACHE_ACTIVITY_LIST);
		// A cached string that is not blank is parsed as it is; this code does not check how old
		// it is.
		if (StringUtil.isBlank(resultString)) {
			String url = ConfigProperty.get("up91.activity.url") + "activity/getlist";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("platform","3002");
			resultString = HttpRequestUtil.doGet(url,JsonClient.getParam(map));
			CacheContext.getInstance().set(CACHE_ACTIVITY_LIST,
					resultString);
			// The update date is written only after a fetch, never on a cache hit.
			SharedPreferencesUtil.getUserInfoSp(MyApp.getInstance())
					.putValue(SharedPreferenceConstants.USERIFNO_UPDATE_ACTIVITY_DATE,
							DateUtil.getStringDateShort());
		}

		return fromGson(resultString);
	}
	public static List<ActivityMsgContent> fromGson(String json) {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the List<ActivityMsgContent> element type, so
		// Gson builds ActivityMsgContent objects rather than untyped maps.
		Type listType = new TypeToken<List<ActivityMsgContent>>() {
		}.getType();
		// Gson returns null, not an empty list, when json is null or empty.
		return gson.fromJson(json, listType);
	}
}
