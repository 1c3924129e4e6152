/*
 * ORMLite maps this Serializable class to rows of the sdp_subject_property_relation table, each
 * row linking a subject id to a property id; every field maps to the column of the same name.
 */
package com.nd.k12.app.pocketlearning.api.response;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName="sdp_subject_property_relation")
public class SubjectPropertyRelateResp implements Serializable{
	
	/**
	 * Fixed so that serialized instances stay readable; changing it breaks deserialization of data
	 * written under the old value.
	 */
	private static final long serialVersionUID = 6128667595652522910L;

	/**
	 * Marked id=true rather than generated, so the caller must set the primary key before the row
	 * is saved.
	 */
	@DatabaseField(columnName="id", id=true)
	private int id;
	
	/**
	 * 学科id
	 */
	@DatabaseField(columnName="subject_id")
	private int subject_id;
	
	/**
	 * 属性id
	 */
	@DatabaseField(columnName="property_id")
	private String property_id;
	
	@DatabaseField(columnName="status")
	private int status;
	
	/**
	 * Held as an int column, not a date type.
	 */
	@DatabaseField(columnName="last_modified")
	private int last_modified;
	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSubject_id() {
		return subject_id;
	}

	public void setSubject_id(int subject_id) {
		this.subject_id = subject_id;
	}

	public String getProperty_id() {
		return property_id;
	}

	public void setProperty_id(String property_id) {
		this.property_id = property_id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getLast_modified() {
		return last_modified;
	}

	public void setLast_modified(int last_modified) {
		this.last_modified = last_modified;
	}

}
