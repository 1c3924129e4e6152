/*
 * Wraps the items array of a list reply, where T is the element type; items stays null when the
 * key is absent.
 */
package com.nd.k12.app.pocketlearning.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * A list reply of the app API: {"items":[...]}.
 */
public class ArrayResp<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty("items")
	private List<T> items;

	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}
}
