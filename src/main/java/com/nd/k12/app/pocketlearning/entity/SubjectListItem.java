package com.nd.k12.app.pocketlearning.entity;

import java.util.List;

/**
 * A subject of the shelf's left menu, with its sub-subjects (may be none). Kept as Gson JSON in
 * the SUBJECT_INFO preference.
 */
public class SubjectListItem {

	private String subjectName;
	/**
	 * Null until setChild, so check before iterating. Gson stores fields by name, so renaming a
	 * field loses saved preferences.
	 */
	private List<ChildItem> child;

	public SubjectListItem(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public List<ChildItem> getChild() {
		return child;
	}

	public void setChild(List<ChildItem> child) {
		this.child = child;
	}

	public static class ChildItem {

		private String subjectName;

		public ChildItem(String subjectName) {
			this.subjectName = subjectName;
		}

		public String getSubjectName() {
			return subjectName;
		}
	}
}
