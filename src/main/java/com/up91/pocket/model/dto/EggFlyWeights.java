package com.up91.pocket.model.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The egg resource reply: name, version and the egg metas under "Data" (read by
 * EggFlyWeightDeserializer).
 */
public class EggFlyWeights {
	/**
	 * Gson fills name and version, but only data is read out.
	 */
	@SerializedName("Name")
	private String name;
	@SerializedName("Version")
	private int version;
	@SerializedName("Data")
	private EggFlyWeight data;

	public EggFlyWeight getData() {
		return data;
	}
}
