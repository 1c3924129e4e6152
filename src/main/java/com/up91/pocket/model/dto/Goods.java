/*
 * Holds a price and a gold amount, set only through the constructor, with no accessors.
 */
package com.up91.pocket.model.dto;

public class Goods {
	private int price ;
	private int goldAccount;
	public Goods(int price , int goldAccount ){
		this.price = price ;
		this.goldAccount = goldAccount;
	}
}
