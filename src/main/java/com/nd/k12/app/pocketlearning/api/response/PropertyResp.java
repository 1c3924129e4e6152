package com.nd.k12.app.pocketlearning.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A book property (table sdp_property). Read by Gson from the base-data asset and by Jackson from
 * v0.2/configs, so the field names are the JSON keys.
 */
@DatabaseTable(tableName = "sdp_property")
public class PropertyResp implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primary key of sdp_property, so no two rows share an id.
	 */
	@JsonProperty("id")
	@DatabaseField(columnName = "id", id = true)
	private int id;

	@JsonProperty("name")
	@DatabaseField(columnName = "name")
	private String name;

	/* 父属性id，0 为顶层 */
	@JsonProperty("parent_id")
	@DatabaseField(columnName = "parent_id")
	private int parent_id;

	@JsonProperty("status")
	@DatabaseField(columnName = "status")
	private int status;

	/**
	 * Field names stay snake_case because Gson maps JSON keys to field names. Renaming one drops
	 * its value from the base-data asset.
	 */
	@JsonProperty("last_modified")
	@DatabaseField(columnName = "last_modified")
	private int last_modified;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}
}
