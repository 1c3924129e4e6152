/*
 * Gson maps one JSON record onto this class through the @SerializedName keys EggId, EggBrokenId,
 * Pic and Message, and the class adds no logic beyond its accessors. It is the element type of the
 * Data list in EggBrokenMetas.
 */
package com.up91.pocket.model.dto;

import com.google.gson.annotations.SerializedName;

public class EggBrokenMeta {
	@SerializedName("EggId")
	private int eggId;
	@SerializedName("EggBrokenId")
	private int eggBrokenId;
	/**
	 * The picture stays a string here, unlike the int picture resource id held in EggBrokenDisp.
	 */
	@SerializedName("Pic")
	private String pic;
	@SerializedName("Message")
	private String message;

	public int getEggId() {
		return eggId;
	}

	public int getEggBrokenId() {
		return eggBrokenId;
	}

	public String getPic() {
		return pic;
	}

	public String getMessage() {
		return message;
	}

	public void setEggId(int eggId) {
		this.eggId = eggId;
	}

	public void setEggBrokenId(int eggBrokenId) {
		this.eggBrokenId = eggBrokenId;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "EggBrokenMeta [eggId=" + eggId + ", eggBrokenId=" + eggBrokenId
				+ ", pic=" + pic + ", message=" + message + "]";
	}

}
