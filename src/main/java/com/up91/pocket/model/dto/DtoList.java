/*
 * Bundles a list of items with a separate long count and optional extra text. The count is stored
 * as given and is not tied to list.size(), so a list of 20 items can carry a count of 135.
 */
package com.up91.pocket.model.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DtoList<T> implements Serializable {
    private static final long serialVersionUID = -5151302508106116740L;
    /**
     * Only the no-argument constructor keeps this empty ArrayList; the other constructors and
     * setList replace it with whatever list is passed, including null.
     */
    public List<T> list = new ArrayList<T>();

    public long count;
    public String extraInfo;

    public DtoList() {

    }

    public DtoList(long count, List<T> list) {
        this.count = count;
        this.list = list;
    }

    public DtoList(long count, List<T> list, String extraInfo) {
        this.count = count;
        this.list = list;
        this.extraInfo = extraInfo;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getCount() {
        return count;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public List<T> getList() {
        return list;
    }

}
