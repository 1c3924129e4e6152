/*
 * The result of breaking an egg, mapped by Gson from "EggId", "EggBrokenId", "GoldValue",
 * "GoldCount" and "Message", with plain getters, setters and a toString of all five fields. Keys
 * missing from the JSON leave the ints at 0 and message null.
 */
package com.up91.pocket.model.dto;

import com.google.gson.annotations.SerializedName;

public class EggBroken {
	@SerializedName("EggId")
	private int eggId;

	@SerializedName("EggBrokenId")
	private int eggBrokenId;

	/**
	 * GoldValue and GoldCount are kept as separate fields; nothing here multiplies or sums them.
	 */
	@SerializedName("GoldValue")
	private int goldValue;

	@SerializedName("GoldCount")
	private int goldCount;

	@SerializedName("Message")
	private String message;

	public int getEggId() {
		return eggId;
	}

	public int getEggBrokenId() {
		return eggBrokenId;
	}

	public int getGoldValue() {
		return goldValue;
	}

	public int getGoldCount() {
		return goldCount;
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

	public void setGoldValue(int goldValue) {
		this.goldValue = goldValue;
	}

	public void setGoldCount(int goldCount) {
		this.goldCount = goldCount;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "EggBroken [eggId=" + eggId + ", eggBrokenId=" + eggBrokenId
				+ ", goldValue=" + goldValue + ", goldCount=" + goldCount
				+ ", message=" + message + "]";
	}

}
