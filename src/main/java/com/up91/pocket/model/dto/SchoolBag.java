/*
 * Describes a bag tier that Gson fills from BagId, Capability, Price, Name, Pic and Message, and
 * that Java serialization can carry. It has only the full constructor and getters, so its values
 * are fixed once built.
 */
package com.up91.pocket.model.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One school bag tier: how many eggs it holds and its price in gold.
 */
public class SchoolBag implements Serializable {
	private static final long serialVersionUID = -4107362117519460418L;

	@SerializedName("BagId")
	private int bagId;
	@SerializedName("Capability")
	private int capability;
	@SerializedName("Price")
	private int price;
	@SerializedName("Name")
	private String name;
	@SerializedName("Pic")
	private String pic;
	@SerializedName("Message")
	private String message;

	public SchoolBag(int bagId, int capability, int price, String name, String pic, String message) {
		this.bagId = bagId;
		this.capability = capability;
		this.price = price;
		this.name = name;
		this.pic = pic;
		this.message = message;
	}

	public int getBagId() {
		return bagId;
	}

	public int getCapability() {
		return capability;
	}

	public int getPrice() {
		return price;
	}

	public String getName() {
		return name;
	}

	public String getMessage() {
		return message;
	}
}
