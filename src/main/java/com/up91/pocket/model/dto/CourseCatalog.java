/*
 * Represents one catalog tree node that Gson fills from the server's JSON and that can travel as a
 * Parcelable or as a Serializable. writeToParcel writes the five fields in a fixed order. CREATOR
 * reads them back in that same order and recurses through CREATOR for each child, so the two sides
 * must always change together.
 */
package com.up91.pocket.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of the course catalog tree (subject, publisher, textbook version); children are under
 * "Items", null for a leaf.
 */
public class CourseCatalog implements Parcelable, Serializable {
	private static final long serialVersionUID = -2893362398474621377L;

	@SerializedName("Id")
	private int courseId;
	@SerializedName("Name")
	private String courseName;
	@SerializedName("Code")
	private String code;
	@SerializedName("ParentCode")
	private String parentCode;
	/**
	 * Null for a leaf, so readers must test it before iterating;
	 * CourseVersionSettingActivity.childrenOf turns null into an empty list.
	 */
	@SerializedName("Items")
	private List<CourseCatalog> childrenList;

	public CourseCatalog() {
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public List<CourseCatalog> getChildrenList() {
		return childrenList;
	}

	public void setChildrenList(List<CourseCatalog> childrenList) {
		this.childrenList = childrenList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(courseId);
		dest.writeString(courseName);
		dest.writeString(code);
		dest.writeString(parentCode);
		// -1 marks a null child list, which is kept apart from an empty one.
		if (childrenList == null) {
			dest.writeInt(-1);
		} else {
			dest.writeInt(childrenList.size());
			dest.writeTypedList(childrenList);
		}
	}

	public static final Parcelable.Creator<CourseCatalog> CREATOR = new Parcelable.Creator<CourseCatalog>() {
		@Override
		public CourseCatalog createFromParcel(Parcel source) {
			CourseCatalog catalog = new CourseCatalog();
			// Reads must follow writeToParcel's order: id, name, code, parent code, then the child
			// marker.
			catalog.courseId = source.readInt();
			catalog.courseName = source.readString();
			catalog.code = source.readString();
			catalog.parentCode = source.readString();
			// Any marker of 0 or more means a list was written, so an empty list comes back as an
			// empty ArrayList and -1 comes back as null; readTypedList reads its own length
			// prefix, which writeTypedList wrote.
			if (source.readInt() >= 0) {
				catalog.childrenList = new ArrayList<CourseCatalog>();
				source.readTypedList(catalog.childrenList, CREATOR);
			}
			return catalog;
		}

		@Override
		public CourseCatalog[] newArray(int size) {
			return new CourseCatalog[size];
		}
	};
}
