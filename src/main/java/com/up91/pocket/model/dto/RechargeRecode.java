/*
 * One recharge record read by Gson from the ID, GmtPayment, TotalFee, Subject and Price keys. Only
 * the payment time, price and subject have getters, and every value except the id stays a string.
 */
package com.up91.pocket.model.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RechargeRecode implements Serializable {

	private static final long serialVersionUID = 1L;
	@SerializedName("ID")
	private int id;
	@SerializedName("GmtPayment")
	private String gmtPayment;
	@SerializedName("TotalFee")
	private String totalFee;
	@SerializedName("Subject")
	private String subject;
	@SerializedName("Price")
	private String price;

	public String getGmtPayment() {
		return gmtPayment;
	}

	public String getPrice() {
		return price;
	}

	public String getSubject() {
		return subject;
	}
}
