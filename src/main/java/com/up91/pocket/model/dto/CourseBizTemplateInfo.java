/*
 * Groups a subject's course templates under a header holding an id, a title, a subject id and
 * name, and a relationship value. The five-argument constructor starts an empty ArrayList, and
 * addCourseBizTemplate appends to it. The no-argument constructor leaves the list null, so
 * addCourseBizTemplate throws NullPointerException until setCourseBizTemplates supplies a list.
 */
package com.up91.pocket.model.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseBizTemplateInfo implements Serializable {
	private static final long serialVersionUID = -7060210544600464481L;
	
	private int id;
	private String title;
	private String subjectId;
	private String subjectName;
	private int relationShip;
	private List<CourseBizTemplate> courseBizTemplates;

	public CourseBizTemplateInfo() {
	}

	public CourseBizTemplateInfo(int id, String title, String subjectId,
			String subjectName, int relationShip) {
		super();
		this.id = id;
		this.title = title;
		this.subjectId = subjectId;
		this.subjectName = subjectName;
		this.relationShip = relationShip;
		this.courseBizTemplates = new ArrayList<CourseBizTemplate>();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public int getRelationShip() {
		return relationShip;
	}

	public void setRelationShip(int relationShip) {
		this.relationShip = relationShip;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it also change this object.
	 */
	public List<CourseBizTemplate> getCourseBizTemplates() {
		return courseBizTemplates;
	}

	/**
	 * Keeps the given list by reference; later addCourseBizTemplate calls add to that same list,
	 * and null here makes them throw.
	 */
	public void setCourseBizTemplates(List<CourseBizTemplate> courseBizTemplates) {
		this.courseBizTemplates = courseBizTemplates;
	}

	public void addCourseBizTemplate(CourseBizTemplate courseBizTemplate){
		this.courseBizTemplates.add(courseBizTemplate);
	}
	
	@Override
	public String toString() {
		// Leaves out id and title.
		return "CourseBizTemplateInfo [subjectId=" + subjectId
				+ ", subjectName=" + subjectName + ", relationShip="
				+ relationShip + ", courseBizTemplates=" + courseBizTemplates
				+ "]";
	}

}
