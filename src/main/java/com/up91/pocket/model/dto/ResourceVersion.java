package com.up91.pocket.model.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The server's version number of one cached resource, e.g. {"Name":"BusinessTemplate","VersionNum":3}.
 */
public class ResourceVersion {
	/**
	 * Filled only from JSON; there are no setters, so instances come from Gson.
	 */
	@SerializedName("Name")
	private String name;
	@SerializedName("VersionNum")
	private int versionNum;

	public String getName() {
		return name;
	}

	public int getVersionNum() {
		return versionNum;
	}
}
