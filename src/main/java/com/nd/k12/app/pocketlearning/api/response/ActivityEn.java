package com.nd.k12.app.pocketlearning.api.response;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A stored promotion (table Activity, read and written by ActiviryDAO's raw SQL); ActyActivity
 * gets it as Gson JSON, so the field names are also its JSON keys.
 */
@DatabaseTable(tableName = "Activity")
public class ActivityEn implements Serializable {

	/**
	 * Fixed so serialized copies stay readable across builds.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Field names are both the column names of ActiviryDAO's raw SQL and the Gson keys; renaming
	 * one breaks both.
	 */
	@DatabaseField(columnName = "ActivityId")
	public int ActivityId;

	@DatabaseField(columnName = "Title")
	public String Title;

	@DatabaseField(columnName = "Content")
	public String Content;

	@DatabaseField(columnName = "IconUrl")
	public String IconUrl;

	/* 入库时间（秒） */
	@DatabaseField(columnName = "timstamp")
	public long timstamp;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setActivityId(int activityId) {
		ActivityId = activityId;
	}

	public void setIconUrl(String iconUrl) {
		IconUrl = iconUrl;
	}

	public void setTimstamp(long timstamp) {
		this.timstamp = timstamp;
	}
}
