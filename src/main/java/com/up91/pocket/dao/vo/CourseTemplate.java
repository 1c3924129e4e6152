/*
 * Holds one module of the cached template, filled by Gson from the JSON keys Id, Title and
 * SubjectTitle and Serializable so it can be stored on disk.
 */
package com.up91.pocket.dao.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One module of the cached "BusinessTemplate" resource.
 */
public class CourseTemplate implements Serializable {
	/**
	 * A fixed serialVersionUID lets stored copies be read back after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = -1371265360951347521L;

	@SerializedName("Id")
	private int id;
	@SerializedName("Title")
	private String title;
	@SerializedName("SubjectTitle")
	private String subjectTitle;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSubjectTitle() {
		return subjectTitle;
	}
}
