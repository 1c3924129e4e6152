/*
 * Gson target for a Count value and an Items list of Egg records; count is read from JSON and is
 * never derived from the list size.
 */
package com.up91.pocket.model.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Eggs {
	@SerializedName("Count")
	private int count;
	@SerializedName("Items")
	private ArrayList<Egg> items;

	public int getCount() {
		return count;
	}

	public ArrayList<Egg> getItems() {
		return items;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setItems(ArrayList<Egg> items) {
		this.items = items;
	}
}
