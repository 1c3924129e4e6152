/*
 * Holds what is shown for one broken egg: a picture resource id, a message and two gold figures.
 * It carries no JSON mapping, and each field is set and read only through its plain accessors.
 */
package com.up91.pocket.model.dto;

public class EggBrokenDisp {
	private int picResId;
	/**
	 * The field name is capitalised, so toString prints it as Message.
	 */
	private String Message;
	private int goldValue;
	private int goldCount;

	public int getPicResId() {
		return picResId;
	}

	public String getMessage() {
		return Message;
	}

	public int getGoldValue() {
		return goldValue;
	}

	public int getGoldCount() {
		return goldCount;
	}

	public void setPicResId(int picResId) {
		this.picResId = picResId;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public void setGoldValue(int goldValue) {
		this.goldValue = goldValue;
	}

	public void setGoldCount(int goldCount) {
		this.goldCount = goldCount;
	}

	@Override
	public String toString() {
		return "EggBrokenDisp [picResId=" + picResId + ", Message=" + Message
				+ ", goldValue=" + goldValue + ", goldCount=" + goldCount + "]";
	}

}
