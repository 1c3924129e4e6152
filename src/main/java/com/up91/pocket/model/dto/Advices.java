/*
 * One batch of Advice items together with the total record count, mapped from the "TotalRecord"
 * and "Items" JSON keys.
 */
package com.up91.pocket.model.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Advices {
    @SerializedName("TotalRecord") public int totalRecord;
    @SerializedName("Items") public ArrayList<Advice> items;

    public Advices(){}
}
