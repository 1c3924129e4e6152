/*
 * Holds a fixed record of the textbook version chosen for one subject: the constructor sets all
 * five strings and there are only getters, so a record never changes once built; Java
 * serialization can carry it.
 */
package com.up91.pocket.model.dto;

import java.io.Serializable;

/**
 * The textbook version chosen for a subject: publisher, version and its catalog code.
 */
public class CourseVersion implements Serializable {
	private static final long serialVersionUID = 6512903474810241937L;

	private String subjectCode;
	private String courseName;
	private String publish;
	private String version;
	private String code;

	public CourseVersion(String subjectCode, String courseName, String publish, String version, String code) {
		this.subjectCode = subjectCode;
		this.courseName = courseName;
		this.publish = publish;
		this.version = version;
		this.code = code;
	}

	public String getSubjectCode() {
		return subjectCode;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getPublish() {
		return publish;
	}

	public String getVersion() {
		return version;
	}

	public String getCode() {
		return code;
	}
}
