package com.nd.k12.app.pocketlearning.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A subject (table sdp_subject). Read by Gson from the base-data asset and by Jackson from
 * v0.2/configs, so the field names are the JSON keys.
 */
@DatabaseTable(tableName = "sdp_subject")
public class SubjectResp implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primary key of sdp_subject, so no two rows share an id.
	 */
	@JsonProperty("id")
	@DatabaseField(columnName = "id", id = true)
	private int id;

	@JsonProperty("name")
	@DatabaseField(columnName = "name")
	private String name;

	/* 学科下的书本数 */
	@JsonProperty("book_count")
	@DatabaseField(columnName = "book_count")
	private int book_count;

	@JsonProperty("status")
	@DatabaseField(columnName = "status")
	private int status;

	/**
	 * Field names match the JSON keys because Gson reads by field name. Renaming one loses its
	 * value from the asset.
	 */
	@JsonProperty("last_modified")
	@DatabaseField(columnName = "last_modified")
	private int last_modified;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getBookCount() {
		return book_count;
	}
}
