/*
 * Carries a course's name, its version and its list of CourseCatalog entries. All three start null
 * and are filled only through the setters. The list is reached through getCourseCatalog and
 * setCourseCatalog, which store it by reference.
 */
package com.up91.pocket.model.dto;

import java.io.Serializable;
import java.util.List;

public class CourseCatalogInfo implements Serializable {
	private static final long serialVersionUID = -7060210544600464481L;
	private List<CourseCatalog> courseCatalogCatalog;
	
	private String couseName;
	private String couseVersion;
	
	/**
	 * Stores the caller's list itself, so later changes to that list show up here.
	 */
	public void setCourseCatalog(List<CourseCatalog> courseCatalogCatalog){
		this.courseCatalogCatalog = courseCatalogCatalog;
	}
	
	public List<CourseCatalog> getCourseCatalog(){
		return this.courseCatalogCatalog;
	}

	public String getCouseName() {
		return couseName;
	}

	public void setCouseName(String couseName) {
		this.couseName = couseName;
	}

	public String getCouseVersion() {
		return couseVersion;
	}

	public void setCouseVersion(String couseVersion) {
		this.couseVersion = couseVersion;
	}

	@Override
	public String toString() {
		return "CourseCatalogInfo [couseName=" + couseName + ", couseVersion="
				+ couseVersion + ", courseCatalogCatalog="
				+ courseCatalogCatalog + "]";
	}

	
	

}
