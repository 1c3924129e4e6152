/*
 * Gson container for a named, versioned list: Name, Version and Data map onto name, version and a
 * list of EggBrokenMeta records.
 */
package com.up91.pocket.model.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EggBrokenMetas {
	@SerializedName("Name")
	private String name;
	@SerializedName("Version")
	private int version;
	/**
	 * A JSON document without Data leaves items null rather than empty, so callers of getItems
	 * must check for null.
	 */
	@SerializedName("Data")
	private ArrayList<EggBrokenMeta> items;

	public String getName() {
		return name;
	}

	public int getVersion() {
		return version;
	}

	public ArrayList<EggBrokenMeta> getItems() {
		return items;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setItems(ArrayList<EggBrokenMeta> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		return "EggBrokenMetas [name=" + name + ", version=" + version
				+ ", items=" + items + "]";
	}

}
