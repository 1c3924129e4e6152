/*
 * Serializable holder pairing an integer total with one string value, read and written only
 * through plain getters and setters.
 */
package com.nd.k12.app.pocketlearning.view.activity.reader.domain;

import java.io.Serializable;

public class OnLineQuestion implements Serializable {

	int Total;

	String List;


	public int getTotal() {
		return Total;
	}

	public void setTotal(int total) {
		Total = total;
	}

	public String getList() {
		return List;
	}

	public void setList(String list) {
		List = list;
	}

}
