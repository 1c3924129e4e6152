/*
 * Holds one bag entry as Gson fills it from the server's Id, Title, SubjectTitle and Count fields,
 * so Java serialization can carry it. It is a plain bean: the constructor and setters only assign,
 * and nothing checks the values.
 */
package com.up91.pocket.model.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A module in the user's bag with the number of questions collected in it.
 */
public class BagBizTemplate implements Serializable {
	private static final long serialVersionUID = 8017331637935470142L;

	@SerializedName("Id")
	private int id;
	@SerializedName("Title")
	private String title;
	@SerializedName("SubjectTitle")
	private String subjectTitle;
	/**
	 * A reply without Count leaves this at 0 under Gson, as a missing Id does for id.
	 */
	@SerializedName("Count")
	private int count;

	public BagBizTemplate() {
	}

	public BagBizTemplate(int id, String title, String subjectTitle, int count) {
		this.id = id;
		this.title = title;
		this.subjectTitle = subjectTitle;
		this.count = count;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubjectTitle() {
		return subjectTitle;
	}

	public void setSubjectTitle(String subjectTitle) {
		this.subjectTitle = subjectTitle;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
