/*
 * Serializable holder of a fee, gold count, subject and body, with only the implicit constructor
 * and no accessors.
 */
package com.up91.pocket.model.dto;

import java.io.Serializable;

public class PriceAndGold implements Serializable{
	private double totalFee;
	private int golds;
	private String subject;
	private String body;
}
