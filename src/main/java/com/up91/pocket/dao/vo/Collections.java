/*
 * One page of collected questions as Gson reads it: Count comes from the response, and each
 * element of Items is decoded as a Collection.
 */
package com.up91.pocket.dao.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Collections implements Serializable
{
    @SerializedName("Count")
    private int count;

    @SerializedName("Items")
    private List<Collection> items;

    public int getCount()
    {
        return count;
    }

    public List<Collection> getItems()
    {
        return items;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public void setItems(List<Collection> items)
    {
        this.items = items;
    }

    @Override
    public String toString()
    {
        // Items is printed through the list's own toString, which calls each Collection's toString
        // in order; a null list prints as null.
        return "Collections{" +
                "count=" + count +
                ", items=" + items +
                '}';
    }
}
